/*
 * Holds string constants for a SQLite database: a database file name, table and column names
 * grouped per table in nested classes, and four arrays listing columns added to existing tables.
 * Each array row is a triple of column name, SQLite type and default value, all strings, with the
 * name taken from the matching nested class. Every nested class extends BaseTable and so also
 * carries its ID, unread count and update time names. The code here only defines values and issues
 * no SQL itself.
 */
package com.rentarix.whapp.sqlite.table;

/**
 * The nested classes are inner, not static, but hold only compile-time constants, so their fields
 * are read through the class name and no instance is needed.
 */
public class SqliteTable {
	
	/**
	 * Despite its name this holds a database file name ending in .db, not a table name. In the
	 * arrays below, FILE_SIZE is TEXT with default "0" while the image sizes are INTEGER, and the
	 * config array's last row uses UPDATE_TIME inherited from BaseTable, which is the lowercase
	 * update_time.
	 */
	public static final String TABLE_NAME = "wh_enterprise.db";
	
	/* 新增 会话表 字段 */
	public static final String NEWLY_IMESSAGE_COLUMNS[][]={	
		{IMessageColumn.IMAGE_WIDTH,"INTEGER","0"},
		{IMessageColumn.IMAGE_HEIGHT,"INTEGER","0"},
		{IMessageColumn.ATTACHMENT_STATE,"INTEGER","0"},
		{IMessageColumn.FILE_SIZE,"TEXT","0"}
	};
	
		// sip账户配置表
	public static final String NEWLY_CONFIG_COLUMS[][]={
			{SipConfigColum.SEX,"INTEGER","0"},
			{SipConfigColum.PHOTO_UPDATE,"TEXT",""},
			{SipConfigColum.PHONEBOOK_NAME,"TEXT",""},
			{SipConfigColum.ENTERPRISE_NAME,"TEXT",""},
			{SipConfigColum.SIP_SOURCE,"INTEGER","0"},
			{SipConfigColum.UPDATE_TIME,"INTEGER","0"}

	};
	// 新增字段
	public static final String NEWLY_CONFIG_CONSULT[][] = {
		{ConsultInfoColum.SEX,"TEXT",""}, 
		{ConsultInfoColum.BIRTHDATE,"TEXT",""},
		{ConsultInfoColum.NATION,"TEXT",""},
		{ConsultInfoColum.ADDRESS,"TEXT",""},
		{ConsultInfoColum.PATIENTID,"TEXT",""},
		{ConsultInfoColum.AS_ID,"TEXT",""},
		{ConsultInfoColum.CHARGETYPE,"TEXT",""}
	};
	//关注医生表
	public static final String NEWLY_CONFIG_ATTENTION[][]={
			{AttentionColum.USERID,"TEXT",""},
			{AttentionColum.ROLE,"TEXT",""},
			{AttentionColum.CONNECT_STATUS,"TEXT",""},
			{AttentionColum.IDENTIFY,"TEXT",""}
	};
	
	/* 单个记录常量定义 */
	public class BaseTable{
		/**
		 * Inherited by every nested class; ID is uppercase while the other two strings are
		 * lowercase, and a subclass that declares its own ID hides this one.
		 */
		public static final String ID="ID";
		public static final String UNREAD_NUM="unread_num";
		public static final String UPDATE_TIME="update_time";
	}
	
	// sip账户配置表
	public class SipConfigColum extends BaseTable{	
		/**
		 * USER_ID and VOIP_ACCOUNT map to USERID and VOIPACCOUNT without underscores, so use the
		 * constants rather than retyping the strings.
		 */
		public static final String TABLES_NAME_SIP_CONFIG="sip_config";
		public static final String USER_ID="USERID";
		public static final String MOBILE_NUM="MOBILE_NUM";
		public static final String DISPLAY_NAME="DISPLAY_NAME";
		public static final String VOIP_ACCOUNT="VOIPACCOUNT";
		public static final String SIGNATURE="SIGNATURE";
		public static final String PHOTO_MD5="PHOTO_MD5";
		public static final String PHOTO="PHOTO";
		public static final String PHOTO_URL="PHOTO_URL";
		public static final String PHOTO_UPDATE="PHOTO_UPDATE";
		public static final String PHONEBOOK_NAME="PHONEBOOK_NAME";
		public static final String ENTERPRISE_NAME="ENTERPRISE_NAME";
		public static final String SIP_SOURCE="SIP_SOURCE";
		public static final String SEX="SEX";
	}
	
	// 医生基本信息表
	public class ConsultInfoColum extends BaseTable{		
		/**
		 * Here the user id constant is USERID, not USER_ID as in SipConfigColum, and VOIP_ACCOUNT
		 * keeps its underscore, so fields with the same meaning differ across tables.
		 */
		public static final String TABLES_NAME_CONSULTINFO="consultInfo";
		public static final String USERID="USERID";
		public static final String MOBILE_NUM="MOBILE_NUM";
		public static final String ID_CARD = "ID_CARD";
		public static final String DISPLAY_NAME="DISPLAY_NAME";
		public static final String VOIP_ACCOUNT="VOIP_ACCOUNT";
		public static final String SIGNATURE="SIGNATURE";
		public static final String PHOTO="PHOTO";
		public static final String STATUS="STATUS";
		public static final String STATE="STATE";
		public static final String SEX="SEX";  
		public static final String BIRTHDATE="BIRTHDATE";
		public static final String NATION="NATION";
		public static final String ADDRESS="ADDRESS";
		public static final String PATIENTID="PATIENTID";
		public static final String AS_ID="AS_ID";
		public static final String CHARGETYPE="CHARGETYPE";
		/**
		 * The constant and its string are both INDENTIFY, while AttentionColum uses IDENTIFY, so
		 * code touching both tables must use each class's own constant.
		 */
		public static final String INDENTIFY="INDENTIFY";
		
	}
	
	
	//医跟医聊天表所有字段 用于创建新表
	public class IMTable extends BaseTable{
		/**
		 * IMTable and IMessageColumn name the same im_message table; CONTACT_ID, CONTACT_USER,
		 * SENDER_NAME and DURATION are declared only in IMessageColumn.
		 */
		public static final String TABLES_NAME="im_message";
		public static final String OWN_THREAD_ID="OWN_THREAD_ID";
		public static final String MESSAGE_ID="MSG_ID";
		public static final String FILE_SIZE="FILE_SIZE";
		public static final String IMAGE_HEIGHT="IMAGE_HEIGHT";
		public static final String IMAGE_WIDTH="IMAGE_WIDTH";
		/**
		 * The constant is CREATE_DATE but the column is DATE_CREATE; likewise MESSAGE_ID maps to
		 * MSG_ID and MESSAGE_TYPE to MSG_TYPE.
		 */
		public static final String CREATE_DATE="DATE_CREATE";
		public static final String RECEIVE_DATE="RECEIVE_DATE";
		public static final String SEND_STATUS="SEND_STATUS";
		public static final String MOBILE_NUM="MOBILE_NUM";
		public static final String MESSAGE_TYPE="MSG_TYPE";
		public static final String FILE_EXT="FILE_EXT";
		public static final String USER_DATA="USER_DATA";
		public static final String FILE_URL="FILE_URL";
		public static final String FILE_PATH="FILE_PATH";
		public static final String ATTACHMENT_STATE="ATTACHMENT_STATE";
		public static final String BODY="BODY";
		public static final String READ_STATUS="READ_STATUS";
		public static final String BOX_TYPE="BOX_TYPE";
	}
	
	//医跟医聊天表 所有指定字段 待定
	public class IMessageColumn extends BaseTable{
		/**
		 * NEWLY_IMESSAGE_COLUMNS takes four of its column names from this class, so renaming one
		 * changes that array too.
		 */
		public static final String TABLES_NAME_IM_MESSAGE="im_message";
		public static final String OWN_THREAD_ID="OWN_THREAD_ID";
		public static final String MESSAGE_ID="MSG_ID";
		public static final String CONTACT_ID="CONTACT_ID";
		public static final String CONTACT_USER="CONTACT_USER";
		public static final String FILE_SIZE="FILE_SIZE";
		public static final String IMAGE_HEIGHT="IMAGE_HEIGHT";
		public static final String IMAGE_WIDTH="IMAGE_WIDTH";
		public static final String CREATE_DATE="DATE_CREATE";
		public static final String RECEIVE_DATE="RECEIVE_DATE";
		public static final String MOBILE_NUM="MOBILE_NUM";
		public static final String MESSAGE_TYPE="MSG_TYPE";
		public static final String FILE_EXT="FILE_EXT";
		public static final String USER_DATA="USER_DATA";
		public static final String FILE_URL="FILE_URL";
		public static final String FILE_PATH="FILE_PATH";
		public static final String BODY="BODY";
		public static final String SENDER_NAME="SENDER_NAME";
		public static final String READ_STATUS="READ_STATUS";
		public static final String SEND_STATUS="SEND_STATUS";
		public static final String ATTACHMENT_STATE="ATTACHMENT_STATE";
		public static final String BOX_TYPE="BOX_TYPE";
		public static final String DURATION="DURATION";
	}
	
	//医跟医聊天会话表 所有字段
	public class IThreadColumn  extends BaseTable{
		public static final String TABLES_NAME_IM_SESSION="im_thread";
		public static final String THREAD_ID="THREAD_ID";
		public static final String CONTACT_ID="CONTACT_ID";
		public static final String USER_NAME="USER_NAME";
		public static final String DATE="DATE";
		public static final String MESSAGE_COUNT="MESSAGE_COUNT";
		public static final String UNREAD_COUNT="UNREAD_COUNT";
		public static final String SNIPPET="SNIPPET";
		public static final String MOBILE_NUM="MOBILE_NUM";
		/**
		 * Unlike the message tables' MSG_TYPE, this column string is MESSAGE_TYPE, so moving a
		 * value between the tables means switching constants.
		 */
		public static final String MESSAGE_TYPE="MESSAGE_TYPE";
		public static final String SENDER_NAME="SENDER_NAME";
		public static final String USER_DATA="USER_DATA";
		public static final String BODY="BODY";
		public static final String SEND_STATUS="SEND_STATUS";
		public static final String BOX_TYPE="BOX_TYPE";
	}
	
	//图片信息表
	public class ImgInfoColumn extends BaseTable{
		/**
		 * This table's strings are lowercase or camel case, such as msgSvrId and totalLen, unlike
		 * the uppercase names elsewhere.
		 */
		public static final String TABLES_NAME_IMGINFO="imginfo";
		public static final String MSG_LOCAL_ID="msglocalid";
		public static final String MSGSVR_ID="msgSvrId";
		public static final String THUMBIMG_PATH="thumbImgPath";
		public static final String OFFSET="offset";
		public static final String TOTALLEN="totalLen";
		public static final String NET_TIMES="nettimes";
		public static final String STATUS="status";
		public static final String CREATE_TIME="createtime";
		public static final String BIG_IMGPATH="bigImgPath";
	}
	
	/**
	 * Names a table with one column of its own, RESPONSE, plus the inherited base names.
	 */
	public class SiteColum extends BaseTable{
		public static final String TABLES_NAME_SITE="site";
		public static final String RESPONSE="RESPONSE";	
	}

	
	/**
	 * USERID, ROLE, connect_status and IDENTIFY from this class appear in NEWLY_CONFIG_ATTENTION
	 * as TEXT columns.
	 */
	public class AttentionColum extends BaseTable{
		public static final String TABLES_NAME_ATTENTION_INFO="attention";
		public static final String USERID="USERID";
		public static final String NAME="NAME";
		public static final String HOSPTIAL_NAME="HOSPTIAL_NAME";
		public static final String MOBILE_NUM="MOBILE_NUM";
		public static final String DEPART="DEPART";
		public static final String DUTY="DUTY";
		public static final String VOIP_ACCOUNT="VOIPACCOUNT";
		public static final String PHOTO="PHOTO";
		public static final String GOOD_AT="GOOD_AT";
		/**
		 * The only lowercase column string in this class.
		 */
		public static final String CONNECT_STATUS="connect_status";
		public static final String IDENTIFY="IDENTIFY";
		public static final String ROLE="ROLE";
	}
	
	/**
	 * Several strings drop the underscore of their constant, for example COMPANY_ID is COMPANYID
	 * and CLIENT_NEW_VERSION is NEWVERSION.
	 */
	public class UserRegColumn extends BaseTable{
		
		public static final String TABLES_NAME_USER_REG="user_reg_table";
		public static final String COMPANY_ID="COMPANYID";
		public static final String CLIENT_PWD="CLIENTPWD";//客户端登录密码
		public static final String USER_ID="USERID";//用户ID
		public static final String REST_HOST="RESTHOST";
		public static final String COMPANY_NAME="COMPANYNAME";
		public static final String SUB_ACCOUNT="SUBACCOUNT";
		public static final String SUB_TOKEN="SUBTOKEN";
		public static final String VOIP_ACCOUNT="VOIPACCOUNT";
		public static final String VOIP_PASSWD="VOIPPASSWD";
		public static final String APP_ID="APPID";
		public static final String COMPANY_INVITE="COMPANYINVITE";
		public static final String CLIENT_VERDESC="CLIENTVERDESC";
		public static final String CLIENT_VERSION="CLIENTVERSION";
		public static final String DOWNLOAD_ADDR="DOWNLOADADDR";
		public static final String CLIENT_NEW_VERSION="NEWVERSION";
		public static final String CLIENT_UPDATETAG="CLIENTUPDATETAG";
		public static final String REG_TIME="REGTIME";//注册时间
	}
	
	//用药提醒表
	public class MedicationCilum extends BaseTable{

		public static final String TABLES_NAME_MEDICATION_LIST = "medication_list";
		/**
		 * Lowercase id hides BaseTable.ID, so MedicationCilum.ID and BaseTable.ID are different
		 * strings.
		 */
		public static final String ID = "id";
		public static final String DRUG_NAME ="drug_name";
		/**
		 * This string starts with an uppercase M, Medical_advice, unlike the other names here.
		 */
		public static final String MEDUCAL_ADVICE= "Medical_advice";
		/**
		 * SERIALNUMBER here and SERIAL_NUMBER in AllDrugNameCilum both resolve to serial_number.
		 */
		public static final String SERIALNUMBER= "serial_number";

	}
	
	public class AllDrugNameCilum  extends BaseTable{
		public static final String TABLES_NAME_MEDICATIONS_PLAN = "medications_plan";
		/**
		 * Also hides BaseTable.ID with lowercase id.
		 */
		public static final String ID = "id";
		public static final String TIME ="time";
		public static final String MEDICAL_NAME= "medical_name";
		public static final String SERIAL_NUMBER= "serial_number";
		public static final String TIME_IN_MILLIS= "timeInMillis";
		public static final String END_TIME= "end_time";
		public static final String START_TIME= "start_time";
		public static final String OPEN_CLOSE= "open_close";
		
		
	}
}

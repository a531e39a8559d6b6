/*
 * Keeps a local SQLite copy of two dictionaries, body parts and symptoms, each keyed locally by
 * TID and carrying a server ID. The update methods merge incoming server lists row by row, looking
 * each item up by server ID. They insert unknown items and overwrite a stored row only when the
 * incoming update time is strictly newer. The query methods turn rows back into HumanPart or
 * HumanSymptom beans and drop rows whose ISDEL is 1. Errors are caught and printed, so callers see
 * defaults ("0", -1, an empty list) instead of exceptions.
 */
package com.rentarix.whapp.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.rentarix.whapp.bean.jsonbean.HumanPart;
import com.rentarix.whapp.bean.jsonbean.HumanSymptom;

import java.util.ArrayList;
import java.util.List;

/**
 * <li>字典表</li>
 */
public class DictionaryTable extends AbstractSQL {
	/**
	 * Created lazily on the first getInstance call and then shared.
	 */
	private static DictionaryTable instance;
	private DictionaryTable(){};
	public static DictionaryTable getInstance(){
		if(instance == null){
			instance = new DictionaryTable();
		}
		return instance;
	}
	
	/**
	 * Each statement uses IF NOT EXISTS, so running this again on an existing database leaves the
	 * tables as they are. A failure in the first table is caught inside its own method, so the
	 * second table is still attempted.
	 */
	@Override
	protected void onCreateTable(SQLiteDatabase sqdb) {
		createTabHumanPart(sqdb);
		createTabHumanSymptom(sqdb);
	}
	
	/**
	 * <li>创建人体症状字典表</li>
	 * @param sqdb
	 */
	private void createTabHumanSymptom(SQLiteDatabase sqdb) {
		try {
			// The server ID column carries no unique constraint, so duplicate IDs are kept out
			// only by the lookup in updateTabHumanSymptoms.
			String table_controlmsg = "CREATE TABLE IF NOT EXISTS "+HumanSymptomTable.TBNAME+" ( " 
					+ "TID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ""+HumanSymptomTable.ID+" INTEGER, "
					+ ""+HumanSymptomTable.ISDEL+" INTEGER, "
					+ ""+HumanSymptomTable.PARTID+" INTEGER, "
					+ ""+HumanSymptomTable.HOSNAME+" TEXT, "
					+ ""+HumanSymptomTable.SYMPNAME+" TEXT, "
					+ ""+HumanSymptomTable.UPDATETIME+" TEXT"
					+ " ) ";
			sqdb.execSQL(table_controlmsg);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.i("HUMANSYMPTOM", "创建数据库失败"+e.toString());
		}
	}

	/**
	 * <li>创建人体部分字典表</li>
	 * @param sqdb
	 */
	private void createTabHumanPart(SQLiteDatabase sqdb) {
		try {
			String table_humanpart = "CREATE TABLE IF NOT EXISTS "+HumanPartTable.TBNAME+" ( " 
					+ "TID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ""+HumanPartTable.ID+" INTEGER, "
					+ ""+HumanPartTable.ISDEL+" TEXT, "
					+ ""+HumanPartTable.PARTNAME+" TEXT, "
					+ ""+HumanPartTable.GENDER+" TEXT, "
					+ ""+HumanPartTable.PARTFLAG+" TEXT, "
					+ ""+HumanPartTable.UPDATETIME+" TEXT"
					+ " ) ";
			sqdb.execSQL(table_humanpart);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.i("HUMANPART", "创建数据库失败"+e.toString());
		}
	}

	public String getHumanPartTabUpdateTime(){
		return getUpdateTime(HumanPartTable.TBNAME);
	}
	
	public String getHumanSympTabUpdateTime(){
		return getUpdateTime(HumanSymptomTable.TBNAME);
	}

	/**
	 * <li>取表中最新的更新时间，没有则为"0"</li>
	 * @param tabName
	 * @return
	 */
	private String getUpdateTime(String tabName) {
		// Stays "0" when the table is empty or the query throws.
		String maxUpdateTime = String.valueOf(0);
		Cursor cursor = null;
		// The part table's column constant is used for both tables; this works only because both
		// tables name the column "UPDATETIME".
		String orderBy = HumanPartTable.UPDATETIME;
		try {
			cursor = sqliteDB().query(tabName, 
					null, 
					null, 
					null, 
					null, 
					null, 
					orderBy + " desc");
			// Only the first row of the descending sort is read; that is the largest value in
			// SQLite's ordering of the stored column.
			if(cursor != null && cursor.getCount()>0){
				if(cursor.moveToNext()){
					maxUpdateTime = cursor.getString(cursor.getColumnIndex(orderBy));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		// A row whose UPDATETIME is null yields null from getString; this maps it back to "0".
		if(TextUtils.isEmpty(maxUpdateTime)){
			maxUpdateTime = "0";
		}
		return maxUpdateTime;
	}
	
	/**
	 * <li>分类id</li> status
	 * @param flag
	 * @return
	 */
	public int getPartId(String flag){
		// Returns the server ID of the first row whose PARTFLAG equals flag, or -1 when none
		// matches or the query fails. Rows marked deleted are not filtered out here.
		Cursor cursor = null;
		int result = -1;
		String whereBy = HumanPartTable.PARTFLAG + "=?";
		try {
			cursor = sqliteDB().query(HumanPartTable.TBNAME, 
					null,
					whereBy, 
					new String[]{flag}, 
					null, 
					null, 
					null);
			if(cursor != null && cursor.getCount()>0){
				if(cursor.moveToNext()){
					result = cursor.getInt(cursor.getColumnIndex(HumanPartTable.ID));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return result;
	}
	/**
	 * Returns null, not an empty list, for sex -1. Otherwise it reads every part and keeps those
	 * whose GENDER text equals the decimal form of sex; for example, sex 1 keeps rows with GENDER
	 * "1".
	 */
	public List<HumanPart> queryHumanPart(int sex) {
		if(sex == -1){
			return null;
		}
		Cursor cursor = null;
		List<HumanPart> hps = new ArrayList<HumanPart>();
		try {
			cursor = sqliteDB().query(HumanPartTable.TBNAME, 
					null, 
					null, 
					null, 
					null, 
					null, 
					null);
			HumanPart hp = null;
			if(cursor != null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					// The try is per row, so a row that fails is skipped without ending the loop.
					// For example, a null or non-numeric UPDATETIME makes Long.valueOf throw.
					try{
						int  isDeleted = cursor.getInt(cursor.getColumnIndex(HumanPartTable.ISDEL));
						// Deleted rows are skipped before any bean is built.
						if(isDeleted == 1){
							continue;
						}
						int id = cursor.getInt(cursor.getColumnIndex(HumanPartTable.ID));
						String gender = cursor.getString(cursor.getColumnIndex(HumanPartTable.GENDER));
						String partFlag = cursor.getString(cursor.getColumnIndex(HumanPartTable.PARTFLAG));
						String partName = cursor.getString(cursor.getColumnIndex(HumanPartTable.PARTNAME));
						String updateTime = cursor.getString(cursor.getColumnIndex(HumanPartTable.UPDATETIME));
						hp = new HumanPart();
						hp.setId(id);
						hp.setIsDelete(isDeleted);
						hp.setGender(gender);
						hp.setPartName(partName);
						hp.setUpdateTime(Long.valueOf(updateTime));
						hp.setPartFlag(partFlag);
						//传入性别
						String pSex = String.valueOf(sex);
						if(pSex.equals(gender)){
							hps.add(hp);
						}
						hp = null;
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return hps;
	}
	
	/**
	 * <li>查询某部位下未删除的症状</li>
	 * @param partId
	 * @return
	 */
	public List<HumanSymptom> queryHumanSymp(int partId) {
		Cursor cursor = null;
		List<HumanSymptom> hps = new ArrayList<HumanSymptom>();
		// partId is an int, so concatenating it yields a plain numeric comparison such as
		// PARTID=12.
		String whereBy = HumanSymptomTable.PARTID +"="+ partId ;
		try {
			cursor = sqliteDB().query(HumanSymptomTable.TBNAME, 
					null, 
					whereBy, 
					null, 
					null, 
					null, 
					null);
			HumanSymptom hp = null;
			if(cursor != null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					try{
						int  isDeleted = cursor.getInt(cursor.getColumnIndex(HumanSymptomTable.ISDEL));
						if(isDeleted == 1){
							continue;
						}
						int id = cursor.getInt(cursor.getColumnIndex(HumanSymptomTable.ID));
						String hospitalName = cursor.getString(cursor.getColumnIndex(HumanSymptomTable.HOSNAME));
						int pId = cursor.getInt(cursor.getColumnIndex(HumanSymptomTable.PARTID));
						String symptomName = cursor.getString(cursor.getColumnIndex(HumanSymptomTable.SYMPNAME));
						String updateTime = cursor.getString(cursor.getColumnIndex(HumanSymptomTable.UPDATETIME));
						hp = new HumanSymptom();
						hp.setHospitalName(hospitalName);
						hp.setId(id);
						hp.setPartId(pId);
						hp.setIsDelete(isDeleted);
						hp.setSymptomName(symptomName);
						hp.setUpdateTime(Long.valueOf(updateTime));
						hps.add(hp);
						hp = null;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return hps;
	}


	/**
	 * The list must be non-null, because the loop sits outside every try. For each item, a null
	 * element or a failed lookup is caught and that item is skipped.
	 */
	public void updateTabHumanPart(List<HumanPart> humanParts){
		for(HumanPart hp:humanParts){
			try{
				String whereBy = HumanPartTable.ID + "=" + hp.getId();
				Cursor cursor = null;
				try{
					cursor = sqliteDB().query(HumanPartTable.TBNAME, 
							null, 
							whereBy, 
							null, 
							null, 
							null, 
							null);
					// The first row with this server ID decides the case. Example: stored "100"
					// with incoming 150 triggers an update, while incoming 100 or 90 leaves the
					// row untouched. When no row exists, the item is inserted.
					if(cursor!= null && cursor.getCount()>0 && cursor.moveToNext()){
						String upTime = cursor.getString(cursor.getColumnIndex(HumanPartTable.UPDATETIME));
						// Long.valueOf throws on a null or non-numeric stored time; the inner
						// catch then skips this item.
						if(hp.getUpdateTime() > Long.valueOf(upTime)){
							updateHumanPart(hp);
						}
					}else{
						insertHumanPart(hp);
					}
				} catch(Exception e){
					e.printStackTrace();
				} finally {
					if(cursor != null){
						cursor.close();
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The WHERE clause matches every row carrying this server ID, so all of them receive the new
	 * values. TID is left unchanged.
	 */
	private void updateHumanPart(HumanPart hp) {
		ContentValues cv = null;
		try {
			String whereBy = HumanPartTable.ID + "=" + hp.getId();
			cv = new ContentValues();
			cv.put(HumanPartTable.GENDER, hp.getGender());
			cv.put(HumanPartTable.ISDEL, hp.getIsDelete());
			cv.put(HumanPartTable.PARTNAME, hp.getPartName());
			cv.put(HumanPartTable.PARTFLAG, hp.getPartFlag());
			cv.put(HumanPartTable.UPDATETIME, hp.getUpdateTime());
			sqliteDB().update(HumanPartTable.TBNAME, cv,whereBy, null);
		} catch (SQLException e) {
			e.getStackTrace();
		} finally{
			try {
				if(cv != null){
					cv.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * insertOrThrow lets a failed insert raise an exception, which is caught here and printed. The
	 * item is then simply absent until a later merge.
	 */
	private void insertHumanPart(HumanPart hp) {
		if(hp == null){
			return;
		}
		ContentValues cv = null;
		try {
			cv = new ContentValues();
			cv.put(HumanPartTable.ID, hp.getId());
			cv.put(HumanPartTable.GENDER, hp.getGender());
			cv.put(HumanPartTable.ISDEL, hp.getIsDelete());
			cv.put(HumanPartTable.PARTNAME, hp.getPartName());
			cv.put(HumanPartTable.PARTFLAG, hp.getPartFlag());
			cv.put(HumanPartTable.UPDATETIME, hp.getUpdateTime());
			sqliteDB().insertOrThrow(HumanPartTable.TBNAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if(cv != null){
					cv.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Uses the same merge rule as updateTabHumanPart: insert when the server ID is unknown, and
	 * overwrite only when the incoming time is strictly greater.
	 */
	public void updateTabHumanSymptoms(List<HumanSymptom> symptoms) {
		for(HumanSymptom hp:symptoms){
			try{
				String whereBy = HumanSymptomTable.ID + "=" + hp.getId();
				Cursor cursor = null;
				try{
					cursor = sqliteDB().query(HumanSymptomTable.TBNAME, 
							null, 
							whereBy, 
							null, 
							null, 
							null, 
							null);
					if(cursor!= null && cursor.getCount()>0 && cursor.moveToNext()){
						String upTime = cursor.getString(cursor.getColumnIndex(HumanSymptomTable.UPDATETIME));
						if(hp.getUpdateTime() > Long.valueOf(upTime)){
							updateHumanSymptom(hp);
						}
					}else{
						insertHumanSymptom(hp);
					}
				} catch(Exception e){
					e.printStackTrace();
				} finally {
					if(cursor != null){
						cursor.close();
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Moves a symptom to another part when PARTID changes, since PARTID is overwritten along with
	 * the other fields.
	 */
	private void updateHumanSymptom(HumanSymptom hs) {
		ContentValues cv = null;
		try {
			String whereBy = HumanSymptomTable.ID + "=" + hs.getId();
			cv = new ContentValues();
			cv.put(HumanSymptomTable.HOSNAME, hs.getHospitalName());
			cv.put(HumanSymptomTable.ISDEL, hs.getIsDelete());
			cv.put(HumanSymptomTable.PARTID, hs.getPartId());
			cv.put(HumanSymptomTable.SYMPNAME, hs.getSymptomName());
			cv.put(HumanSymptomTable.UPDATETIME, hs.getUpdateTime());
			sqliteDB().update(HumanSymptomTable.TBNAME, cv,whereBy, null);
		} catch (SQLException e) {
			e.getStackTrace();
		} finally{
			try {
				if(cv != null){
					cv.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void insertHumanSymptom(HumanSymptom hs) {
		if(hs == null){
			return;
		}
		ContentValues cv = null;
		try {
			cv = new ContentValues();
			cv.put(HumanSymptomTable.ID, hs.getId());
			cv.put(HumanSymptomTable.HOSNAME, hs.getHospitalName());
			cv.put(HumanSymptomTable.ISDEL, hs.getIsDelete());
			cv.put(HumanSymptomTable.PARTID, hs.getPartId());
			cv.put(HumanSymptomTable.SYMPNAME, hs.getSymptomName());
			cv.put(HumanSymptomTable.UPDATETIME, hs.getUpdateTime());
			sqliteDB().insertOrThrow(HumanSymptomTable.TBNAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if(cv != null){
					cv.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Holds column-name constants only; the CREATE, query and ContentValues code all build on
	 * these names, so renaming one changes the schema and every lookup together.
	 */
	public class HumanPartTable{
		public static final String TBNAME = "HUMANPART";
		//在本地的主键
		public static final String	TID = "TID";
		//服务器的ID
		public static final String	ID = "ID";
		//是否删除
		public static final String	ISDEL = "ISDEL";
		//部分名称
		public static final String	PARTNAME = "PARTNAME";
		//所属性别
		public static final String	GENDER = "GENDER";
		//部分标识
		public static final String	PARTFLAG = "PARTFLAG";
		//更新时间
		public static final String	UPDATETIME = "UPDATETIME";
	}
	/**
	 * Holds the symptom table's column names. PARTID holds a HumanPartTable ID value, which is
	 * what queryHumanSymp filters on.
	 */
	public class HumanSymptomTable{
		public static final String TBNAME = "HUMANSYMPTOM";
		//在本地的主键
		public static final String	TID = "TID";
		//服务器的ID
		public static final String	ID = "ID";
		//是否删除
		public static final String	ISDEL = "ISDEL";
		//所属部位
		public static final String	PARTID = "PARTID";
		//症状名称
		public static final String	SYMPNAME = "SYMPNAME";
		//医院名称
		public static final String	HOSNAME = "HOSNAME";
		//更新时间
		public static final String	UPDATETIME = "UPDATETIME";
	}
	
	
}

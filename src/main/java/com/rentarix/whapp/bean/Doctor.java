/*
 * Represents a doctor record as plain string fields with getters and setters, plus constant values
 * that some of those fields are meant to hold. A Doctor is built either empty and filled through
 * setters, or through the long constructor that sets 25 profile fields at once. The boolean
 * helpers read two fields: online against the duty-state constants (isWork, isHide, isStopWork)
 * and authentication_state against the verified constant (isAuthentication, isStopAuth). No method
 * checks or converts any value, so a field holds exactly the string it was given.
 */
package com.rentarix.whapp.bean;

/**
 * 医生对象
 *
 */
public class Doctor extends Entity {
    public static final String VALUE = "doctor";
    private static final long serialVersionUID = -3908085935676187840L;
    /*
     * 认证状态
     */
    //尚未认证
    public static final String DOCTOR_NOAUTHENTICATION = "NoAuthentication";
    //认证中
    public static final String DOCTOR_AUTHENTICATIONING = "AuthenticationIng";
    //认证通过
    public static final String DOCTOR_AUTHENTICATION = "Authentication";

    /**
     * Values compared against the online field. isStopWork does not compare against StopDiagnosis;
     * it is true for any online value other than Diagnosis.
     */
    public static final String DOCTOR_STATED_OFFLINE = "StopDiagnosis";// 停诊
    public static final String DOCTOR_STATED_ONLINE = "Diagnosis"; // 出诊
    public static final String DOCTOR_STATED_HIDE = "Invisible"; // 隐身

    /**
     * Values meant for processStatus, which is stored as a plain string with no check, so any
     * other text can also be set.
     */
    public static final String PROCESS_STATUS_AGREED = "agreed"; // 同意

    public static final String PROCESS_STATUS_REFUSED = "refused"; // 拒绝

    public static final String PROCESS_STATUS_FAILED = "failed"; // 失败

    public static final String PROCESS_STATUS_NO = "no"; // 不能加入

    public static final String PROCESS_STATUS_SUCCESS = "success"; // 加入成功

    public static final String PROCESS_STATUS_NEW = "new";
    /**
     * Every field is a String, including age, grade, unitPrice and updateTime, so callers parse
     * numbers and times themselves and nothing checks the format.
     */
    private String identity;// 身份ID
    private String voipid;// VoIP ID
    private String phone;// 联系方式
    private String name;// 姓名
    private String sex;// 性别
    private String age;// 年龄
    private String photo;// 头像
    private String hos_id;// 医院ID
    private String hospital_name;// 医院名字
    private String hospital_state;// 医院认证状态
    private String vip_level;// 是否医疗服务订购者
    private String out_of_date;// 医疗服务订购者到期时间
    /**
     * Holds one of the DOCTOR_STATED values or null; isWork and isHide match it exactly and
     * case-sensitively.
     */
    private String online;// 是否出诊
    private String duty;//职称
    private String depart;// 科室
    private String speciality;// 特长
    private String cityID;// 城市ID
    private String area;// 所在地区
    private String idCard;// 身份证
    private String docNum;// 医生编号
    private String grade;// 医生评分
    private String unitPrice;// 医生单价
    private String attention_state;// 关注状态
    private String updateTime;// 修改时间
    // ------------------------------------------------------
    private String authentication_state;// 医生认证状态
    /**
     * These five fields, along with pinyin and letter, are not set by either constructor. They
     * stay null until their setters run.
     */
    private String assDocRelationId;// 助理和医生关系Id
    private String isHelper;// 是否是医生助理
    private String processStatus;// 处理状态
    private String preHandleOrderId;// 处理前的订单Id
    private String levelFlag;
    // ------------------------------------------------------

    // ------------------------ 索引字段 -----------------------------
    private String pinyin;
    private String letter;

    /**
     * Takes 25 Strings in declaration order from identity to updateTime, then
     * authentication_state. Because every parameter has the same type, swapping two arguments
     * still compiles and silently stores the values in the wrong fields.
     */
    public Doctor(String identity, String voipid, String phone, String name,
                  String sex, String age, String photo, String hos_id,
                  String hospital_name, String hospital_state,
                  String vip_level, String out_of_date, String online,
                  String duty, String depart, String speciality, String cityID,
                  String area, String idCard, String docNum, String grade,
                  String unitPrice, String attention_state, String updateTime, String authentication_state) {
        super();
        this.identity = identity;
        this.voipid = voipid;
        this.phone = phone;
        this.name = name;
        this.sex = sex;
        this.age = age;
        this.photo = photo;
        this.hos_id = hos_id;
        this.hospital_name = hospital_name;
        this.hospital_state = hospital_state;
        this.vip_level = vip_level;
        this.out_of_date = out_of_date;
        this.online = online;
        this.duty = duty;
        this.depart = depart;
        this.speciality = speciality;
        this.cityID = cityID;
        this.area = area;
        this.idCard = idCard;
        this.docNum = docNum;
        this.grade = grade;
        this.unitPrice = unitPrice;
        this.attention_state = attention_state;
        this.updateTime = updateTime;
        this.authentication_state = authentication_state;
    }

    /**
     * Leaves every field null. Until online and authentication_state are set, isWork, isHide and
     * isAuthentication return false, while isStopWork and isStopAuth return true.
     */
    public Doctor() {
        super();
    }

    public String getAuthentication_state() {
        return authentication_state;
    }

    /**
     * Accepts any string; only the exact value Authentication makes isAuthentication true.
     */
    public void setAuthentication_state(String authentication_state) {
        this.authentication_state = authentication_state;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getHospital_state() {
        return hospital_state;
    }

    public void setHospital_state(String hospital_state) {
        this.hospital_state = hospital_state;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getOut_of_date() {
        return out_of_date;
    }

    public void setOut_of_date(String out_of_date) {
        this.out_of_date = out_of_date;
    }

    public String getAttention_state() {
        return attention_state;
    }

    public void setAttention_state(String attention_state) {
        this.attention_state = attention_state;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getVoipid() {
        return voipid;
    }

    public void setVoipid(String voipid) {
        this.voipid = voipid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getOnline() {
        return online;
    }

    /**
     * Only exact, case-sensitive Diagnosis or Invisible change the checks; for example "diagnosis"
     * leaves isWork and isHide false and isStopWork true.
     */
    public void setOnline(String online) {
        this.online = online;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getHos_id() {
        return hos_id;
    }

    public void setHos_id(String hos_id) {
        this.hos_id = hos_id;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getDocNum() {
        return docNum;
    }

    public void setDocNum(String docNum) {
        this.docNum = docNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getAssDocRelationId() {
        return assDocRelationId;
    }

    public void setAssDocRelationId(String assDocRelationId) {
        this.assDocRelationId = assDocRelationId;
    }

    /**
     * A string flag, not a boolean; no method here converts it.
     */
    public String getIsHelper() {
        return isHelper;
    }

    public void setIsHelper(String isHelper) {
        this.isHelper = isHelper;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getPreHandleOrderId() {
        return preHandleOrderId;
    }

    public void setPreHandleOrderId(String preHandleOrderId) {
        this.preHandleOrderId = preHandleOrderId;
    }

    /**
     * @描述：判断是否隐身
     */
    public boolean isHide() {
        // equals is called on the constant, so a null online gives false instead of throwing.
        return DOCTOR_STATED_HIDE.equals(online);
    }

    /**
     * @描述：判断是否停诊
     */
    public boolean isStopWork() {
        // Plain negation of isWork, so it is also true when online is Invisible or null; for
        // example online = "Invisible" makes both isHide and isStopWork true.
        return !isWork();
    }

    /**
     * @描述：判断是否上班
     */
    public boolean isWork() {
        // True only for the exact string Diagnosis; null or any other value gives false.
        return DOCTOR_STATED_ONLINE.equals(online);
    }

    public String getLevelFlag() {
        return levelFlag;
    }

    public void setLevelFlag(String levelFlag) {
        this.levelFlag = levelFlag;
    }

    /**
     * Negation of isAuthentication, so NoAuthentication, AuthenticationIng and a null state all
     * make it true.
     */
    public boolean isStopAuth() {
        return !isAuthentication();
    }

    /**
     * 认证通过
     */
    public boolean isAuthentication() {
        // equals compares the whole string, so the in-progress value AuthenticationIng does not
        // match even though it begins with Authentication.
        return DOCTOR_AUTHENTICATION.equals(authentication_state);
    }
}

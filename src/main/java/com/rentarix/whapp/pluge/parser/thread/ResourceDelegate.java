package com.rentarix.whapp.pluge.parser.thread;

/**
 * <p>资源接口</p>
 *
 */
public interface ResourceDelegate {
  // 网络
  public final static int RESOURCE_NETWORK = 0;
  // 本地文件
  public final static int RESOURCE_LOCAL = 1;
  // 数据库
  public final static int RESOURCE_DB = 2;
  // 获取验证码&重新修改密码&校验手机验证码
  public final static int RESOURCE_AUTH_CODE = 3;
  // 退出账户
  public final static int RESOURCE_ACCOUNT_LOGOUT = 4;
  // 注册
  public final static int RESOURCE_AUTH_REGISTER = 5;
  // 获取VOIP帐号
  public final static int RESOURCE_GET_VOIP_ACCOUN = 6;
  // rest接口
  public final static int RESOURCE_REST = 7;
  // 上传当前用户表帐号
  public final static int RESOURCE_UPLOAD_MOBILE = 8;
  // 上传帐号
  public final static int RESOURCE_UPLOAD_ACCOUNTS = 9;
  // 上传所有联系人
  public final static int RESOURCE_UPLOAD_CONTACTS_ALL = 10;
  // 上传：重新上传
  public final static int RESOURCE_UPLOAD_CONTACTS_PREPARE = 11;
  // 下载：下载所有
  public final static int RESOURCE_DOWNLOAD_CONTACTS_ALL = 12;
  // 下载：下载新增
  public final static int RESOURCE_DOWNLOAD_CONTACTS_INCREMENT = 13;
  
  /**
   * <p>获取请求方式</p>
   */
  public String getRequestMethod();

  /**
   * <p>获取请求协议</p>
   */
  public int getRequestProtocol();
}

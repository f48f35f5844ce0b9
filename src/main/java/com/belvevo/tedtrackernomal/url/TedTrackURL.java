/*
 * Holds the tracker server's base address and the request paths for login, registration, device
 * binding, positions, tracks, fences, alarms, voice records, commands, profile and upgrade
 * queries. Paths starting with "api/" have no leading slash, so they join directly onto the base
 * address, which ends in one. Fragments that begin with "/" need a preceding segment without a
 * trailing slash, and fragments ending in "=" expect a value appended directly after them. Every
 * field is static and not final, so any code can reassign it while the app runs.
 */
package com.belvevo.tedtrackernomal.url;

public class TedTrackURL {
    public  static  String  SERVER_ADRESS="http://203.0.113.20/tracker/";

    public  static String  LOGIN="api/v1/token";//登录
    public  static String  LOGIN2="api/v1/login";//登录
    public  static String  GET_BIND_MASHION="api/v1/devices";//获取绑定的衣服
    public  static String  BIND_MASHION="api/v1/devices/";//绑定衣服
    /**
     * The prefix ends in a slash and the matching suffix starts with one, so whatever is joined
     * between them must carry neither.
     */
    public  static String  GET_MASHION_POSITION1="api/v1/devices/";
    public  static String  GET_MASHION_POSITION2="/position";
    public  static String  GET_MASHION_TRACK1="api/v1/devices/";
    public  static String  GET_MASHION_TRACK2="/track?start_time=";
    public  static String  GET_MASHION_TRACK3="&&end_time=";
    public  static String  GET_PEN_INFO="api/v1/user/fences";//获取围栏信息
    public  static String  POST_PUSH_INF0="api/v1/user/push_info";
    public  static String  GET_LONGG_RESULT="/control";
    public  static String  ALARM="alarm_logs?page=";//报警列表
    public  static String  SEND_ORDER="/param";//发送定位模式
    public  static String  WORK_MODE1="/params";//修改工作模式
    public  static String  WORK_MODE2="/深度静默/params";//工作模式
    /**
     * Ends in "page=", so a page number is concatenated straight after it.
     */
    public  static String  GET_RECORDS="/voice_records?page=";//录音
    public  static String  COMMAND_LIST="api/v1/command_logs?page=";

    public  static String  RESIGER_ONE="api/v1/register";//注册第一步
    public  static String  RESET="api/v1/reset";//重置密码
    public  static String  LOGINOUT="api/v1/logout";//退出登录
    public  static String  GET_USER_INFO="api/v1/user/profile";//获取用户信息
    public  static String  MASHION_EDITOR="api/v1/device_info/";//修改衣服名称
    public  static String  DELETE_RECORD="/voice_records/";//删除录音记录
    public  static String  GET_HEARD_IMAGE="api/v1/user/avatar/";//获取头像
    public  static String  UPL0AD_HEADER="api/v1/user/avatar/";//上传头像
    public  static String  ORDER_TYPE="/modes/";
    public  static String  GET_TRIP="/routes";//获取轨迹的天数
    public  static String  GET_TRIP2="/route";//获取轨迹
    public  static String  CHARGING_INNSER="api/v1/devices/chargingInsertion/";
    public  static String  GET_CARD="api/v1/iot_adapter/";//获取卡号
    public  static String  GET_VERSION="api/v1/devices/querySureUpdateVersion/";//获取版本信息
    public  static String  QUERY_UPDATE="api/v1/devices/queryUpgradeStatus/";//查询升级相关信息

}

package unnamed;

/**
 * The numeric codes are plain mutable ints, not final, so any caller can reassign them at run
 * time; compare against these fields rather than copying their values if that matters.
 */
public class AppConstants {
    public static int CODE_10001 = 10001;
    public static int CODE_10002 = 10002;
    public static int CODE_10003 = 10003;
    public static int CODE_10004 = 10004;
    public static int CODE_10005 = 10005;
    public static int CODE_10006 = 10006;
    public static int CODE_10007 = 10007;
    public static int CODE_10008 = 10008;
    public static int CODE_10009 = 10009;
    public static int CODE_10010 = 10010;
    public static int CODE_10011 = 10011;
    public static int CODE_10012 = 10012;
    public static int CODE_10013 = 10013;
    public static int CODE_10014 = 10014;
    public static int CODE_10015 = 10015;
    public static int CODE_10016 = 10016;
    public static int CODE_10017 = 10017;
    public static int CODE_10018 = 10018;
    public static int CODE_10019 = 10019;
    public static int CODE_10020 = 10020;
    public static int CODE_10021 = 10021;
    public static int CODE_10022 = 10022;
    public static int CODE_10023 = 10023;
    public static int CODE_10024 = 10024;
    public static int CODE_10025 = 10025;
    public static int CODE_10026 = 10026;
    public static int CODE_10027 = 10027;
    public static int CODE_10028 = 10028;
    /**
     * No CODE_10029 is declared, so the 10001 series is not contiguous; a loop over the range
     * would not map onto these fields.
     */
    public static int CODE_10030 = 10030;
    public static int CODE_10031 = 10031;
    public static int CODE_10032 = 10032;
    public static int CODE_10033 = 10033;
    public static int CODE_10034 = 10034;
    public static int CODE_10035 = 10035;
    public static int CODE_10036 = 10036;
    public static int CODE_10037 = 10037;
    public static int CODE_10038 = 10038;
    public static int CODE_10039 = 10039;
    public static int CODE_10040 = 10040;
    public static int CODE_10041 = 10041;
    public static int CODE_10042 = 10042;
    /**
     * CODE_10043 and CODE_10044 are likewise absent from this series.
     */
    public static int CODE_10045 = 10045;
    public static int CODE_10046 = 10046;
    public static int CODE_10047 = 10047;
    public static int CODE_10048 = 10048;

    public static int CODE_250001 = 250001;
    public static int CODE_250002 = 250002;
    public static int CODE_250003 = 250003;
    public static int CODE_250004 = 250004;
    public static int CODE_250005 = 250005;
    public static int CODE_250006 = 250006;
    public static int CODE_250007 = 250007;
    public static int CODE_250008 = 250008;
    public static int CODE_250009 = 250009;
    public static int CODE_250010 = 250010;
    public static int CODE_250011 = 250011;
    public static int CODE_250012 = 250012;
    public static int CODE_250013 = 250013;
    public static int CODE_250014 = 250014;
    public static int CODE_250015 = 250015;
    public static int CODE_250016 = 250016;
    public static int CODE_250017 = 250017;
    public static int CODE_250018 = 250018;
    public static int CODE_250019 = 250019;
    public static int CODE_250020 = 250020;
    public static int CODE_250021 = 250021;
    public static int CODE_250022 = 250022;
    public static int CODE_250023 = 250023;
    public static int CODE_250024 = 250024;
    public static int CODE_250025 = 250025;
    public static int CODE_250026 = 250026;
    public static int CODE_250027 = 250027;
    public static int CODE_250028 = 250028;
    public static int CODE_250029 = 250029;
    public static int CODE_250030 = 250030;
    public static int CODE_250031 = 250031;
    public static int CODE_250032 = 250032;
    public static int CODE_250033 = 250033;
    public static int CODE_250034 = 250034;
    public static int CODE_250035 = 250035;
    public static int CODE_250036 = 250036;
    public static int CODE_250037 = 250037;
    public static int CODE_250038 = 250038;
    public static int CODE_250039 = 250039;
    public static int CODE_250040 = 250040;
    public static int CODE_250041 = 250041;
    public static int CODE_250042 = 250042;
    public static int CODE_250043 = 250043;
    public static int CODE_250044 = 250044;
    public static int CODE_250045 = 250045;
    public static int CODE_250046 = 250046;
    public static int CODE_250047 = 250047;
    public static int CODE_250048 = 250048;
    public static int CODE_250049 = 250049;
    public static int CODE_250050 = 250050;
    public static int CODE_250051 = 250051;
    public static int CODE_250052 = 250052;
    public static int CODE_250053 = 250053;
    public static int CODE_250054 = 250054;
    public static int CODE_250055 = 250055;
    public static int CODE_250056 = 250056;
    public static int CODE_250057 = 250057;
    public static int CODE_250058 = 250058;
    public static int CODE_250059 = 250059;
    public static int CODE_250060 = 250060;
    public static int CODE_250061 = 250061;
    public static int CODE_250062 = 250062;
    public static int CODE_250063 = 250063;
    public static int CODE_250064 = 250064;
    public static int CODE_250065 = 250065;
    public static int CODE_250066 = 250066;
    public static int CODE_250067 = 250067;
    public static int CODE_250068 = 250068;
    public static int CODE_250069 = 250069;
    public static int CODE_250070 = 250070;
    public static int CODE_250071 = 250071;
    public static int CODE_250072 = 250072;
    public static int CODE_250073 = 250073;
    public static int CODE_250074 = 250074;
    public static int CODE_250075 = 250075;
    public static int CODE_250076 = 250076;
    public static int CODE_250077 = 250077;
    public static int CODE_250078 = 250078;
    public static int CODE_250079 = 250079;
    public static int CODE_250080 = 250080;
    public static int CODE_250081 = 250081;
    public static int CODE_250082 = 250082;
    public static int CODE_250083 = 250083;
    public static int CODE_250084 = 250084;
    public static int CODE_250085 = 250085;
    public static int CODE_250086 = 250086;
    public static int CODE_250087 = 250087;
    public static int CODE_250088 = 250088;
    public static int CODE_250089 = 250089;
    public static int CODE_250090 = 250090;
    public static int CODE_250091 = 250091;
    public static int CODE_250092 = 250092;
    public static int CODE_250093 = 250093;
    public static int CODE_250094 = 250094;
    public static int CODE_250095 = 250095;
    public static int CODE_250096 = 250096;
    public static int CODE_250097 = 250097;

    /**
     * CODE_2700 is declared before CODE_2600, so declaration order is not numeric order.
     */
    public static int CODE_2700 = 2700;
    public static int CODE_2600 = 2600;


    public static int CODE_230101 = 230101;
    public static int CODE_230201 = 230201;

    public static int CODE_220200 = 220200;
    /**
     * The path strings form a slash-separated hierarchy; each child path repeats its parent's
     * prefix, so renaming a parent segment means editing every path below it.
     */
    public static String loginPath = "/login";
    //手机号登录
    public static String mobileLoginPath = "/login/mobile";
    //密码登录
    public static String passwordLoginPath = "/login/password";
    //输入手机号和验证
    public static String mobileVercodePath = "/login/mobile/vercode";
    //设置昵称
    public static String mobileVercodeNicknamePath = "/login/mobile/vercode/nickname";
    /**
     * This path extends the nickname path, so it sits one level below it in the login hierarchy.
     */
    public static String mobileVercodeNicknameContactPath = "/login/mobile/vercode/nickname/contact";
    //设置
    public static String settingPath = "/Me/Setting";
    //离线模式
    public static String offlineSettingPath = "/Me/Setting/Offline";
    //免打扰
    public static String distrubSettingPath = "/Me/Setting/Distrub";
    //云同步
    public static String cloudSettingPath = "/Me/Setting/Cloud";
    //隐私
    public static String privacySettingPath = "/Me/Setting/Privacy";
    //账号与安全
    public static String safeSettingPath = "/Me/Setting/Safe";
    //储存管理
    public static String storageSettingPath = "/Me/Setting/Storage";
    //关于
    public static String aboutSettingPath = "/Me/Setting/About";
    //APP中心
    public static String appCenterPath = "/AppCenter";
    //云相册
    public static String yxAlbumPath = "/YiXin/YXAlbum";
    //通讯录
    public static String contactsPath = "/Contacts";
    //群聊
    public static String groupListPath = "/Contacts/GroupList";
    //我的设备
    public static String myPhonePath = "/Contacts/MyPhone";
    //公众号
    public static String publicAccountPath = "/Contacts/PublicAccount";
    /**
     * Sits under the "/Contacts" prefix with the group, device and public account paths.
     */
    public static String connectionsPath = "/Contacts/Connections";
    public static String yixinPath = "/YiXin";


}

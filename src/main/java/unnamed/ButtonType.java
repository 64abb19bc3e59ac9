package unnamed;

/**
 * The values a skin button's type, action, position, slot and link type take.
 */
public class ButtonType {
    public static final String ABOUT = "about";
    public static final String APP_CENTER = "appcenter";
    public static final String CALL_RECORDS = "callrecords";
    public static final String CALL_REMINDER = "callreminder";
    public static final String CENTER_SLOT = "center";
    public static final String CLIENT_SETTINGS = "clientsettings";
    public static final String CONTACTS = "contacts";
    public static final String CUSTOM_JUMP = "customjump";
    public static final String CUSTOM_PAGE = "custompage";
    public static final String DESK_PHONE = "deskphone";
    public static final String EVENT_RIGHT_CENTER = "right_center";
    public static final String EVENT_RIGHT_LEFT = "right_left";
    public static final String EVENT_RIGHT_RIGHT = "right_right";
    public static final String IM_LIST = "imlist";
    public static final String LEFT = "left";
    public static final String LEFT_SLOT = "left";
    public static final String MEETING_PASSWORD = "meetingpassword";
    public static final String MINI_APP = "miniapp";
    public static final String MOBILE_SMS = "mobilesms";
    public static final String MORE = "more";
    public static final String NOTICE_LIST = "noticelist";
    public static final String ORGANIZATION = "organization";
    public static final String PHONE_CALL = "phonecall";
    public static final String PUBLISH_NOTICE = "publishnotice";
    public static final String RIGHT = "right";
    public static final String RIGHT_CENTER = "rightcenter";
    public static final String RIGHT_SLOT = "right";
    public static final String SCAN = "scan";
    public static final String TASK_MANAGEMENT = "taskmanagement";
    public static final String TEXT_INPUT = "textinput";
    public static final String TYPE_URL = "url";
    public static final String TYPE_WEB_APP = "webapp";
    public static final String URL_TYPE_APP = "app";
    public static final String URL_TYPE_GRID = "grid";
    public static final String URL_TYPE_GRID_APP = "gridapp";
    public static final String URL_TYPE_WEB = "web";
    public static final String USER_FEEDBACK = "userfeedback";
    public static final String WEB_LINK = "weblink";
    public static final String WEB_PAGE = "webpage";
    public static final String WEB_TAB = "webtab";
}

/*
 * Holds the client-side state of one conference: its settings, its member list, a cache of members
 * keyed by mobile, the queue of talking members and the map of live streams. Server pushes arrive
 * as string maps through updateAll, which decodes the voice URLs and then hands type "22" items to
 * the member-event path and type "55" items to the operation path. Both paths create members
 * through getOrAddMember, update them from JSON, and then pick the main display member. Readers
 * iterate snapshots from copyMembers and copyTalking rather than the shared lists, so a concurrent
 * add or remove cannot break a loop in progress. Most values are string flags, which the
 * is-methods compare against "0", "1" or "2".
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfData implements Serializable {

    /**
     * Keys and values used by other parts of the program; no method of this class reads
     * ROOM_ID_KEY.
     */
    public static final String ROOM_ID_KEY = "ROOMID";
    public static final String CONFERENCE_TYPE = "conference";

    /**
     * Values of joinMode: isJoinClosed treats "0" as closed, and handleMuteEvent writes both
     * values.
     */
    public static final String JOIN_MODE_ALLOW = "1";
    public static final String JOIN_MODE_FORBID = "0";
    /**
     * Values of confMode: isSpeechMode is true only for "2", and resetConfMode and resetConfData
     * go back to "1".
     */
    public static final String CONF_MODE_LIST = "1";
    public static final String CONF_MODE_SPEAKER = "2";
    /**
     * Values of recordMode; setLive writes "1" when live is on and "2" when it is off.
     */
    public static final String RECORD_MODE_LIVE = "1";
    public static final String RECORD_MODE_SERVER = "2";

    /**
     * Mutable default copied into recordMode on construction and by resetConfData, so changing it
     * affects only later instances and resets.
     */
    public static String DEFAULT_RECORD_MODE="2";

    public static final String HOST_MODE_ON = "1";
    public static final String HOST_MODE_OFF = "0";

    public static String DEFAULT_FREE_MODE="1";

    public static final String VOICE_FLAG_ON = "1";
    public static final String VOICE_FLAG_OFF = "0";

    public static String DEFAULT_VOICE_FLAG="0";

    /**
     * Values of muteMode: isMuted accepts "1" or "2", isMuteAll only "2", and isMuteOff only "0".
     */
    public static final String MUTE_MODE_NONE = "0";
    public static final String MUTE_MODE_ALL = "1";
    public static final String MUTE_MODE_FORCE = "2";
    /**
     * Values of recordState, written by handleStartRecording, handleStopRecording, handleTakeHost
     * and handleClearHost.
     */
    public static final String RECORD_STATE_OFF = "0";
    public static final String RECORD_STATE_ON = "1";
    /**
     * Values of a member's micState; clearMuteMembers writes "0".
     */
    public static final String MIC_STATE_OFF = "0";
    public static final String MIC_STATE_ON = "1";
    public static final String MIC_STATE_WAITING = "2";

    /*会议静音状态*/
    public final static String CANCEL_MUTE="cancelMute";//解除静音
    /**
     * Events that handleMuteEvent maps onto muteMode "0", "1" and "2"; the two join events below
     * are handled there too and map onto joinMode.
     */
    public final static String CONFIRM_MUTE_ALL="confirmMuteAll";//静音
    public final static String CONFIRM_MUTE_ALL_FORCE="confirmMuteAllForce";//强制静音

    public final static String OPEN_JOIN_MEMBER="openJoinMember"; //开启新成员加入
    public final static String CLOSE_JOIN_MEMBER="closeJoinMember"; //关闭新成员加入

    /**
     * Values of a member's handState: applyRaiseHand writes "1", countActive counts "1", and
     * parseMemberJoin and parseMemberLeave write "2".
     */
    public static final String HAND_STATE_UP = "1";
    public static final String HAND_STATE_NONE = "0";
    public static final String HAND_STATE_DOWN = "2";

    public static final String TRANSMIT_TO_VOICE = "transmit2voice";
    public static final String TRANSMIT_TO_VIDEO = "transmit2video";
    public final static String START_SHARE="startShare";
    public final static String END_SHARE="endShare";
    public static final String DISCONNECT_AUDIO = "disconnectAudio";
    public static final String ALPHA_LONG_GLASS = "alphalongglass";
    public static final String CAMERA_FILTER = "camerafilter";
    public static final String MUTE = "mute";
    public static final String UNMUTE = "unmute";
    public static final String TAKE_BACK_HOST = "takebackhost";
    public static final String RAISE_HAND = "raisehand";
    public static final String HANDDOWN = "handdown";
    public static final String RENAME = "rename";
    public static final String REMOVE = "remove";
    public static final String SETTING = "setting";

    //客服和帮助
    public static final String CUSTOMER_SERVICE_AND_HELP = "customerServiceAndHelp";
    //显示菜单
    public static final String SHOW_MORE_MENU = "showMoreMenu";
    //隐藏菜单
    public static final String HIDE_MORE_MENU = "hideMoreMenu";

    public final static String OPENED_MIC_ALL="openedMicAll";
    public final static String CLOSED_MIC_ALL="closedMicAll";
    public static final String OPEN_MIC = "openMic";
    public static final String CLOSE_MIC = "closeMic";
    public final static String OPEN_CAMERA="openCamera";
    public static final String ADD_MEM = "addMem";
    public static final String LEAVE_MEM = "leaveMem";
    public static final String CHANGE_MEM = "changeMem";
    public static final String INVITE_MEM = "inviteMem";
    public static final String REMOVE_MEM = "removeMem";
    public static final String SET_MAIN_SCREEN = "setMainScreen";

    //设置主持人
    public static final String SET_HOST = "setHost";

    //取消主持人
    public static final String CANCEL_HOST = "cancelHost";

    //改变会议模式
    public static final String CHANGE_CONF_MODE = "changeConfMode";

    public static final String OPEN_MIC_ME = "openMicMe";
    public static final String OPEN_MIC_ME_NIF = "openMicMeNIF";
    public static final String CLOSE_MIC_ME_NIF = "closeMicMeNIF";
    public static final String TALKING = "talking";

    public final static String SWITCH_AUDIO="switchAudio";
    public final static String START_AUDIO="startAudio";
    public final static String STOP_AUDIO="stopAudio";

    public final static String APPLY_OPEN_MIC_HANDUP="applyOpenMicHandup";
    public static final String APPLY_OPEN_MIC_HANDDOWN = "applyOpenMicHanddown";
    public static final String HANDDOWN_OPEN_MIC = "handdownOpenMic";
    public static final String AGREED_OPEN_MIC = "agreedOpenMic";
    public final static String STARTED_RECORDING="startedRecording";
    public final static String STOPPED_RECORDING="stopedRecording";

    public final static String CHANGE_JOIN_MODE= "changeJoinMode";
    public static final String EXT_MSG_66 = "ExtMsg66";
    public final static String CHANGE_MUTE_MODE= "changeMuteMode";
    public final static String CHANGE_MEETING_VOICE_URL= "changeMeetingVoiceUrl";
    public static final String RE_REGISTER_SIP = "reRegisterSip";
    public static final String RE_INVITE_SIP = "reInviteSip";

    public final static String START_ME_LIVING="startMeLiving";
    public final static String STOP_ME_LIVING="stopMeLiving";

    /**
     * Values of freeMode: isFreeMode is true for "2" and isLeaderModeFlag is true for "1", the
     * field default.
     */
    public static final String FREE_MODE_FREE = "2";
    public static final String FREE_MODE_LOCK = "1";
    public static final String LIVE_STATE_ON = "1";
    public static final String LIVE_STATE_OFF = "0";
    public static final String AUDIO_TYPE_VOICE = "1";
    public static final String AUDIO_TYPE_VIDEO = "2";

    /**
     * Fallback used by getTimeoutMillis when maxMembers is not positive; resetConfData writes the
     * same 20 as a literal.
     */
    public static final int DEFAULT_MAX_MEMBERS = 20;

    /**
     * Marker that isUnlimited compares maxMembers against.
     */
    public static final int NO_MEMBER_LIMIT = -1;//无成员上限

    public final static int NONE_COUNT=0;

    /**
     * Values of audioEnabled, read by isAudioEnabled.
     */
    public static final String AUDIO_ENABLED_ON = "1";
    public static final String AUDIO_ENABLED_OFF = "0";
    public static final String SHARE_RIGHT_ON = "1";
    public static final String SHARE_RIGHT_OFF = "0";

    public static int MAX_DISPLAY_COUNT = 4;

    /**
     * Together with MUTE_LIMIT_BASE this gives the threshold in isFull.
     */
    public static final int MUTE_LIMIT_FACTOR;

    public static final int MUTE_LIMIT_BASE;
    static {
        MUTE_LIMIT_FACTOR = 3;
        // Read once when the class initialises, so later changes to AppConfig.multiViewEnabled do
        // not change the base; with the flag on the threshold is 3*3=9, with it off 3*1=3.
        if (AppConfig.multiViewEnabled) {
            MUTE_LIMIT_BASE = 3;
        } else {
            MUTE_LIMIT_BASE = 1;
        }
    }

    public String startTime;
    public String endTime;
    public String creatorName;//会议发起人名称
    /**
     * Overwritten on every member event from the "confno" key, so it becomes null when an item
     * lacks that key.
     */
    public String confNo;//会议标识符
    public String subject;
    public String confUrl;

    //远程号码：短号、shareID*sharePwd
    public String remoteNum;

    /**
     * resetConfData sets this to "1"; updateConfInfo sets it to "" when the key is missing.
     */
    public String confState;
    public String confPass;
    public String confName;

    /*会议模式*/
    public String confMode="1";

    /*
    * 在线人数和离线人数
     */
    public int onlineCount=0;
    /**
     * Like onlineCount, replaced only when the item carries a digit-only value, and added to it in
     * getTotalCount.
     */
    public int offlineCount=0;

    /*
    * 成员静音模式
    * "0","1","2"
     */
    public String muteMode= "0";

    /**
     * Mobile of the member sharing in speech mode; setShareMobile writes it, and dropMember and
     * removeMemberFully clear it when that member goes away.
     */
    public String shareMobile ="";
    /**
     * Written raw by handleEvent and normalised by setMainScreen; a non-empty value also becomes
     * mainMobile.
     */
    public String mainScreen="";

    //入会控制  : "1":允许新成员入会; "0":不允许新成员入会
    public String joinMode="1";

    /**
     * getVoiceUrlForMode returns voiceUrl2 while isVoiceNif is true and voiceUrl otherwise.
     */
    public String voiceUrl="";
    public String voiceUrl2="";

    /**
     * Only read by isVoiceNif.
     */
    public boolean speaking=false;

    /**
     * Main member list; methods read it through copyMembers snapshots and add to it only through
     * getOrAddMember.
     */
    public List<ConfMember> members= Collections.synchronizedList(new ArrayList<ConfMember>());
    /**
     * These two lists are only cleared, in resetConfData.
     */
    public List<TalkingMember> talkingMembers= Collections.synchronizedList(new ArrayList<TalkingMember>());
    public List<TalkingMember> waitingMembers= Collections.synchronizedList(new ArrayList<TalkingMember>());

    /**
     * Members currently talking, kept free of duplicate mobiles by addTalking and trimmed by
     * pruneOffline, removeTalking, dropMember and removeMemberFully.
     */
    public List<ConfMember> talkingQueue= Collections.synchronizedList(new ArrayList<ConfMember>());

    /**
     * Maps a member's mobile to that member's live URL; handleEvent keeps an entry only while the
     * URL is non-empty.
     */
    public Map<String,String> liveMembers = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Mobile shown in the main display; always changed through setMainMobile so that each change
     * is logged.
     */
    public String mainMobile ="";
    public String selfMobile ="";

    /**
     * resetConfData replaces the object rather than setting it, so anyone holding the old
     * reference keeps the old time.
     */
    public AtomicLong startTimeMillis = new AtomicLong(System.currentTimeMillis());

    public String recordUrl="";

    public String recordMode=DEFAULT_RECORD_MODE;

    /**
     * Cache of members by mobile, filled lazily by getCachedMember from the list; removals from
     * the list do not clear it, so dropMember and removeMemberFully remove entries explicitly.
     */
    public Map<String, ConfMember> memberMap=Collections.synchronizedMap(new HashMap<String, ConfMember>());

    /**
     * Empty means no host; hasHost, isMainHost and getHostMember depend on this.
     */
    public String hostMobile="";//总主讲人
    public String meetingHostFirst="";
    public String shareScreenRight="1";//是否有权共享屏幕：1有，0无
    public String firstEnterHost="";
    public String speakMode ="";
    public String recordRight="";//云录制权限
    public String recordState="0";//云录制状态
    public String recordMobile="";
    public String liveUserMobile="";
    /**
     * "1" is the default; isFreeMode needs "2".
     */
    public String freeMode="1";

    /**
     * -1 marks no limit (isUnlimited); getTimeoutMillis uses 20 whenever this is zero or negative.
     */
    public int maxMembers = DEFAULT_MAX_MEMBERS;

    /**
     * Decoded by updateAll from meetingVoiceUrl and meetingVoiceUrl2; getVoiceUrlFf and
     * getVoiceUrl read them.
     */
    public String voiceUrlPrimary="";
    public String voiceUrlSecondary="";

    /**
     * Zero or below disables the count checks in isWebrtcReady and canJoinByCount.
     */
    public int memberLimit = 0;

    public String audioEnabled="1";

    /**
     * 全员静音 true:是 false:否
     */
    public boolean muteAll = false;

    /**
     * 允许发言
     */
    public boolean allowSpeak = true;

    /**
     * 会议是否被锁住
     */
    public boolean lockFlag = false;

    /**
     * Combined with muteAll: isCloudMode, isLockMode and isGridMode each need muteAll true plus
     * one of the three values.
     */
    public SpeakMode speakModeValue = SpeakMode.speech;

    /**
     * Mic flag for the local user only; isMicOn returns it for the number from AccountData, and
     * the join and leave parsers turn it off.
     */
    public boolean micOn=false;//开启/关闭麦克风

    public boolean confFlag = false;

    public String subjectUrl="";

    //当前直播状态
    public String meetingLiveState="0";//状态 0直播停止,1直播中
    /**
     * Plain list, rebuilt from meetingLiveInfo with at most one entry and checked by isLiveUser.
     */
    public List<String> liveMobiles = new ArrayList<String>();

    /**
     * Returns to list mode with no sharer, used when the sharing member leaves during speech mode.
     */
    private void resetConfMode() {
        confMode="1";
        shareMobile ="";
    }

    /**
     * Runs after muteMode changes; in mode "1" or "2" it sets micState to "0" on every member
     * except the main host, working on a snapshot and logging any failure.
     */
    private void clearMuteMembers() {
        if("2".equals(muteMode) || "1".equals(muteMode)){
            List<ConfMember> memberList = copyMembers();
            try{
                for(ConfMember item : memberList){
                    if (isMainHost(item.mobile))
                        continue;
                    item.micState = "0";
                }
            }catch(Throwable e){
                Log.error(e);
            }
        }
    }

    /**
     * Empties the live map and calls reset on each member of a snapshot; a failure part way leaves
     * the remaining members unreset.
     */
    private void resetLiveMembers() {
        try {
            liveMembers.clear();
            for (ConfMember member : copyMembers()) {
                member.reset();
            }
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    public void setLocalMobile(String mobile){
        selfMobile = mobile;
    }

    public boolean isFreeMode(){
        return "2".equals(freeMode);
    }

    /**
     * True only when a host is set and new members are barred, i.e. hostMobile non-empty and
     * joinMode "0".
     */
    public boolean isHostControllable() {
        return hasHost() && isJoinClosed();
    }

    public boolean isJoinClosed(){
        return "0".equals(joinMode);
    }

    /**
     * Compares against the number from AccountData, not against selfMobile.
     */
    public boolean isLiveUser() {
        return liveMobiles.contains(AccountData.getInstance().getBindphonenumber());
    }

    public boolean isLiveStarted() {
        return "1".equals(meetingLiveState);
    }

    public boolean isAudioEnabled(){
        return TextUtils.equals("1", audioEnabled);
    }

    public boolean isUnlimited() {
        return -1 == maxMembers;
    }

    /**
     * 清理掉不在成员列表中的发言成员
     */
    public void pruneOffline() {
        // Collects first and removes afterwards, so the loop walks a snapshot and the queue
        // changes only after the scan; a queued member counts as gone when findMember finds no
        // list entry with the same mobile.
        try{
            List<ConfMember> removeList=new ArrayList<ConfMember>();
            List<ConfMember> memberList = copyTalking();
            for(ConfMember temp : memberList){
                if(findMember(temp.mobile) == null){
                    removeList.add(temp);
                }
            }
            for(ConfMember temp : removeList) {
                talkingQueue.remove(temp);
            }
        }catch(Throwable e){
            Log.error(e);
        }
    }

    /**
     * Returns the conference fields to their defaults for a new session. It leaves the members
     * list, liveMembers, hostMobile, shareScreenRight, recordRight, recordState, recordMobile and
     * speaking as they were.
     */
    public void resetConfData() {
        subject="";
        confUrl="";
        remoteNum="";
        confState="1";
        confPass="";
        confMode="1";
        onlineCount=0;
        offlineCount=0;
        muteMode="0";
        shareMobile ="";
        mainScreen="";
        joinMode="1";
        talkingMembers.clear();
        waitingMembers.clear();
        setMainMobile("");
        selfMobile="";
        startTimeMillis = new AtomicLong( System.currentTimeMillis() );
        recordUrl="";
        confName="";
        startTime="";
        endTime="";
        creatorName="";
        recordMode=DEFAULT_RECORD_MODE;

        muteAll=false;
        allowSpeak=true;
        lockFlag=false;
        voiceUrl="";
        voiceUrl2="";

        speakModeValue= SpeakMode.speech;
        memberMap.clear();
        micOn=false;

        talkingQueue.clear();
        freeMode="1";
        // Same value as DEFAULT_MAX_MEMBERS.
        maxMembers=20;

        voiceUrlPrimary = "";
        voiceUrlSecondary = "";
        memberLimit = 0;

        confFlag=false;

        audioEnabled="1";

        meetingLiveState="0";
        liveMobiles.clear();
    }

    /**
     * 设定主显示界面的用户：
     * 未设定时显示自己；主显示用户不在列表时，优先选一个不是自己的在线用户
     */
    public void updateMainMobile(){
        // With no main mobile set, it falls back to the local number. If the main mobile is no
        // longer in the list, the first attending member that is not the local user takes over,
        // but only when more than one member is attending. Example: attending [local, A] gives A,
        // while attending [local] gives local. findMember searches all members, so an offline
        // member who is still listed keeps the main display.
        if( TextUtils.isEmpty(mainMobile) ){
            setMainMobile(AccountData.getInstance().getBindphonenumber());
        }else if( findMember(mainMobile) == null ){
            List<ConfMember> memberList = getAttendingMembers();
            if(memberList.size() > 1) {
                for (ConfMember temp : memberList) {
                    if (!temp.mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                        setMainMobile(temp.mobile);
                        break;
                    }
                }
            }else{
                setMainMobile(AccountData.getInstance().getBindphonenumber());
            }
        }
    }

    public void sortMembers() {
        try {
            // MemberComparator receives this instance and reorders the shared list in place; a
            // comparator failure is logged and the list is left as the sort left it.
            Collections.sort(members, new MemberComparator(this, null));
        }catch(Throwable e){
            Log.error(e);
        }
    }

    public boolean isOwnerMode() {
        return TextUtils.equals(AppConfig.MODE_OWNER, AppConfig.currentMode);
    }

    public boolean isVoiceNif(){
        // True only in NIF mode while speaking; getVoiceUrlForMode then picks voiceUrl2.
        if(TextUtils.equals(AppConfig.MODE_NIF, AppConfig.currentMode) && speaking){
            return true;
        }else{
            return false;
        }

    }

    public boolean isMuteOff() {
        return "0".equals(muteMode);
    }

    /**
     * Linear scan of a snapshot that returns the first entry with an equal mobile, or null for an
     * empty mobile or no match.
     */
    public ConfMember findMember(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        ConfMember finded = null;
        for(ConfMember confMember : copyMembers()) {
            if (mobile.equals( confMember.mobile )) {
                finded = confMember;
                break;
            }
        }
        return finded;
    }

    /**
     * Synchronized so that the find and the add happen as one step among synchronized callers;
     * otherwise two pushes for the same mobile could both add a member. Returns null only for an
     * empty mobile; a new member has only its mobile set.
     */
    public synchronized ConfMember getOrAddMember(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        ConfMember confMember = findMember(mobile);
        if (confMember == null) {
            confMember = new ConfMember();
            confMember.mobile = mobile;
            members.add(confMember);
        }
        return confMember;
    }

    /**
     * Membership is by key in liveMembers, i.e. by mobile, not by object.
     */
    public boolean isLiveMember(ConfMember confMember){
        return liveMembers.containsKey(confMember.mobile);
    }

    /**
     * 拷贝成员列表
     * @return
     */
    public List<ConfMember> copyMembers(){
        // addAll copies the synchronized list in one step, so callers can loop without holding its
        // lock; on failure the error is logged and the list may be empty.
        List<ConfMember> memberList=new ArrayList<ConfMember>();
        try{
            memberList.addAll( members );
        }catch(Throwable e){
            Log.error(e);
        }
        return memberList;
    }

    /**
     * False whenever meetingHostFirst is empty, even for an empty mobile.
     */
    public boolean isHostFirst(String mobile) {
        return !TextUtils.isEmpty(meetingHostFirst)
                && meetingHostFirst.equals(mobile);
    }

    /**
     * Same rule for hostMobile: an empty host matches nobody.
     */
    public boolean isMainHost(String mobile) {
        return !TextUtils.isEmpty(hostMobile)
                && hostMobile.equals(mobile);
    }

    public boolean isMainMobile(String mobile) {
        if( TextUtils.isEmpty( mobile ) ){
            return false;
        }
        return mobile.equals(mainMobile);
    }

    /**
     * remove by mobile.
     */
    public void removeTalking(ConfMember livemobile) {
        // Looks up the queue entry by mobile, so it removes the queued object even when the caller
        // holds a different instance for the same member.
        try{
            ConfMember tempmember = findTalking(livemobile.mobile);
            if(tempmember != null){
                talkingQueue.remove(tempmember);
            }
        }catch(Throwable e){
            Log.error(e);
        }
    }

    public boolean isMainScreen(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        return mobile.equals(mainScreen);
    }

    /**
     * The local number is answered from micOn; others come only from the memberMap cache, so a
     * member not yet cached reads as false even if the list entry has its mic on.
     */
    public boolean isMicOn(String mobile){
        if( TextUtils.isEmpty( mobile ) ){
            return false;
        }
        if( AccountData.getInstance().getBindphonenumber().equals(mobile) ){
            return micOn;
        }
        ConfMember ConfMemb = memberMap.get(mobile);
        return ConfMemb!=null?ConfMemb.isMicOn():false;
    }

    public boolean isCurrentSharer(String mobile){
        // Null-tolerant, so a null mobile matches when shareMobile is also null.
        return TextUtils.equals(mobile, shareMobile);
    }

    /**
     * Sum of the last reported online and offline counts, e.g. 7 online and 3 offline give 10.
     */
    public int getTotalCount() {
        int online;
        int offline;
        try {
            online = this.onlineCount;
            offline = this.offlineCount;
        } catch (Throwable e) {
            Log.error(e);
            return 0;
        }
        return online + offline;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    /**
     * Both mute events switch off the mic of every member in a snapshot, except one who both
     * reports isHost and is the main host. Cancelling only resets muteMode and leaves each
     * member's mic as it is. Unknown events change nothing.
     */
    public void handleMuteEvent(String event) {
        if (CANCEL_MUTE.equals(event)) {
            muteMode = "0";
        } else if (CONFIRM_MUTE_ALL.equals(event)) {
            muteMode = "1";
            for (ConfMember member : copyMembers()) {
                if (member.isHost() && isMainHost(member.mobile)) {
                    continue;
                }
                member.setMicOn(false);
            }
        } else if (CONFIRM_MUTE_ALL_FORCE.equals(event)) {
            muteMode = "2";
            for (ConfMember member : copyMembers()) {
                if (member.isHost() && isMainHost(member.mobile)) {
                    continue;
                }
                member.setMicOn(false);
            }
        } else if (OPEN_JOIN_MEMBER.equals(event)) {
            joinMode = "1";
        } else if (CLOSE_JOIN_MEMBER.equals(event)) {
            joinMode = "0";
        }
    }

    public ConfMember parseMemberJoin(String base64String) {
        // Decodes the payload with Base64Codec, parses JSON and reads userId. It drops any cached
        // entry, gets or creates the list member and marks its hand "2". If it is the local user,
        // it turns micOn off. An empty payload, bad JSON or a missing userId yields null.
        try {
            JSONObject joinObject;
            String mobile;
            ConfMember confMember;
            if (TextUtils.isEmpty(base64String)) {
                return null;
            }
            String decodeString = new String(Base64Codec.decode(base64String));
            if (TextUtils.isEmpty(decodeString)) {
                return null;
            }
            joinObject = new JSONObject(decodeString);
            mobile = joinObject.getString("userId");
            memberMap.remove(mobile);
            confMember = getOrAddMember(mobile);
            if (confMember == null) {
                return null;
            }
            confMember.handState = "2";
            if (mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                micOn = false;
            }
            return confMember;
        } catch (Throwable e) {
            Log.error(e);
            return null;
        }
    }

    public ConfMember parseMemberLeave(String base64String) {
        // Runs the same steps as parseMemberJoin: the member is evicted from the cache but created
        // or kept in the list, marked with hand "2", and the local mic turns off.
        try {
            JSONObject leaveObject;
            String mobile;
            ConfMember confMember;
            if (TextUtils.isEmpty(base64String)) {
                return null;
            }
            String decodeString = new String(Base64Codec.decode(base64String));
            if (TextUtils.isEmpty(decodeString)) {
                return null;
            }
            leaveObject = new JSONObject(decodeString);
            mobile = leaveObject.getString("userId");
            memberMap.remove(mobile);
            confMember = getOrAddMember(mobile);
            if (confMember == null) {
                return null;
            }
            confMember.handState = "2";
            if (mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                micOn = false;
            }
            return confMember;
        } catch (Throwable e) {
            Log.error(e);
            return null;
        }
    }

    /**
     * Any non-empty hostMobile counts, even one with no list entry.
     */
    public boolean hasHost(){
        return !TextUtils.isEmpty(hostMobile);
    }

    public boolean isGridMode(){
        return (muteAll && SpeakMode.grid.equals(speakModeValue));
    }

    public boolean isLockMode(){
        return (muteAll && SpeakMode.lock.equals(speakModeValue));
    }

    public boolean isMuted(){
        return "2".equals(muteMode) || "1".equals(muteMode);
    }

    public boolean isMuteAll() {
        return "2".equals(muteMode);
    }

    public void setMainMobile(String mobile) {
        mainMobile = mobile;
        Log.print(CONFERENCE_TYPE,"ConfData.setMainMobile:"+mobile);
    }

    public void setMainScreen(String value){
        // The normalised value is stored as mainScreen, while the raw value, when non-empty,
        // becomes mainMobile.
        mainScreen = TextHelper.normalize(value);
        if( !TextUtils.isEmpty( value ) ){
            setMainMobile(value);
        }
    }

    public boolean isSpeechMode(){
        return "2".equals(confMode);
    }

    public boolean isCloudMode(){
        return (muteAll && SpeakMode.speech.equals(speakModeValue));
    }

    public boolean isWebrtcReady(){
        if (AppConfig.webrtcEnabled
                && !TextUtils.isEmpty(voiceUrlSecondary)
                && voiceUrlSecondary.startsWith("webrtc://")
                && isFreeMode()) {
            if(memberLimit <= 0
                    || onlineCount <= 0
                    || onlineCount > memberLimit){
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Goes straight to the member-event path, with no type check, no voice URL decoding and no
     * change lists.
     */
    public void updateMembers(HashMap<String, String> item) {
        applyMemberEvent(item,null,null,null);
    }

    /**
     * Synchronized lookup that fills the cache from the list on a miss; it returns null only when
     * the mobile is empty or has no list entry.
     */
    public synchronized ConfMember getCachedMember(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        ConfMember member = memberMap.get(mobile);
        if(member == null){
            member = findMember(mobile);
            if(member == null){
                return null;
            }
            memberMap.put(mobile, member);
        }
        return member;
    }

    public ConfMember getHostMember(){
        ConfMember hostmember=null;
        if(!TextUtils.isEmpty(hostMobile)){
            hostmember=findMember(hostMobile);
        }
        return hostmember;
    }

    /**
     * Needs both isOnline and the member's own isLive flag; the liveMembers map plays no part.
     */
    public List<ConfMember> getLiveMembers() {
        List<ConfMember> members=new ArrayList<ConfMember>();
        for(ConfMember member:copyMembers()){
            if(member.isOnline() && member.isLive()){
              members.add(member);
            }
        }
        return members;
    }

    /**
     * Never returns null, so callers can test for "" alone.
     */
    public String getVoiceUrl(){
        return TextUtils.isEmpty(voiceUrlSecondary) ? "":voiceUrlSecondary;
    }

    public boolean isInTopThree(String mobile) {
        try {
            List<ConfMember> confList = copyMembers();
            for (int i = 0; i < 3 && i < confList.size(); i++) {
                ConfMember member = confList.get(i);
                if (member.mobile.equals(mobile)) {
                    return false;
                }
            }
        } catch (Throwable e) {
            Log.error(e);
        }
        return true;
    }

    /**
     * Sets hand "1", the current time and bizId on the list member and again on the cached member,
     * which can be a different instance after a cache eviction. If bizId is missing, getString
     * throws after the hand fields were already set on the list member, and the method returns
     * false.
     */
    public boolean applyRaiseHand(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            String upData = new String(Base64Codec.decode(data));
            if (TextUtils.isEmpty(upData)) {
                return false;
            }
            JSONObject object = new JSONObject(upData);
            String mobile = object.getString("userId");
            ConfMember confMember = getOrAddMember(mobile);
            if (confMember == null) {
                return false;
            }
            confMember.handTime = System.currentTimeMillis();
            confMember.handState = "1";
            confMember.bizId = object.getString("bizId");

            confMember = getCachedMember(mobile);
            if (confMember == null) {
                return false;
            }
            confMember.handTime = System.currentTimeMillis();
            confMember.handState = "1";
            confMember.bizId = object.getString("bizId");
            return true;
        } catch (Throwable e) {
            Log.error(e);
        }
        return false;
    }

    /**
     * userId is required; when it is missing the method returns false and recordState keeps its
     * old value.
     */
    public boolean handleStartRecording(String base64String) {
        try {
            if (TextUtils.isEmpty(base64String)) {
                return false;
            }
            String recordData = new String(Base64Codec.decode(base64String));
            if (TextUtils.isEmpty(recordData)) {
                return false;
            }
            JSONObject recordObject = new JSONObject(recordData);
            recordMobile = recordObject.getString("userId");
            recordState = "1";
            return true;
        } catch (Throwable e) {
            Log.error(e);
        }
        return false;
    }

    /**
     * The payload is parsed only to check that it is JSON; its content is not read. Any decode or
     * parse failure leaves the recording state unchanged.
     */
    public boolean handleStopRecording(String base64String) {
        try {
            if (TextUtils.isEmpty(base64String)) {
                return false;
            }
            String recordData = new String(Base64Codec.decode(base64String));
            if (TextUtils.isEmpty(recordData)) {
                return false;
            }
            new JSONObject(recordData);
            recordMobile = "";
            recordState = "0";
            return true;
        } catch (Throwable e) {
            Log.error(e);
        }
        return false;
    }

    /**
     * Uses the key "mobile" rather than userId, and updates only members already listed. If
     * audio_type_old is missing, audioTypeNew has already been written when the method returns
     * false.
     */
    public boolean handleAudioType(String base64String) {
        try {
            if (TextUtils.isEmpty(base64String)) {
                return false;
            }
            String audioType = new String(Base64Codec.decode(base64String));
            if (TextUtils.isEmpty(audioType)) {
                return false;
            }
            JSONObject object = new JSONObject(audioType);
            String userMobile = object.getString("mobile");
            ConfMember confMember = findMember(userMobile);
            if (confMember == null) {
                return false;
            }
            confMember.audioTypeNew = object.getString("audio_type_new");
            confMember.audioTypeOld = object.getString("audio_type_old");
            return true;
        } catch (Throwable e) {
            Log.error(e);
        }
        return false;
    }

    /**
     * remove by mobile.
     */
    public void removeMember(String mobile) {
        // Removes only the list entry; the cache, talking queue and sharer stay as they are, which
        // removeMemberFully handles.
        if (TextUtils.isEmpty(mobile)) return;
        try{
            ConfMember tempmember = findMember(mobile);
            if(tempmember != null){
                members.remove(tempmember);
            }
        }catch(Throwable e){
            Log.error(e);
        }
    }

    public void setRemoteNum(String value){
        if( TextUtils.isEmpty( value ) ){
            remoteNum="";
            return;
        }
        // Splits on a literal '*' and keeps the first two parts. Example: "8001*22*9" becomes
        // "8001*22", while "8001" or "8001*" yields one part and clears remoteNum, because split
        // drops trailing empty strings.
        String[] nums = value.split("\\*");
        if( nums==null || nums.length < 2 ) {
            remoteNum = "";
        }else{
            remoteNum = nums[0]+"*"+nums[1];
            Log.d("ConfData.setRemoteNum:"+value+";"+remoteNum);
        }
    }

    public void setShareMobile(String mobile){
        shareMobile = TextHelper.normalize(mobile);
        if (!TextUtils.isEmpty(mobile)) {
            setMainMobile(mobile);
        }
    }

    /**
     * Handles type "55" items by their opt value. "0" is a host change carried in userlist, "2"
     * changes the conference mode and may carry a live list, and "1" sets the main screen and may
     * carry a live list. Any other opt changes nothing.
     */
    private void handleEvent(HashMap<String, String> item, List<ConfMember> changeMembers) {
        String opt = item.get("opt");
        String event = item.get("event");
        String memList = item.get("memList");
        int i ;
        if("0".equals(opt)){
            try{
                if(TextUtils.isEmpty( item.get("userlist") )) {
                    return;
                }
                String userListBase64 = new String(  Base64Codec.decode(item.get("userlist")) );
                if(TextUtils.isEmpty(userListBase64)){
                    return;
                }
                JSONArray memberunit = new JSONArray(userListBase64);
                if(memberunit.length() == 0){
                    return;
                }
                if(memberunit.isNull(0)){
                    return;
                }
                // Only the first user in the array is used. A user_role of "1" makes that user
                // host and demotes the previous host; any other role demotes the user and clears
                // hostMobile only if that user held it.
                JSONObject userobj = memberunit.getJSONObject(0);
                String userId = userobj.getString("user_id");
                String openHandState = userobj.getString("user_role");
                ConfMember confMember = null;
                if("1".equals(openHandState)) {
                    ConfMember preCMember = getHostMember();
                    if(preCMember != null) {
                        setMemberHost(preCMember, false);
                    }
                    confMember = findMember(userId);
                    if(confMember != null) {
                        confMember.setHost(true);
                    }
                    // Set even when the user has no list entry, so hasHost can be true while
                    // getHostMember returns null.
                    hostMobile = userId;
                }else {
                    confMember = findMember(userId);
                    if(confMember != null) {
                        setMemberHost(confMember, false);
                    }
                    if(isMainHost(userId)) {
                        hostMobile = "";
                    }
                }
            }catch(Throwable e){
                Log.error(e);
            }
        }else if ("2".equals(opt)) {
            // This local variable shadows the field. An absent conf_mode keeps the field but still
            // clears the sharer, because the share choice below tests the item's value. Example:
            // field "2" with no conf_mode gives mode "2" and shareMobile "".
            String confMode = item.get("conf_mode");
            if(!TextUtils.isEmpty(confMode)){
                this.confMode = confMode;
            }
            if ("2".equals(confMode)) {
                this.setShareMobile( item.get("shareMobile") );
            } else {
                this.setShareMobile(  "" );
            }
            if("live_list".equalsIgnoreCase(event)){
                if(TextUtils.isEmpty(memList)){
                    return;
                }
                try{
                    String decodeList = new String(Base64Codec.decode(memList));
                    if(TextUtils.isEmpty(decodeList)){
                        return;
                    }
                    JSONArray joinArray = new JSONArray(decodeList);
                    if(joinArray.length() == 0){
                        return;
                    }
                    ConfMember confMember;
                    JSONObject obj;
                    for( i = 0; i<joinArray.length();i++){
                        if(joinArray.isNull(i)){
                            continue;
                        }
                        obj = joinArray.getJSONObject(i);
                        // An entry with an empty mobile makes getOrAddMember return null, and the
                        // resulting exception, caught below, skips the rest of the array.
                        confMember=getOrAddMember(obj.getString("mobile"));
                        confMember.update(obj);
                        //更新直播用户状态
                        if(TextUtils.isEmpty(confMember.getLiveUrl())){
                            liveMembers.remove(confMember.mobile);
                        }else{
                            liveMembers.put(confMember.mobile, confMember.getLiveUrl());
                        }
                        if(changeMembers != null){
                            changeMembers.add(confMember);
                        }
                    }
                }catch(Throwable e){
                    Log.error(e);
                }
            }
        }else if ("1".equals(opt)) {
            if(item.containsKey("main_screen") ){
                // A present but empty main_screen clears mainScreen without touching mainMobile.
                mainScreen=item.get("main_screen");
                if( !TextUtils.isEmpty( mainScreen ) ){
                    setMainMobile(mainScreen);
                }
            }
            if ("live_list".equalsIgnoreCase(event)) {
                if (TextUtils.isEmpty(memList)) {
                    return;
                }
                try {
                    String decodeList = new String(Base64Codec.decode(memList));
                    if (TextUtils.isEmpty(decodeList)) {
                        return;
                    }
                    JSONArray joinArray = new JSONArray(decodeList);
                    ConfMember confMember;
                    JSONObject obj;
                    // Unlike opt "2", this path updates members but leaves liveMembers and the
                    // change list untouched.
                    for (i = 0; i < joinArray.length(); i++) {
                        if (joinArray.isNull(i)) {
                            continue;
                        }
                        obj = joinArray.getJSONObject(i);
                        confMember = getOrAddMember(obj.getString("mobile"));
                        confMember.update(obj);
                    }
                } catch (Throwable e) {
                    Log.error(e);
                }
            }
        }
    }

    public boolean isLiveMemberActive( ConfMember confMember ){
        // Needs a liveMembers entry for the mobile and the member's own isActive.
        return isLiveMember(confMember) && confMember.isActive();
    }

    /**
     * Members reporting isOnline, in list order, from a snapshot.
     */
    public List<ConfMember> getAttendingMembers() {
        List<ConfMember> members=new ArrayList<ConfMember>();
        for(ConfMember member:copyMembers()){
            if(member.isOnline()){
                members.add(member);
            }
        }
        return members;
    }

    /**
     * Counts queue entries, which addTalking keeps to one per mobile.
     */
    public int getTalkingCount() {
        return talkingQueue.size();
    }

    /**
     * 是否是本人
     * @param mobile
     * @return
     */
    public boolean isSelfMobile(String mobile){
        if( TextUtils.isEmpty( mobile ) ){
            return false;
        }
        // Compares against selfMobile, set through setLocalMobile, not against the AccountData
        // number.
        return mobile.equals(selfMobile);
    }

    public boolean isLeaderModeFlag(){
        return "1".equals(freeMode);
    }

    /**
     * Returns true when limits are off or unset. Otherwise it returns true only while onlineCount
     * does not exceed memberLimit, e.g. limit 10 with 5 online gives true, with 11 online false.
     */
    public boolean canJoinByCount() {
        if(!AppConfig.memberLimitEnabled || memberLimit <= 0){
            return true;
        }
        return onlineCount <= memberLimit ? true:false;
    }

    public boolean isTalking(ConfMember member){
        // Matches by mobile, so another instance for the same member still counts as talking.
        return (findTalking(member.mobile) != null);
    }

    public long getTimeoutMillis() {
        // One second per allowed member. Example: maxMembers 30 gives 30000 ms, while -1 or 0
        // falls back to 20 and gives 20000 ms.
        return 1000 * ( maxMembers > 0 ? maxMembers : DEFAULT_MAX_MEMBERS );
    }

    private void applyMemberEvent(HashMap<String, String> item,List<ConfMember> addMembers,List<ConfMember> changeMembers,List<ConfMember> leaveMembers){
        String mobile;
        ConfMember confMember;
        // Handles type "22" items: conference flags first, then the member list, then the choice
        // of main display member.
        confNo=item.get("confno");
        // Counts change only for digit-only values; a missing or malformed count keeps the
        // previous number.
        if (item.containsKey("onlineCount") && StringUtils2.isDigits(item.get("onlineCount"))) {
            onlineCount = Integer.parseInt(item.get("onlineCount"));
        }
        if (item.containsKey("offlineCount") && StringUtils2.isDigits(item.get("offlineCount"))) {
            offlineCount = Integer.parseInt(item.get("offlineCount"));
        }

        // An item without muteMode sets it to null, which isMuted and isMuteOff both read as
        // false. Moving into "1" or "2" switches off the mic of every non-host member via
        // clearMuteMembers.
        if(!TextUtils.equals(muteMode, item.get("muteMode"))){
            muteMode = item.get("muteMode");
            clearMuteMembers();
        }

        if(item.containsKey("joinMode")){
            joinMode=item.get("joinMode");
        }

        if( item.containsKey("shareScreenRight") ){
            shareScreenRight=item.get("shareScreenRight");
        }

        if( item.containsKey("recordRight") ){
            recordRight=item.get("recordRight");
        }

        if( item.containsKey("firstEnterHost") ){
            firstEnterHost=item.get("firstEnterHost");
        }

        if( item.containsKey("meetingHostFirst") ){
            meetingHostFirst=item.get("meetingHostFirst");
        }

        if( item.containsKey("recordState") ){
            recordState=item.get("recordState");
        }

        if (item.containsKey("meetingLiveState")) {
            meetingLiveState = item.get("meetingLiveState");
        }

        if (item.containsKey("meetingLiveInfo")) {
            // Cleared whenever the key is present, so an empty value or a decode failure leaves no
            // live mobile; at most one liveUserId is kept.
            liveMobiles.clear();
            String meetingLive = item.get("meetingLiveInfo");
            if (!TextUtils.isEmpty(meetingLive)) {
                try {
                    String liveIn = new String(Base64Codec.decode(meetingLive));
                    JSONObject liveMobile = new JSONObject(liveIn);
                    if (liveMobile.has("liveUserId")) {
                        liveMobiles.add(liveMobile.getString("liveUserId"));
                    }
                } catch (Throwable e) {
                    Log.error(e);
                }
            }
        }

        // "-1" marks leaving members, while "0" and "1" mark changed members, with "0" also able
        // to report additions.
        String memListType=item.get("memListType");

        // 更新后的成员列表
        String memList=item.get("memList");
        if(!TextUtils.isEmpty(memList)){
            try{
                String decodeList = new String(Base64Codec.decode(memList));
                if(TextUtils.isEmpty(decodeList)){
                    // These early returns leave the whole method, so the main display member is
                    // not re-chosen for an empty decoded list.
                    return;
                }
                JSONArray joinArray = new JSONArray(decodeList);
                if(joinArray.length() == 0){
                    return;
                }
                JSONObject obj;
                for( int i = 0 ; i<joinArray.length() ; i++ ){
                    if(joinArray.isNull(i)){
                        continue;
                    }
                    obj=joinArray.getJSONObject(i);
                    mobile=obj.getString("mobile");
                    confMember=getOrAddMember(mobile);

                    String oldState = confMember.state;
                    if(confMember != null){
                        confMember.update(obj);
                    }
                    String newState = confMember.state;
                    if (addMembers != null) {
                        // A member counts as added only for list type "0" when its state moves
                        // from another value to "2" and it is not the local user. Example: "1" to
                        // "2" adds it, while "2" to "2" does not.
                        if ("0".equals(memListType) && !oldState.equals(newState) && "2".equals(newState)) {
                            if (!AccountData.getInstance().getBindphonenumber().equals(mobile)) {
                                confMember.change= ConfMember.MemberChange.add;
                                addMembers.add(confMember);
                            }
                        }
                    }

                    if("-1".equals(memListType)){
                        if(leaveMembers != null){
                            confMember.change=ConfMember.MemberChange.leave;
                            leaveMembers.add(confMember);
                        }
                        // Leaving members are removed from the list, cache and queue; the caller's
                        // leave list still holds the object.
                        removeMemberFully(confMember);
                    }else if("0".equals(memListType) || "1".equals(memListType)){
                        confMember.change= ConfMember.MemberChange.change;
                        if(changeMembers != null){
                            changeMembers.add(confMember);
                        }

                        //如果该成员状态是离开，则从数据集中移除该成员
                        if(!confMember.isOnline()){
                            // An offline member stays in the list but is dropped from the cache
                            // and talking queue.
                            dropMember(confMember);
                        }
                    }
                }
            }catch(Throwable e){
                Log.error(e);
            }
        }else if(!TextUtils.isEmpty(item.get("memberlist"))){
            // Fallback when memList is empty: it only makes sure a list entry exists for each
            // mobile, without updating any fields.
            try{
                String decodeList = new String(Base64Codec.decode(item.get("memberlist")));
                if(!TextUtils.isEmpty(decodeList)){
                    JSONArray joinArray = new JSONArray(decodeList);
                    JSONObject obj;
                    if(joinArray.length() > 0){
                        for( int i = 0 ; i<joinArray.length() ; i++ ) {
                            if(joinArray.isNull(i)){
                                continue;
                            }
                            obj=joinArray.getJSONObject(i);
                            mobile=obj.getString("mobile");
                            getOrAddMember(mobile);
                        }
                    }
                }
            }catch(Throwable e){
                Log.error(e);
            }
        }

        try {
            // 设置主显示界面
            if (TextUtils.isEmpty(mainMobile)) {
                updateMainMobile();
            }else{
                confMember = findMember(mainMobile);
                // 主显示的用户列表找不到，设定新的主显示界面用户
                if(confMember == null || !confMember.isOnline()){
                    // 获取不是自己的在线用户，设定成主显示界面的用户
                    List<ConfMember> memberList = getAttendingMembers();
                    for(ConfMember temp:memberList){
                        if( !temp.mobile.equals( AccountData.getInstance().getBindphonenumber() ) ){
                            setMainMobile(temp.mobile);
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * Cache only: unlike getCachedMember, a miss is not filled from the list.
     */
    public ConfMember getMapMember(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        return memberMap.get(mobile);
    }

    public String getVoiceUrlFf(){
        // Example: primary URL "u" gives "u_ff"; an empty URL gives "".
        return TextUtils.isEmpty(voiceUrlPrimary) ? "": (voiceUrlPrimary+"_ff");
    }

    public void updateConf(HashMap<String, String> item) {
        // Runs the full push path, including the voice URLs, but with no change lists.
        updateAll(item,null,null,null);
    }

    public void dropMember(ConfMember confMember) {
        try{
            // Unlike removeMemberFully, the member keeps its place in the list.
            memberMap.remove(confMember.mobile);//清理缓存
            removeTalking(confMember);
            // Leaving the sharer in place would point speech mode at a member who is gone, so the
            // mode falls back to list mode.
            if( isSpeechMode() && isCurrentSharer( confMember.mobile ) ){
                resetConfMode();
            }
        }catch(Throwable e){
            Log.error(e);
        }
    }

    /**
     * 会议是否满员
     * @return
     */
    public boolean isFull() {
        try {
            // In live mode it counts liveMembers entries, otherwise the reported online count.
            // Each is compared with 9 when multi-view is enabled and with 3 otherwise, e.g. 3
            // online without multi-view is full. Any exception yields false.
            if( MyApplication.getApplicationInstance().settingsStore.isLiveMode() ){
                return liveMembers != null && liveMembers.size() >= MUTE_LIMIT_FACTOR*MUTE_LIMIT_BASE;
            }else {
                return getOnlineCount() >= MUTE_LIMIT_FACTOR * MUTE_LIMIT_BASE;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public List<ConfMember> copyTalking(){
        // Same snapshot rule as copyMembers, applied to the talking queue.
        List<ConfMember> memberList=new ArrayList<ConfMember>();
        try{
            memberList.addAll( talkingQueue );
        }catch(Throwable e){
            Log.error(e);
        }
        return memberList;
    }

    public void addTalking(ConfMember member) {
        // Rejects a second entry with the same mobile, so one member appears at most once.
        if(isTalking(member)){
            return;
        }
        talkingQueue.add(member);
    }

    public String describeTalking(ConfMember member) {
        // Builds a comma-joined line ending in a comma, whose last field is the BoolFormat flag
        // for isTalking.
        return new StringBuffer().append(member.mobile).append(",").append(member.label).append(",").append(member.state).append(",")
                .append(member.micState).append(",").append(member.mediaState).append(",").append(member.getLiveUrl()).append(",")
                .append(BoolFormat.toFlag(isTalking(member))).append(",").toString();
    }

    public int countActive(){
        int activeCount=0;
        // Counts raised hands ("1") among cached members only; members never looked up through
        // getCachedMember are not counted.
        for(ConfMember member:memberMap.values()){
            if("1".equals(member.handState)){
                activeCount++;
            }
        }
        return activeCount;
    }

    //获取主会议地址
    public String getVoiceUrlForMode() {
        return isVoiceNif() ? voiceUrl2:voiceUrl;
    }

    public List<ConfMember> getNonLiveMembers() {
        // Returns the members whose isOnline is false.
        List<ConfMember> members=new ArrayList<ConfMember>();
        for(ConfMember member:copyMembers()){
            if(!member.isOnline()){
                members.add(member);
            }
        }
        return members;
    }

    public synchronized void updateAll(HashMap<String, String> item,List<ConfMember> addMembers,List<ConfMember> changeMembers,List<ConfMember> leaveMembers) {
        // Synchronized so that one push is applied completely before the next starts.
        String tempVoiceUrl=item.get("meetingVoiceUrl");
        String tempVoiceUrl2=item.get("meetingVoiceUrl2");

        // A missing key leaves the URL unchanged, an empty string clears it, and a value that
        // decodes to empty or fails to decode keeps the old URL.
        if(tempVoiceUrl != null){
            if(tempVoiceUrl.length() == 0){
                voiceUrlPrimary = "";
            }else{
                try{
                    String decodeUrl = new String(Base64Codec.decode(tempVoiceUrl));
                    if(!TextUtils.isEmpty(decodeUrl)){
                        voiceUrlPrimary = decodeUrl;
                    }
                }catch(Throwable e){
                    Log.error(e);
                }
            }
        }

        if(tempVoiceUrl2 != null){
            if(tempVoiceUrl2.length() == 0){
                voiceUrlSecondary = "";
            }else{
                try{
                    String decodeUrl = new String(Base64Codec.decode(tempVoiceUrl2));
                    if(!TextUtils.isEmpty(decodeUrl)){
                        voiceUrlSecondary = decodeUrl;
                    }
                }catch(Throwable e){
                    Log.error(e);
                }
            }
        }

        // Only "22" and "55" change anything beyond the voice URLs; other types are ignored.
        String sync_type=item.get("type");
        if ("22".equals(sync_type)) {
            applyMemberEvent(item,addMembers,changeMembers,leaveMembers);
        }else if("55".equals(sync_type)) {
            handleEvent(item,changeMembers);
        }
    }

    public boolean isVoiceOn(){
        // True only with multi-view enabled and at least one queued talker.
        if(AppConfig.multiViewEnabled && (getTalkingCount()>0)){
            return true;
        }else{
            return false;
        }
    }

    public String describeMember(ConfMember member) {
        // Same layout as describeTalking, but the last flag tells whether the member is the main
        // display member.
        return new StringBuffer().append(member.mobile).append(",").append(member.label).append(",").append(member.state).append(",")
                .append(member.micState).append(",").append(member.mediaState).append(",").append(member.getLiveUrl()).append(",")
                .append(BoolFormat.toFlag(isMainMobile(member.mobile))).append(",").toString();
    }

    public ConfMember getMemberAt( int position ){
        try {
            // An index out of range is logged and returns null instead of throwing.
            return members.get(position);
        } catch (Throwable e) {
            Log.error(e);
        }
        return null;
    }

    public void updateConfInfo(JSONObject object) {
        try {
            // Each missing key becomes "", unlike fillConfInfo, which keeps the current value; a
            // failure midway leaves earlier fields already updated.
            confName = object.has("confName") ? object.getString("confName") : "";
            startTime = object.has("startTime") ? object.getString("startTime") : "";
            endTime = object.has("endTime") ? object.getString("endTime") : "";
            confState = object.has("confState") ? object.getString("confState") : "";
            confNo = object.has("confId") ? object.getString("confId") : "";
            creatorName = object.has("confCreatorName") ? object.getString("confCreatorName") : "";
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    public void setConfInfo(HashMap<String, String> item) {
        try {
            // Missing keys become null, since HashMap.get returns null rather than throwing.
            confPass = item.get("confPass");
            confName = item.get("confName");
            confNo = item.get("confId");
            startTime = item.get("confStartTime");
            creatorName = item.get("confCreatorName");
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * find by mobile.
     * @param mobile
     * @return
     */
    public ConfMember findTalking(String mobile) {
        // Searches a snapshot of the queue and returns the first entry with that mobile, or null
        // for an empty mobile.
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        ConfMember result=null;
        List<ConfMember> memberList = copyTalking();
        for (ConfMember member : memberList) {
            if( mobile.equals( member.mobile ) ){
                result=member;
                break;
            }
        }
        return result;
    }

    public void setLive(boolean isLive){
        // Live on sets muteAll and recordMode "1"; off clears muteAll and sets "2".
        muteAll=isLive;
        recordMode=isLive ? "1" : "2";
    }

    public void setMemberHost( ConfMember member, boolean host ){
        // Only promotion writes hostMobile; demotion leaves it, so callers clear it themselves as
        // handleEvent does.
        member.setHost(host);
        if(host){
            hostMobile=member.mobile;
        }
    }

    public void removeMemberFully(ConfMember confMember) {
        try{
            // Removes the member from the list, the cache and the queue, then resets the share
            // when the leaver was the sharer in speech mode.
            removeMember(confMember.mobile);
            memberMap.remove(confMember.mobile);//清理缓存
            removeTalking(confMember);
            if( isSpeechMode() && isCurrentSharer( confMember.mobile ) ){
                resetConfMode();
            }
        }catch(Throwable e){
            Log.error(e);
        }
    }

    public void setConfFlag(boolean flag) {
        confFlag = flag;
    }

    public enum SpeakMode {
        /**
         * speech is the default and the value that resetConfData restores.
         */
        speech,lock,grid;
        SpeakMode() {}
    }


    public String liveName = "";

    /**
     * Size of the full list, offline members included.
     */
    public int getMemberCount() {
        return members.size();
    }

    /** Recording started by userId. True when that changed the recording state. */
    public boolean handleTakeHost(String userId) {
        // Reports a change unless recording was already on for the same user. Example: state "1"
        // with recordMobile "A" gives false for "A" and true for "B". A null userId is stored as
        // "".
        boolean changed = !"1".equals(recordState) || !TextUtils.equals(recordMobile, userId);
        recordState = "1";
        recordMobile = userId == null ? "" : userId;
        return changed;
    }

    /** Recording stopped. True when it was running. */
    public boolean handleClearHost(String userId) {
        // The userId argument is not read; the method returns true only if recordState was "1".
        boolean changed = "1".equals(recordState);
        recordState = "0";
        recordMobile = "";
        return changed;
    }

    /** The conference a share points at, as the server describes it. */
    public void fillConfInfo(JSONObject o) {
        // optString keeps each current value when a key is absent; creator comes from
        // "creatorName" here but from "confCreatorName" in updateConfInfo.
        if (o == null) {
            return;
        }
        confNo = o.optString("confId", confNo);
        confName = o.optString("confName", confName);
        confPass = o.optString("confPass", confPass);
        startTime = o.optString("startTime", startTime);
        creatorName = o.optString("creatorName", creatorName);
    }

    /** The conference of a share message (type 65): its params by name. */
    public void fillConfDetails(HashMap<String, String> ext) {
        // Missing keys become null; with no try block here, a null map throws to the caller.
        confPass = ext.get("confPass");
        confName = ext.get("confName");
        confNo = ext.get("confId");
        startTime = ext.get("confStartTime");
        creatorName = ext.get("confCreatorName");
    }
}

/*
 * Wraps the server calls of NetInterface and mirrors their results into local storage: SQLite
 * tables reached through DatabaseMan adapters, PreferencesMan, and the application's
 * settingsStore. Most methods make one request, treat status "1" as success, and only then rewrite
 * the matching local rows, often by clearing a table and inserting the server list again. Location
 * points travel two ways: dealSingleLocInfo sends one point on a background thread and caches it
 * in the location table on failure, and dealBatchLocation later drains that cache in batches. Some
 * methods start the foreground location service after a rule or calendar changes, and the rest
 * return the server response unchanged.
 */
package com.ralreno.onloc.busi;

import android.content.Context;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.OnLocUtils;
import com.ralreno.onloc.activity.DeviceStatusActivity;
import com.ralreno.onloc.common.util.Base64;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.DeviceUtils;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.AnnounceDbAdapter;
import com.ralreno.onloc.database.AttendanceDbAdapter;
import com.ralreno.onloc.database.CustomerInfoDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.InfoCollectDbAdapter;
import com.ralreno.onloc.database.JobPlanDbAdapter;
import com.ralreno.onloc.database.LocationDbAdapter;
import com.ralreno.onloc.database.TaskDbAdapter;
import com.ralreno.onloc.entry.Announce;
import com.ralreno.onloc.entry.AttendanceRule;
import com.ralreno.onloc.entry.CustomerInfo;
import com.ralreno.onloc.entry.ExtInfoCollect;
import com.ralreno.onloc.entry.JobPlanInfo;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.entry.MobileLocLogBean;
import com.ralreno.onloc.entry.Task;
import com.ralreno.onloc.entry.TaskCustRel;
import com.ralreno.onloc.entry.TaskFeedback;
import com.ralreno.onloc.entry.Visit_Record_UploadBean;
import com.ralreno.onloc.entry.WorkCalendar;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.entry.Cust;
import com.ralreno.onloc.preferences.PreferencesMan;
import com.ralreno.onloc.receiver.LocFGService;
import com.ralreno.onloc.entry.LocationRule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.GeoDistance;

/**
 * 业务处理类
 */
public class BusiDealService {
    //上下文对象
    public Context mContext;
    //定位点信息补传处理标示
    public static boolean deal_batch_location_running = false;
    //网络接口对象
    public NetInterface mNetInterface;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public BusiDealService(Context context) {
        // The context is kept for the database, preference and device lookups made by the later
        // methods.
        mContext = context;
        // This one NetInterface serves the network calls in this class, except dealSingleLocInfo,
        // which creates its own on its worker thread.
        mNetInterface = new NetInterface(mContext);
    }

    /**
     * 上传定位补传
     */
    public void dealBatchLocation() {
        // Drains the location cache: each pass reads one batch, uploads it, deletes exactly the
        // uploaded rows on success and recurses until a fetch comes back empty or an upload fails.
        Log.debug(AppConfig.LOG_TAG,
                "[dealBatchLocation]定位补传数据["
                        + "deal_batch_location_running"
                        + ":"
                        + deal_batch_location_running
                        + ";"
                        + "]");
        // The flag is static and so shared by every instance; a call made while a drain is in
        // progress returns at once.
        if (deal_batch_location_running) {
            return;
        }
        deal_batch_location_running = true;//置标示处理中
        Log.debug(AppConfig.LOG_TAG, "[dealBatchLocation]补传定位数据开始...");

        //批量上传时每次只取10条数据，上传成功则将缓存表对应数据清除
        LocationDbAdapter locationDbAdapter = (LocationDbAdapter) DatabaseMan.getInstance(mContext).getDbAdapter("LocationDbAdapter");
        // Every pass uses offset 0 again; progress comes from deleting the uploaded rows, not from
        // moving the offset.
        List<LocationInfo> locationInfoList = locationDbAdapter.fetchWUPPaging(0, 10);

        Log.debug(AppConfig.LOG_TAG, "[dealBatchLocation]本次补传数据数量："
                + (locationInfoList == null ? "null" : ("" + locationInfoList.size())));
        if (locationInfoList != null && locationInfoList.size() > 0) {
            //调用上传定位补传接口
            Log.debug(AppConfig.LOG_TAG, "[dealBatchLocation]补传定位数据，调用服务端接口...");
            NetInterfaceStatusDataStruct netInterfaceStatusDataStruct =
                    batchLocationInfo(locationInfoList);
            Log.debug(AppConfig.LOG_TAG, "[dealBatchLocation]接口调用完毕，状态："
                    + netInterfaceStatusDataStruct.getStatus());

            //补传成功则清除本地缓存数据
            if ("1".equals(netInterfaceStatusDataStruct.getStatus())) {
                Log.debug(AppConfig.LOG_TAG, "[dealBatchLocation]服务端返回成功"
                        + netInterfaceStatusDataStruct.getMessage());
                // Builds a comma list of local ids; for ids 5, 6 and 7 the loop gives "5,6,7," and
                // the trailing comma is then cut to leave "5,6,7".
                String contextIds = "";
                //拼接本次上传的数据ID串
                for (LocationInfo mLocationInfo : locationInfoList) {
                    contextIds += mLocationInfo.get_id() + ",";
                }
                if (contextIds.length() > 0) {
                    contextIds = contextIds.substring(0, contextIds.length() - 1);
                }

                //批量删除已经上传的位置信息
                Log.debug(AppConfig.LOG_TAG, "[dealBatchLocation]批量删除本地定位数据，ids："
                        + contextIds);
                locationDbAdapter.deleteBatchWUP(contextIds);

                //进行递归处理，将剩余数据补传
                Log.debug(AppConfig.LOG_TAG, "[dealBatchLocation]递归处理补传定位数据...");
                // The flag has to be cleared before recursing, otherwise the guard at the top
                // would stop the next pass immediately.
                deal_batch_location_running = false;
                dealBatchLocation();
            } else {//上传失败不做处理，保留本地缓存数据，并标示处理完毕
                // A failed upload leaves the cached rows in place, so a later call sends the same
                // batch again.
                deal_batch_location_running = false;
                Log.debug(AppConfig.LOG_TAG, "[dealBatchLocation]服务端返回失败"
                        + netInterfaceStatusDataStruct.getMessage());
            }
        } else {
            // A null or empty batch ends the drain and releases the flag.
            deal_batch_location_running = false;
            Log.debug(AppConfig.LOG_TAG, "[dealBatchLocation]手机本地缓存的定位数据已提交完毕...");
        }
    }

    /**
     * 检测位置信息是否为漂移信息
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param locTime   位置时间
     * @return true：漂移信息；false：非漂移信息
     */
    public boolean checkLocationDrift(String longitude, String latitude,
                                      String locTime) {
        // Starts as true, so any path that does not explicitly accept the point reports it as
        // drift and leaves the stored last location untouched; that includes a time difference of
        // 0 or a failed parse.
        boolean returnBoolean = true;//返回值，默认为true
        // The stored last point holds longitude, latitude and time at indices 0, 1 and 2.
        String[] lastLocation =
                PreferencesMan.getInstance(mContext).getLastLocationInfo();
        String lastLongitude = lastLocation[0];//最后一次有效经度
        String lastLatitude = lastLocation[1];//最后一次有效纬度
        String lastlocTime = lastLocation[2];//最后一次有效位置时间

        Log.debug(AppConfig.LOG_TAG, "[checkLocationDrift]客户端最后一次有效位置" +
                "["
                + "longitude"
                + ":"
                + lastLongitude
                + ";"
                + "latitude"
                + ":"
                + lastLatitude
                + ";"
                + "locTime"
                + ":"
                + lastlocTime
                + ";"
                + "]");
        Log.debug(AppConfig.LOG_TAG, "[checkLocationDrift]客户端本次定位信息" +
                "["
                + "longitude"
                + ":"
                + longitude
                + ";"
                + "latitude"
                + ":"
                + latitude
                + ";"
                + "locTime"
                + ":"
                + locTime
                + ";"
                + "]");

        //位置信息不完整，无经纬度，则不保留
        if ((longitude == null || "".equals(longitude) || "0".equals(longitude))
                || (latitude == null || "".equals(latitude) || "0".equals(latitude))
                || (locTime == null || "".equals(locTime) || "0".equals(locTime))) {
            // A null, empty or "0" value in any of the three fields rejects the point as drift
            // without changing the stored last point.
            return true;
        }

        // A stored time of "0" means no point has been accepted yet; the guard above already
        // rejected empty and zero coordinates, so in this branch the point is always accepted and
        // becomes the baseline.
        if ("0".equals(lastlocTime)) {//第一次定位时
            //非空非0，则更新
            if (!("".equals(longitude) || "0".equals(longitude))
                    && (!("".equals(latitude) || "0".equals(latitude)))) {
                returnBoolean = false;
                PreferencesMan.getInstance(mContext).setLastLocationInfo(
                        longitude, latitude, locTime);
            }
        } else {
            //计算两次定位的行走距离(单位：米)
            double distance =
                    GeoDistance.getDistance(Double.parseDouble(lastLongitude),
                            Double.parseDouble(lastLatitude),
                            Double.parseDouble(longitude),
                            Double.parseDouble(latitude));
            //计算两次定位时间差(单位：毫秒)
            long time = -1;
            // time keeps -1 when either timestamp fails to parse with the yyyy-MM-dd HH:mm:ss
            // pattern, which later leaves the point rejected.
            try {
                time =
                        DateUtil.subtractionDate(
                                "yyyy-MM-dd HH:mm:ss",//解析模板
                                locTime,
                                lastlocTime);
            } catch (ParseException e) {
                Log.error(AppConfig.LOG_TAG, "[checkLocationDrift]计算时间差异常："
                        + e.getMessage());
            }
            Log.debug(AppConfig.LOG_TAG, "[checkLocationDrift]计算漂移数据"
                    + "["
                    + "distance"
                    + ":"
                    + distance
                    + "(米)"
                    + ";"
                    + "time"
                    + ":"
                    + time
                    + "(毫秒)"
                    + ";"
                    + "]");
            //计算两次定位行走速度(单位：km/h)
            if (time != -1 && time != 0) {
                // Only reached when time is neither -1 nor 0, so the division has a non-zero
                // divisor. Metres become kilometres and milliseconds become hours: 2000 m in 10000
                // ms gives 2 / (10 / 3600) = 720 km/h, over 500 and so drift, while 1000 m in
                // 60000 ms gives 60 km/h and is accepted.
                double speed = (distance / (1000.0)) / ((time / 1000.0 / 60.0) / (double) 60);// 移动平均速度
                Log.debug(AppConfig.LOG_TAG, "[checkLocationDrift]计算漂移数据"
                        + "["
                        + "speed"
                        + ":"
                        + speed
                        + "(km/h)"
                        + ";"
                        + "]");
                //移动速度超过500km/h则判定手机漂移无效，不保留本次定位位置
                if (speed > 500) {
                    returnBoolean = true;
                } else {
                    returnBoolean = false;
                    // Only an accepted point replaces the stored baseline, so the next point is
                    // measured against the last accepted one rather than a rejected one.
                    PreferencesMan.getInstance(mContext).setLastLocationInfo(
                            longitude, latitude, locTime);
                }
            }
        }
        return returnBoolean;
    }

    /**
     * 批量补传定位数据
     *
     * @param mLocationInfoList 定位数据列表
     * @return 自定义网络接口数据模型
     */
    public NetInterfaceStatusDataStruct batchLocationInfo(List<LocationInfo> mLocationInfoList) {
        // Pass-through; dealBatchLocation reads the returned status and treats "1" as success.
        return mNetInterface.batchLocationInfo(mLocationInfoList);
    }

    /**
     * 获取定位方式
     */
    public NetInterfaceStatusDataStruct getLocationAbilityTypeByImei() {
        return mNetInterface.getLocationAbilityTypeByimei();
    }

    /**
     * 新版签到签退获取
     */
    public boolean dealSignInOut() {
        // On status "1" the response object is cast to AttendanceRule and saved to preferences;
        // any other status keeps the previously saved rule and returns false.
        NetInterfaceStatusDataStruct struct =
                mNetInterface.signInOutInfoGet();
        boolean isDeal = false;
        if ("1".equalsIgnoreCase(struct.getStatus())) {
            AttendanceRule attendanceRule =
                    (AttendanceRule) struct.getObj();

            PreferencesMan.getInstance(mContext).setAttendanceRule(attendanceRule);

            isDeal = true;
        }
        return isDeal;
    }

    /**
     * 新版签到签退规则获取
     */
    public boolean dealNewAttendance() {
        // Only the status is read; nothing is stored by this method, and true simply means the
        // server returned "1".
        NetInterfaceStatusDataStruct struct =
                mNetInterface.signInOutRule();
        boolean isAction = false;
        if ("1".equalsIgnoreCase(struct.getStatus())) {
            isAction = true;
        }
        return isAction;
    }

    /**
     * 处理考勤结果查询
     *
     * @param begintime 开始时间
     * @param endtime 结束时间
     */
    public NetInterfaceStatusDataStruct dealAttendanceResultSearch(String begintime, String endtime) {
        // Returns the raw response; the result is not stored locally.
        NetInterfaceStatusDataStruct struct =
                mNetInterface.getAttendanceResult(begintime,endtime);
        return struct;
    }

    /**
     * 处理节假日日历
     */
    public boolean dealWorkCalendar() {
        NetInterfaceStatusDataStruct struct =
                mNetInterface.workCalendar();
        // The object is read before the status check but only used when the status is "1".
        WorkCalendar workCalendar = (WorkCalendar) struct.getObj();
        boolean isDeal = false;
        if ("1".equalsIgnoreCase(struct.getStatus())) {
            // 成功
            AttendanceDbAdapter attendanceDbAdapter =
                    (AttendanceDbAdapter) DatabaseMan.getInstance(mContext)
                            .getDbAdapter("AttendanceDbAdapter");
            //全部清空
            attendanceDbAdapter.deleteHolidayData();

            // The holiday table is already cleared at this point, so a successful response with no
            // calendar or no exceptions leaves it empty.
            if(workCalendar!=null) {
                if (workCalendar.getExceptionList() != null && workCalendar.getExceptionList().size() > 0) {
                    for (WorkCalendar.Exception exception : workCalendar.getExceptionList()) {
                        attendanceDbAdapter.insertHolidayData(exception);
                    }
                }

                // Cycles are saved only when the list is non-empty, so an empty cycle list keeps
                // the cycles already in preferences.
                if (workCalendar.getCycleList() != null && workCalendar.getCycleList().size() > 0) {
                    //最近节假日保存本地
                    PreferencesMan.getInstance(mContext).setCycles(workCalendar.getCycleList());
                }
            }

            // The foreground location service is started after every successful calendar load,
            // whether or not any rows were written.
            OnLocUtils.startLocFGService();
            isDeal = true;
        }
        return isDeal;
    }

    /**
     * 处理注册地址详情模板
     */
    public boolean dealCustTemplate() {
        // True only for a non-null response with status "1"; the template content is not read
        // here.
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct =
                mNetInterface.customerTemplateGet();
        boolean isOK = false;
        if (mNetInterfaceStatusDataStruct != null) {
            if ("1"
                    .equals(mNetInterfaceStatusDataStruct.getStatus())) {
                isOK = true;
            }
        }
        return isOK;
    }

    /**
     * 处理产品经理信息
     */
    public boolean dealProductDirectorTemplate() {
        // Same check as dealCustTemplate: true only for a non-null response with status "1".
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct =
                mNetInterface.productTemplateGet();
        boolean isOK = false;
        if (mNetInterfaceStatusDataStruct != null) {
            if ("1".equals(mNetInterfaceStatusDataStruct.getStatus())) {
                isOK = true;
            }
        }
        return isOK;
    }

    /**
     * 处理产品管理员列表
     */
    public boolean dealproductGroupGet() {
        // Same non-null and status "1" check as the two template methods above.
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct =
                mNetInterface.productGroupGet();
        boolean isOK = false;
        if (mNetInterfaceStatusDataStruct != null) {
            if ("1".equals(mNetInterfaceStatusDataStruct.getStatus())) {
                isOK = true;
            }
        }
        return isOK;
    }

    /**
     * 处理注册地址校验
     */
    public NetInterfaceStatusDataStruct dealCustomerInfoValidate() {
        // Delegates with modeSearch set to false.
        return dealCustomerInfoValidate(false);
    }

    /**
     * 上传定位轮询接口
     *
     * @param mLocationInfo 定位信息
     */
    public void dealSingleLocInfo(final LocationInfo mLocationInfo) {
        // The upload runs on a new thread, so the caller returns at once and never sees the
        // result; success and failure show only in the location cache.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh object is built for upload instead of sending the caller's point, with
                // longitude, latitude, type and submit time passed through StringUtil.repNull.
                LocationInfo mLocationInfoN = new LocationInfo();
                mLocationInfoN
                        .setLongitude(StringUtil.repNull(mLocationInfo
                                .getLongitude()));
                mLocationInfoN.setLatitude(StringUtil.repNull(mLocationInfo
                        .getLatitude()));
                // The type code sent is "1" when the source type equals LocationInfo.TYPE_GPS
                // ignoring case and "2" for any other value.
                mLocationInfoN
                        .setType(LocationInfo.TYPE_GPS
                                .equalsIgnoreCase(StringUtil
                                        .repNull(mLocationInfo.getType())) ? "1"
                                : "2");
                mLocationInfoN
                        .setSubmitTime(StringUtil.repNull(mLocationInfo.getSubmitTime()));
                // Device status, app version and app start time are read at send time rather than
                // copied from the caller's point.
                mLocationInfoN.setMobileStatus(DeviceStatusActivity.getMobileStatus(mContext));
                mLocationInfoN.setLocationStatus(mLocationInfo.getLocationStatus());
                mLocationInfoN.setLocationStatusErrorDesc(mLocationInfo.getLocationStatusErrorDesc());
                mLocationInfoN.setAppVersion(DeviceUtils.getAppVersion(mContext));
                mLocationInfoN.setAppStartupTime(PreferencesMan.getInstance(mContext).getAppStartupTime());

                // A separate NetInterface is created for this thread instead of reusing
                // mNetInterface.
                NetInterface mNetInterfaceN = new NetInterface(mContext);
                NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct =
                        mNetInterfaceN.locationInfo(mLocationInfoN);
                if ("1".equalsIgnoreCase(mNetInterfaceStatusDataStruct
                        .getStatus())) {
                    // A non-empty id marks a point that already has a cache row; a successful send
                    // deletes that row by its id parsed as a long.
                    if (!StringUtil.isNull(mLocationInfo.get_id())) {
                        LocationDbAdapter mLocationDbAdapter =
                                (LocationDbAdapter) DatabaseMan.getInstance(
                                        mContext)
                                        .getDbAdapter("LocationDbAdapter");
                        mLocationDbAdapter.deleteWUP(Long.parseLong(mLocationInfo.get_id()));
                    }
                } else {
                    /*
                    如果上传失败了，则把此条数据存库，进行上传点补传处理
                     */
                    if (StringUtil.isNull(mLocationInfo.get_id())) {
                        // Only a point without an id is inserted, so a cached point that fails
                        // again is not stored a second time; the stored copy is the rebuilt object
                        // carrying the device fields.
                        LocationDbAdapter mLocationDbAdapter =
                                (LocationDbAdapter) DatabaseMan.getInstance(
                                        mContext)
                                        .getDbAdapter("LocationDbAdapter");
                        mLocationDbAdapter.insertWUP(mLocationInfoN);
                    }
                }
            }
        }).start();
    }

    /**
     * 处理当前登录工号存在的任务
     *
     * @param begin_time 开始时间
     * @param end_time 结束时间
     * @param stauts     任务状态
     * @return 自定义网络接口数据模型
     */
    public NetInterfaceStatusDataStruct missionGet(String begin_time,
                                                   String end_time, String[] stauts) {
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct =
                mNetInterface.missionGet(begin_time, end_time, stauts, "1");
        // A non-success status or an empty task list returns early without touching the task
        // table.
        if (!"1".equals(mNetInterfaceStatusDataStruct.getStatus())) {
            return mNetInterfaceStatusDataStruct;
        }
        List<Task> taskList =
                (List<Task>) mNetInterfaceStatusDataStruct.getObj();
        if (taskList == null || taskList.isEmpty()) {
            return mNetInterfaceStatusDataStruct;
        }
        TaskDbAdapter mTaskDbAdapter =
                (TaskDbAdapter) DatabaseMan.getInstance(mContext).getDbAdapter(
                        "TaskDbAdapter");
        // Collects every returned task number into a comma list for the deleteTaskInfo call after
        // the loop.
        String taskIds = new String();//最后返回接口的任务标识
        int taskListSize = taskList.size();
        for (int i = 0; i < taskListSize; i++) {
            Task task = taskList.get(i);

            taskIds = taskIds + task.getTaskNumber() + ",";

            // When updateTaskStatus returns false the task is saved as a new row, marked with
            // from-type "1" and with its send time split into separate date and time parts.
            if (!mTaskDbAdapter.updateTaskStatus(task)) {
                String sendTime = task.getTaskSendTime();
                // The split falls three characters past the last hyphen: for the form yyyy-MM-dd
                // HH:mm:ss the last hyphen is at index 7, so the date part is the first 10
                // characters and the time part is the rest, starting with the space before HH.
                String taskSendDate = sendTime.substring(0,
                        sendTime.lastIndexOf("-") + 3);
                String taskSendTime = sendTime.substring(sendTime
                        .lastIndexOf("-") + 3);
                task.setTaskFromType("1");
                task.setTaskSendDate(taskSendDate);
                task.setTaskSendTime(taskSendTime);
                mTaskDbAdapter.saveTask(task);
            }

        }
        // The list cannot be empty here because the task list was non-empty, so dropping the last
        // character only removes the trailing comma; the same status filter is passed on.
        mTaskDbAdapter.deleteTaskInfo(
                taskIds.substring(0, taskIds.length() - 1), stauts);
        return mNetInterfaceStatusDataStruct;
    }

    /**
     * 任务详情
     *
     * @param taskNumber   任务标识
     * @return 自定义网络接口数据模型
     */
    public NetInterfaceStatusDataStruct missionViewGet(int isSend, String taskNumber) {
        // Makes two requests, the task's customer relations and then its feedback states; only the
        // second response is returned, so the caller sees the feedback call's status.
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct =
                mNetInterface.missionCustInfoGet(taskNumber);
        String status = mNetInterfaceStatusDataStruct.getStatus();
        TaskDbAdapter mTaskDbAdapter =
                (TaskDbAdapter) DatabaseMan.getInstance(mContext).getDbAdapter(
                        "TaskDbAdapter");
        if ("1".equals(status)) {
            List<TaskCustRel> taskCustRelList =
                    (List<TaskCustRel>) mNetInterfaceStatusDataStruct.getObj();
            // On success the task's customer rows are replaced as a whole: all are deleted first
            // and each returned relation is saved with this task number, so a null list leaves the
            // task with none.
            mTaskDbAdapter.deleteAllCustInfo(taskNumber);
            if (taskCustRelList != null) {
                int taskCustRelListSize = taskCustRelList.size();
                for (int i = 0; i < taskCustRelListSize; i++) {
                    TaskCustRel taskCustRel = taskCustRelList.get(i);
                    taskCustRel.setTaskNumber(taskNumber);
                    mTaskDbAdapter.saveTaskCustRel(taskCustRel);
                }
            }
        }
        //任务的回馈状态
        mNetInterfaceStatusDataStruct =
                mNetInterface.missionAckInfoGet(taskNumber);
        // The feedback request runs even when the relation request failed.
        if ("1".equals(mNetInterfaceStatusDataStruct.getStatus())) {
            List<TaskFeedback> taskFeedbackList =
                    (List<TaskFeedback>) mNetInterfaceStatusDataStruct.getObj();
            if (taskFeedbackList == null) {
                return mNetInterfaceStatusDataStruct;
            }
            int taskFeedbackListSize = taskFeedbackList.size();
            for (int i = 0; i < taskFeedbackListSize; i++) {
                TaskFeedback mTaskFeedback = taskFeedbackList.get(i);
                // Entries with a null ack status are skipped; others are updated in place and
                // inserted only when the update reports fewer than 1 row.
                if (mTaskFeedback.getAck_stautus() != null) {
                    long result =
                            mTaskDbAdapter.updateTaskFeeBackStatus(mTaskFeedback);
                    if (result < 1) {
                        mTaskDbAdapter.saveFeedBack(mTaskFeedback);
                    }
                }
            }
        }
        return mNetInterfaceStatusDataStruct;
    }

    /**
     * 处理任务回馈状态
     *
     * @return 自定义网络接口数据模型
     */
    public NetInterfaceStatusDataStruct missionActiveGet() {
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct =
                mNetInterface.missionActiveGet();
        // Each returned feedback is applied through updateTaskFeeBackStatusByNumber; this method
        // never inserts rows.
        if ("1".equalsIgnoreCase(mNetInterfaceStatusDataStruct.getStatus())) {
            List<TaskFeedback> mTaskFeedbackList =
                    (List<TaskFeedback>) mNetInterfaceStatusDataStruct.getObj();
            if (mTaskFeedbackList != null && mTaskFeedbackList.size() > 0) {
                TaskDbAdapter mTaskDbAdapter =
                        (TaskDbAdapter) DatabaseMan.getInstance(mContext)
                                .getDbAdapter("TaskDbAdapter");
                for (TaskFeedback mTaskFeedback : mTaskFeedbackList) {
                    mTaskDbAdapter.updateTaskFeeBackStatusByNumber(mTaskFeedback);
                }
            }
        }
        return mNetInterfaceStatusDataStruct;
    }

    /**
     * 获得位置信息说明公告
     */

    public NetInterfaceStatusDataStruct dealNoticeGet() {
        NetInterfaceStatusDataStruct result = mNetInterface.noticeGet();
        AnnounceDbAdapter dbAdapter = (AnnounceDbAdapter) DatabaseMan.getInstance(this.mContext).getDbAdapter("AnnounceDbAdapter");
        // The status is not checked; the announcement table is replaced only when the response
        // carries a non-empty list, so an empty or missing list keeps the existing announcements.
        List<Announce> list = (List<Announce>) result.getObj();

        if (list != null && list.size() > 0) {
            dbAdapter.del();
            for (Announce item : list) {
                dbAdapter.insertAnnounce(item);
            }
        }

        return result;
    }

    public NetInterfaceStatusDataStruct dealLocRule() {

        NetInterfaceStatusDataStruct result = mNetInterface.locationRuleGetByImei();
        // Success stores the rule in settingsStore and starts the foreground service; any other
        // status stores null in its place without starting the service.
        if ("1".equalsIgnoreCase(result.getStatus())) {
            LocationRule rule = (LocationRule) result.getObj();

            MyApplication.getApplicationInstance().settingsStore.setLocationRule(rule);
            OnLocUtils.startLocFGService();

        } else {
            MyApplication.getApplicationInstance().settingsStore.setLocationRule((LocationRule) null);
        }
        return result;
    }

    public void dealLocCancel() {

        // Cancels location in settingsStore, then makes the same service start call used after a
        // new rule is stored.
        MyApplication.getApplicationInstance().settingsStore.cancelLocation();

        OnLocUtils.startLocFGService();
    }

    public void dealLocImmediate() {

        // The location request runs on its own thread, so the caller does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocFGService.requestLocation(true);
            }
        }).start();
    }

    public NetInterfaceStatusDataStruct noticePutStatus(String id, String status) {
        // Pass-through to the server with no local change.
        return mNetInterface.noticePutStatus(id, status);
    }

    public NetInterfaceStatusDataStruct uploadMobileStatus() {
        return mNetInterface.uploadMobileStatus();
    }

    /**
     * 信息采集模板
     */
    public NetInterfaceStatusDataStruct dealInfoCollTemplate() {
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct =
                mNetInterface.infoTemplateGet();
        InfoCollectDbAdapter mInfoCollectDbAdapter =
                (InfoCollectDbAdapter) DatabaseMan.getInstance(mContext)
                        .getDbAdapter("InfoCollectDbAdapter");
        // On failure both the model-count and attribute-spec tables are cleared; an empty list
        // clears only the attribute-spec table; otherwise that table is cleared and refilled from
        // the list in order.
        if (!"1".equals(mNetInterfaceStatusDataStruct.getStatus())) {
            mInfoCollectDbAdapter.deleteInfoModelCountInfo();
            mInfoCollectDbAdapter.deleteInfoCollAttrSpecInfo();
            return mNetInterfaceStatusDataStruct;
        }
        List<ExtInfoCollect> extInfoCollects = (List<ExtInfoCollect>) mNetInterfaceStatusDataStruct
                .getObj();

        if (extInfoCollects == null || extInfoCollects.isEmpty()) {
            mInfoCollectDbAdapter.deleteInfoCollAttrSpecInfo();
            return mNetInterfaceStatusDataStruct;
        }
        mInfoCollectDbAdapter.deleteInfoCollAttrSpecInfo();
        int extInfoCollectsSize = extInfoCollects.size();
        for (int i = 0; i < extInfoCollectsSize; i++) {
            ExtInfoCollect mExtInfoCollect = extInfoCollects.get(i);
            mInfoCollectDbAdapter.saveInfoCollAttrSpecInfo(mExtInfoCollect);
        }
        return mNetInterfaceStatusDataStruct;
    }

    /**
     * 新上传老化信息
     */
    public void dealMobileLogPost() {
        // Uploads the current log file and then each other .log file in the same directory, each
        // Base64-encoded as one string; upload results are not checked.
        String logPath = Log.getInstance().getLogFilePath();
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            File logFile = new File(logPath);
            // The file is renamed with a date-time suffix first, and the renamed path is the one
            // read and sent.
            File renameLogFile = new File(logFile.getAbsolutePath() + DateUtil.getDateTimeString());
            logFile.renameTo(renameLogFile);
            fileInputStream = new FileInputStream(renameLogFile);

            int c;
            byte[] buffer = new byte[1024];
            outputStream = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns 0 or less, holding the whole file in
            // memory before encoding.
            while ((c = fileInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, c);
            }

            String logs = Base64.encodeBytes(outputStream.toByteArray());
            mNetInterface.mobileLogsUpload(logs);

            //上传其余的日志
            String dirPath = logPath.substring(0, logPath.lastIndexOf(File.separator));
            File logDir = new File(dirPath);
            if (logDir.exists()) {
                File[] logFiles = logDir.listFiles();
                if (logFiles != null) {
                    for (File file : logFiles) {
                        // Skips the current log path itself and any name not ending in .log; each
                        // match goes through the same rename, read and upload steps.
                        if (!logPath.equalsIgnoreCase(file.getAbsolutePath()) && file.getAbsolutePath().endsWith(".log")) {
                            File renameFile = new File(file.getAbsolutePath() + DateUtil.getDateTimeString());
                            file.renameTo(renameFile);
                            fileInputStream = new FileInputStream(renameFile);
                            int len;
                            byte[] fileBuffer = new byte[1024];
                            outputStream = new ByteArrayOutputStream();
                            while ((len = fileInputStream.read(fileBuffer)) > 0) {
                                outputStream.write(fileBuffer, 0, len);
                            }

                            String fileLogs = Base64.encodeBytes(outputStream.toByteArray());
                            mNetInterface.mobileLogsUpload(fileLogs);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception stops the remaining uploads and is logged together with the log path.
            Log.exception(AppConfig.LOG_TAG, "LogPath:" + logPath, e);
        } finally {
            // Each close has its own try, so a failure closing one stream still lets the other be
            // closed.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                Log.exception(AppConfig.LOG_TAG, "LogPath:" + logPath, e);
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                Log.exception(AppConfig.LOG_TAG, "LogPath:" + logPath, e);
            }
        }
    }

    /**
     * 移机老化信息上传
     *
     * @param mobileLocLogBeans 老化日志信息列表
     */
    public NetInterfaceStatusDataStruct mobileLocLogUploadStatus(List<MobileLocLogBean> mobileLocLogBeans) {
        // Pass-through; the list is sent as given and nothing is stored locally.
        return mNetInterface.mobileLocLogUploadStatus(mobileLocLogBeans);
    }

    /**
     * 移机老化信息获取
     */
    public NetInterfaceStatusDataStruct mobileLocLogGet() {
        // Pass-through returning the raw response.
        return mNetInterface.mobileLocLogGet();
    }


    /**
     * 移机权限获取
     */
    public NetInterfaceStatusDataStruct mobileLocAuthGet() {
        return mNetInterface.mobileLocAuthGet();
    }

    /**
     * 移机权限上传
     */
    public NetInterfaceStatusDataStruct mobileLocAuthUpload(String items) {
        return mNetInterface.mobileLocAuthUpload(items);
    }

    //-----------------------------------外勤拜访记录-----------------------------------------------

    /**
     * 拜访记录上传
     *
     * @param visit_records 拜访记录列表
     */
    public NetInterfaceStatusDataStruct jobPlanRecordUpload(List<Visit_Record_UploadBean> visit_records) {
        // Pass-through; the visit records are sent as given.
        return mNetInterface.jobPlanRecordUpload(visit_records);
    }

    /**
     * 用户信息校验
     */
    public NetInterfaceStatusDataStruct dealCustomerInfoValidate(boolean modeSearch) {
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct = mNetInterface.customerInfoValidate();
        // On success, reconciles the local customer table with the server list by number: matches
        // are updated, new numbers saved, and local rows the server no longer returns are deleted.
        if ("1".equals(mNetInterfaceStatusDataStruct.getStatus())) {
            List<CustomerInfo> customerInfoArrayList = (List<CustomerInfo>) mNetInterfaceStatusDataStruct.getObj();
            CustomerInfoDbAdapter mCustomerInfoDbAdapter = (CustomerInfoDbAdapter) DatabaseMan.getInstance(
                    mContext).getDbAdapter("CustomerInfoDbAdapter");
            // 本地注册用户信息
            Cursor cursor = mCustomerInfoDbAdapter.fetchAllSynchData();
            // Local rows are keyed by the number in column 2; with duplicate numbers the later row
            // replaces the earlier one in the map.
            Map<String, CustomerInfo> customerInfoMap = new HashMap<String, CustomerInfo>();
            if (cursor.moveToFirst()) {
                for (int i = 0, num = cursor.getCount(); i < num; i++) {
                    cursor.moveToPosition(i);
                    CustomerInfo customerInfo = new CustomerInfo();
                    // Columns 0 to 4 are read by position as id, status, number, version and sync
                    // status.
                    customerInfo.setId(cursor.getInt(0));
                    customerInfo.setStatus(cursor.getString(1));
                    customerInfo.setNumber(cursor.getString(2));
                    customerInfo.setVersion(cursor.getString(3));
                    customerInfo.setSynchStatus(cursor.getString(4));
                    customerInfoMap.put(cursor.getString(2), customerInfo);
                }
            }
            // The cursor is closed before any write to the customer table starts.
            cursor.close();
            if (customerInfoArrayList != null && !customerInfoArrayList.isEmpty()) {
                int customerInfoArrayListSize = customerInfoArrayList.size();
                for (int i = 0; i < customerInfoArrayListSize; i++) {
                    CustomerInfo validateCustomerInfo = customerInfoArrayList.get(i);

                    String validateStatus = validateCustomerInfo.getStatus();
                    // Server status is narrowed to two values: "0" stays "0" and anything else,
                    // including null, becomes "1".
                    if ("0".equals(validateStatus)) {
                        validateCustomerInfo.setStatus("0");
                    } else {
                        validateCustomerInfo.setStatus("1");
                    }

                    // remove both finds the local row and marks it as matched, so whatever is left
                    // in the map afterwards exists only locally. Example: local A and B against
                    // server B and C gives B updated, C saved and A deleted.
                    CustomerInfo customerInfoTemp =
                            customerInfoMap.remove(validateCustomerInfo.getNumber());
                    if (customerInfoTemp == null) {
                        mCustomerInfoDbAdapter.saveCustTitleInfo(validateCustomerInfo);
                    }
                    if (customerInfoTemp != null) {
                        mCustomerInfoDbAdapter.updateCustTitleInfo(validateCustomerInfo);
                    }
                }
            }
            // 后台已被删除
            for (Object key : customerInfoMap.keySet()) {
                // Deletes each unmatched local row by its id, so a successful response with a null
                // or empty list deletes every local row.
                CustomerInfo customerInfo = customerInfoMap.get(key);
                mCustomerInfoDbAdapter.deleteCustInfoById(customerInfo.getId());
            }

        }
        return mNetInterfaceStatusDataStruct;
    }

    /**
     * 量尺，根据编号获取当前用户的位置信息
     */
    public NetInterfaceStatusDataStruct customerInfoGetById(String number, int status) {
        // Wraps the single number in a one-element Cust list for the shared lookup call.
        ArrayList<Cust> customerArrayList = new ArrayList<Cust>();
        Cust cust = new Cust();
        cust.setCustomerId(number + "");
        customerArrayList.add(cust);
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct = mNetInterface
                .customerInfoGetById(customerArrayList);
        if ("1".equals(mNetInterfaceStatusDataStruct.getStatus())) {
            List<CustomerInfo> customerInfoArrayList = (List<CustomerInfo>) mNetInterfaceStatusDataStruct
                    .getObj();
            if (customerInfoArrayList != null && !customerInfoArrayList.isEmpty()) {
                CustomerInfoDbAdapter mCustomerInfoDbAdapter = (CustomerInfoDbAdapter) DatabaseMan
                        .getInstance(mContext).getDbAdapter("CustomerInfoDbAdapter");
                int customerInfoArrayListSize = customerInfoArrayList.size();
                for (int i = 0; i < customerInfoArrayListSize; i++) {
                    CustomerInfo validateCustomerInfo = customerInfoArrayList.get(i);
                    String validateStatus = validateCustomerInfo.getStatus();
                    // Server status maps 1 to 0, 2 to 2 and 3 to 1; any other value is kept as
                    // received.
                    if ("1".equals(validateStatus)) {
                        validateCustomerInfo.setStatus("0");
                    } else if ("2".equals(validateStatus)) {
                        validateCustomerInfo.setStatus("2");
                    } else if ("3".equals(validateStatus)) {
                        validateCustomerInfo.setStatus("1");
                    }
                    // The status argument is written into the id field and the sync status is set
                    // to "0" before changeCustomInfo stores the row.
                    validateCustomerInfo.setId(status);
                    validateCustomerInfo.setSynchStatus("0");
                    // 保存到本地
                    mCustomerInfoDbAdapter.changeCustomInfo(validateCustomerInfo);
                }
            }
        }
        return mNetInterfaceStatusDataStruct;
    }

    /**
     * 量尺，根据编号获取当前用户的位置信息
     */
    public NetInterfaceStatusDataStruct customerInfoGetByTotalId(ArrayList<Cust> custArrayList) {

        // Same lookup as customerInfoGetById but for a caller-built list; each result is stored
        // with id -1 and its coordinates are also copied to the job plan entry with the same
        // customer number.
        NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct = mNetInterface
                .customerInfoGetById(custArrayList);
        if ("1".equals(mNetInterfaceStatusDataStruct.getStatus())) {
            List<CustomerInfo> customerInfoArrayList = (List<CustomerInfo>) mNetInterfaceStatusDataStruct
                    .getObj();
            if (customerInfoArrayList != null && !customerInfoArrayList.isEmpty()) {
                CustomerInfoDbAdapter mCustomerInfoDbAdapter = (CustomerInfoDbAdapter) DatabaseMan
                        .getInstance(mContext).getDbAdapter("CustomerInfoDbAdapter");
                int customerInfoArrayListSize = customerInfoArrayList.size();
                for (int i = 0; i < customerInfoArrayListSize; i++) {
                    CustomerInfo validateCustomerInfo = customerInfoArrayList.get(i);

                    String validateStatus = validateCustomerInfo.getStatus();
                    // Same status mapping as customerInfoGetById: 1 to 0, 2 to 2, 3 to 1, other
                    // values unchanged.
                    if ("1".equals(validateStatus)) {
                        validateCustomerInfo.setStatus("0");
                    } else if ("2".equals(validateStatus)) {
                        validateCustomerInfo.setStatus("2");
                    } else if ("3".equals(validateStatus)) {
                        validateCustomerInfo.setStatus("1");
                    }
                    validateCustomerInfo.setId(-1);
                    validateCustomerInfo.setSynchStatus("0");
                    // 保存到本地
                    mCustomerInfoDbAdapter.changeCustomInfo(validateCustomerInfo);

                    // The job plan adapter is fetched again for every customer; only customer id,
                    // latitude and longitude are set on the JobPlanInfo passed to
                    // updateIs_LongLat.
                    JobPlanDbAdapter mJobPlanDbAdapter = (JobPlanDbAdapter) DatabaseMan.getInstance(
                            mContext).getDbAdapter("JobPlanDbAdapter");

                    JobPlanInfo mJob = new JobPlanInfo();
                    mJob.setCustomerId(validateCustomerInfo.getNumber());
                    mJob.setLatitude(validateCustomerInfo.getLatitude());
                    mJob.setLongitude(validateCustomerInfo.getLongitude());
                    mJobPlanDbAdapter.updateIs_LongLat(mJob);
                }
            }
        }
        return mNetInterfaceStatusDataStruct;
    }
}

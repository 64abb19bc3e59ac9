/*
 * Runs the field sign-out screen: it fills the user's name, phone, date and time from launch
 * extras, asks LocationService for a fix, and on a tap posts a signed attendance record from a
 * worker thread. locFinish stores the coordinates and address text. A 30-second timer thread
 * started in onResume ends the wait for a fix by posting MSG_STOP_LOCATION, which sets the shared
 * locationState flag to "1". The sign-out worker polls that flag and the longitude field, then
 * reports each outcome through SignOutHandler on the main thread. The handler either updates the
 * progress dialog, button or a toast, or opens SignResultActivity with the outcome in extras and
 * finishes.
 */
package com.ralreno.oncon.app.attence;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.widget.HasImageTextView;
import com.ralreno.oncon.widget.HeadRoundImageView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import unnamed.AccountController;
import unnamed.AlertBuilder;
import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.BaseController;
import unnamed.DateUtils2;
import unnamed.DeviceHelper;
import unnamed.CryptoUtil;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;
import unnamed.NetworkUtils2;
import unnamed.SignOutResult;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;
import unnamed.UploadItem;

/**
 * 外勤考勤能力开发
 *
 */
public class SignOutActivity extends BaseActivity implements LocationListener2{

    /**
     * Codes the handler switches on; SIGN_SUCCESS, SIGN_FAILED and LOCATION_ERROR each open
     * SignResultActivity and finish this screen, while the rest only touch dialogs, the location
     * flag, the sign-out button or a toast.
     */
    public static final int MSG_SIGN_SUCCESS=1;  //签退成功
    public static final int MSG_SIGN_FAILED=2;   //签退失败
    public static final int MSG_LOCATION_ERROR=3;//定位错误

    public static final int MSG_STOP_LOCATION=4; //关闭定位监听
    public static final int MSG_DISMISS_PROGRESS=6;  //关闭进度显示
    public static final int MSG_SIGNING=7;       //显示签退中
    public static final int MSG_NO_ENTER_ID=8;   //无enterpriseid
    /**
     * Built once in initViews and shown by ShowDialogTask when the network is unavailable at
     * start-up.
     */
    public AlertDialog alertDialog;

    /**
     * Launch extras read in setValues; enterCode and enterId decide which attendance URL is used
     * and what content is signed, and tranKey is the signing key.
     */
    public String enterCode;
    public String enterId;
    public String mobile;
    public String userName;
    public String account;
    public String tranKey;

    public HeadRoundImageView headImage;
    public TextView nameView;
    public TextView telView;
    public HasImageTextView dateView;
    public HasImageTextView timeView;
    public TextView locTitleView;
    public TextView locContentView;
    public TextView signOutButton;

    /**
     * Decimal strings of the last accepted fix; they stay null until locFinish runs, and the
     * sign-out worker treats an empty longitude as no fix yet.
     */
    public String longitude;
    public String latitude;

    public Thread locationThread = null;
    /**
     * Read by the sign-out worker: while it is "0" and no longitude is known, the worker keeps
     * waiting.
     */
    public String locationState="0"; //定位状态,1已停止
    /**
     * Loop condition of the timer thread; cleared by stopLocationListener so the thread exits
     * after its current 30-second sleep.
     */
    public boolean locationActive = true;

    /**
     * Used for connectivity checks: whether a network or Wi-Fi is connected when the upload is
     * built.
     */
    public NetworkUtils2 locClient;

    public BaseController controller;

    /**
     * Runs on the main looper, so every view and dialog change requested from the worker threads
     * goes through here; the WeakReference keeps queued messages from holding the activity.
     */
    public static class SignOutHandler extends Handler {
        public WeakReference<SignOutActivity> activityRef;

        public SignOutHandler(SignOutActivity activity) {
            activityRef = new WeakReference<SignOutActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SignOutActivity activity = activityRef.get();

            switch (msg.what) {
                case MSG_SIGN_SUCCESS: {
                    Intent intent ;
                    activity.signOutButton.setEnabled(true);
                    // msg.obj carries the SignOutResult from ApiResult.getData(); when it is null
                    // only the button is re-enabled and this screen stays open.
                    SignOutResult signOutResult = (SignOutResult) msg.obj;

                    if (signOutResult != null) {
                        intent = new Intent(activity,SignResultActivity.class);
                        intent.putExtra("isSignIn",false);
                        intent.putExtra("company", MyApplication.getApplicationInstance().settingsStore.getCompanyName());

                        // planTime and signTime are forwarded only when the server returned a sign
                        // time.
                        if (!StringUtils2.isEmpty(signOutResult.signTime)) {

                            intent.putExtra("planTime",signOutResult.planTime);

                            //截取时分
                            String signTime = signOutResult.signTime;

                            // Keeps positions 11 to 15, which for a value laid out as yyyy-MM-dd
                            // HH:mm:ss is HH:mm; strings shorter than 16 characters are passed
                            // whole.
                            if (signOutResult.signTime.length() >= 16) {
                                signTime = signOutResult.signTime.substring(11, 16);
                            }

                            intent.putExtra("signTime",signTime);
                        }

                        // A locError of "1" turns even a successful reply into a failure page
                        // whose reason is the location-error text, then the sign-out text and a
                        // full-width exclamation mark.
                        if ("1".equals(signOutResult.locError)) {
                            intent.putExtra("isSuccess",false);
                            intent.putExtra("failedReason",activity.getString(R.string.location_error) + activity.getString(R.string.signout) + "！");
                        } else {

                            intent.putExtra("isSuccess",true);
                            intent.putExtra("signLoc",signOutResult.signLoc);
                        }

                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
                break;
                // The failure reason is chosen in order: location error, then errorCode "1", then
                // the generic network-error text, which also covers a null result.
                case MSG_SIGN_FAILED: {
                    Intent intent;
                    activity.signOutButton.setEnabled(true);
                    SignOutResult signOutResult = (SignOutResult) msg.obj;
                    intent = new Intent(activity,SignResultActivity.class);
                    intent.putExtra("isSignIn",false);
                    intent.putExtra("isSuccess",false);
                    intent.putExtra("company", MyApplication.getApplicationInstance().settingsStore.getCompanyName());

                    if (signOutResult != null && "1".equals(signOutResult.locError)) {
                        intent.putExtra("failedReason",activity.getString(R.string.location_error) + activity.getString(R.string.signout) + "！");
                    } else if (signOutResult != null && "1".equals(signOutResult.errorCode)) {
                        // errorCode is already known to be "1" here, so the reason becomes the
                        // sign-out and fail texts followed by "," plus the error-code label and
                        // "1".
                        String ret = "";
                        if (msg.obj != null) {
                            SignOutResult result = (SignOutResult) msg.obj;
                            if (!TextUtils.isEmpty(result.errorCode)) {
                                ret = "," + activity.getString(R.string.errorcode) + result.errorCode;
                            }
                        }

                        intent.putExtra("failedReason",activity.getString(R.string.signout) + activity.getString(R.string.fail) + ret);
                    } else {

                        intent.putExtra("failedReason",activity.getString(R.string.signout_network_error));
                    }

                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
                // Sent when no fix arrived while the network is connected; the locError the worker
                // sets on msg.obj is not read here.
                case MSG_LOCATION_ERROR: {
                    Intent intent;
                    activity.signOutButton.setEnabled(true);

                    intent = new Intent(activity,SignResultActivity.class);
                    intent.putExtra("isSignIn",false);
                    intent.putExtra("isSuccess",false);
                    intent.putExtra("company", MyApplication.getApplicationInstance().settingsStore.getCompanyName());
                    intent.putExtra("failedReason",activity.getString(R.string.signout_loc_error));

                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
                // Posted by the 30-second timer and by locFinish when a fix is rejected; marking
                // locating as stopped lets a waiting sign-out worker stop polling.
                case MSG_STOP_LOCATION: {
                    try {
                        activity.stopLocationListener();
                    } catch (Exception e) {
                    }
                }
                break;
                // The isShowing check makes the repeated dismiss messages sent by the worker
                // harmless.
                case MSG_DISMISS_PROGRESS: {
                    try {
                        if (activity.progressDialog != null
                                && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
                // Only changes the text of the progress dialog that onClick already showed.
                case MSG_SIGNING: {
                    activity.progressDialog.setMessage(activity.getString(R.string.signOuting));
                }
                break;
                // The screen stays open, so the user can try again with the re-enabled button.
                case MSG_NO_ENTER_ID: {
                    activity.signOutButton.setEnabled(true);
                    activity.toastToMessage(R.string.no_enterid_memo);
                }
                break;
                default:

                    break;
            }
        }
    }

    /**
     * Created with the activity on the main thread, so the handler is bound to the main looper.
     */
    public SignOutHandler handler = new SignOutHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AnalyticsAgent.onEvent(getApplicationContext(), AppConstants.EVENT_SIGN_OUT, null, null);
        super.onCreate(savedInstanceState);
        // Order matters: setValues writes into the views found by initViews, and setListeners
        // starts locating only after those views exist for locFinish to fill.
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
        requestLocPermission();
    }

    public void initController() {
        controller=new AccountController(this);

        locClient = new NetworkUtils2(getApplicationContext());
    }

    public void initContentView() {
        setContentView(R.layout.signout);
    }

    public void initViews() {

        headImage=(HeadRoundImageView)findViewById(R.id.signout_IV_head);
        nameView=(TextView)findViewById(R.id.signout_TV_name);
        telView=(TextView)findViewById(R.id.signout_TV_tel);
        dateView=(HasImageTextView)findViewById(R.id.signout_TV_Date);
        timeView=(HasImageTextView)findViewById(R.id.signout_TV_Time);
        locTitleView=(TextView)findViewById(R.id.signout_TV_loctitle);
        locContentView=(TextView)findViewById(R.id.signout_TV_loccontent);
        signOutButton=(TextView)findViewById(R.id.signout_TV_signout);

        // The inherited progressDialog first reads as locating and MSG_SIGNING later swaps the
        // text; it cannot be cancelled, so only handler messages close it.
        progressDialog.setMessage(getString(R.string.locing));
        progressDialog.setCancelable(false);
        alertDialog = (new AlertBuilder(this)).create();
    }

    public void setListeners() {
        // Requests a location with this activity as the LocationListener2; the answer arrives in
        // locFinish, and onDestroy removes the listener.
        LocationService.getInstance().requestLocation(null, this);
    }

    public void setValues() {
        // The launching intent must carry extras, since the bundle is dereferenced directly below.
        Bundle bundle = getIntent().getExtras();
        enterCode = bundle.getString("enter_code");
        enterId = bundle.getString("enter_id");
        userName = bundle.getString("name");
        tranKey = bundle.getString("key");

        // With no "key" extra the key is read from local storage by the "appid" extra that the
        // app center's launch passes with it.
        if (StringUtils2.isEmpty(tranKey)){
            MyAppHelper pa = new MyAppHelper(AccountData.getInstance().getUsername());
            tranKey = pa.findTranKey(bundle.getString("appid"));
        }

        mobile = bundle.getString("mobile");
        telView.setText(mobile);

        //现在时间
        String durationStr = DateUtils2.getCurrentTime("-", ":");
        nameView.setText(StringUtils2.nullToEmpty(userName));
        headImage.setMobile(mobile);
        // The first ten characters of the current-time string go to the date row and everything
        // from position 11 to the time row, so the string is expected to hold the date, one
        // separator and the time.
        dateView.setIcon(R.drawable.sign_date).setLabel(DateUtils2
                .getWeekDay())
                .setContent(durationStr.substring(0,10));
        timeView.setIcon(R.drawable.sign_time).setLabelRes(R.string.current_time)
                .setContent(durationStr.substring(11));
        // Checks connectivity off the main thread and shows alertDialog if the network is down.
        new ShowDialogTask().execute();
    }

    @Override
    public void onDestroy() {
        // Unregisters so a late location callback does not reach a destroyed activity.
        LocationService.getInstance().removeListener(this);
        super.onDestroy();
    }

    // 开启定位线程
    private void startLocationListener() {
        // Reset so each resume starts a fresh 30-second window and the sign-out worker waits
        // again.
        locationState = "0";
        locationActive = true;

        // Each resume starts a new thread; after 30 seconds it posts MSG_STOP_LOCATION, whose
        // handler clears locationActive, so the loop normally runs once. An interrupt is only
        // logged and the loop continues while the flag stays true.
        locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (locationActive) {
                    try {
                        Thread.sleep(30000);
                        handler.sendEmptyMessage(MSG_STOP_LOCATION);


                    } catch (InterruptedException e) {
                        Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                }
            }
        });
        locationThread.start();
    }

    // 关闭定位线程
    private void stopLocationListener() {
        // Only flags change here; the timer thread sees the flag after its sleep, and the location
        // request itself is not cancelled.
        locationState = "1";
        locationActive = false;
    }

    @Override
    public void onResume() {
        // Locating time is bounded only while the screen is visible; onPause ends the window.
        startLocationListener();
        super.onResume();
    }

    @Override
    public void onPause() {
        stopLocationListener();
        super.onPause();
    }

    @Override
    public void locFinish(LocationInfo2 bdLocation) {

        try {
            // A missing fix, or one that is neither GPS nor network based, ends the wait without
            // storing coordinates, so a waiting sign-out reports a location error when the network
            // is up.
            if (bdLocation == null) {
                handler.sendEmptyMessage(MSG_STOP_LOCATION);
                return;
            }

            if (!(LocationService.isGpsLocation(bdLocation) || LocationService.isNetworkLocation(bdLocation))) {
                handler.sendEmptyMessage(MSG_STOP_LOCATION);
                return;
            }

            try {
                // Diagnostic log only; any failure while building it is caught so the fix is still
                // stored below.
                Log.d(AppConfig.LOG_TAG, getClass().getName() + ":onReceiveLocation():"
                        + this);
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(bdLocation.getTime());
                sb.append(",error code : ");
                sb.append(bdLocation.getErrorCode());
                sb.append(",latitude : ");
                sb.append(bdLocation.getLatitude());
                sb.append(",lontitude : ");
                sb.append(bdLocation.getLongitude());
                sb.append(",radius : ");
                sb.append(bdLocation.getRadius());

                if (LocationService.isGpsLocation(bdLocation)) {
                    sb.append(",speed : ");
                    sb.append(bdLocation.getSpeed());
                    sb.append(",satellite : ");
                    sb.append(bdLocation.getSatelliteNumber());
                } else if (LocationService.isNetworkLocation(bdLocation)) {
                    sb.append(",addr : ");
                    sb.append(bdLocation.getAddress());
                    sb.append(",addr des : ");
                    sb.append(bdLocation.getAddressDescription());
                }
                sb.append(",sdk version : ");
                sb.append(LocationService.getInstance().getSdkVersion());
                Log.d(AppConfig.LOG_TAG, "位置信息:" + sb.toString());
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }

            // Stored as decimal strings through string concatenation, for example a latitude of
            // 30.5 becomes "30.5"; a non-empty longitude is what the worker waits for.
            longitude = bdLocation.getLongitude()+"";
            latitude = bdLocation.getLatitude()+"";
            // Empty address fields fall back to the no_address text.
            locTitleView.setText(TextUtils.isEmpty(bdLocation.getAddressDescription()) ? getString(R.string.no_address)
                    : bdLocation.getAddressDescription());
            locContentView.setText(TextUtils.isEmpty(bdLocation.getAddress()) ? getString(R.string.no_address)
                    : bdLocation.getAddress());
            // The button becomes usable once a fix is in, and locating is marked stopped so a
            // waiting worker proceeds.
            signOutButton.setEnabled(true);
            stopLocationListener();
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id=v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.signout_TV_signout) {
            // Disabled until a handler message re-enables it, which blocks a second submission;
            // the worker starts only when the progress dialog is not already up.
            signOutButton.setEnabled(false);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Waits in 2-second steps while locating is still running and no longitude
                        // exists; the 30-second timer or locFinish ends the wait.
                        while("0".equals(locationState)&&StringUtils2.isEmpty(longitude)){
                            try{
                                Thread.sleep(2000);
                            }catch (Exception e){

                            }
                        }

                        // Without a fix, a location error is reported only while the network is
                        // connected.
                        if (StringUtils2.isEmpty(longitude)&& locClient.isNetworkConnected()) {
                            handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);

                            Message msg = new Message();
                            msg.what = MSG_LOCATION_ERROR;
                            msg.obj = new SignOutResult();
                            ((SignOutResult) msg.obj).locError = "1";
                            handler.sendMessage(msg);
                        }else if("10000".equals(enterCode)&& StringUtils2.isEmpty(enterId)){
                            handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
                            handler.sendEmptyMessage(MSG_NO_ENTER_ID);
                        }else{
                            handler.sendEmptyMessage(MSG_SIGNING);

                            UploadItem item = new UploadItem();
                            item.enterCode = enterCode;
                            item.enterId = enterId;
                            // The timestamp is the epoch time in milliseconds as a decimal string;
                            // it is both sent and placed at the front of the signed content.
                            Calendar c = Calendar.getInstance();
                            c.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                            String timestamp = c.getTimeInMillis() + "";
                            item.time = timestamp;
                            // signType is always "2" from this screen.
                            item.signType = "2";
                            item.longitude = longitude;
                            item.latitude = latitude;
                            item.mobile = mobile;
                            String content="";
                            if (locClient.isWifiConnected()) {
                                item.ip = DeviceHelper.getLocalIpAddress();
                            } else {
                                item.ip = "255.255.255.255";
                            }
                            item.deviceId = DeviceHelper.getDeviceId2(SignOutActivity.this);

                            String url;
                            boolean isEnd=false;
                            // The enterCode picks both the endpoint and the signed content: for
                            // any code other than "10000" it is timestamp + enterCode + mobile,
                            // and for "10000" it is timestamp + enterCode + enterId with isEnd
                            // set. For example, timestamp "123", enterCode "45" and mobile "678"
                            // sign the string "12345678" with tranKey.
                            if (!"10000".equals(enterCode)){
                                url= AppConfig.ATTENDANCE_URL;
                                content= timestamp + enterCode + mobile;

                                item.sign = buildSignature(tranKey,content);

                            }else{
                                url= AppConfig.ENTER_ATTENDANCE_URL;
                                content=timestamp + enterCode + enterId;
                                item.sign = buildSignature(tranKey,content);

                                isEnd=true;
                            }

                            TeamsHubApiClient aac=new TeamsHubApiClient(SignOutActivity.this);
                            // The call runs on this worker thread, so it may block; its data
                            // object, possibly null, becomes msg.obj for the handler.
                            ApiResult tr=aac.signAttendance(url, item,isEnd,tranKey);
                            if (tr.isSuccess()) {
                                handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);


                                Message msg = new Message();
                                msg.what = MSG_SIGN_SUCCESS;
                                msg.obj = tr.getData();
                                handler.sendMessage(msg);

                            } else{
                                handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);

                                Message msg = new Message();
                                msg.what = MSG_SIGN_FAILED;
                                msg.obj = tr.getData();
                                handler.sendMessage(msg);

                            }
                            // A further dismiss after either branch; the handler's isShowing check
                            // absorbs it.
                            handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);

                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Runs from setValues: doInBackground returns true only when the network is unavailable and
     * the alert is not yet showing, and onPostExecute then shows the alert on the main thread. An
     * exception during the check counts as false.
     */
    public class ShowDialogTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public Boolean doInBackground(String... params) {
            try {
                if (!NetworkUtils2.isNetworkAvailable(SignOutActivity.this)) {
                    if (!alertDialog.isShowing()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (result) {
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    public String getRandomNumber() {
        return 10 + new Random().nextInt(89) + "";
    }

    /**
     * Signs content with tranKey through CryptoUtil.sign; the key comes from the "key" extra or is
     * looked up by the "appid" extra.
     */
    private String buildSignature(String tranKey,String content) {
        return CryptoUtil.sign(content, tranKey);
    }
}

/*
 * Wraps account calls on AppVersion as BackgroundTask objects and hands each one to the inherited
 * execute; each task's run returns an ApiResult. The calls cover password reset and change, mobile
 * registration, SMS and voice codes, code checks, user info and login. Calls that return only a
 * status string are wrapped into a new ApiResult, with an empty status turned into "1".
 * requestCode and login also set availability on AccessTokenManager before or instead of calling
 * the service.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

import unnamed.ProgressDialogHelper.BackgroundTask;

/**
 * A helper class that runs account and verification code requests against
 * the service side.
 */
public class SmsCodeRequester extends ProgressDialogHelper {

  /**
   * Kept so login can build a QrcodeLoginService after a successful login.
   */
  public Context context2;

  /**
   * Created from the same context in both constructors; every task reaches the service through it.
   */
  public AppVersion apiClient;

  /**
   * Instantiates a new requester.
   * 
   * @param activity
   *          the context
   * @param callback
   *          the callback
   */
  public SmsCodeRequester(Context activity, FinishCallback callback) {
    super(activity, callback);
    context2 = activity;
    apiClient = new AppVersion(activity);
  }

  /**
   * Instantiates a new requester.
   * 
   * @param activity
   *          the context
   * @param showProgress
   *          whether to show progress
   * @param callback
   *          the callback
   */
  public SmsCodeRequester(Context activity, boolean showProgress, FinishCallback callback) {
    super(activity, showProgress, callback);
    context2 = activity;
    apiClient = new AppVersion(activity);
  }

  public void queryByKeyword(final String mobile, final String pwd, final String verifyCode) {

    BackgroundTask task = new BackgroundTask() {
      @Override
      public ApiResult run() {
        // Passes verifyCode before pwd, the reverse of this method's parameter order.
        String status = apiClient.findPassword(mobile, verifyCode, pwd);
        ApiResult result = new ApiResult();
        // An empty status from the service becomes "1"; any other status is kept as is.
        result.setStatus(StringUtils2.isEmpty(status) ? "1" : status);
        return result;
      }
    };
    execute(task);
  }

  public void verifyAndRegister(final String country, final String mobile, final String lang) {

    BackgroundTask task = new BackgroundTask() {
      @Override
      public ApiResult run() {
        return apiClient.registerByMobile(country, mobile, lang);
      }
    };
    execute(task);
  }

  public void requestCode(final String telno) {

    BackgroundTask task = new BackgroundTask() {
      @Override
      public ApiResult run() {
        // Calls setAvailable(false, true) on the token manager before the code is sent.
        AccessTokenManager.getInstance().setAvailable(false, true);
        return apiClient.sendVerifyCode(telno);
      }
    };
    execute(task);
  }

  public void sendWithDefault(final String telno, final String password) {
    BackgroundTask task = new BackgroundTask() {
      @Override
      public ApiResult run() {
        return apiClient.checkVerifyCode(telno, password);
      }
    };
    execute(task);
  }

  public void queryArea(final String telno, final String password, final String do_method,
      final String return_url) {
    BackgroundTask task = new BackgroundTask() {
      @Override
      public ApiResult run() {
        return apiClient.setUserInfo(telno, password, do_method, return_url);
      }
    };
    execute(task);
  }

  public void changePassword(final String userId, final String pin1, final String pin2, final String lang) {
    BackgroundTask task = new BackgroundTask() {
      @Override
      public ApiResult run() {
        // Same mapping of an empty status to "1" as in queryByKeyword.
        String status = apiClient.updatePassword(userId, pin1, pin2, lang);
        ApiResult result = new ApiResult();
        result.setStatus(StringUtils2.isEmpty(status) ? "1" : status);
        return result;
      }
    };
    execute(task);
  }

  public void requestVoiceCode(final String userId) {
    BackgroundTask task = new BackgroundTask() {
      @Override
      public ApiResult run() {
        return apiClient.sendVoiceCode(userId);
      }
    };
    execute(task);
  }

  public void login(final String telno, final String userId, final String pin, final String lang,
      final int timeGap, final String is_simple, final String return_url) {
    BackgroundTask task = new BackgroundTask() {
      @Override
      public ApiResult run() {
        // A timeGap of 5000 or less counts as maintaining: the token manager is told it is
        // unavailable, and the task returns "-1" without calling the service. For example, 5000
        // stops here and 5001 goes on.
        boolean maintaining = timeGap <= 5000 ? true : false;
        AccessTokenManager.getInstance().setAvailable(!maintaining, true);
        ApiResult result = new ApiResult();
        if (maintaining) {
          result.setStatus("-1");
          return result;
        }
        JSONObject obj = null;
        // "0" uses loginWithEncryptType, which takes no pin; "1" uses sendLogin, with an empty
        // string in place of an empty telno. Any other value leaves obj null, which gives
        // "unknown". is_simple must not be null, since equals is called on it.
        if (is_simple.equals("0")) {
          obj = apiClient.loginWithEncryptType(telno, userId, lang, timeGap, return_url);
        } else if (is_simple.equals("1")) {
          if (TextUtils.isEmpty(telno)) {
            obj = apiClient.sendLogin("", userId, pin, is_simple, lang, timeGap, return_url);
          } else {
            obj = apiClient.sendLogin(telno, userId, pin, is_simple, lang, timeGap, return_url);
          }
        }
        try {
          // A reply without a status field also gives "unknown". Otherwise the status, the desc
          // (empty if absent) and the whole JSON object as the only data element are copied.
          if (obj != null && !obj.isNull("status")) {
            result.setStatus(obj.getString("status"));
            result.setDesc(obj.isNull("desc") ? "" : obj.getString("desc"));
            result.setData(new Object[] { obj });
            // Reports the login device only on success, when the reply carries a mobile and debug
            // mode is off.
            if (result.isSuccess() && obj.has("mobile") && !AppConfig.debugMode) {
              new QrcodeLoginService(context2).reportLoginDevice(obj.getString("mobile"));
            }
          } else {
            result.setStatus("unknown");
          }
        } catch (Exception e) {
          // Any exception while reading the reply or reporting the device is logged and replaces
          // the status with "-1".
          Log.e(AppConfig.EMPTY, e.getMessage(), e);
          result.setStatus("-1");
        }
        return result;
      }
    };
    execute(task);
  }

  /** Sends the SMS verification code to telno (as requestCode). */
  public void request(String telno) {
    requestCode(telno);
  }

  /** Checks the SMS code that sendBindSms hands on (as needChangeMobile) for mobile, as sendWithDefault. */
  public void requestSmsCode(String mobile, String needChangeMobile) {
    sendWithDefault(mobile, needChangeMobile);
  }

}

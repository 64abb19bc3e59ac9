/*
 * Dispatches a decoded barcode or QR result from the scanner screen to the matching action and
 * usually closes the hosting activity afterwards. handleResult and handleResultWithAppId both
 * funnel into handleScan. With isOpenInside false, the text is only handed back through OpenScan.
 * With it true, the content is routed by format and prefix to a barcode web page, a contact card,
 * a Weex page, a QR login flow or a generic URL opener. Toasts only appear when the activity is a
 * BaseActivity or FragmentBaseActivity.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.OpenScan;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AddFriendActivity;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.user.QrcodeLoginConfirmActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.ralreno.oncon.data.PersonBaseInfoData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.weex.WeexSDK;

import org.json.JSONObject;

/**
 * 扫描结果处理类
 *
 */
public class ScanResultHandler {

    /**
     * Scanner screen that hosts the flow; results are shown through it, and it is finished once a
     * result has been acted on.
     */
    public Activity activity;
    /**
     * Opens generic scanned text as a URL; created once in the constructor from the same activity.
     */
    public UrlOpener resultRouter;


    public ScanResultHandler(Activity context) {
        this.activity = context;
        resultRouter = new UrlOpener(activity);
    }



    /**
     * 处理通讯录二维码
     */
    private void handleContactCode(Result rawResult) {
        // Everything after the contact prefix is the encrypted payload. It is decrypted with the
        // contact QR key and must read as exactly "mobile,name"; otherwise the method returns
        // without acting and the activity stays open.
        String codes = rawResult
                .getText()
                .substring(AppConfig.CONTACT_QRCODE_PREFIX.length(),
                        rawResult.getText().length());

        codes = CryptoUtil.decrypt(codes, AppConfig.CONTACT_QRCODE_KEY);
        if (codes.contains(",")) {
            String[] mobile_name = codes.split(",");
            if (2 == mobile_name.length) {
                String mobile = mobile_name[0];
                // A mobile already among the contacts opens its detail screen; any other number
                // goes to AddFriendActivity with the plain mobile and name as extras. The scanner
                // closes in both cases.
                boolean b = ContactNameResolver.isContactMobile(mobile, false);
                if (b) {
                    PersonBaseInfoData person = new PersonInfoData();

                    person.mobile= StringUtils2.toPlainMobile(mobile);
                    person.name = mobile_name[1];

                    FriendDataManager.openDetailByMobile(activity,person.mobile);
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, AddFriendActivity.class);
                    intent.putExtra("qrcode_mobile", StringUtils2.toPlainMobile(mobile));
                    intent.putExtra("qrcode_name", mobile_name[1]);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
    }

    /**
     * 处理扫描结果
     */
    public void handleResult(Result rawResult) {
        // Default path: isOpenInside is false, so the text is only returned through OpenScan and
        // the activity closes.
        handleResultWithAppId(rawResult,false, "");
    }

    /**
     *
     * @param isOpenInside 是否打开内部页面
     */
    public void handleResultWithAppId(Result rawResult,boolean isOpenInside,String appid) {
        handleScan(rawResult, isOpenInside,appid,false);
    }
    /**
     *
     * @param isOpenInside	是否内部打开
     * @param isAddOpenScan	是否回传数据
     */
    public void handleScan(Result rawResult, boolean isOpenInside,String appid,boolean isAddOpenScan) {
       // The checks run in order and the first hit wins: linear barcode, contact prefix, Weex
       // prefixes, QR login prefix, then generic handling.
       if(isOpenInside) {

            // 回传数据
            if(isAddOpenScan) {
                // The type code sent back is "2" for a linear barcode and "1" for any other
                // format.
                OpenScan.getInstance(activity,null).returnOpenScan(isLinearBarcode(rawResult.getBarcodeFormat()) ? "2" : "1",
                        rawResult.getText());
            }
            if(isLinearBarcode(rawResult.getBarcodeFormat())){

                Intent browser = new Intent(activity,
                        WebViewActivity.class);
                browser.putExtra(
                        "url",MallApi.BARCODE_URL+rawResult.getText()+"&app_id="+appid);
                activity.startActivity(browser);
                activity.finish();

            }else if (rawResult.getText().startsWith(AppConfig.CONTACT_QRCODE_PREFIX)) {
            handleContactCode(rawResult);
        }else if (rawResult.getText().startsWith(AppConfig.WEEX_PREFIX)||rawResult.getText().startsWith(AppConfig.WEEX_ALT_PREFIX)) {
                // The first two characters of the text are dropped before the rest is opened as a
                // Weex page; the scanner is not finished on this path.
                WeexSDK.getInstance().openWeexActivity(rawResult.getText().substring(2));
            } else if (rawResult.getText().startsWith(AppConfig.QRCODE_LOGIN_PREFIX)) {
                try {
                    // The first 16 characters are skipped; the rest is Base64-decoded,
                    // AES-decrypted with the qrcode_login_key string resource, and parsed as JSON.
                    String dataString = new String(
                            AesCipher.decrypt(
                                    Base64Codec
                                            .decode(rawResult.getText()
                                                    .substring(16)), activity
                                            .getString(R.string.qrcode_login_key)));

                    JSONObject data = new JSONObject(dataString);

                    // Only a bizType of "userlogin" starts the login request with the qrcodeID.
                    // Other types, and any decode, decrypt or parse error, just close the scanner.
                    if (data.getString("bizType").equals("userlogin")) {
                        new QrLoginTask().execute(data
                                .getString("qrcodeID"));
                    }
                } catch (Exception e) {
                    Log.logException(e);
                }
                activity.finish();
            } else {
            // Generic text: empty content only produces a toast. A CaptureActivity that allows the
            // text shows it in place. Anything else is opened through the URL router.
            boolean isCapture = activity instanceof CaptureActivity;
            if (TextUtils.isEmpty(rawResult.getText())) {
                toast("no scan content");
            } else if (isCapture
                    && ((CaptureActivity) activity)
                    .isResultAllowed(rawResult
                            .getText())) {
                // Text that is not an http or https link is also toasted as "FORMAT:text", e.g.
                // "QR_CODE:hello".
                if (!rawResult.getText().toLowerCase()
                        .startsWith("http://")
                        && !rawResult.getText()
                        .toLowerCase()
                        .startsWith("https://")) {
                    toast(rawResult.getBarcodeFormat()
                            + ":" + rawResult.getText());
                }
                ((CaptureActivity) activity)
                        .showScanResult(rawResult.getText());
            } else {
                if (!rawResult.getText().toLowerCase()
                        .startsWith("http://")
                        && !rawResult.getText()
                        .toLowerCase()
                        .startsWith("https://")) {
                    toast(rawResult.getBarcodeFormat() + ":"
                            + rawResult.getText());
                }
                try {
                    // On success the scanner closes. If opening throws, the error is logged, a
                    // read-error toast is shown, and the scanner stays open.
                    resultRouter.openUrl(rawResult
                            .getText(), "", false);
                    activity.finish();
                } catch (Throwable e) {
                    Log.logException(e);
                    toastResource(R.string.read_2dbarcode_error);
                }
            }
        }
        }else{
            // 回传数据
            OpenScan.getInstance(activity,null).returnOpenScan(isLinearBarcode(rawResult.getBarcodeFormat()) ? "2" : "1",
                    rawResult.getText());

            // Portrait orientation is requested only when the app's package name equals this one
            // value, just before the activity finishes.
            if(MyApplication.getApplicationInstance().getPackageName().equals("com.ralreno.zjsm")){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            activity.finish();
       }

    }

    /**
     * First rejects the 2D and RSS formats, then accepts only the listed 1D formats, so a format
     * on neither list also yields false. E.g. QR_CODE returns false at the first test and EAN_13
     * returns true at the second.
     */
    private boolean isLinearBarcode(BarcodeFormat format) {

        if (format != BarcodeFormat.AZTEC
                && format != BarcodeFormat.DATA_MATRIX
                && format != BarcodeFormat.MAXICODE
                && format != BarcodeFormat.PDF_417
                && format != BarcodeFormat.QR_CODE
                && format != BarcodeFormat.RSS_14
                && format != BarcodeFormat.RSS_EXPANDED)
        {
        }else{
            return false;
        }

        if (format == BarcodeFormat.CODABAR
                || format == BarcodeFormat.CODE_128
                || format == BarcodeFormat.CODE_39
                || format == BarcodeFormat.CODE_93
                || format == BarcodeFormat.EAN_13
                || format == BarcodeFormat.EAN_8
                || format == BarcodeFormat.ITF
                || format == BarcodeFormat.UPC_A
                || format == BarcodeFormat.UPC_E
                || format == BarcodeFormat.UPC_EAN_EXTENSION)
        {
            return true;
        }
        return false;
    }

    private void toast(String msg) {
        // Messages are dropped silently when the activity is neither of the two base activity
        // types.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).toastToMessage(msg);
        } else if (activity instanceof FragmentBaseActivity) {
            ((FragmentBaseActivity) activity).toastToMessage(msg);
        }
    }

    private void toastResource(int resId) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).toastToMessage(resId);
        } else if (activity instanceof FragmentBaseActivity) {
            ((FragmentBaseActivity) activity).toastToMessage(resId);
        }
    }

    /**
     * Runs the QR login request off the main thread; qrcodeId is kept so onPostExecute can pass it
     * on.
     */
    public class QrLoginTask extends AsyncTask<String, Void, ApiResult> {

        public String qrcodeId;

        @Override
        public ApiResult doInBackground(String... arg0) {
            qrcodeId = arg0[0];
            return new QrcodeLoginService(activity).requestLogin(qrcodeId);
        }

        @Override
        public void onPostExecute(ApiResult result) {
            // Hides the progress dialog for BaseActivity hosts. On success it opens the
            // confirmation screen with the qrcodeID; on failure it toasts the returned message.
            // The activity is finished in both cases.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideProgressDialog();
            }
            if (result.isSuccess()) {
                Intent intent = new Intent(activity,
                        QrcodeLoginConfirmActivity.class);
                intent.putExtra("qrcodeID", qrcodeId);
                activity.startActivity(intent);
            } else {
                toast(result.getMessage());
            }
            activity.finish();
        }
    }

}

/*
 * Routes a decoded barcode scan to an action and mostly finishes the host activity afterwards.
 * When isIntent is true, linear barcodes open a web lookup page, and other text is dispatched by
 * prefix to contact cards, Weex pages, QR login, or a generic URL opener, with optional reporting
 * to JavaScript first when share is set. When isIntent is false, contact cards are still handled
 * here and everything else is returned to JavaScript through OpenScan. QR login decrypts a JSON
 * payload and sends the request on the background QrcodeLoginTask.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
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

public class QrcodeResultHandler {
	public Activity activity;
	public UrlOpener uploader;
	
	public QrcodeResultHandler(Activity activity)
	{
		this.activity=activity;
		uploader = new UrlOpener(activity);
	}
	
	/**
	 * Strips the card prefix, decrypts the rest with the card key and expects exactly
	 * "mobile,name". Text without a comma, or with more than one, does nothing, and the activity
	 * stays open.
	 */
	private void handleContactCard(Result result)
	{
        String decodedScanText = CryptoUtil.decrypt(
                result.getText().substring(
                        AppConfig.QRCODE_CARD_PREFIX.length(),
                        result.getText().length()),
                AppConfig.QRCODE_CARD_KEY);
        if(decodedScanText.contains(",")){
            String[] splits = decodedScanText.split(",");
            if(2 == splits.length) {
                String qrcodeContactName = splits[1];
                String qrcodeContactMobile = splits[0];
                // A known contact opens their detail page; anyone else opens the add-friend screen
                // prefilled with the normalized mobile and the name.
                if (ContactNameResolver.isContact(qrcodeContactMobile, false)) {
                    PersonBaseInfoData data = new PersonInfoData();
                    data.mobile = StringUtils2.normalizeMobile(qrcodeContactMobile);
                    data.name = qrcodeContactName;
                    FriendDataManager.openDetailByMobile(activity, data.mobile);
                    activity.finish();
                }else{
                    Intent intent = new Intent(activity, AddFriendActivity.class);
                    intent.putExtra("qrcode_mobile", StringUtils2.normalizeMobile(qrcodeContactMobile));
                    intent.putExtra("qrcode_name", qrcodeContactName);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
	}
	
	public void handleScan(Result result)
	{
		// Defaults to the non-intent path with an empty app id and no sharing.
		handleScanWithAppId(result,false,"");
	}
	public void handleScanWithAppId(Result result, boolean isIntent, String appId)
	{
		handleScanResult(result,isIntent,appId,false);
	}
	public void handleScanResult(Result result, boolean isIntent, String appId,boolean share)
	{

		// With share set, the result is reported to JavaScript first and then still handled below,
		// so both happen.
		if(isIntent){
			//返回扫一扫结果给js
			if(share){
				// Status is "2" only for formats isLinearBarcode accepts, and "1" for everything
				// else.
				String status = "1";
				if(isLinearBarcode(result.getBarcodeFormat())){
					status = "2";
				}
				OpenScan.getInstance(activity,null).returnOpenScan(status,result.getText());
			}
			if(isLinearBarcode(result.getBarcodeFormat())){
				Intent intent = new Intent(activity, WebViewActivity.class);
				// The app id is appended as is, so an empty one still yields "&app_id=" at the
				// end.
				intent.putExtra("url", MallApi.BARCODE_LOOKUP_URL+result.getText()+"&app_id="+appId);
				activity.startActivity(intent);
				activity.finish();
			}else{
				if(result.getText().startsWith(AppConfig.QRCODE_CARD_PREFIX)){ //名片
					handleContactCard(result);
				}else if(result.getText().startsWith(AppConfig.WEEX_PREFIX)||result.getText().startsWith(AppConfig.WEEX_ALT_PREFIX)) { //打开weex页面
					// The first two characters are dropped whichever of the two prefixes matched.
					WeexSDK.getInstance().openWeexActivity(result.getText().substring(2));
				}else if(result.getText().startsWith(AppConfig.QRCODE_LOGIN_PREFIX)){ //二维码登录
					try {
						// The text after the first 16 characters is Base64-decoded and decrypted
						// with the login key from resources. Any failure in decoding, decryption
						// or JSON parsing is only logged.
						byte[] en = AesCipher.decrypt(Base64Codec.decode(result.getText().substring(16)), activity.getString(R.string.qrcode_login_key));
						JSONObject object = new JSONObject(new String(en));
						// Only bizType "userlogin" starts the task; other types just finish. The
						// activity is finished right away, while the task still uses it later to
						// start the confirm screen.
						if (object.getString("bizType").equals("userlogin")) {
							QrcodeLoginTask task = new QrcodeLoginTask();
							task.execute(object.getString("qrcodeID"));
						}
					} catch (Exception e) {
						Log.logException(e);
					}
					activity.finish();
				}else{
					boolean isCaptureActivity=(activity instanceof CaptureActivity);
						 // Empty text only shows a toast, and only for the two base activity
						 // types; the activity is not finished.
						 if(TextUtils.isEmpty(result.getText())){
						if(activity instanceof BaseActivity){
							((BaseActivity)activity).toastToMessage("no scan content");
						}else if(activity instanceof FragmentBaseActivity){
							((FragmentBaseActivity)activity).toastToMessage("no scan content");
						}
					}else if (isCaptureActivity&&((CaptureActivity)activity).isResultAllowed(result.getText())) {
						 // Non-web text is also toasted with its format, e.g. "QR_CODE:hello",
						 // before showScanResult runs for every allowed result.
						 if(!result.getText().toLowerCase().startsWith("http://")&&!result.getText().toLowerCase().startsWith("https://")){
							 ((CaptureActivity)activity).toastToMessage(result.getBarcodeFormat()+":"+result.getText());
						 }
						((CaptureActivity) activity).showScanResult(result.getText());
					}else {
						 if(activity instanceof BaseActivity&&!result.getText().toLowerCase().startsWith("http://")&&!result.getText().toLowerCase().startsWith("https://")){
							 ((BaseActivity)activity).toastToMessage(result.getBarcodeFormat()+":"+result.getText());
						 }
						try {
								// On success the activity finishes. If openUrl throws, the error
								// is logged and a capture screen gets message 16 instead of being
								// finished.
								uploader.openUrl(result.getText(),"",false);
								activity.finish();
						} catch (Throwable e) {
							Log.e(AppConfig.LOG_TAG, e.getMessage(), e);

							if(isCaptureActivity){
								((CaptureActivity) activity).uiHandler.sendEmptyMessage(16);
							}
						}
					}
				}
			}
		}else{
			 // On the non-intent path only contact cards are handled locally; all other text goes
			 // back to JavaScript.
			 if(result.getText().startsWith(AppConfig.QRCODE_CARD_PREFIX)){ //名片
				handleContactCard(result);
			 }else{ 
				//返回扫一扫结果给js
				String status = "1";
				if(isLinearBarcode(result.getBarcodeFormat())){
					status = "2";
				}
				OpenScan.getInstance(activity,null).returnOpenScan(status,result.getText());
				 // The orientation is forced to portrait before finishing only when the app's
				 // package name matches one specific value.
				 if(MyApplication.getApplicationInstance().getPackageName().equals("com.ralreno.zjsm")){
					 activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				 }
				 activity.finish();
			 }
		}
	}
	
	/**
	 * True only for the 1D formats in the second group. Any format outside both lists, null
	 * included, makes every comparison false and so counts as non-linear.
	 */
	private boolean isLinearBarcode(BarcodeFormat format)
	{
		return !((format==BarcodeFormat.AZTEC)||
		(format==BarcodeFormat.DATA_MATRIX)||
		(format==BarcodeFormat.MAXICODE)||
		(format==BarcodeFormat.PDF_417)||
		(format==BarcodeFormat.QR_CODE)||
		(format==BarcodeFormat.RSS_14)||
		(format==BarcodeFormat.RSS_EXPANDED))&&
		((format==BarcodeFormat.CODABAR)||
		(format==BarcodeFormat.CODE_128)||
		(format==BarcodeFormat.CODE_39)||
		(format==BarcodeFormat.CODE_93)||
		(format==BarcodeFormat.EAN_13)||
		(format==BarcodeFormat.EAN_8)||
		(format==BarcodeFormat.ITF)||
		(format==BarcodeFormat.UPC_A)||
		(format==BarcodeFormat.UPC_E)||
		(format==BarcodeFormat.UPC_EAN_EXTENSION));
	}

	/**
	 * Sends the login request off the main thread, then on the UI thread hides any progress
	 * dialog. On success it opens the confirm screen with the same id, otherwise it toasts the
	 * error, and it finishes the activity either way.
	 */
	public class QrcodeLoginTask extends AsyncTask<String, Void, ApiResult>
	{
		public String qrcodeId;
		@Override
		public ApiResult doInBackground(String... params) {
			// Kept in a field so onPostExecute can pass the same id to the confirm screen.
			qrcodeId = params[0];
			QrcodeLoginService svc = new QrcodeLoginService(activity);
			return svc.requestLogin(qrcodeId);

		}

		@Override
		public void onPostExecute(ApiResult result) {
			if(activity instanceof BaseActivity){
				((BaseActivity)activity).hideProgressDialog();
			}
			if(result.isSuccess()){
				Intent intent = new Intent(activity, QrcodeLoginConfirmActivity.class);
				intent.putExtra("qrcodeID", qrcodeId);
				activity.startActivity(intent);
			}else if(activity instanceof BaseActivity){
				((BaseActivity)activity).toastToMessage(result.getErrorMessage());
			}
			activity.finish();
		}
	}

}

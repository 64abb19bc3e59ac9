/*
 * Shows the user's QR code with avatar, nickname, memo and district, plus a popup menu to decode,
 * save or scan. On creation it loads the avatar from a cached file, starts a background user-info
 * request, reads the nickname, and then encodes the bound phone number and nickname into a 200x200
 * bitmap, encrypted with a configured key and prefixed. The request thread reports through
 * UserInfoHandler with MSG_SUCCESS or MSG_FAILURE. Long-pressing the image decodes that bitmap
 * back, then rebuilds and shows the menu, adding a decode item when decoding succeeds.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.UserInfoData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.RoundAngleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.AccountController;
import unnamed.ActionPopup;
import unnamed.AppConfig;
import unnamed.ApiResult;
import unnamed.BitmapCache;
import unnamed.CryptoUtil;
import unnamed.DeviceHelper;
import unnamed.QrCodeEncoder;
import unnamed.QrImageDecoder;
import unnamed.QrcodeResultHandler;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

public class MyQRCodeActivity extends BaseActivity {
    public ImageView qrCodeImage;
    public RoundAngleImageView headPic;
    public Bitmap headBitmap;
    public TextView nickNameView, telView;
    public TextView memoView;
    public NickNameHelper nickNameHelper;
    public QrCodeEncoder qrEncoder;
    public Bitmap qrBitmap;

    /**
     * Set by the latest long press. hasDecodeResult decides whether initMenu adds the decode item.
     */
    public Result decodeResult;
    public boolean hasDecodeResult;
    /**
     * Holds the activity through a weak reference, so pending messages from the request thread do
     * not keep it alive.
     */
    public UserInfoHandler handler = new UserInfoHandler(this);
    public ActionPopup menuPopup;

    public static final int MSG_SUCCESS = 1;
    public static final int MSG_FAILURE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        // The helper must exist before setValue, which calls loadNickName.
        nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());
        initView();
        setValue();
        setListener();
    }

    public void initContentView() {
        setContentView(R.layout.activity_my_qrcode);
    }

    private void initView() {
        qrCodeImage = (ImageView) findViewById(R.id.qrcode_img);
        headPic = (RoundAngleImageView) findViewById(R.id.qrcode_headpic);
        nickNameView = (TextView) findViewById(R.id.qrcode_nickname_v);
        telView = (TextView) findViewById(R.id.qrcode_tel_v);
        memoView = (TextView) findViewById(R.id.memo);
    }

    private void setListener() {
        qrCodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Decodes the bitmap this activity encoded; the result may be null, which leaves
                // the decode item out.
                decodeResult = QrImageDecoder.decode(qrBitmap);
                if (decodeResult != null) {
                    hasDecodeResult = true;
                    initMenu();
                } else {
                    hasDecodeResult = false;
                    initMenu();
                }
                // The menu is rebuilt on every long press, so the decode item always reflects this
                // decode.
                menuPopup.showAtLocation((View) findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                return true;
            }
        });
    }

    private void setValue() {
        if (getIntent() != null) {
            String memo = getIntent().getStringExtra("desc");
            if (!TextUtils.isEmpty(memo)) memoView.setText(memo);
        }
        // Order matters: loadNickName runs before the encode so the payload includes the nickname
        // text. requestUserInfo only starts a thread and returns.
        loadHeadPic();
        requestUserInfo();
        loadNickName();
        qrEncoder = new QrCodeEncoder();
        // The plaintext is "phone,nickname", for example phone p and nickname n give "p,n". It is
        // encrypted with QRCODE_KEY and prefixed with QRCODE_PREFIX before encoding.
        qrBitmap = qrEncoder.encode(AppConfig.QRCODE_PREFIX + CryptoUtil.encrypt(AccountData.getInstance().getBindphonenumber() + "," + nickNameView.getText().toString(), AppConfig.QRCODE_KEY), BarcodeFormat.QR_CODE, 200, 200);
        System.out.println("密文:::" + AppConfig.QRCODE_PREFIX + CryptoUtil.encrypt(AccountData.getInstance().getBindphonenumber() + "," + nickNameView.getText().toString(), AppConfig.QRCODE_KEY));
        qrCodeImage.setImageBitmap(qrBitmap);
    }

    @SuppressLint("SimpleDateFormat")
    public void loadNickName() {
        String[] datas = nickNameHelper.find(StringUtils2.normalizePhone(AccountData.getInstance()
                .getBindphonenumber()));
        // Any exception while reading the returned array, such as a null or too-short result, is
        // logged and the nickname view keeps its text.
        try {
            if (StringUtils2.isEmpty(datas[1])) {
                nickNameView.setText("");
            } else {
                nickNameView.setText(datas[0]);
            }
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    private void loadHeadPic() {
        final File file = AccountController.getHeadFile(AccountData.getInstance().getBindphonenumber(), ".png");
        // A missing file, or a null bitmap from the cache, shows the default drawable. An
        // IOException only logs and leaves the view as it was.
        if (file.exists()) {
            try {
                headBitmap = BitmapCache.getInstance().getBitmap(file.getAbsolutePath());
                if (headBitmap == null) {
                    headPic.setImageResource(R.drawable.qmen);
                } else {
                    headPic.setImageBitmap(headBitmap);
                }
            } catch (IOException e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
        } else {
            headPic.setImageResource(R.drawable.qmen);
        }
    }

    private void requestUserInfo() {
        // Shown before the thread starts and hidden by the handler in both outcomes. Other
        // messages leave it showing.
        showProgressDialog(R.string.wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TeamsHubApiClient apClient = new TeamsHubApiClient(MyQRCodeActivity.this);
                String param[] = {};
                ApiResult apiResult = apClient.getUserInfo(param);
                // Status "0" counts as success; any other status goes to MSG_FAILURE along with
                // the same result object.
                if ("0".equals(apiResult.getStatus())) {
                    Message msg = Message.obtain();
                    msg.obj = apiResult;
                    msg.what = MSG_SUCCESS;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = apiResult;
                    msg.what = MSG_FAILURE;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.common_title_TV_right:
                // Uses hasDecodeResult from the last long press, so the decode item appears here
                // only after a successful decode.
                initMenu();
                menuPopup.showAtLocation((View) findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    private void initMenu() {
        // A new popup is built on every call. The item listeners read the menuPopup field when
        // clicked, not this local instance.
        menuPopup = new ActionPopup(this);
        if (hasDecodeResult) {
            menuPopup.addItem(R.string.decode_pic_qrcode, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final QrcodeResultHandler resultHandler = new QrcodeResultHandler(MyQRCodeActivity.this);
                    // Hands the stored decode result from the long press to QrcodeResultHandler.
                    resultHandler.handleScan(decodeResult);
                    menuPopup = null;
                }
            }, false);
        }
        menuPopup.addItem(R.string.save_qrcode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrEncoder.save(qrBitmap, MyQRCodeActivity.this);
                menuPopup.dismiss();
                menuPopup = null;
            }
        }, false);
        menuPopup.addItem(R.string.open_camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes the dealCode flag set to true along to the camera capture launcher.
                intent.putExtra("dealCode", true);
                DeviceHelper.launchCameraCapture(MyQRCodeActivity.this, intent);
                menuPopup.dismiss();
                menuPopup = null;
            }
        }, false);
    }

    public static class UserInfoHandler extends Handler {
        public WeakReference<MyQRCodeActivity> activityRef;

        public UserInfoHandler(MyQRCodeActivity activity) {
            activityRef = new WeakReference<MyQRCodeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MyQRCodeActivity activity = activityRef.get();
            final ApiResult apiResult = (ApiResult) msg.obj;
            switch (msg.what) {
                case MSG_SUCCESS:
                    activity.hideProgressDialog();
                    // The success payload is read as UserInfoData. The localized district is shown
                    // only when district is non-empty.
                    UserInfoData userInfo = (UserInfoData) apiResult.getObj();
                    if (!TextUtils.isEmpty(userInfo.district)) {
                        activity.telView.setText(userInfo.district_zh_cn);
                    }
                    break;
                case MSG_FAILURE:
                    activity.hideProgressDialog();
                    // Shows the server's description, or a generic no-response message when it is
                    // empty.
                    if (TextUtils.isEmpty(apiResult.getDescription())) {
                        activity.toastToMessage(activity.getResources().getString(
                                R.string.enter_error_servernoresponse));
                    } else {
                        activity.toastToMessage(apiResult.getDescription());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

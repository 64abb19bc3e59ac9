/*
 * Drives a scanning screen that reads codes either from the live camera preview or from a gallery
 * image. Launch extras (appid, dealCode, returnCode, isWeex) are read once in onCreate and decide
 * which result-handler method receives each decoded Result and how a URL is opened. The camera
 * opens only once a preview surface exists: resetScanner opens it at once when hasSurface is true,
 * or else registers for surfaceCreated, while onPause and stopScanning stop the decode handler and
 * close the camera. Gallery images are decoded on a worker thread that reports back through
 * uiHandler messages, and the back, title and key handlers restart the preview when a result is
 * showing or else leave the screen.
 */
package com.ralreno.oncon.barcode.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.OpenScan;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.weex.WeexSDK;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.BeepManager;
import unnamed.FinishListener;
import unnamed.CameraManager;
import unnamed.CaptureHandler;
import unnamed.BitmapBarcodeDecoder;
import unnamed.ImagePicker;
import unnamed.InactivityTimer;
import unnamed.PickImageLauncher;
import unnamed.QrcodeResultHandler;
import unnamed.ScanResultHandler;
import unnamed.UrlOpener;

/**
 * Scanning screen: reads QR codes and barcodes from the camera preview or
 * from an image picked from the gallery.
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener {

    public CameraManager cameraManager;
    /**
     * Created in initCamera2 and set back to null by resetScanner, stopScanning and onPause; null
     * means no decode loop is running, so every sender checks it first.
     */
    public CaptureHandler decodeHandler;
    public ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether resetScanner can open the
     * camera now or must wait for the surface callback.
     */
    public boolean hasSurface;
    public Collection<BarcodeFormat> decodeFormats;
    public Map<DecodeHintType, ?> decodeHints;
    public String characterSet;
    public InactivityTimer inactivityTimer;
    public BeepManager beepManager;
    /**
     * The last decoded result; while it is non-null, back and cancel restart the preview instead
     * of leaving, because the mode checks accept both enum values.
     */
    public Result scanResult;
    public ScanMode scanMode;
    public TextView leftTitleView;
    public TextView rightTitleView;
    public TextView statusView;
    public TextView qrCodeTab;
    public TextView barcodeTab;
    public ImageView lightView;
    public UrlOpener urlOpener;
    public QrcodeResultHandler cameraResultHandler;
    public ScanResultHandler imageResultHandler;

    /**
     * Holds a result that arrived before decodeHandler existed, so sendDecodeResult can forward it
     * once the handler is created.
     */
    public Result pendingResult;

    public String appId = "";
    /**
     * When true, results go to the handler methods that also receive appId and returnCode; when
     * false, to the single-argument methods.
     */
    public boolean dealCode = true;
    public boolean isWeex = false;

    public boolean returnCode = false;

    public enum ScanMode {
        ZXING_LINK, NONE
    }

    public String imagePath;
    /**
     * Request code passed to PickImageLauncher and matched again in onActivityResult.
     */
    public final int requestPickImage = 8;

    public boolean lightOn = false;
    /**
     * Message codes handled by uiHandler; the two decode codes are posted from the
     * gallery-decoding thread.
     */
    public static final int MSG_FINISH_WITH_ERROR = 0x10;
    public static final int MSG_DECODE_SUCCEEDED = 3035;
    public static final int MSG_DECODE_FAILED = 3036;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        urlOpener = new UrlOpener(this);
        cameraResultHandler = new QrcodeResultHandler(this);
        imageResultHandler = new ScanResultHandler(this);
        // Missing extras fall back to defaults: an empty app id here and dealCode true on the next
        // statement.
        appId = getIntent().hasExtra("appid") ? getIntent().getStringExtra("appid") : "";

        dealCode = getIntent().hasExtra("dealCode") ? getIntent().getBooleanExtra("dealCode", true) : true;
        returnCode = getIntent().getBooleanExtra("returnCode", false);
        isWeex = getIntent().getBooleanExtra("isWeex", false);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        cameraManager = new CameraManager(this);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // The viewfinder reads the framing rectangle from this manager; without it, onDraw returns
        // early and draws nothing.
        viewfinderView.setCameraManager(cameraManager);
        statusView = (TextView) findViewById(R.id.status_view);
        leftTitleView = (TextView) findViewById(R.id.common_title_TV_left);
        rightTitleView = (TextView) findViewById(R.id.common_title_TV_right);
        qrCodeTab = (TextView) findViewById(R.id.qrcode);
        barcodeTab = (TextView) findViewById(R.id.barcode);
        lightView = (ImageView) findViewById(R.id.iv_light);
        if (AppConfig.SHOW_LIGHT_BUTTON) {
            lightView.setVisibility(View.VISIBLE);
        } else {
            lightView.setVisibility(View.GONE);
        }

        // The tabs are hidden before Honeycomb, so switching orientation by tab is only offered
        // from Honeycomb on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            qrCodeTab.setVisibility(View.GONE);
            barcodeTab.setVisibility(View.GONE);
        }
        setListeners();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Clears the scan state and starts the camera preview again.
     */
    private void resetScanner() {
        // Dropping the handler reference lets initCamera2 build a fresh one with the current
        // formats and hints.
        decodeHandler = null;
        scanResult = null;
        this.showDefaultStatus();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // The platform ignores this setting from Honeycomb on and chooses the surface type
            // itself.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        inactivityTimer.onResume();
        // NONE is one of the two modes in which a later result makes back or cancel restart the
        // preview.
        scanMode = ScanMode.NONE;
        decodeFormats = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // With no intent there is nothing to decode, so return before the progress dialog appears.
        if (intent == null) {
            return;
        }
        showProgressDialog(R.string.barcode_scanning, false);
        if (requestCode == requestPickImage && resultCode == Activity.RESULT_OK) {
            imagePath = ImagePicker.getImagePath(this, intent);
            // Decoding runs off the main thread; the outcome comes back through uiHandler, which
            // hides the progress dialog in both the success and the failure case.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // prepare gives this thread a Looper, and quitting it before loop makes loop
                    // return at once, so the thread ends right after posting its message.
                    Looper.prepare();
                    Result res = BitmapBarcodeDecoder.decodeFile(imagePath);
                    if (res != null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_DECODE_SUCCEEDED;
                        msg.obj = res;
                        uiHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = MSG_DECODE_FAILED;
                        // uiHandler's failure case shows its own alert from the string resource
                        // and does not read this text.
                        msg.obj = getString(R.string.barcode_msg_fail);
                        uiHandler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();
        }

    }

    /**
     * A valid barcode has been found, so hand the result to the result handler.
     *
     * @param rawResult  The contents of the barcode.
     * @param barcode    A greyscale bitmap of the camera data which was decoded.
     * @param scaleFactor amount by which thumbnail was scaled
     */
    public void handleDecodeResult(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        scanResult = rawResult;

        // Only results that arrive with a bitmap are dispatched; a null bitmap records scanResult
        // but calls no handler.
        if (barcode != null) {
            hideProgressDialog();

            // dealCode is always true inside this branch, so the flag passed on is true.
            if (dealCode) {
                cameraResultHandler.handleScanResult(rawResult, dealCode, appId, returnCode);
            } else {
                cameraResultHandler.handleScan(rawResult);
            }
        }
    }

    /**
     * Returns true for a null or empty result, or one containing neither of the two marker
     * substrings, and false as soon as either appears. Example: "abc" gives true, "x?yixin=1"
     * gives false.
     */
    public boolean isResultAllowed(String result) {
        if (TextUtils.isEmpty(result) || (result.indexOf("d1ea3d6dce37eaf0=") < 0 && result.indexOf("yixin=1") < 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Text starting with "http" (which also covers "https") gets a dialog whose confirm opens the
     * URL; any other text gets one whose confirm copies it to the clipboard and closes the screen.
     */
    public void showScanResult(final String text){
        if(text.startsWith("http")){//开放平台内URL 复制OR打开URL
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.memo))
                    .setMessage(String.format(getString(R.string.barcode_tow_dimen_success), text))
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openResultUrl(text);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Both enum values pass the mode check, so the restart depends only on
                    // scanResult being non-null.
                    if ((scanMode == ScanMode.NONE || scanMode == ScanMode.ZXING_LINK) && scanResult != null) {
                        restartPreviewDelayed(0);
                    }
                }
            }).show();
        }else{//复制到粘贴板
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.memo))
                    .setMessage(String.format(getString(R.string.barcode_one_dimen_success), text))
                    .setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The legacy android.text.ClipboardManager holds plain text only.
                            ClipboardManager cmgr = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            cmgr.setText(text);
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if ((scanMode == ScanMode.NONE || scanMode == ScanMode.ZXING_LINK) && scanResult != null) {
                        restartPreviewDelayed(0);
                    }
                }
            }).show();
        }
    }

    /**
     * Restart the preview after an interval for continuous scanning.
     *
     * @param delayMS how long to delay restarting the preview, in
     *                milliseconds
     */
    public void restartPreviewDelayed(long delayMS) {
        // With no running handler there is nothing to restart, but the default status is still
        // shown, which also clears scanResult.
        if (decodeHandler != null) {
            decodeHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        showDefaultStatus();
    }

    public void openResultUrl(String url) {

        try {

            // Any Throwable is logged and turned into MSG_FINISH_WITH_ERROR, which is processed
            // later on the main thread, while the finish call below runs at once in every case.
            if (isWeex) {
                WeexSDK.getInstance().openWeexActivity(url);
            } else {
                urlOpener.openUrl(url, "", false);
            }

        } catch (Throwable ex) {
            // Make sure we don't crash the mobile app.
            Log.error(AppConfig.EMPTY, ex.getMessage(), ex);
            uiHandler.sendEmptyMessage(MSG_FINISH_WITH_ERROR);

        }
        finish();
    }

    /**
     * 数据处理Handler
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // uiHandler was created during construction on the main thread, so messages posted by
            // the decoding thread are handled there.
            switch (msg.what) {
                case MSG_FINISH_WITH_ERROR:
                    CaptureActivity.this.toastToMessage(R.string.read_2dbarcode_error);
                    CaptureActivity.this.finish();
                    break;
                case MSG_DECODE_SUCCEEDED:
                    CaptureActivity.this.hideProgressDialog();
                    Result res = (Result) msg.obj;
                    // Same dealCode split as handleDecodeResult, but dispatched to
                    // imageResultHandler for results decoded from a picked image.
                    if (dealCode) {
                        imageResultHandler.handleScan(res, dealCode, appId, returnCode);
                    } else {
                        imageResultHandler.handleResult(res);
                    }
                    break;
                case MSG_DECODE_FAILED:
                    CaptureActivity.this.hideProgressDialog();
                    new AlertDialog.Builder(CaptureActivity.this).setTitle(R.string.memo).setMessage(R.string.barcode_msg_fail)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // stopScanning closes the camera and runs resetScanner, so
                                    // after a failed image decode the live preview starts again.
                                    stopScanning();
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Picking a tab locks the orientation (portrait for QR codes, landscape for barcodes),
        // restarts scanning and highlights the chosen tab while the other turns white.
        if (id == R.id.qrcode) {//二维码
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            stopScanning();
            qrCodeTab.setTextColor(Color.parseColor("#20BEDF"));
            barcodeTab.setTextColor(Color.WHITE);
        } else if (id == R.id.barcode) {//条形码
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            stopScanning();
            barcodeTab.setTextColor(Color.parseColor("#20BEDF"));
            qrCodeTab.setTextColor(Color.WHITE);
        }else if(id == R.id.iv_light){
            // Both branches flip lightOn and pass the new value to the torch, so each tap toggles
            // it.
            if (lightOn) {//关灯
                lightOn = !lightOn;
                cameraManager.setTorch(lightOn);
            } else {//开灯
                lightOn = !lightOn;
                cameraManager.setTorch(lightOn);
            }
        }
    }

    /**
     * Same teardown as onPause except the beep manager, followed by resetScanner, which reopens
     * the camera at once if the surface exists or waits for surfaceCreated.
     */
    public void stopScanning() {
        if (decodeHandler != null) {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();
        // The callback is only removed while no surface exists; resetScanner adds it back in that
        // same case.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        resetScanner();
    }

    public void clearViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    @Override
    public void onPause() {
        // The decode handler is stopped before the camera driver is closed.
        if (decodeHandler != null) {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.stop();
        cameraManager.closeDriver();
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resetScanner();
        beepManager.start(cameraManager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While a result is on screen, back restarts the preview and is consumed;
                // otherwise OpenScan, if initialized, receives empty values and the default back
                // handling follows.
                if ((scanMode == ScanMode.NONE || scanMode == ScanMode.ZXING_LINK) && scanResult != null) {
                    restartPreviewDelayed(0);
                    return true;
                }
                // operate the OpenScan.class
                if (OpenScan.isInit()) {
                    OpenScan.getInstance(this, null).returnOpenScan("", "");
                }
                break;
            // The volume keys drive the torch and are consumed, so they do not change the volume
            // on this screen.
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setTorch(true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.setTorch(false);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCameraErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.barcode_msg_camera_framework_bug));
        // The confirm button and cancelling the dialog both go through FinishListener.
        builder.setPositiveButton(R.string.confirm, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * Same rule as the back key, but when no result is showing it calls finish directly instead of
     * falling through to the default key handling.
     */
    private void handleBackPress() {
        // operate the UI and OpenScan
        if ((scanMode == ScanMode.NONE || scanMode == ScanMode.ZXING_LINK) && scanResult != null) {
            restartPreviewDelayed(0);
        } else {
            // operate the OpenScan.class
            if (OpenScan.isInit()) {
                OpenScan.getInstance(this, null).returnOpenScan("", "");
            }
            finish();
        }
    }

    public void setListeners() {
        // 返回
        leftTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        // 从相册选择图片
        rightTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen image comes back through onActivityResult under requestPickImage.
                PickImageLauncher.launch(CaptureActivity.this, requestPickImage);
            }
        });

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; if hasSurface is still false, initCamera2 then throws
        // IllegalStateException for it.
        if (holder == null) {
            Log.warn(AppConfig.EMPTY, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag stops a repeated surfaceCreated from trying to open the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getDecodeHandler() {
        return decodeHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Opens the camera on the given surface and starts decoding.
     *
     * @param surfaceHolder the preview surface
     */
    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A second open is skipped, which covers a surface callback arriving after resetScanner
        // has already opened the camera.
        if (cameraManager.isOpen()) {
            Log.print(AppConfig.EMPTY, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // An existing handler is reused; resetScanner, stopScanning and onPause null it, so a
            // new one is built after each restart.
            if (decodeHandler == null) {
                decodeHandler = new CaptureHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }
            // Passing null only flushes a pendingResult stored before the handler existed.
            sendDecodeResult(null, null);
        } catch (IOException ioe) {
            // Both I/O and runtime failures end in the error dialog, whose buttons finish the
            // activity through FinishListener.
            Log.print(AppConfig.EMPTY, ioe);
            showCameraErrorDialog();
        } catch (RuntimeException e) {
            Log.print(AppConfig.EMPTY, "Unexpected error initializing camera", e);
            showCameraErrorDialog();
        }
    }

    /**
     * Without a handler, the argument is parked in pendingResult, and a null argument clears it.
     * With a handler, a non-null argument replaces any pending result, the pending result is
     * posted as R.id.decode_succeeded and the slot is emptied. Example: a result stored earlier is
     * posted once when initCamera2 calls sendDecodeResult(null, null). The bitmap parameter is
     * never read.
     */
    private void sendDecodeResult(Bitmap bitmap, Result result) {
        if (decodeHandler == null) {
            pendingResult = result;
            return;
        }
        if (result != null) {
            pendingResult = result;
        }
        if (pendingResult != null) {
            Message message = Message.obtain(decodeHandler, R.id.decode_succeeded, pendingResult);
            decodeHandler.sendMessage(message);
        }
        pendingResult = null;
    }

    private void showDefaultStatus() {
        statusView.setText(R.string.barcode_msg_default_status);
        statusView.setVisibility(View.VISIBLE);
        viewfinderView.setVisibility(View.VISIBLE);
        // After this, the back and cancel checks see no result until the next decode.
        scanResult = null;

    }


}

/*
 * Bridges a script caller to the app's video screens: each entry method starts the album screen
 * AlbumAty or, for direct recording after CAMERA and RECORD_AUDIO are granted, the recording
 * screen CameraIMActivity, always flagged with isJs. The result comes back later through
 * returnVideo, which wraps the path in a JSON status object, or returnVideoLocal, which passes the
 * bare path. Both hand it to the GetVideoListener stored in the shared instance, which keeps its
 * first Context and listener until clear() is called, so a new caller must clear it first for its
 * own listener to be used.
 */
package com.ralreno.core.util.js;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.camera.AlbumAty;
import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.PermissionCallback;

public class GetVideo implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * Shared instance set by the first getInstance call and reset only by clear().
     */
    public static GetVideo instance;
    public Context ctx;
    public GetVideoListener mGetVideoListener;

    public GetVideo(Context ctx, GetVideoListener mGetVideoListener) {
        this.ctx = ctx;
        this.mGetVideoListener = mGetVideoListener;
    }

    /**
     * Returns the existing instance when one is set and ignores both arguments; a second call with
     * a different listener still reports to the first listener.
     */
    public static GetVideo getInstance(Context ctx, GetVideoListener mGetVideoListener) {
        if (instance == null)
            instance = new GetVideo(ctx, mGetVideoListener);
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    /**
     * Starts the album with the same extras as getVideo(int) with any type other than RECORD_ONLY.
     */
    public void getVideo() {
        final Intent it = new Intent(ctx, AlbumAty.class);
        it.putExtra("isJs", true);
        it.putExtra("type", 258);
        ctx.startActivity(it);
    }

    /**
     * getVideo(int) compares only against RECORD_ONLY, so any other value, CHOISE_LOCAL_FILE
     * included, opens the album.
     */
    public static int CHOISE_LOCAL_FILE = 1;
    public static int RECORD_ONLY = 2;

    /**
     * "2" 时直接录制，否则从相册选择
     *
     * @param isSource
     */
    public void getVideoLocal(String isSource) {
        // Only the exact string "2" records directly; null or any other value opens the album,
        // with willUpload false in both cases.
        if("2".equals(isSource)) {
            //直接录去,没有选择来源
            DeviceHelper.requestPermissions(new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permission) {
                    final Intent it = new Intent(ctx, CameraIMActivity.class);
                    it.putExtra("isJs", true);
                    it.putExtra("willUpload", false);
                    ctx.startActivity(it);
                }

                @Override
                public void onDenied(String[] permission) {
                    // A refusal still answers the caller: the empty path makes returnVideo deliver
                    // {"status":"0"}.
                    returnVideo("");
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }else{
            final Intent it = new Intent(ctx, AlbumAty.class);
            it.putExtra("isJs", true);
            it.putExtra("willUpload", false);
            ctx.startActivity(it);
        }
    }

    /*本地视频*/
    public void returnVideoLocal(String videoPath) {
        Log.log(AppConfig.LOG_TAG, "videoPath --- " + videoPath + " , " + "videoType --- " + "MP4");

        // Unlike returnVideo, the listener gets the raw path rather than a JSON object, and
        // nothing is sent when no listener is set.
        if (mGetVideoListener != null)
            mGetVideoListener.getVideo(videoPath);
    }

    /*返回视频*/
    public void returnVideo(String videoPath) {
        JSONObject re = new JSONObject();
        try {
            // A null or empty path means no video, so the result is just {"status":"0"}.
            if (TextUtils.isEmpty(videoPath)) {
                re.put("status", "0");
            } else {
                re.put("status", "1");
                re.put("videoPath", videoPath);
                re.put("videoType", "mp4");
                Log.log(AppConfig.LOG_TAG, "videoPath --- " + videoPath + " , " + "videoType --- " + "MP4");

            }
        } catch (Exception ex) {
            try {
                re.put("status", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Error er) {
            try {
                re.put("status", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }finally {
            // Runs on every path, so a set listener receives exactly one JSON string per call.
            if (mGetVideoListener != null)
                mGetVideoListener.getVideo(re.toString());
        }


    }


    /**
     * Receives either a JSON status string from returnVideo or a bare path from returnVideoLocal.
     */
    public interface GetVideoListener {
        void getVideo(String retValue);
    }


    /**
     * RECORD_ONLY 时直接录制，否则从相册选择
     */
    public void getVideo(int type) {

        if (type == GetVideo.RECORD_ONLY) {
            //直接录去,没有选择来源
            DeviceHelper.requestPermissions(new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permission) {
                    final Intent it = new Intent(ctx, CameraIMActivity.class);
                    it.putExtra("isJs", true);
                    it.putExtra("type", 258);
                    ctx.startActivity(it);
                }

                @Override
                public void onDenied(String[] permission) {
                    returnVideo("");
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        } else {
            //选择来源
            final Intent it = new Intent(ctx, AlbumAty.class);
            it.putExtra("isJs", true);
            it.putExtra("type", 258);
            ctx.startActivity(it);
        }

    }

    public void getVideoLocal(String isSource, final String paramsfunc) {
        if ("2".equals(isSource)) {
            //直接录去,没有选择来源
            DeviceHelper.requestPermissions(new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permission) {
                    final Intent it = new Intent(ctx, CameraIMActivity.class);
                    it.putExtra("isJs", true);
                    it.putExtra("willUpload", false);
                    // paramsfunc is forwarded only to the recording screen; the album branch below
                    // drops it.
                    it.putExtra("paramsfunc", paramsfunc);
                    ctx.startActivity(it);
                }

                @Override
                public void onDenied(String[] permission) {
                    returnVideo("");
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        } else {
            final Intent it = new Intent(ctx, AlbumAty.class);
            it.putExtra("isJs", true);
            it.putExtra("willUpload", false);
            ctx.startActivity(it);
        }
    }


}

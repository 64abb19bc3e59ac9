/*
 * Shows a chat face image named in a message. The file name is taken from the message text and its
 * part before the first dot is looked up in local face data. Default faces load from a bundled
 * resource id, and known remote faces load from the face's suburl plus name and stored extension.
 * Unknown faces show a loading placeholder and request the face's data over the network with the
 * bound phone number, then load suburl plus the full file name. Every image load goes through
 * FaceHelper.loadGifByGlide.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;

import unnamed.ApiResult;
import unnamed.ChatMessageUtils;
import unnamed.FaceResourceUtil;
import unnamed.MessageView;
import unnamed.NetworkRequestManager;

public class GifStaticImageView extends ImageView implements MessageView {

    public GifStaticImageView(Context context) {
        super(context);
    }

    public GifStaticImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GifStaticImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GifStaticImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shows the placeholder first. Without a bound phone number no request is made and the
     * placeholder stays. Any Throwable thrown while starting the request is swallowed.
     */
    private void loadRemoteFace(final String faceName){
        final String phoneNumber = AccountData.getInstance().getBindphonenumber();
        setImageResource(R.drawable.face_loading);
        try {
            if (!TextUtils.isEmpty(phoneNumber)) {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one. The posted runnables run on that thread.
                final Handler handler = new Handler();

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        NetworkRequestManager task = new NetworkRequestManager(getContext(), new NetworkRequestManager.ResultCallback() {
                            @Override
                            public void finish(ApiResult result) {
                                // A null result leaves the placeholder shown. A result without
                                // data sets the placeholder again on the handler's thread.
                                if (result != null) {
                                    final GifFaceData data = (GifFaceData) result.getData();
                                    if (data != null) {
                                        // faceName is the full file name with its extension,
                                        // appended straight to suburl.
                                        final String url = data.suburl.concat(faceName);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                FaceHelper.loadGifByGlide(getContext(), url, 0, GifStaticImageView.this, data);
                                            }
                                        });
                                    } else {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                setImageResource(R.drawable.face_loading);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        task.setShowDialog(false);
                        task.loadFace(phoneNumber, faceName);
                    }
                });

            }
        }catch (Throwable e){

        }
    }


    @Override
    public void setMessage(SIXmppMessage message) {

        // For example, "smile.gif" gives the name "smile". A file name with no dot leaves the name
        // empty for the lookup.
        String fileName = ChatMessageUtils.extractName(message.textContent);
        String name = "";
        if (fileName.indexOf(".") >= 0) {
            name = fileName.substring(0, fileName.indexOf("."));
        }

        GifFaceData face = FaceHelper.getByName(name);

        // An unknown face is fetched remotely using the full file name, not the stripped name.
        if (face == null) {
            loadRemoteFace(fileName);
        }else if (face.isDefault()) {
            try {
                int resId = FaceResourceUtil.getResourceId(name);
                FaceHelper.loadGifByGlide(getContext(), null, resId, this, face);
            } catch (Exception ex) {
                Log.error(ex);
            }
        } else {
            // Rebuilds the file name from the stored extension. For example, name "smile" with
            // extension_name "png" gives "smile.png", which is appended to suburl.
            fileName = name.concat(".").concat(face.extension_name);
            String faceUrl = face.suburl.concat(fileName);
            FaceHelper.loadGifByGlide(getContext(), faceUrl, 0, this, face);
        }
    }
}

/*
 * Shows a grid of face images in a RecyclerView and turns taps into either edits of an input box
 * or sent messages, depending on mode. When mode is 0, tapping a face inserts a "[description]"
 * token carrying an ImageSpan at the EditText cursor, and the special last cell deletes a token or
 * one character before the cursor. Otherwise cells show a name, tapping a face sends a
 * dynamic-expression message chosen by threadType, and the special last cell fetches more faces
 * from the network, appends them and redraws through uiHandler. The faces list is shared with the
 * caller and changed in place. In sending mode, P2P and GROUP taps send nothing until setChat or
 * setGroupChat has supplied a target.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppChat;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPaths;
import unnamed.ApiResult;
import unnamed.FaceImageLoader;
import unnamed.FaceResourceUtil;
import unnamed.MediaUtil;
import unnamed.NetworkRequestManager;
import unnamed.StringUtils2;

public class GridViewFaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The view type depends only on mode, never on position: mode 0 gives TYPE_ADD for every cell
     * and any other mode gives TYPE_ITEM.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_ADD = 1;
    public Context context;
    public ArrayList<GifFaceData> faces;
    /**
     * Used as the send target for BATCH threads; it stays empty unless setBatchId is called.
     */
    public String batchId = "";
    public String targetId;
    public String targetName;
    /**
     * Set from the constructor's person argument; 0 means editing the input box, any other value
     * means sending faces and loading more.
     */
    public int mode;
    public SIXmppChat chat;
    public EditText editText;
    public SIXmppGroupChat groupChat;
    public SIXmppThreadInfo.Type threadType;
    public Handler handler;
    public List<SIXmppMessage> messages;
    public Callback callback;


    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public SIXmppChat getChat() {
        return chat;
    }

    public SIXmppGroupChat getGroupChat() {
        return groupChat;
    }

    public Handler getHandler() {
        return handler;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setChat(SIXmppChat chat) {
        this.chat = chat;
    }

    public void setGroupChat(SIXmppGroupChat groupChat) {
        this.groupChat = groupChat;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public class NamedFaceViewHolder extends FaceViewHolder {

        public TextView nameText;

        public NamedFaceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_face_image_name);
        }

        @Override
        public void bindFace(GifFaceData face, int position) {
            super.bindFace(face, position);
            // Only a special entry in the last position is labelled with the "more" string; every
            // other entry, special or not, shows getDes.
            if (face.isSpec && position == faces.size() - 1) {
                nameText.setText(R.string.more);
            } else {
                nameText.setText(face.getDes());
            }
        }
    }

    public class FaceViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public FaceViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.item_face_image);
        }

        public void bindFace(GifFaceData face, int position) {
            // A face with isSpec at the last index is the action cell: delete icon in mode 0, add
            // icon otherwise. It gets addDeleteClickListener and no tag, since only
            // faceClickListener reads the tag.
            if (face.isSpec && position == faces.size() - 1) {
                if (mode == 0) {
                    imageView.setImageResource(R.drawable.face_delete);
                } else {
                    imageView.setImageResource(R.drawable.icon_add);
                }
                itemView.setOnClickListener(addDeleteClickListener);
            } else {
                // The loading image is set first so a recycled view does not keep the previous
                // face while the lookup or download runs.
                imageView.setImageResource(R.drawable.face_loading);

                String img_name = face.image_name;
                // The name is cut at the first dot, e.g. "smile.gif" becomes "smile"; for
                // non-default faces extension_name is appended again, giving "smile.gif" both
                // under faceDir and after suburl.
                if (img_name.indexOf(".") != -1) {
                    img_name = img_name.substring(0, img_name.indexOf("."));
                }
                if (face.isDefault()) {
                    // If the resource lookup throws, the loading image stays in place.
                    try {
                        int resId = FaceResourceUtil.getFaceResId(img_name);
                        imageView.setImageResource(resId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String imgName = img_name.concat(".").concat(face.extension_name);
                    String path = AppPaths.faceDir.concat(imgName);
                    String url = face.suburl.concat(imgName);
                    FaceImageLoader.getInstance().load(url, path, imageView, false, imgName);
                }

                // The tag is how faceClickListener gets the bound face back from the clicked view.
                itemView.setTag(face);
                itemView.setOnClickListener(faceClickListener);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever entries shift, as happens when the
        // add flow removes and re-adds the last cell.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == 0) {
            return TYPE_ADD;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so onBindViewHolder is never asked to index into it.
        return this.faces == null ? 0 : faces.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        var face = faces.get(position);
        if (holder instanceof NamedFaceViewHolder) {
            ((NamedFaceViewHolder) holder).bindFace(face, position);
        } else {
            ((FaceViewHolder) holder).bindFace(face, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var start = System.currentTimeMillis();

        // TYPE_ADD inflates the layout without a name field and uses FaceViewHolder; the other
        // type inflates the named layout, which onBindViewHolder recognises by instanceof
        // NamedFaceViewHolder.
        if (viewType == TYPE_ADD) {
            var view = LayoutInflater.from(context).inflate(R.layout.message_gridview_face_listview_item_0,parent,false);
            return new FaceViewHolder(view);
        } else {
            var view = LayoutInflater.from(context).inflate(R.layout.message_gridview_face_listview_item, parent, false);
            return new NamedFaceViewHolder(view);
        }
    }

    /**
     * The type argument becomes targetName and person becomes mode; chat, groupChat, batchId and
     * handler are left for the setters.
     */
    public GridViewFaceAdapter(Context context, String type, ArrayList<GifFaceData> userlist, List<SIXmppMessage> msglist, String targetId, SIXmppThreadInfo.Type threadType, int person, EditText facechat, Callback callback) {
        this.messages = msglist;
        this.context = context;
        this.targetId = targetId;
        this.targetName = type;
        this.threadType = threadType;
        this.faces = userlist;
        this.editText = facechat;
        this.mode = person;
        this.callback = callback;
    }

    public View.OnClickListener addDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            if (mode == 0) {//删除
                // Deletion works relative to the cursor, so nothing happens when the cursor sits
                // at position 0 or the text is empty.
                int selectStart = editText.getSelectionStart();
                String str = editText.getText().toString();
                if (selectStart >= 1 && !StringUtils2.isEmpty(str)) {
                    String strEms;
                    try {
                        // The token is the text between the last "[" and the last "]". Example:
                        // "hi[smile]" with the cursor at 9 gives strEms "smile" and END 8, which
                        // equals 9 - 1, so characters 2 to 9 are deleted and the whole "[smile]"
                        // goes. If the cursor is anywhere else, only one character before it is
                        // removed.
                        if (str.lastIndexOf("[") != -1 && str.lastIndexOf("]") != -1) {
                            strEms = str.substring(str.lastIndexOf("[") + 1, str.lastIndexOf("]"));
                        } else {
                            strEms = "";
                        }
                        int END = str.lastIndexOf("]");
                        // A whole token is removed only when FaceHelper.initFace() returns
                        // non-null; otherwise the single-character branch runs.
                        if (!StringUtils2.isEmpty(strEms) && FaceHelper.initFace() != null && END == selectStart - 1) {//删除的是表情
                            editText.getText().delete(selectStart - (strEms.length() + 2), selectStart);// [aaaa] 表情格式
                        } else {//删除其他字符
                            editText.getText().delete(selectStart - 1, selectStart);
                        }
                    } catch (Exception e) {
                        // Text such as "a]b[" puts the last "[" after the last "]", so substring
                        // throws and this branch removes just one character.
                        editText.getText().delete(selectStart - 1, selectStart);//可能超出下标导致异常
                    }
                }
            } else {//添加
                // More faces are requested only when targetId is non-empty; otherwise the add cell
                // does nothing.
                if (!StringUtils2.isEmpty(targetId)) {
                    NetworkRequestManager networkRequestManager = new NetworkRequestManager(context, new NetworkRequestManager.ResultCallback() {
                        @Override
                        public void finish(ApiResult result) {
                            if (result != null) {
                                ArrayList<GifFaceData> arrayList = (ArrayList<GifFaceData>) result.getData();
                                // The list is rebuilt so the special cell stays last: the old one
                                // is dropped, fetched faces are appended, then a new isSpec entry
                                // is added. When the result or its data is null, the list is left
                                // untouched.
                                int userlistSize = faces.size();
                                if (userlistSize > 0 && arrayList != null) {
                                    faces.remove(userlistSize - 1);//去掉“+”按钮
                                }
                                if (arrayList != null) {
                                    for (GifFaceData faceData : arrayList) {
                                        faces.add(faceData);
                                    }
                                    GifFaceData specFace = new GifFaceData();
                                    specFace.isSpec = true;
                                    faces.add(specFace);
                                    // The redraw is posted to uiHandler so notifyDataSetChanged
                                    // runs on the looper of the thread that created the adapter,
                                    // whichever thread calls finish.
                                    uiHandler.post(refreshRunnable);
                                }
                            }
                        }
                    });
                    networkRequestManager.loadFaceList(targetId, targetName);

                }
            }

        }
    };

    /**
     * A Handler built with no arguments binds to the current thread's Looper, so the adapter has
     * to be constructed on a thread that has one.
     */
    public final Handler uiHandler = new Handler();
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    public View.OnClickListener faceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GifFaceData face = (GifFaceData) v.getTag();
            // In mode 0 the face becomes inline text in the input box instead of a message.
            if (mode == 0) {
                String imgName = face.image_name;
                if (imgName != null && imgName.indexOf(".") != -1) {
                    imgName = imgName.substring(0, imgName.indexOf("."));
                }

                try {
                    Drawable drawable = null;
                    // Default faces come from app resources; others come from the local face file
                    // when it exists, otherwise from the URL.
                    if (face.isDefault()) {
                        int resID = FaceResourceUtil.getFaceResId(imgName);
                        drawable = context.getResources().getDrawable(resID);
                    } else {
                        String fName = imgName.concat(".").concat(face.extension_name);
                        String imgPath = AppPaths.faceDir.concat(fName);
                        String url = face.suburl.concat(fName);
                        if (new File(imgPath).exists()) {
                            drawable = MediaUtil.loadDrawableFromPath(imgPath);
                        } else {
                            // The download is named with the unstripped image_name plus the
                            // extension, unlike fName, which uses the name cut at the first dot.
                            drawable = MediaUtil.loadDrawableFromUrl(url, face.image_name + "." + face.extension_name);
                        }
                    }


                    // The key uses the same bracket form that the delete branch looks for; e.g.
                    // image_des "smile" gives "[smile]", length 7, and the span covers 0 to 7.
                    String key = "[" + face.image_des + "]";
                    int length = key.length();
                    SpannableString text = new SpannableString(key);
                    // Without a drawable the plain "[description]" text is still inserted.
                    if (drawable != null) {//防止显示为空
                        // The image is drawn as a square, faceInputBigW on both sides.
                        drawable.setBounds(0, 0,
                                GifFaceData.faceInputBigW, GifFaceData.faceInputBigW);
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        text.setSpan(imageSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (editText != null) {
                        editText.getText().insert(editText.getSelectionStart(), text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Thread types are compared by ordinal. Any type other than P2P, GROUP or BATCH
                // sends nothing, yet callback.onSent is still called below.
                if (SIXmppThreadInfo.Type.P2P.ordinal() == threadType.ordinal()) {
                    if (chat != null) {
                        chat.sendDynExpMessage(face.image_name.concat(".").concat(face.extension_name), face.image_des);
                    }

                } else if (SIXmppThreadInfo.Type.GROUP.ordinal() == threadType.ordinal()) {
                    if (groupChat != null) {
                        groupChat.sendDynExpMessage(face.image_name.concat(".").concat(face.extension_name), face.image_des);
                    }
                } else if (SIXmppThreadInfo.Type.BATCH.ordinal() == threadType.ordinal()) {
                    // BATCH messages go through the core singleton with batchId as the target,
                    // which is empty unless setBatchId was called.
                    OnconIMCore.getInstance().sendDynExpMessage(batchId, face.image_name.concat(".").concat(face.extension_name), face.image_des, threadType);
                }
                if (callback != null) {
                    callback.onSent();
                }
            }
        }
    };

    /**
     * Notified after each face tap in sending mode, whether or not a chat target was present.
     */
    public interface Callback {
        void onSent();
    }

}

/*
 * Shows the user's saved items in a list, loaded from a MyCollHelper store opened with the current
 * account's username, and opens a detail screen for each item type when tapped. A long press
 * offers delete or clear-all. The right title button opens a menu for adding text, image, voice or
 * location items, and image picks come back through onActivityResult, where the picture is stored
 * and the list reloaded. Search filters the shared messages list in place and sets searchState to
 * 1, so Back restores the full list instead of closing. onResume checks a global refresh flag and
 * posts to ActivityHandler, which reloads the list on the main thread.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MyCollData;
import com.ralreno.oncon.data.db.MyCollHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.ActionPopup;
import unnamed.CameraCapture;
import unnamed.ChatMessageUtils;
import unnamed.ContactNameResolver;
import unnamed.FileUtils;
import unnamed.ImagePicker;
import unnamed.AppConfig;
import unnamed.MyCollAdapter;
import unnamed.MyCollPopupMenu;
import unnamed.PathUtils;
import unnamed.StringUtils2;

/**
 * @className MyCollectionsActivity
 * @description 我的收藏列表页面
 */
public class MyCollectionsActivity extends BaseActivity  implements TextView.OnEditorActionListener {

    /**
     * Search box. Its text changes show or hide searchCancel, and its keyboard search action
     * reaches onEditorAction, which runs doSearch.
     */
    EditText searchEdit;
    ImageView searchCancel;
    // 打开照相机
    public static final int REQUEST_CAMERA = 1;
    // 消息列表
    private ListView listView;

    // message database helper
    private MyCollHelper dbHelper;

    // current message list
    private ArrayList<MyCollData> messages;

    // adapter
    private MyCollAdapter adapter;

    // number list
    private ArrayList<String> numbers;

    /**
     * Handler message whose obj is a String. The handler empties the search box, then sets it to
     * that text.
     */
    public static final int MSG_SET_SEARCH_TEXT = 1000;

    /**
     * Posted from the background thread started in onResume. The handler then reloads every item
     * and rebuilds the adapter.
     */
    public static final int MSG_REFRESH_MESSAGES = 1001;

    /**
     * Holds 0 (NO_VALUE) while the full list is shown and 1 after doSearch has filtered it.
     * onKeyDown reads it to choose between finishing and clearing the search.
     */
    private int searchState = NO_VALUE;

    public static final int LIMIT_SHORT = 111;

    public static final int LIMIT_LONG = 111111;

    // default
    public static final int NO_VALUE = 0;

    /**
     * Rebuilt on every tap of the right title button. menuClickListener dismisses it before acting
     * on the chosen entry.
     */
    private MyCollPopupMenu popupMenu;

    /**
     * Menu strings come from a resource array. Only the first two go into dialogItems, and their
     * indexes 0 and 1 become the type argument of deleteOrClearMessage.
     */
    private String[] menuItems;

    private String[] dialogItems;

    /**
     * One builder is reused for every long press. setItems is called again each time, so the click
     * listener sees that press's position.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * One message object is reused for every image saved from onActivityResult. Each save
     * overwrites its id, sender, time, type and paths before inserting it.
     */
    private SIXmppMessage tempMessage;

    private ActionPopup popupWindow;

    /**
     * The values 0 to 3 match the item view types handled by the switch in onItemClick: text,
     * image, location and voice.
     */
    private final int viewTypeCount = 4;

    private final int viewTypeText = 0;

    private final int viewTypeImage = 1;

    private final int viewTypeLocation = 2;

    private final int viewTypeVoice = 3;

    protected ContactNameResolver contactNameResolver;

    /**
     * Holds only a weak reference to this activity, so queued messages do not keep a closed screen
     * in memory.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collections);

        // The store is opened for the current account's username, so each account sees its own
        // saved items.
        dbHelper = new MyCollHelper(AccountData.getInstance().getUsername());

        // init number list
        numbers = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            numbers.add(Integer.toString(i));
        }

        listView = (ListView) findViewById(R.id.mycoll_lv);

        tempMessage = new SIXmppMessage();

        dialogBuilder = new AlertDialog.Builder(this);
        menuItems = getResources().getStringArray(R.array.msg_media_item_menu);
        // Long-press dialog entries: index 0 deletes one item and index 1 clears all of them.
        dialogItems = new String[] {menuItems[0], menuItems[1]};

        // query all collected messages
        messages = dbHelper.queryAllMessageOfThread();
        // If the query returns null, no adapter is set and the list stays empty.
        if (messages != null) {
            adapter = new MyCollAdapter(this, messages);
            listView.setAdapter(adapter);
        }

        contactNameResolver = ContactNameResolver.getInstance(this);

        searchEdit = (EditText) findViewById(R.id.search_word);
        searchEdit.setHint(R.string.search);
        searchCancel = (ImageView) findViewById(R.id.search_bar_cancel);

        // Makes the soft keyboard show a search key. Pressing it arrives in onEditorAction.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cancel icon is visible only while the box holds text. This also covers
                // clearSearch, which empties the box.
                if (StringUtils2.isEmpty(s.toString())) {
                    searchCancel.setVisibility(View.GONE);
                } else {
                    searchCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(this);

        setListener();
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imagePath = "";
                String imageFileId = "";
                // The adapter's view type picks the detail screen: 0 text, 1 image, 2 location, 3
                // voice. Each case reads the item at the same position in messages, which is the
                // list the adapter shows.
                switch (adapter.getItemViewType(position)) {
                    case 0:// textmessage
                        Intent intent = new Intent(MyCollectionsActivity.this, MyCollTextActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("from", messages.get(position).from);
                        if ((messages.get(position).groupName != null) || !"".equals(messages.get(position).groupName)) {
                            bundle.putString("groupname", messages.get(position).groupName);
                        }
                        String title = messages.get(position).title;
                        if (!TextUtils.isEmpty(title)) {
                            bundle.putString("title", title);
                        }
                        
                        bundle.putString("textdetail", messages.get(position).textContent);
                        // The timestamp is sent as a string by concatenating it with "".
                        bundle.putString("time", "" + messages.get(position).time);
                        bundle.putString("colltime", messages.get(position).collTime);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;

                    case 1:// imagemessage
                    	{
                    		MyCollData mydata=messages.get(position);
                    		// An item with empty textContent was added from this screen and
                    		// already holds imagePath. Otherwise textContent is a chat message
                    		// body: it is parsed into a temporary message, and the path becomes
                    		// the image directory plus that body's imageFileId. For example, a
                    		// body with file id "x.jpg" gives image directory + "x.jpg", and
                    		// fileid "x.jpg" is sent as well.
                    		if(TextUtils.isEmpty(mydata.textContent)){
                    			imagePath=mydata.imagePath;
                    		}else{                    		
									SIXmppMessage tmp = new SIXmppMessage();
									OnconIMMessage.parseMsgBody(tmp, messages.get(position).textContent);
									imagePath = PathUtils.getImageDir() + tmp.imageFileId;	
									imageFileId = tmp.imageFileId;
                    		}
                    	}
						
                        Intent imageIntent = new Intent(MyCollectionsActivity.this, Fc_ImageBatchShowActivity.class);
                        Bundle bundleimage = new Bundle();
                        bundleimage.putString("filepath", imagePath);
                        bundleimage.putString("fileid", imageFileId);
                        imageIntent.putExtras(bundleimage);
                        startActivity(imageIntent);
                        break;

                    case 2:// locationmessage
                        // The parsed array is used as address at index 0, longitude at 1 and
                        // latitude at 2, matching the extras below.
                        String [] geoPoint = ChatMessageUtils.parseLocation(messages.get(position).textContent);
                        Intent intentlocationinfo = new Intent(MyCollectionsActivity.this, LocationQueryActivity.class);
                        intentlocationinfo.putExtra("LONGITUDE", geoPoint[1]);
                        intentlocationinfo.putExtra("LATITUDE", geoPoint[2]);
                        intentlocationinfo.putExtra("ADDRESS", geoPoint[0]);
                        startActivity(intentlocationinfo);
                        break;

                    case 3:// voicemessage
                        Intent intentaudio = new Intent(MyCollectionsActivity.this, MyCollVoiceActivity.class);
                        Bundle audiobundle = new Bundle();
                        audiobundle.putString("from", messages.get(position).from);
                        audiobundle.putString("groupname", messages.get(position).groupName);
                        audiobundle.putString("audiopath", messages.get(position).voicePath);
                        audiobundle.putString("audioFileId", messages.get(position).voiceFileId);
                        audiobundle.putString("time", "" + messages.get(position).time);
                        audiobundle.putString("colltime", messages.get(position).collTime);
                        // Besides the separate string extras, the whole item is passed as a
                        // Serializable.
                        audiobundle.putSerializable("myCollData", messages.get(position));
                        intentaudio.putExtras(audiobundle);
                        startActivity(intentaudio);
                        break;

                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // which is the index the user tapped in dialogItems, passed on as the
                // delete-or-clear type.
                dialogBuilder.setItems(dialogItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOrClearMessage(which, position, NO_VALUE);
                    }
                });
                dialogBuilder.show();
                return true;
            }
        });

    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed first, so it does not stay on screen over the next activity.
            popupMenu.dismiss();
            switch (v.getId()) {
                case R.id.mycoll_textmenu:
                    Intent intent = new Intent(MyCollectionsActivity.this, MyCollAddTextActivity.class);
                    MyCollectionsActivity.this.startActivity(intent);
                    // The text, voice and location choices finish this screen right after starting
                    // their add screen.
                    MyCollectionsActivity.this.finish();

                    break;
                case R.id.mycoll_picmenu:
                    // 图片菜单专用
                    popupWindow = new ActionPopup(MyCollectionsActivity.this);
                    View.OnClickListener mRedirectTo2g = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CameraCapture.pickImage(MyCollectionsActivity.this, 2);
                            popupWindow.dismiss();
                        }
                    };
                    popupWindow.addItem(R.string.from_image, mRedirectTo2g, false);

                    View.OnClickListener mRedirectTo3g = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CameraCapture.takePhoto(MyCollectionsActivity.this, 1);
                            popupWindow.dismiss();
                        }
                    };
                    popupWindow.addItem(R.string.camera, mRedirectTo3g, false);

                    popupWindow.showAtLocation((View) MyCollectionsActivity.this.findViewById(R.id.common_title_TV_right),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                case R.id.mycoll_voicemenu:
                    toastToMessage(R.string.will_coll_pic);
                    Intent intentaudio = new Intent(MyCollectionsActivity.this, MycollAddVoiceActivity.class);
                    MyCollectionsActivity.this.startActivity(intentaudio);
                    MyCollectionsActivity.this.finish();

                    break;
                case R.id.mycoll_locmenu:
                    Intent intentloc = new Intent(MyCollectionsActivity.this, LocationQueryActivity.class);
                    Bundle bundle2 = new Bundle();
                    // The "COLL" extra tells the location screen it was opened from this
                    // collection screen.
                    bundle2.putString("COLL", "COLL");
                    intentloc.putExtras(bundle2);
                    MyCollectionsActivity.this.startActivity(intentloc);
                    MyCollectionsActivity.this.finish();
                    break;

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: runs only when data is present. A null resolved path or a missing file
        // shows a failure toast and stops.
        if (((requestCode == 2) || (requestCode == 1002)) && (data != null)) {
            String imagePath = ImagePicker.getImagePath(this,data);
            if(imagePath==null)
            {
                toastToMessage("获取图片失败");
                return ;
            }
            File file=new File(imagePath);
            if(!file.exists())
            {
                toastToMessage("获取图片失败");
                return ;

            }

            // Works out where the copy will be saved. A ".png" name is changed to ".jpg", so
            // ".../a.png" becomes ".../a.jpg" before the copy.
            String path = CameraCapture.getImageSavePath(imagePath);

            // 保存到数据库
            if (file.exists()) {
                if(path.endsWith(".png")){
                    path = path.substring(0,path.length()-4)+".jpg";
                }
                FileUtils.copyFile(imagePath, path, true);
                tempMessage.id = UUID.randomUUID().toString();
                tempMessage.from = AccountData.getInstance().getBindphonenumber();
                tempMessage.time = System.currentTimeMillis();
                tempMessage.contentType = SIXmppMessage.ContentType.TYPE_IMAGE;
                tempMessage.thumbnailFileId = path;
                tempMessage.imagePath = path;// 含有路径。显示，转发用
                // imageFileId gets the text from the last dot onward, e.g. ".jpg" for ".../a.jpg".
                tempMessage.imageFileId = path.substring(path.lastIndexOf("."));// 去掉路径。保存时用

                dbHelper.insertMessage("", false, tempMessage);

                // Empties the old list before messages is replaced by a fresh query and wrapped in
                // a new adapter.
                messages.removeAll(messages);
                messages = dbHelper.queryAllMessageOfThread();

                adapter = new MyCollAdapter(this, messages);
                listView.setAdapter(adapter);

                toastToMessage(R.string.coll_success);

            }

        } else if (requestCode == 1 || requestCode == 1001) {
            String path = CameraCapture.getCameraImagePath();
            File file = new File(path);
            if (file.exists()) {
                tempMessage.id = UUID.randomUUID().toString();
                tempMessage.from = AccountData.getInstance().getBindphonenumber();
                tempMessage.time = System.currentTimeMillis();
                tempMessage.contentType = SIXmppMessage.ContentType.TYPE_IMAGE;
                tempMessage.thumbnailFileId = path;
                tempMessage.imagePath = path;// 含有路径。显示，转发用
                tempMessage.imageFileId = path.substring(path.lastIndexOf("."));// 去掉路径。保存时用

                dbHelper.insertMessage("", false, tempMessage);

                messages.removeAll(messages);
                messages = dbHelper.queryAllMessageOfThread();

                adapter = new MyCollAdapter(this, messages);
                listView.setAdapter(adapter);

                toastToMessage(R.string.coll_success);

            }
            // If the camera file is absent, the user is told no picture was taken and nothing is
            // stored.
            if (!file.exists()) {
                toastToMessage(getString(R.string.no_take_pictures));
            }

        }

    }

    /**
     * Queries the content resolver and returns column 1 of the first row. It returns null for a
     * null uri, a null cursor or an empty result.
     */
    private String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String uriString = null;

        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            return null;
        }

        if (cursor.moveToFirst()) {
            uriString = cursor.getString(1);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uriString;
    }

    /**
     * Type 0 removes one item, from the store by its id and from the list by position. Type 1
     * deletes every stored item and empties the list. position must be a valid index into
     * messages, even for type 1, because the item is read first.
     */
    private void deleteOrClearMessage(int type, int position, int action) {
        MyCollData msg = messages.get(position);

        switch (type) {
            case 0:// delete
                dbHelper.deleteMessage(msg.id);
                messages.remove(position);
                adapter.notifyDataSetChanged();
                break;
            // clear (by thread)
            case 1:
                dbHelper.deleteAllMessage();
                messages.removeAll(messages);

                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Refills the same list object rather than replacing it, so the adapter already bound to it
     * only needs a notify. Clearing the text also hides the cancel icon through the watcher.
     */
    private void clearSearch() {
        searchState = NO_VALUE;
        searchEdit.setText("");

        messages.clear();
        messages.addAll(dbHelper.queryAllMessageOfThread());

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When no search is active, Back finishes the screen. While a search is active, Back
        // resets it. Returning false leaves the event to the default handling.
        switch (searchState) {
            case 0:
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finish();
                }
                break;
            case 1:
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    clearSearch();
                }

                break;
        }
        return false;
    }

    private void doSearch() {
        // After trimming, an empty word only shows a toast. The list and searchState stay
        // unchanged.
        String word = StringUtils2.trim(searchEdit.getText().toString());

        if (StringUtils2.isEmpty(word)) {
            toastToMessage(R.string.no_search_word);

        } else {
            // Filters the shared list in place from a fresh full query. An item matches when its
            // sender or the resolved contact name contains the word; otherwise, for text items,
            // when textContent contains it. For example, word "138" matches a sender
            // "13800001111". Text type is recognised by comparing contentType with the ordinal
            // written as a string.
            messages.clear();

            ArrayList<MyCollData> queryAllMessage = dbHelper.queryAllMessageOfThread();
            if (queryAllMessage != null && queryAllMessage.size() > 0) {
                for (MyCollData msg : queryAllMessage) {

                    String from = msg.from;
                    String contactname = contactNameResolver.getContactName(from);

                    if (from.indexOf(word) >= 0 || contactname.indexOf(word) >= 0) {
                        messages.add(msg);
                    } else if ((SIXmppMessage.ContentType.TYPE_TEXT.ordinal() + "").equals(msg.contentType)) {
                        if (msg.textContent.indexOf(word) >= 0) {
                            messages.add(msg);
                        }
                    }
                }
            }
            // Set even when nothing matched, so Back then restores the full list rather than
            // closing.
            searchState = 1;

            adapter.notifyDataSetChanged();

            if (messages.size() <= 0) {
                toastToMessage(R.string.no_search_data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:

                this.finish();

                break;

            case R.id.common_title_TV_right:
                // A new popup is built on each tap, with menuClickListener handling its entries.
                popupMenu = new MyCollPopupMenu(this, menuClickListener);
                popupMenu.showAtLocation((View) MyCollectionsActivity.this.findViewById(R.id.common_title_TV_right),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.search_button:
                doSearch();
                break;

            case R.id.search_bar_cancel:
                clearSearch();
                searchCancel.setVisibility(View.GONE);

                // Hides the soft keyboard after the search is cleared.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                break;

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search box's editor actions run a search. Returning true marks the action as
        // handled.
        switch (v.getId()) {
            case R.id.search_word:
                doSearch();
                return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppConfig.refreshCollections is a global flag. When it is set, the list is emptied at
        // once, and a background thread posts MSG_REFRESH_MESSAGES so the reload runs on the
        // handler's thread.
        if (AppConfig.refreshCollections) {
            messages.removeAll(messages);
            adapter.notifyDataSetChanged();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH_MESSAGES;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    public static class ActivityHandler extends Handler {
        private WeakReference<MyCollectionsActivity> activityRef;

        public ActivityHandler(MyCollectionsActivity activity) {
            this.activityRef = new WeakReference<MyCollectionsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyCollectionsActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_SET_SEARCH_TEXT: {
                    String message = (String) msg.obj;

                    if (activity.searchEdit != null) {
                        activity.searchEdit.setText("");
                        activity.searchEdit.setText(message);
                    }
                }
                    break;

                case MSG_REFRESH_MESSAGES: {

                    // Replaces the list and adapter with a fresh query. The flag is then cleared
                    // so later resumes do not reload again.
                    activity.messages = activity.dbHelper.queryAllMessageOfThread();
                    activity.adapter = new MyCollAdapter(activity, activity.messages);
                    activity.listView.setAdapter(activity.adapter);
                    activity.toastToMessage(R.string.coll_success);

                    AppConfig.refreshCollections = false;
                }
                    break;

                default:
                    break;
            }
        }
    }

}

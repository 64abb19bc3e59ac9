/*
 * Lets the user create a customer record or edit an existing one, depending on the TYPE and
 * CUST_ID extras read in initViews. The screen is a list of editable entries built by
 * CustomerInfoAddUpdateAbility, and that ability, held in the shared mAbility field, does the
 * loading, photo, contact, location and saving work. Picked contacts and images come back through
 * onActivityResult. Images first pass through a crop step, and the cropped result is then handed
 * to the ability. Outcomes reach mHandler as Messages, which show a toast and, on success, close
 * the screen.
 */
package com.ralreno.onloc.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.CustomerInfoAddUpdateAbility;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.widget.CameraGalleryChoiceDialog;
import com.ralreno.onloc.widget.SelfControlInfoListView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.ImageCropUtils;

/**
 * 联系人信息新增 和 更新 Activity
 */
public class CustomerInfoAddUpdateActivity extends BaseActivity {
    
    //添加联系人类型
    public static final int ADD_TYPE = 0;
    
    //编辑联系人类型
    public static final int UPDATE_TYPE = 1;
    
    /**
     * What codes understood by mHandler: MESSAGE_SUCCESS closes the screen, while MESSAGE_ERROR
     * and phone_fail show msg.obj as text or fall back to a default string.
     */
    public static final int MESSAGE_SUCCESS = 0;
    
    public static final int MESSAGE_ERROR = 1;
    
    public static final int phone_fail = 2;
    
    /**
     * Either ADD_TYPE or UPDATE_TYPE, taken from the TYPE extra; it picks the title and the photo
     * menu, and is passed with custId to findCustomerInfo and saveCustomInfo.
     */
    public int type;
    
    /**
     * Id of the customer being edited; it is 0 when the CUST_ID extra is absent, as it is when the
     * list screen opens this activity for adding.
     */
    public int custId;
    
    public ImageView mTitleLeftIv;

    public ImageView mTitleRightIv;

    public TextView mTitleTv;
    
    public SelfControlInfoListView mListView;
    
    public SelfControlInfoAdapter mSelfControlInfoAdapter;
    
    public ArrayList<BaseSelfControlInfoEntry> dataList;
    
    public static final int PICK_CONTACT_SUBACTIVITY = 2001;
    
    /**
     * Request code for the crop step; both image paths in onActivityResult end here, and the
     * cropped result is passed to readPhotoInfo.
     */
    public static final int CORP_PHOTO_CODE = 2002;
    
    public ImageView submitIv;
    
    /**
     * Created while the activity is constructed on the main thread, so the default constructor
     * binds it to the main looper and toasts and navigation run there even when messages are
     * posted from other threads.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SUCCESS:
                    Toast.makeText(CustomerInfoAddUpdateActivity.this, getString(R.string.save_customer_success), Toast.LENGTH_SHORT).show();
                    // On success the screen closes with the animations chosen in
                    // setKeyCodeBackAnim.
                    onBackPressed();
                    overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
                    break;
                case MESSAGE_ERROR:
                    // Uses the text in msg.obj when StringUtil.isNull does not reject it,
                    // otherwise the generic save-failure string; obj is cast, so it must be a
                    // String or null.
                    Toast.makeText(CustomerInfoAddUpdateActivity.this, StringUtil.isNull((String) msg.obj) ? getString(R.string.save_customer_fail) : (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case phone_fail:
                    Toast.makeText(CustomerInfoAddUpdateActivity.this, StringUtil.isNull((String) msg.obj) ? getString(R.string.phone_error) : (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Builds and starts a crop request for either a content Uri or an in-memory bitmap, preferring
     * the Uri when both are given; with neither it returns without starting anything. The extras
     * ask for a square 1:1 crop scaled to 50 by 50, with the bitmap returned inside the result
     * Intent (return-data), which arrives under CORP_PHOTO_CODE.
     */
    private void getCropImageIntent(Uri photoUri, Bitmap bitmap) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		if(null != photoUri) {
			intent.setData(photoUri);
		} else if(null != bitmap) {
			intent.putExtra("data", bitmap);
		} else {
			return;
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 50);
		intent.putExtra("outputY", 50);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CORP_PHOTO_CODE);
	}
    
    @Override
    public void onRefresh() {
        
    }
    
    @Override
    public void initContentView() {
        setContentView(R.layout.w_cust_info_addupdate);
    }

    @Override
    public void initViews() {
        mTitleLeftIv = (ImageView) findViewById(R.id.cia_title_left_iv);
        
        mTitleRightIv = (ImageView) findViewById(R.id.cia_title_right_iv);
        
        mTitleTv = (TextView) findViewById(R.id.cia_title_tv);
        
        mListView = (SelfControlInfoListView) findViewById(R.id.cia_lv);
        submitIv = (ImageView) findViewById(R.id.cia_complete_iv);
        
        Intent intent = getIntent();
        // Missing extras default to ADD_TYPE and customer id 0.
        type = intent.getIntExtra("TYPE", ADD_TYPE);
        custId = intent.getIntExtra("CUST_ID", 0);
    }
    
    @Override
    public void initAbility() {
        mAbility = new CustomerInfoAddUpdateAbility(this);
    }
    
    @Override
    public void setValues() {
        // Uses mListView from initViews and mAbility from initAbility, so both must already be
        // set.
        mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);
        
        // The ability builds the entry list for the current mode; the same list object is kept in
        // dataList and shown by the adapter.
        dataList = ((CustomerInfoAddUpdateAbility) mAbility).findCustomerInfo(type, custId);
        
        mSelfControlInfoAdapter.setList(dataList);
        
        mListView.setAdapter(mSelfControlInfoAdapter);
        
        if(type == UPDATE_TYPE) {
        	mTitleTv.setText(getString(R.string.update_customer));
        } else {
        	mTitleTv.setText(getString(R.string.add_customer));
        }
    }
    
    @Override
    public void setListeners() {
        // The right title icon closes the screen without saving, using the back animations.
        mTitleRightIv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                onBackPressed();
                overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
            }
        });
        mTitleLeftIv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Opens the system contact picker; the chosen contact comes back under
                // PICK_CONTACT_SUBACTIVITY and is read by the ability.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
            }
        });
        
        ((CustomerInfoAddUpdateAbility) mAbility).setPhotoOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // When adding, the image source chooser opens at once; when updating, a menu first
                // lets the user either clear the current photo or replace it.
                if(type != UPDATE_TYPE) {
                    final CameraGalleryChoiceDialog choicePicDialog = new CameraGalleryChoiceDialog(CustomerInfoAddUpdateActivity.this);
                    choicePicDialog.show();
                } else {
                    final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(CustomerInfoAddUpdateActivity.this, android.R.style.Theme_Light);
                    final String[] items = new String[] { getString(R.string.w_clear_pic), getString(R.string.update_pic) };
                    final ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(contextThemeWrapper, android.R.layout.simple_list_item_1, items);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
                    alertDialogBuilder.setTitle(getString(R.string.w_camera_gallery_dialog_title));
                    // No item is preselected (-1), and which follows the order of the items array,
                    // so 0 clears the photo and 1 opens the chooser.
                    alertDialogBuilder.setSingleChoiceItems(dialogAdapter, -1, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch(which) {
                            case 0:
                                ((CustomerInfoAddUpdateAbility) mAbility).clearPhotoInfo();
                                break;
                            case 1:
                                final CameraGalleryChoiceDialog choicePicDialog = new CameraGalleryChoiceDialog(CustomerInfoAddUpdateActivity.this);
                                choicePicDialog.show();
                                break;
                            default:
                                break;
                            }
                        }
                    }).show();
                }
            }
        });
        
        ((CustomerInfoAddUpdateAbility) mAbility).setLocBtnOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ((CustomerInfoAddUpdateAbility) mAbility).startLocationListener();
            }
        });
        
        // Saving is left to the ability, given the current mode and custId.
        submitIv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ((CustomerInfoAddUpdateAbility) mAbility).saveCustomInfo(type, custId);
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both image branches end in a crop started with CORP_PHOTO_CODE, so a photo reaches the
        // ability only through that branch.
        switch(requestCode) {
        case 1001: {
            // Request 1001 starts from the file path returned by getImagePath(); nothing happens
            // when it is null or empty.
            String picPath = getImagePath();
            if(null != picPath && picPath.length() > 0) {
                File file = new File(picPath);
                // Looks the file up in the MediaStore by display name; if several rows share that
                // name, the last one is taken and its first column is used as the row id for a
                // content Uri.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] { file.getName() }, null);
                Uri photoUri = null;
                if(null != cursor && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    long id = cursor.getLong(0);
                    photoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                } else {
                    if(null != cursor)
                    Log.e(AppConfig.LOG_TAG, "cursor=" + cursor.getCount());
                    // With no matching row, the Uri is built from the file itself instead.
                    photoUri = DeviceHelper.getFileUri(context, file);
                }
                // Cropped to 50 by 50, matching getCropImageIntent, with the result returned under
                // CORP_PHOTO_CODE.
                ImageCropUtils.startCrop(photoUri, 50, 50, this, CORP_PHOTO_CODE);
            }
            break;
        }
        
        case 1002:
            // Request 1002 carries the image Uri in the result Intent, and it is cropped through
            // getCropImageIntent.
            if(null != data) {
                Uri uri = data.getData();
                getCropImageIntent(uri, null);
            }
            break;
        
        case PICK_CONTACT_SUBACTIVITY:
            if(null != data) {
                ((CustomerInfoAddUpdateAbility) mAbility).readContactInfo(data);
            }
            break;
        case CORP_PHOTO_CODE:
            if(null != data) {
                ((CustomerInfoAddUpdateAbility) mAbility).readPhotoInfo(data);
            }
            break;
        }
        // The base class sees every result after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is set before super.onCreate, so it is already available to anything the base
        // class runs during creation.
        context = this;
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onStart() {
        super.onResume();
    }
    
    /**
     * Despite its name, this posts the full message, with its what and obj, so it is handled on
     * mHandler's thread.
     */
    public void sendEmptyMessage(Message msg) {
        mHandler.sendMessage(msg);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Stops the location listener started from the location button whenever the screen leaves the
     * foreground.
     */
    @Override
    public void onPause() {
		((CustomerInfoAddUpdateAbility) mAbility).stopLocationListener();
        super.onPause();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void setKeyCodeBackAnim() {
    	// These animation ids are the ones used when the screen closes from mHandler or the right
    	// title icon.
    	keyCodeBackInAnim = R.anim.w_hold;
    	keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
    }
}

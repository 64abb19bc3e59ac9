/*
 * Shows a group's QR code with its head image, name and member count, and lets the user save or
 * send the code as an image. onCreate sets the layout, finds the views and calls setValue, which
 * fills in the text from the cached group and asks GroupController for the group's QR url. The
 * callback encodes that url into a 200 by 200 bitmap and posts BITMAP_READY_WHAT. The handler then
 * shows the bitmap and reveals the buttons. Saving and sending both first render imgLayout, a
 * second copy of the card, to an image file.
 */
package com.ralreno.oncon.app.im.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.QrCodeEncoder;
import unnamed.ShareHelper;
import unnamed.MediaUtil;
import unnamed.ImDataManager;
import unnamed.GroupInfo;
import unnamed.GroupController;

public class IMGroupQRCodeActivity extends BaseActivity{
	private ImageView qrcodeImage, imgQrcodeImage;
	private HeadImageView headImage;
	private TextView nameText, countText, sendText;
	private TextView imgNameText, imgCountText;
	
	/**
	 * Shared by the handler, the save and send checks, and onDestroy, which recycles it.
	 */
	private Bitmap qrcodeBitmap;
	private QrCodeEncoder qrEncoder;
	private View qrcodeLayout, personInfoLayout, buttonsLayout;
	
	private View imgLayout;
	
    private GroupController shareHelper;
    
    private static final int BITMAP_READY_WHAT = 1001;
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BITMAP_READY_WHAT:
					try {
						// A bitmap that is not yet encoded, or was recycled in onDestroy, is never
						// drawn.
						if(null == qrcodeBitmap || qrcodeBitmap.isRecycled()){
							break;
						}
						qrcodeImage.setImageBitmap(qrcodeBitmap);
						// The on-screen card and its copy in imgLayout get the same bitmap.
						imgQrcodeImage.setImageBitmap(qrcodeBitmap);
						buttonsLayout.setVisibility(View.VISIBLE);
						Log.debug(imgLayout.getHeight());
					} catch (Throwable e) {
						Log.error(e);
					}
					break;
				
			}
		}
	};
    
	private void initView(){
		qrcodeImage = (ImageView)findViewById(R.id.qrcode_img);
		headImage = (HeadImageView)findViewById(R.id.head);
		nameText = (TextView)findViewById(R.id.name);
		sendText = (TextView)findViewById(R.id.send);
		sendText.setText(getString(R.string.app_im_send_to)+getString(R.string.app_name));
		countText = (TextView)findViewById(R.id.count);
		qrcodeLayout = findViewById(R.id.qrcode_layout);
		personInfoLayout = findViewById(R.id.qrcode_personInfo);
		buttonsLayout = findViewById(R.id.buttons);
		
		imgQrcodeImage = (ImageView)findViewById(R.id.img_qrcode_img);
		imgNameText = (TextView)findViewById(R.id.img_name);
		imgCountText = (TextView)findViewById(R.id.img_count);
		imgLayout = findViewById(R.id.img_layout);
	}
	
	private void setListener(){
		
	}
	
	private String groupId;
	private GroupInfo groupInfo;
	private void setValue(){
		groupId = getIntent().getStringExtra("groupId");
		groupInfo= ImDataManager.getInstance().getGroupInfo(groupId);
		headImage.setGroupHead(groupId, groupInfo.getMembers4Head());
		nameText.setText(groupInfo.getName());
		// The image copy mirrors each value set on the visible card.
		imgNameText.setText(nameText.getText());
		try {
			Paint paint = new Paint();
	        paint.setAntiAlias(true);
	        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.app_im_group_qrcode_memo_textsize_img));
			float nickNameW = paint.measureText(groupInfo.getName());
			float maxWidth = getResources().getDimensionPixelOffset(R.dimen.app_im_group_qrcode_layout_w_img)-getResources().getDimensionPixelSize(R.dimen.app_im_group_qrcode_layout_m_h_img)*2;
			// The name's line count is its measured width divided by the card's inner width (card
			// width minus two side margins), rounded up. For example, a width of 500 against 200
			// gives 2.5, which is truncated to 2 and then raised to 3.
			float lines = nickNameW/maxWidth;
			int intLines = Float.valueOf(lines).intValue();
			if(intLines<lines){
				intLines ++;
			}
			// Each line beyond the first adds 1.1 name text sizes to the imgLayout height, so with
			// 3 lines the card grows by 2.2 times that size.
			if(1<intLines){
				imgLayout.getLayoutParams().height += (int) ((float)(intLines-1)*1.1*(float)getResources().getDimensionPixelSize(R.dimen.app_im_group_qrcode_name_textsize_img));
			}
			
		} catch (Throwable e) {
			Log.error(e);
		}
		
		countText.setText(getString(R.string.mem_number, ""+groupInfo.getCount()));
		imgCountText.setText(countText.getText());
		shareHelper = new GroupController(this);
		shareHelper.queryQrCode(groupId, new GroupController.QrCodeListener() {
			@Override
			public void onQrCodeLoaded(String groupId, String url) {
				// The url becomes a 200 by 200 QR bitmap, and drawing it is left to the handler.
				qrcodeBitmap = qrEncoder.encode(url, BarcodeFormat.QR_CODE, 200, 200);
				handler.sendEmptyMessage(BITMAP_READY_WHAT);
			}
		});
		qrEncoder = new QrCodeEncoder();

	}
	
	
    public void initContentView() {
        setContentView(R.layout.app_im_group_qrcode);
    }
    
	@Override
	public void onClick(View v) {
		// The base class sees the click before the cases below.
		super.onClick(v);
		switch(v.getId()){
			case R.id.common_title_TV_left:
				this.finish();
				break;
			case R.id.save:
				// Without a bitmap, saving fails with a toast instead of rendering a card with no
				// code.
				if(null==qrcodeBitmap){
					toastToMessage(getString(R.string.save_pic)+getString(R.string.failed));
					return;
				}
				// imgLayout, not the on-screen card, is rendered to a file, and
				// MediaUtil.saveImageFile then receives its path.
				shareHelper.saveViewAsImage(imgLayout, groupId, new GroupController.ImageSaveListener() {
					@Override
					public void onResult(String path) {
						MediaUtil.saveImageFile(IMGroupQRCodeActivity.this,path);
					}
				});
				break;
			case R.id.send:
				if(null==qrcodeBitmap){
					toastToMessage(getString(R.string.app_im_send_to)+getString(R.string.app_name)+getString(R.string.failed));
					return;
				}
				// Sending renders the same card and passes the file path to the contact share.
				shareHelper.saveViewAsImage(imgLayout, groupId, new GroupController.ImageSaveListener() {
					@Override
					public void onResult(String path) {
						ShareHelper.shareImageToContact(IMGroupQRCodeActivity.this,path);
					}
				});
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initView();
		setValue();
		setListener();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The isRecycled check stops a bitmap from being recycled twice, and the handler's own
		// check makes a late BITMAP_READY_WHAT do nothing.
		if(null!=qrcodeBitmap&&!qrcodeBitmap.isRecycled()){
			qrcodeBitmap.recycle();
		}
	}
}

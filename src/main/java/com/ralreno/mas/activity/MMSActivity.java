/*
 * Composes a multimedia message: recipients appear as removable chips in a wrapping container, the
 * title and body are typed into two editors, and one optional image comes from the camera, the
 * gallery, a crop or a bundled template. Picked images are downsampled and re-encoded as JPEG
 * toward 50 KB, and are held in the static picture field that the send step Base64-encodes and
 * passes to MmsPreviewController. Template loading and phone-number checks arrive as MMSHandler
 * messages. onCreate must call the init and set methods in its fixed order, because each one reads
 * fields set by the one before.
 */
package com.ralreno.mas.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.mas.widget.AddMobileTextView;
import com.ralreno.mas.widget.CancleableTextView;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.AutoWrapViewGroup;
import com.ralreno.oncon.widget.TitleView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AttachmentPicker;
import unnamed.BaseController;
import unnamed.CameraCapture;
import unnamed.HistoryLoader;
import unnamed.MediaUtil;
import unnamed.MmsPreviewController;
import unnamed.MmsTemplate;
import unnamed.SelectionManager;
import unnamed.StringUtils2;
import unnamed.TemplateManager;
import unnamed.TemplatePicker;

/**
 * 彩信编辑页面
 */
public class MMSActivity extends BaseActivity {

	/**
	 * Request code for AddMobileActivity; onActivityResult turns its MOBILE_NO extra into a
	 * fill-in chip. The camera, gallery and crop results use the literal codes 1, 1002 and 2002.
	 */
	public static final int REQUEST_ADD_MOBILE = 3;
	public BaseController controller;
	public AccountData accountData;
	public TitleView titleView;
	public TextView sendButton;
	public TextView addAttachmentButton;
	public TextView previewButton;
	public TextView addTemplateButton;
	/**
	 * Static, so the anonymous listeners and the handler reach it without an instance; each
	 * initViews call points it at that activity's container.
	 */
	public static AutoWrapViewGroup selectedMobileContainer;
	public AddMobileTextView addMobileView;

	/**
	 * Recycled before being replaced in the camera, gallery and crop paths.
	 */
	public Bitmap selectedBitmap;// 选中的图片
	public Bitmap cropBitmap;// 裁剪后的图片

	/**
	 * Created at field initialization so setValues can give it to both pickers.
	 */
	public MMSHandler handler = new MMSHandler();

	public EditText titleEditor;
	public EditText contentEditor;
	public ImageView imagePreview;

	public AttachmentPicker imagePicker;// 图片选择控件
	public TemplatePicker templatePicker;// 模板选择控件

	public TemplateManager templateManager; // 模板管理器

	public AssetManager assets;

	/**
	 * Both template messages carry the template index in arg1, which MMSHandler passes to
	 * TemplateManager.getTemplate.
	 */
	public static final int MSG_LOAD_TEMPLATE = 0x2766;
	public static final int MSG_APPLY_TEMPLATE_TEXT = 0x2767;

	public static String TITLE_KEY = "mmstitle";
	public static String CONTENT_KEY = "mmscontent";
	public static String IMAGE_NAME_KEY = "mmsimagename";

	/**
	 * Holds the last built "selected N" title string; getSelectedText and setSelectedText read and
	 * write it.
	 */
	public String titleText = "";

	public static String SELECT_COUNT_KEY = "selectcount";

	/**
	 * Its msg.obj is the child count right after a typed number's chip is appended, so obj - 1 is
	 * that chip's index.
	 */
	public static final int MSG_CHECK_PHONE = 0x15f91;
	public String phoneNumber;
	public EditText phoneInput;
	public MemberHelper memberHelper;
	public RelativeLayout phoneLayout;
	public ScrollView acceptorScroll;
	public RelativeLayout acceptorLayout;

	/**
	 * Filled from the last applied template; imageName is a file name under the assets folder
	 * "mms/".
	 */
	public String titleValue;
	public String contentValue;
	public String imageName;
	
	/**
	 * Static so other screens can read the image to send; it outlives this activity until
	 * replaced or a new editor starts.
	 */
	public static Bitmap getBitmap() {
        return picture;
    }

    /**
     * Set only through setBitmap; setValues clears it on create, so an image left by an earlier
     * editor is not sent.
     */
    public static Bitmap picture = null;

	/**
	 * Rebuilds the recipient chips on resume. It first removes every chip not marked fill-in,
	 * together with the add-recipient view, so that only numbers entered by hand stay. Then, if
	 * the activity was launched with launch == 4, it adds a chip for each entry in the shared
	 * SelectionManager selection and shows the count in the title.
	 */
	private void restoreSelectedMobiles() {
		Bundle bundle = getIntent().getExtras();
		// 返回消息中心的联系人对象信息
		int count = selectedMobileContainer.getChildCount();
		int j = 0;
		for (int i = 0; i < count; i++) {
			// Reads index j, not i. After a removal the next child slides into slot j, so j
			// advances only past kept chips, while i just limits the checks to the original count.
			// Example: children [kept, contact, contact] → i=0 keeps slot 0 and j becomes 1; i=1
			// removes slot 1; i=2 reads slot 1 again, now the former third child, and removes it.
			View tv = selectedMobileContainer.getChildAt(j);
			if (tv instanceof CancleableTextView) {
				CancleableTextView ct = (CancleableTextView) tv;
				if (ct != null) {
					if (ct.isFillIn()) {
						j++;
					} else {
						selectedMobileContainer.removeView(ct);
					}
				}
			} else if (tv instanceof AddMobileTextView) {
				selectedMobileContainer.removeView(addMobileView);
			}
		}
		// The launch value 4 is the one the title's right button puts on the intent to
		// ContactMsgCenterActivity.
		if (bundle != null && bundle.containsKey("launch")
				&& bundle.getInt("launch") == 4) {
			final HashMap<String, String> selectedMobiles = SelectionManager.getInstance().getSelection().getSelectedMobiles();

			final Iterator<String> it = selectedMobiles.keySet().iterator();

			if (selectedMobiles != null && selectedMobiles.size() > 0) {
				while (it.hasNext()) {
					// The map key, a mobile number, becomes the tag that send and preview join
					// into the recipient list; the map value is the text shown.
					final CancleableTextView textView = new CancleableTextView(MMSActivity.this);
					String mobile = it.next().toString();

					textView.setValue(selectedMobiles.get(mobile));
					textView.setTag(mobile);
					textView.setOnDispearListener(new CancleableTextView.OnDispearListener() {
						@Override
						public void onDispear() {
							selectedMobileContainer.removeView(textView);
							String title = getString(R.string.mas_message_selected) + selectedMobileContainer.getChildCount() + getString(R.string.mas_message_wei);
							if (selectedMobileContainer.getChildCount() > 0) {
								titleView.setTitle(title);
							} else {
								titleView.setTitle(getString(R.string.mas_mms_editor_title));
							}
							titleView.invalidate();
						}

					});
					textView.setAfterTVClickListener(new CancleableTextView.AfterTVClickListener() {
						@Override
						public void onAfterTVClick() {
						}

					});
					selectedMobileContainer.addView(textView);
				}
			}
			String title = getString(R.string.mas_message_selected) + selectedMobileContainer.getChildCount() + getString(R.string.mas_message_wei);
			titleView.setTitle(title);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the controller and member helper come first, then the layout, then
		// findViewById lookups, then values that use those views, and last the listeners, which
		// cast the controller.
		super.onCreate(savedInstanceState);
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, onResume's restoreSelectedMobiles would read the extras of the first
		// launch instead of those of the newest intent.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 返回消息中心的联系人对象信息
		if (!skipRefresh) {
			restoreSelectedMobiles();
		}
		skipRefresh = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void closeActivity() {
		finish();
	}

	public void initContentView() {
		setContentView(R.layout.activity_mas_mms_editor);

	}

	public void initController() {
		controller = new MmsPreviewController(MMSActivity.this);
		memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
	}

	public void initViews() {

		titleView = (TitleView) findViewById(R.id.mas_mms_editor_title);
		sendButton = (TextView) findViewById(R.id.mas_mms_send_button);
		addAttachmentButton = (TextView) findViewById(R.id.mas_add_attachment_button);
		previewButton = (TextView) findViewById(R.id.mas_preview_button);
		addTemplateButton = (TextView) findViewById(R.id.mas_add_templet_button);
		selectedMobileContainer = (AutoWrapViewGroup) findViewById(R.id.mms_editor_AWVG_mobile);
		addMobileView = new AddMobileTextView(MMSActivity.this);

		imagePreview = (ImageView) findViewById(R.id.mas_mms_image);
		titleEditor = (EditText) findViewById(R.id.mas_mms_title_editor);
		contentEditor = (EditText) findViewById(R.id.mas_mms_content_editor);

		phoneInput = (EditText) findViewById(R.id.mss_phone_num);
		phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		phoneLayout = (RelativeLayout) findViewById(R.id.input_phonenum);
		acceptorScroll = (ScrollView) findViewById(R.id.mas_mms_acceptor);
		phoneLayout.getBackground().setAlpha(100);
		acceptorScroll.getBackground().setAlpha(100);

	}

	public boolean skipRefresh = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		skipRefresh = true;
		switch (requestCode) {
		// Camera result: CameraCapture supplies the saved photo path; an empty or null path
		// returns at once.
		case 1:
		    // 拍照返回
		    String filePath ;
		    try {
		        if (resultCode != RESULT_OK)
		            break;
		        filePath = CameraCapture.getPhotoPath();
		        if (filePath == null || filePath.equals("")) {
		            return;
		        }
                if (selectedBitmap != null) {
                    selectedBitmap.recycle();
                    selectedBitmap = null;
                }	
                
                // Two-pass decode: the first pass reads only the bounds, MediaUtil.roundSampleSize
                // turns them and the limit 480 * 480 = 230400 into inSampleSize, and the second
                // pass decodes the sampled pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                options.inSampleSize = MediaUtil.roundSampleSize(
                        options, -1, 480 * 480);
                options.inJustDecodeBounds = false;
                try {
                    selectedBitmap = BitmapFactory.decodeFile(filePath, options);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // Round-trips the image through compressToBytes, so the preview shows the same
                // compressed JPEG quality that send later encodes.
                byte[] b = compressToBytes(selectedBitmap);
                selectedBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                imagePreview.setVisibility(View.VISIBLE);
                imagePreview.setImageBitmap(selectedBitmap);
                setBitmap(selectedBitmap);
                Log.log(MMSActivity.class.getName(),
                        filePath);

            } catch (Exception e) {
                Log.log(MMSActivity.class.getName(),
                        e.toString());
            }
			break;
		case 1002:
			// 从相册选图返回
			try {
				if (resultCode != RESULT_OK)
					break;
				if (selectedBitmap != null && !selectedBitmap.isRecycled())
					selectedBitmap.recycle();

				Uri mImageCaptureUri = data.getData();
				String imagePath = mImageCaptureUri.toString().replace("file:///", "/");
				Cursor cursor = getContentResolver().query(mImageCaptureUri, null, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					// note: The selected image is from media database.
					int idx = cursor.getColumnIndex(ImageColumns.DATA);
					imagePath = cursor.getString(idx);
					cursor.close();
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);
				options.inSampleSize = MediaUtil.roundSampleSize(options, -1, 480 * 480);
				options.inJustDecodeBounds = false;
				try {
					selectedBitmap = BitmapFactory.decodeFile(imagePath, options);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				ExifInterface exif = new ExifInterface(imagePath);
				int rotationAmount = 0;
				// Only the four listed orientation values set a rotation; any other value,
				// including the default 0, leaves the image as decoded.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
				switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					rotationAmount = 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotationAmount = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotationAmount = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotationAmount = 270;
					break;
				}
				if (rotationAmount != 0 && data != null) {
					Matrix matrix = new Matrix();
					// Rotates about the center; createBitmap with the matrix swaps the dimensions
					// for 90 and 270, so a 640x480 image becomes 480x640.
					matrix.setRotate(rotationAmount, (float) selectedBitmap.getWidth() / 2, (float) selectedBitmap.getHeight() / 2);
					selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
				}
				byte[] b = compressToBytes(selectedBitmap);
				selectedBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				imagePreview.setVisibility(View.VISIBLE);
				imagePreview.setImageBitmap(selectedBitmap);
                setBitmap(selectedBitmap);
			} catch (Exception e) {
				Log.log(MMSActivity.class.getName(), e.toString());
			}
			break;
		// Crop result: getBitmapFromIntent decodes, compresses and stores the static picture
		// itself; here only the preview is updated.
		case 2002:
			// 裁剪返回
			try {
				if (resultCode != RESULT_OK)
					break;

				cropBitmap = getBitmapFromIntent(data);

				imagePreview.setImageBitmap(cropBitmap);
				imagePreview.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Log.log(MMSActivity.class.getName(), e.toString());
			}
			break;
		case REQUEST_ADD_MOBILE:

			try {

				// resultCode is not checked. A null data intent throws here, and the catch logs
				// it.
				String mobile = data.getStringExtra("MOBILE_NO");
				final CancleableTextView cmobile = new CancleableTextView(MMSActivity.this);

				cmobile.setValue(mobile);
				cmobile.setTag(mobile);
				// Fill-in marks the chip as entered by hand, so restoreSelectedMobiles keeps it.
				cmobile.setFillIn(true);
				cmobile.setOnDispearListener(new CancleableTextView.OnDispearListener() {

					@Override
					public void onDispear() {

						selectedMobileContainer.removeView(cmobile);
					}
				});
				cmobile.setAfterTVClickListener(new CancleableTextView.AfterTVClickListener() {

					@Override
					public void onAfterTVClick() {
						titleText = MMSActivity.this.getString(R.string.mas_message_selected) + (selectedMobileContainer.getChildCount() - 1) + MMSActivity.this.getString(R.string.mas_message_wei);
						titleView.setTitle(titleText);
						titleView.invalidate();

					}
				});
				// Inserts before the last child, and the title counts every child except one; e.g.
				// with 3 children after the insert, the title reads 2.
				selectedMobileContainer.addView(cmobile, selectedMobileContainer.getChildCount() - 1);
				titleText = MMSActivity.this.getString(R.string.mas_message_selected) + (selectedMobileContainer.getChildCount() - 1) + MMSActivity.this.getString(R.string.mas_message_wei);
				titleView.setTitle(titleText);
			} catch (Exception e) {
				Log.log(MMSActivity.class.getName(), e.toString());
			}
			break;

		}

	}

	public void setListeners() {
		// Any editor action with non-empty text appends a fill-in chip at the end, retitles, and
		// posts MSG_CHECK_PHONE. The check and name lookup therefore run after the chip exists and
		// this callback has returned. Returning true consumes every action, including those on
		// empty input.
		phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String input = phoneInput.getText().toString();
				if (!StringUtils2.isEmpty(input)) {
					phoneNumber = input;
					phoneInput.setText("");
					final CancleableTextView textView = new CancleableTextView(MMSActivity.this);
					textView.setValue(phoneNumber);
					textView.setTag(phoneNumber);
					textView.setFillIn(true);
					textView.setOnDispearListener(new CancleableTextView.OnDispearListener() {
						@Override
						public void onDispear() {
							selectedMobileContainer.removeView(textView);
							titleText = MMSActivity.this.getString(R.string.mas_message_selected) + selectedMobileContainer.getChildCount() + MMSActivity.this.getString(R.string.mas_message_wei);
							if (selectedMobileContainer.getChildCount() > 0) {
								titleView.setTitle(titleText);
							} else {
								titleView.setTitle(MMSActivity.this.getString(R.string.mas_mms_editor_title));
							}
							titleView.invalidate();
						}

					});
					textView.setAfterTVClickListener(new CancleableTextView.AfterTVClickListener() {
						@Override
						public void onAfterTVClick() {
						}

					});
					selectedMobileContainer.addView(textView, selectedMobileContainer.getChildCount());
					
					titleText = MMSActivity.this.getString(R.string.mas_message_selected) + selectedMobileContainer.getChildCount() + MMSActivity.this.getString(R.string.mas_message_wei);
					titleView.setTitle(titleText);
					titleView.invalidate();
					Message msg = new Message();
					msg.what = MSG_CHECK_PHONE;
					// The count after adding tells the handler which chip to rename; its index is
					// count - 1.
					msg.obj = selectedMobileContainer.getChildCount();
					handler.sendMessage(msg);
				}
				return true;
			}
		});
		titleView.setLeftImageOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				closeActivity();
			}
		});

		titleView.setRightImageOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started without a result code, so skipRefresh stays false and onResume rebuilds
				// the chips from the shared selection.
				Intent intent = new Intent(MMSActivity.this, ContactMsgCenterActivity.class);
				// 设置消息中点所属类型
				intent.putExtra("launch", 4);
				startActivity(intent);
			}
		});

		addMobileView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 新增收件人
				Intent intent = new Intent(MMSActivity.this, AddMobileActivity.class);
				startActivityForResult(intent, REQUEST_ADD_MOBILE);
			}
		});
		addAttachmentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pickers built in setValues are reused. show is called only when the picker
				// is not already showing, so repeated taps do not stack dialogs.
				if (imagePicker == null)
					imagePicker = new AttachmentPicker(MMSActivity.this);
				if (!imagePicker.isShowing())
					imagePicker.show();
			}
		});

		addTemplateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (templatePicker == null)
					templatePicker = new TemplatePicker(MMSActivity.this);
				if (!templatePicker.isShowing())
					templatePicker.show();
			}
		});
		
		previewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Preview needs non-empty title and content, measured untrimmed; send trims both
				// and also needs at least one recipient.
				if (getTitleEditor(MMSActivity.this).getText().length() < 1 || getContentEditor(MMSActivity.this).getText().length() < 1) {
				    toastToMessage(getString(R.string.mas_title_content_cant_null));
				} else {
					Intent intent = new Intent(MMSActivity.this, MMSPreviewActivity.class);

					// Joins each child's tag with a trailing comma; tags A and B give "A,B,".
					// MOBILE_NUM is the raw child count.
					String mobileList = "";
					for (int i = 0; i < selectedMobileContainer.getChildCount(); i++) {
						View v1 = selectedMobileContainer.getChildAt(i);

						if (v1 != null) {
							String mobile = v1.getTag().toString();
							if (mobile != null) {
								mobileList = mobileList + mobile + ",";
							}
						}
					}
					int mobileNum = selectedMobileContainer.getChildCount();

					Bundle bundle = new Bundle();
					bundle.putString("TITLE", getTitleEditor(MMSActivity.this).getText().toString());
					
					bundle.putString("CONTENT", getContentEditor(MMSActivity.this).getText().toString());
					bundle.putString("MOBILES", mobileList);
					bundle.putInt("MOBILE_NUM", mobileNum);
					// FLAG tells the preview screen whether an image is attached, judged by
					// whether the image preview is visible.
					bundle.putBoolean("FLAG", false);
					if(getImagePreview(MMSActivity.this).getVisibility()==View.VISIBLE){
						bundle.putBoolean("FLAG", true);
					}

					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (selectedMobileContainer.getChildCount() < 1 || StringUtils2.isEmpty(StringUtils2.trim(getTitleEditor(MMSActivity.this).getText().toString()))
						|| StringUtils2.isEmpty(StringUtils2.trim(getContentEditor(MMSActivity.this).getText().toString()))) {
					toastToMessage(getString(R.string.mas_acceptor_content_cant_null));
				} else {
					AlertDialog.Builder mDialog = new AlertDialog.Builder(MMSActivity.this);
					titleText = getString(R.string.mas_message_selected) + selectedMobileContainer.getChildCount() + getString(R.string.mas_message_wei);

					mDialog.setTitle(titleText);
					mDialog.setMessage(MMSActivity.this.getString(R.string.mas_message_validate_send));
					mDialog.setPositiveButton(getString(R.string.mas_message_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int which) {

							// 发送彩信
							if (StringUtils2.isEmpty(HistoryLoader.custParam)) {
								toastToMessage(MMSActivity.this.getString(R.string.mas_no_register_tip));
							} else {
								accountData = AccountData.getInstance();
								String mobileList = "";
								for (int i = 0; i < selectedMobileContainer.getChildCount(); i++) {
									View v = selectedMobileContainer.getChildAt(i);

									if (v != null) {
										String mobile = v.getTag().toString();
										if (mobile != null) {
											mobileList = mobileList + mobile + ",";
										}
									}
								}
								String title = getTitleEditor(MMSActivity.this).getText().toString();
								String content = getContentEditor(MMSActivity.this).getText().toString();
								// The static picture is whichever image was set last (camera,
								// gallery, crop or template) in this editor; a text-only template
								// drops it.
								if (getBitmap() != null) {
									// The static picture is compressed again here and
									// Base64-encoded with flags 0 (DEFAULT), which wraps lines,
									// before being sent as a string.
									byte[] b = Base64.encode((compressToBytes(getBitmap())), 0);
									((MmsPreviewController) controller).send(accountData, mobileList, title, content, new String(b), true);
								} else {
									((MmsPreviewController) controller).send(accountData, mobileList, title, content, "", true);
								}
							}

						}
					});
					mDialog.setNegativeButton(getString(R.string.mas_message_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.cancel();
						}
					});
					mDialog.create().show();
				}
			}
		});

		((MmsPreviewController) controller).setSendResultListener(new MmsPreviewController.SendResultListener() {

			@Override
			public void onSendResult(String result, AccountData accountData) {
				
				// "0" counts as success: it toasts, clears the shared selection so the next editor
				// restores no old recipients, and finishes. "1" toasts a failure. Other values do
				// nothing.
				if ("0".equals(result)) {
				    toastToMessage(getString(R.string.mas_sms_send_success));
					SelectionManager.getInstance().reset();
					finish();
				}

				if ("1".equals(result)) {
				    toastToMessage(getString(R.string.mas_sms_send_fail));
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes, then still hands the key to the default handling.
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets the title, gives both pickers the handler, hides the preview and clears the static
	 * picture. It then copies cust_param from the JSON extra myapp_info and any non-empty
	 * enter_code into HistoryLoader. Malformed JSON is printed and leaves custParam unchanged.
	 */
	public void setValues() {
		titleView.setTitle(getString(R.string.mas_mms_editor_title));

		templateManager = TemplateManager.getInstance();

		imagePicker = new AttachmentPicker(MMSActivity.this);
		imagePicker.setHandler(handler);

		templatePicker = new TemplatePicker(MMSActivity.this);
		templatePicker.setHandler(handler);

		assets = this.getAssets();

		imagePreview.setVisibility(View.GONE);
		setBitmap(null);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("myapp_info")) {
				String myApp = (String) bundle.get("myapp_info");
				try {
					JSONObject jsonObject = new JSONObject(myApp);
					HistoryLoader.custParam = jsonObject.getString("cust_param");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (bundle.containsKey("enter_code")) {
				String enterCode = bundle.getString("enter_code");
				if (enterCode != null && enterCode.length() > 0) {
					HistoryLoader.enterCode = enterCode;
				}
			}
		}

	}

	/**
	 * Runs on the main thread's looper, so it may set editor text and chip values directly.
	 */
	public class MMSHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_TEMPLATE:

				int i = msg.arg1;

				MmsTemplate t = templateManager.getTemplate(i);

				titleValue = t.title;
				getTitleEditor(MMSActivity.this).setText(getTitleValue(MMSActivity.this));
				contentValue = t.content;
				getContentEditor(MMSActivity.this).setText(getContentValue(MMSActivity.this));
				
				Bitmap bm = null;
				try {
					imageName = t.imageName;

					// Opens "mms/" plus the template's imageName from assets. If the open throws,
					// setBitmap is skipped and the previous static picture stays, while the
					// preview is shown with a null image.
					bm = BitmapFactory.decodeStream(getAssetManager(MMSActivity.this)
							.open("mms/" + getImageName(MMSActivity.this)));
					setBitmap(bm);
				} catch (IOException e) {
					Log.log(MMSActivity.class.getName(),
							e.toString());
				}
				getImagePreview(MMSActivity.this).setImageBitmap(bm);
				getImagePreview(MMSActivity.this).setVisibility(View.VISIBLE);

				break;

			// Text-only template: hides the preview and drops the static picture.
			case MSG_APPLY_TEMPLATE_TEXT:

				int index = msg.arg1;

				MmsTemplate t1 = templateManager.getTemplate(index);

				titleValue = t1.title;
				getTitleEditor(MMSActivity.this).setText(getTitleValue(MMSActivity.this));
				contentValue = t1.content;
				getContentEditor(MMSActivity.this).setText(getContentValue(MMSActivity.this));
				
				// Text-only templates hide the preview and clear the static picture, so send
				// includes no image.
				getImagePreview(MMSActivity.this).setVisibility(View.GONE);
				setBitmap(null);

				break;
			case MSG_CHECK_PHONE:
				String mobile = phoneNumber;
				// 手机号码校验
				boolean ismatch = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$").matcher(phoneNumber).matches();
				if (ismatch) {
					int pos = (Integer) msg.obj;
					// The first member found gives a display name that replaces the chip text; the
					// tag keeps the number, so send still uses it.
					ArrayList<MemberData> ids = memberHelper.mobileFindName(mobile);
					if (ids != null) {
						String mobileName = ids.get(0).name;
						if (!StringUtils2.isEmpty(mobileName)) {
							((CancleableTextView) selectedMobileContainer.getChildAt(pos - 1)).setValue(mobileName);
							((CancleableTextView) selectedMobileContainer.getChildAt(pos - 1)).invalidate();
						}
					}

				} else {
				    toastToMessage(getString(R.string.phonenum_format_error));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static accessors take the activity explicitly and read or write its fields; setters return
	 * the value they stored.
	 */
	public static EditText getTitleEditor(MMSActivity mas) {
		return mas.titleEditor;
	}

	public static String setTitleValue(MMSActivity mas, String tv) {
		mas.titleValue = tv;
		return tv;
	}

	public static String setContentValue(MMSActivity mas, String cv) {
		mas.contentValue = cv;
		return cv;
	}

	public static String setImageName(MMSActivity mas, String in) {
		mas.imageName = in;
		return in;
	}

	public static String getTitleValue(MMSActivity mas) {
		return mas.titleValue;
	}

	public static AssetManager getAssetManager(MMSActivity mas) {
		return mas.assets;
	}

	public static String getImageName(MMSActivity mas) {
		return mas.imageName;
	}

	public static EditText getContentEditor(MMSActivity mas) {
		return mas.contentEditor;
	}

	public static ImageView getImagePreview(MMSActivity mas) {
		return mas.imagePreview;
	}

	public static String getContentValue(MMSActivity mas) {
		return mas.contentValue;
	}

	/**
	 * Encodes at JPEG quality 100. While the size in whole kilobytes exceeds 50, it re-encodes at
	 * the current quality and then lowers it by 10, so qualities run 100, 100, 90, 80 and so on.
	 * Integer division stops the loop below 51 * 1024 = 52224 bytes; 52000 bytes gives 50 and
	 * stops.
	 */
	public final static byte[] compressToBytes(Bitmap src) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int options = 100;
		src.compress(Bitmap.CompressFormat.JPEG, 100, output);
		while (output.toByteArray().length / 1024 > 50) { // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
			output.reset();// 重置output即清空output
			src.compress(Bitmap.CompressFormat.JPEG, options, output);// 这里压缩options%，把压缩后的数据存放到output中
			options -= 10;// 每次都减少10
		}
		return output.toByteArray();
	}
	
    /**
     * Same quality loop as compressToBytes, then decodes the final bytes back into a new Bitmap.
     */
    public static Bitmap compressToBitmap(Bitmap src) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int options = 100;
        src.compress(Bitmap.CompressFormat.JPEG, 100, output);
        while (output.toByteArray().length / 1024 > 50) { // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
            output.reset();// 重置output即清空output
            src.compress(Bitmap.CompressFormat.JPEG, options, output);// 这里压缩options%，把压缩后的数据存放到output中
            options -= 10;// 每次都减少10
        }       
        //把压缩后的数据output存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(output.toByteArray());
        //把ByteArrayInputStream数据生成图片
        Bitmap newbitmap = BitmapFactory.decodeStream(isBm, null, null);
        return newbitmap;
    }


    /**
     * Replaces the shared picture without recycling the previous one.
     */
    static public void setBitmap(Bitmap bm) {
        picture = bm;
    }
    /**
     * Without a data URI, the bitmap comes from the "data" extra; with one, it is decoded in full
     * from the content resolver with no sampling. The result is then compressed and stored as the
     * static picture. On an exception it logs and returns selectedBitmap as it stands at that
     * point.
     */
    public Bitmap getBitmapFromIntent(Intent data) {
        try {
            if(selectedBitmap!=null&&!selectedBitmap.isRecycled()) selectedBitmap.recycle();
            
            Uri imageUri = data.getData();
            if (imageUri == null) {
                Bundle extras = data.getExtras();
                selectedBitmap = (Bitmap) extras.get("data");
            } 
            else {
                ContentResolver cr = getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                selectedBitmap = BitmapFactory.decodeStream(cr.openInputStream(imageUri),null,options);
            }
            selectedBitmap  = compressToBitmap(selectedBitmap);
            setBitmap(selectedBitmap);
        } catch (Exception e) {
            Log.log(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return selectedBitmap;
    }

    /**
     * These static getters and setters expose activity state to code that holds only an
     * MMSActivity reference.
     */
    public static String getSelectedText(MMSActivity mas) {
        return mas.titleText;
    }

    public static String setSelectedText(MMSActivity mas, String ts) {
        mas.titleText = ts;
        return ts;
    }

    public static MemberHelper getMemberHelper(MMSActivity mas) {
        return mas.memberHelper;
    }

    public static EditText getPhoneInput(MMSActivity mas) {
        return mas.phoneInput;
    }

    public static MMSHandler getHandler(MMSActivity mas) {
        return mas.handler;
    }

    public static TitleView getTitleView(MMSActivity mas) {
        return mas.titleView;
    }
}

/*
 * Runs a single-image editor: onCreate reads the source path from the intent, derives a sibling
 * output path, and loads the image on a worker thread, which then saves it to that output path.
 * The bottom function bar starts one of three modes: crop in a separate activity, text stickers
 * drawn over a StickerView, or freehand drawing on a DoodleView. The active mode is tracked in
 * selectedMode. The title bar's left and right buttons go to cancelEdit and confirmEdit, which
 * restore the default layout and reset the mode to -1. currentBitmap is written by worker threads
 * and callbacks and shown on the UI thread. editedPath is the file that later steps read from and
 * write to.
 */
package com.ralreno.photoedit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import cn.hzw.doodle.DoodleParams;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageFilterActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.photoedit.view.BGBar;
import com.ralreno.photoedit.view.DrawToolBar;
import com.ralreno.photoedit.view.PhoneEditFuncBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AlbumSelectionHolder;
import unnamed.BitmapUtils;
import unnamed.CameraCapture;
import unnamed.Doodle;
import unnamed.DoodleColor;
import unnamed.DoodleItem;
import unnamed.DoodleSaveListener;
import unnamed.DoodleShape;
import unnamed.DoodleTouchDetector;
import unnamed.DoodleTouchHelper;
import unnamed.DoodleView;
import unnamed.PhotoEditImageLoader;
import unnamed.ImageUtils;
import unnamed.MediaItem;
import unnamed.PathUtils;
import unnamed.PenType;
import unnamed.PickedImages;
import unnamed.ShareHelper;
import unnamed.StickerView;
import unnamed.StringUtils2;
import unnamed.TextSticker;

/**
 * 图片编辑
 */
public class PhotoEditActivity extends BaseActivity implements View.OnClickListener {
	public TitleView titleView;// 顶部导航条

	/**
	 * Source image path from the "BackgroundBitmapPath" extra; the crop result replaces it, and it
	 * is also handed to the doodle parameters.
	 */
	public String backgroundPath;// 当前背景图片

	/**
	 * Set in onCreate to the root directory plus "drawcache"; text and doodle modes save
	 * currentBitmap here before they start.
	 */
	public String cacheDir;
	public PhotoEditImageLoader imageLoader;
	public PhoneEditFuncBar funcBar;// 底部功能条
	public BGBar bgBar; // 背景切换条

	public LinearLayout imageLayout;
	public ImageView imageView;// 背景图片
	public StickerView stickerView;// 贴纸视图
	/**
	 * Output file, built in onCreate in the source's directory. Whether editedFile exists decides
	 * which path loadEditImage, confirmEdit and startCrop use.
	 */
	public String editedPath;
	public File editedFile;
	/**
	 * After initDoodle, doodle and doodleView refer to the same object; both are assigned in one
	 * chained statement.
	 */
	public Doodle doodle;
	public DoodleParams doodleParams;
	public DoodleView doodleView;
	public DoodleTouchHelper touchHelper;
	/**
	 * The working image; it is replaced by the loader threads, by the text branch of confirmEdit
	 * and by the doodle save callback, and each save writes it to editedPath.
	 */
	public Bitmap currentBitmap;

	public DrawToolBar drawToolBar;// 颜色尺寸条
	public ImageView backButton;
	public ImageView addTextButton;

	/**
	 * Read from the serializable "finishEvent" extra; it decides what confirmEdit does when no
	 * mode is open.
	 */
	public static enum FinishAction {
		/** 结束编辑并返回结果 */
		FINISH,
		/** 结束编辑后直接分享 */
		SHARE,
	}

	public FinishAction finishEvent = FinishAction.FINISH;
	/**
	 * -1 means no mode; 1 is text and 2 is doodle, matching the funcTitles indexes; crop (0) never
	 * sets it here because onFuncSelected only stores indexes above 0.
	 */
	public int selectedMode = -1;// 当前所选的功能模块
	/**
	 * Request codes for the add-text and crop activities; the other codes (1, 2, 3, 1001, 20010)
	 * appear as literals in onActivityResult.
	 */
	public static final int REQUEST_ADD_TEXT = 1033;
	public static final int REQUEST_CROP = 1034;// 剪切图片

	/**
	 * Parallel to funcTitles; the index passed to onFuncSelected picks crop (0), text (1) or
	 * doodle (2).
	 */
	public int[] funcIcons = { R.drawable.photoedit_cut, R.drawable.photoedit_text, R.drawable.photoedit_doodle, };
	public int[] funcTitles = { R.string.photo_edit_cut, R.string.photo_edit_writing, R.string.photo_edit_doodle, };

	/** 颜色，只对文字和涂鸦有效 */
	public int[] colorIds = { R.color.drawcolor1, R.color.drawcolor2, R.color.drawcolor3, R.color.drawcolor4, R.color.drawcolor5, R.color.drawcolor6, R.color.drawcolor7, R.color.drawcolor8, R.color.drawcolor9, R.color.drawcolor10, R.color.drawcolor11, R.color.drawcolor12 };
	/**
	 * Holds a color resource id, not a color value; it is resolved with getResources().getColor
	 * only when a text sticker is colored.
	 */
	public int currentColor = colorIds[0];
	public ArrayList<AppAdData> appAdList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before initListeners attaches handlers to them. getExtras() assumes
		// the intent carries extras.
		this.setContentView(R.layout.photoedit_activity);
		backgroundPath = getIntent().getExtras().getString("BackgroundBitmapPath");
		initView();
		initListeners();
		cacheDir = PathUtils.getRootDir() + "drawcache";
		imageLoader = new PhotoEditImageLoader(this);
		if (getIntent().hasExtra("finishEvent")) {
			finishEvent = (FinishAction) getIntent().getSerializableExtra("finishEvent");
		}
		File f = new File(backgroundPath);
		String name = f.getName();
		// The file name must contain a dot, because lastIndexOf returns -1 otherwise and substring
		// would throw.
		String suffix = name.substring(name.lastIndexOf("."));
		// For example, /sdcard/a/pic.jpg becomes /sdcard/a/oncon<current millis>.jpg, so the
		// output keeps the source format and never overwrites the source.
		editedPath = f.getParentFile().getAbsolutePath() + "/oncon" + System.currentTimeMillis() + suffix;
		editedFile = new File(editedPath);
		//第2个参数表示是不是保存为新的文件
		loadImagePath(backgroundPath, true);
	}

	/**
	 * Binds the views, fills the function bar with the icon and title arrays, hides its camera and
	 * album buttons, and gives the draw bar the color list.
	 */
	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_layout);
		funcBar = (PhoneEditFuncBar) findViewById(R.id.func_bar);
		funcBar.setItems(funcIcons, funcTitles);
		funcBar.cameraButton.setVisibility(View.GONE);
		funcBar.albumButton.setVisibility(View.GONE);
		bgBar = (BGBar) findViewById(R.id.bg_bar);
		imageLayout = (LinearLayout) this.findViewById(R.id.image_layout);
		imageView = (ImageView) findViewById(R.id.imageView);
		drawToolBar = (DrawToolBar) findViewById(R.id.draw_bar);
		drawToolBar.setColorlist(colorIds);
		addTextButton = (ImageView) findViewById(R.id.addtext);
		backButton = (ImageView) findViewById(R.id.backHis);
	}

	private void initListeners() {
		// Resets the shared album selection before opening the picker for one image; the result
		// comes back under code 20010.
		funcBar.albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumSelectionHolder.init();
                AlbumSelectionHolder.items.clear();
                AlbumSelectionHolder.selectionTag = "";
                Intent intentalum = new Intent(PhotoEditActivity.this, FriendCicleSelectImageActivity.class);
                intentalum.putExtra("need_select", 1);
                intentalum.putExtra("show_limit_num", "1");
                intentalum.putExtra("channel", "btn_im_image");
                startActivityForResult(intentalum, 20010);

            }
        });
		funcBar.listener = new PhoneEditFuncBar.OnFuncListener() {
			@Override
			public void onFuncSelected(int index) {
				// Only text and doodle change the title and mode; index 0 launches the crop
				// activity and leaves the mode at -1.
				if(index > 0){
					titleView.setTitle(getString(funcTitles[index]));
					selectedMode = index;
				}

				if (0 == index) {//裁剪
					openCrop(PhotoEditActivity.this);
				} else if (1 == index) {//添加文字
					//初始化颜色
					currentColor = colorIds[0];
					imageView.setVisibility(View.GONE);
					drawToolBar.undoButton.setVisibility(View.GONE);
					backButton.setVisibility(View.GONE);
					drawToolBar.setVisibility(View.VISIBLE);
					addTextButton.setVisibility(View.VISIBLE);
					funcBar.setVisibility(View.GONE);
					// 先保存当前图片到缓存
					try {
						ImageUtils.saveBitmap(PhotoEditActivity.this, cacheDir, false, currentBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// TimerTask runs on a timer thread, so it posts what=1 to the main-thread
					// handler instead of touching views. It first fires after 10 ms and then every
					// 1000 ms until the layout has a width.
					timer = new Timer();
					TimerTask task = new TimerTask() {
						public void run() {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					timer.schedule(task, 10, 1000);
				} else if (2 == index) {//涂鸦
					// openDoodle builds the doodle view once and adds it hidden; it is made
					// visible below.
					openDoodle(PhotoEditActivity.this);
					imageView.setVisibility(View.GONE);
					drawToolBar.undoButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
					drawToolBar.setVisibility(View.VISIBLE);
					funcBar.setVisibility(View.GONE);

					// 先保存当前图片到缓存
					try {
						ImageUtils.saveBitmap(PhotoEditActivity.this, cacheDir, false, currentBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// doodleView is non-null here because initDoodle either built it or found it
					// already built.
					doodleView.setPen(PenType.BRUSH);
					if (doodleView.getVisibility() != View.VISIBLE) {
						doodleView.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		bgBar.listener = new BGBar.OnBgChangeListener() {
			@Override
			public void onBgChanged(int index, String bgPath) {
			}
		};
		drawToolBar.colorListener = new DrawToolBar.OnColorSelectListener() {
			@Override
			public void onColorSelected(int index) {
				// 颜色选择回调
				if (selectedMode == 1) {// 文字
					currentColor = colorIds[index];
				} else if (selectedMode == 2) {// 涂鸦
					doodle.setColor(new DoodleColor(getResources().getColor(colorIds[index])));
				}
			}

			@Override
			public void onColorPickerOpen() {
				// 弹出RGB颜色选择器回调
				if (selectedMode == 0) {// 裁剪
				} else if (selectedMode == 1) {// 文字
				} else if (selectedMode == 2) {// 涂鸦
				}
			}
		};
		drawToolBar.sizeListener = new DrawToolBar.OnSizeChangeListener() {
			@Override
			public void onSizeChanged(int size) {
				// Passes the size to doodle without checking mode. doodle is only set once
				// initDoodle has run, so the size is ignored before that.
				if (doodle != null) {
					doodle.setSize(size);
				}
			}
		};
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openAddText(PhotoEditActivity.this);
            }
        });
		// Visible only in doodle mode; it clears every stroke on the doodle view.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doodleView.clear();
			}
		});
	}

	// 点击back键时,默认取消编辑
	@Override
	public void onBackPressed() {
		// With a mode open this leaves the mode instead of closing the screen.
		cancelEdit();
	}

	/**
	 * The result, under REQUEST_ADD_TEXT, carries the entered string in the "text" extra.
	 */
	private void startAddText() {
		startActivityForResult(new Intent(this, PhotoEdit_AddTextActivity.class), REQUEST_ADD_TEXT);
	}

	/**
	 * Reloads the image on a worker thread. It prefers editedPath when that file exists and
	 * otherwise uses backgroundPath. If loadFile throws, it falls back to a preview sized for
	 * imageView. The finally block posts to the UI thread, so the progress dialog is hidden even
	 * when both loads fail; in that case imageView shows the previous currentBitmap.
	 */
	private void loadEditImage() {
		showProgressDialog(R.string.photo_loading, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (editedFile.exists()) {
						try {
							currentBitmap = imageLoader.loadFile(editedPath);
						} catch (Throwable e) {
							currentBitmap = imageLoader.loadPreview(editedPath, imageView);
						}
					} else {
						try {
							currentBitmap = imageLoader.loadFile(backgroundPath);
						} catch (Throwable e) {
							currentBitmap = imageLoader.loadPreview(backgroundPath, imageView);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(currentBitmap);
							hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}

	/** 取消编辑 */
	private void cancelEdit() {
		// Cancelling a mode reloads from disk, so text or strokes that were never confirmed are
		// dropped.
		if (selectedMode == -1) {// 当前没有编辑操作，直接关闭界面
			finish();
		} else {
			funcBar.setVisibility(View.VISIBLE);
			titleView.setTitle(getString(R.string.edit));
			loadEditImage();
			if (selectedMode == 0) {// 裁剪
				bgBar.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			} else if (selectedMode == 1) {// 文字
				addTextButton.setVisibility(View.GONE);
				drawToolBar.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				// Removing the sticker view and clearing the field means the next text session
				// builds a new one.
				imageLayout.removeView(stickerView);
				stickerView = null;
			} else if (selectedMode == 2) {// 涂鸦
				backButton.setVisibility(View.GONE);
				drawToolBar.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageLayout.removeView(doodleView);
				// Clearing the field lets initDoodle build a new view next time, because it
				// returns early while doodleView is set.
				doodleView = null;
			}
			selectedMode = -1;
		}

	}

	/** 确认编辑 */
	private void confirmEdit() {
		if (selectedMode == -1) {// 当前没有编辑操作，结束编辑
			if (FinishAction.SHARE == finishEvent) {//分享图片
				// Clearing first makes getInstance create a fresh helper, so no menu state carries
				// over from an earlier share.
				ShareHelper.clearInstance();
				ShareHelper.getInstance(this).setShowAllItems(false);
				if (editedFile.exists()) {
					ShareHelper.getInstance(this).showShareMenu(findViewById(R.id.topLayout), editedPath);
				} else {
					ShareHelper.getInstance(this).showShareMenu(findViewById(R.id.topLayout), backgroundPath);
				}
				ShareHelper.getInstance(this).showPopup();
			} else {//返回结果
				Intent intent2 = new Intent();
				// "OBackgroundBitmapPath" always carries the source path; "BackgroundBitmapPath"
				// carries the edited file only if it was written.
				intent2.putExtra("OBackgroundBitmapPath", backgroundPath);
				if (editedFile.exists()) {
					intent2.putExtra("BackgroundBitmapPath", editedPath);
				} else {
					intent2.putExtra("BackgroundBitmapPath", backgroundPath);
				}
				setResult(RESULT_OK, intent2);
				finish();
			}
		} else {
			funcBar.setVisibility(View.VISIBLE);
			titleView.setTitle(getString(R.string.edit));
			if (selectedMode == 0) {// 裁剪
				bgBar.setVisibility(View.GONE);
			} else if (selectedMode == 1) {// 文字
				// stickerView must exist here. The stickers are applied, then the whole view is
				// drawn into a new ARGB_8888 bitmap of its size, so currentBitmap becomes the
				// composited image before saveAndShowImage writes it to editedPath.
				stickerView.apply();
				currentBitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(currentBitmap);
				stickerView.draw(canvas);
				addTextButton.setVisibility(View.GONE);
				drawToolBar.setVisibility(View.GONE);
				imageLayout.removeView(stickerView);
				imageView.setVisibility(View.VISIBLE);
				//文字编辑直接保存
				saveAndShowImage();
				imageLayout.removeView(stickerView);
				stickerView = null;
			} else if (selectedMode == 2) {// 涂鸦
				backButton.setVisibility(View.GONE);
				drawToolBar.setVisibility(View.GONE);
				doodleView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				// Nothing is saved in this method; the doodle result is stored and written in the
				// onSaved callback registered in initDoodle.
				doodle.commit();
			}
			selectedMode = -1;
		}
	}

	/** 保存并显示图片 */
	public static void refreshImage(final PhotoEditActivity activity) {
		activity.saveAndShowImage();
	}

	public static DoodleView getDoodleView(final PhotoEditActivity activity) {
		return activity.doodleView;
	}

	public static void openAddText(final PhotoEditActivity activity) {
		activity.startAddText();
	}

	public static void saveImage(final PhotoEditActivity activity) {
		activity.saveImageFile();
	}

	public static String getBackgroundPath(final PhotoEditActivity activity) {
		return activity.backgroundPath;
	}

	public static void initStickerView(final PhotoEditActivity activity) {
		activity.addImageSticker();
	}

	public static DoodleParams getDoodleParams(final PhotoEditActivity activity) {
		return activity.doodleParams;
	}

	public static Doodle getDoodle(final PhotoEditActivity activity) {
		return activity.doodle;
	}

	public static DoodleTouchHelper getTouchHelper(final PhotoEditActivity activity) {
		return activity.touchHelper;
	}

	/**
	 * Returns its argument so callers can assign and use the view in one expression.
	 */
	public static DoodleView setDoodleView(final PhotoEditActivity activity,
										   DoodleView doodleView) {
		activity.doodleView = doodleView;
		return doodleView;
	}

	/**
	 * Loads the file on a worker thread. With autosave the image is written at once to editedPath,
	 * so editedFile exists for later steps if the save succeeds. The UI update in finally runs
	 * whether the load succeeded or not.
	 */
	private void loadImagePath(final String imagepath, final boolean autosave) {
		showProgressDialog(R.string.photo_loading, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					currentBitmap = imageLoader.loadFile(imagepath);
					if (autosave) {
						saveImage(PhotoEditActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(currentBitmap);
							hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}

	private void loadBitmapResource(final int resId, final boolean autosave) {
		showProgressDialog(R.string.photo_loading, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Decodes the drawable resource and lets the loader size it against imageView
					// before it becomes the working image.
					currentBitmap = imageLoader.loadPreviewBitmap(BitmapFactory.decodeResource(getResources(), resId), imageView);
					if (autosave) {
						saveImage(PhotoEditActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(currentBitmap);
							hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}

	public Timer timer;// 定时器对象(用来执行定时任务)

	/** 等待图片布局完成后添加文字贴纸视图 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				if (imageLayout.getWidth() != 0) {
					timer.cancel();
					initStickerView(PhotoEditActivity.this);
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled activities leave the editor unchanged.
		if (resultCode == Activity.RESULT_OK) {
			String filename = null;
			if (requestCode == 1 || requestCode == 1001) {// camera
				filename = CameraCapture.getPath();
				File file = new File(filename);
				if (file.exists()) {
					// The same path is passed as both source and target of the thumbnail call; a
					// missing capture file is reported with a toast and ends the handling.
					ThumbnailUtils.createImageThumbnail(filename, filename, 1, false);
				}
				if (!file.exists()) {
					toastToMessage(getString(R.string.camera) + getString(R.string.fail));
					return;
				}
			} else if (3 == requestCode) {        // 图片滤镜返回
				if (resultCode == RESULT_OK) {
					// 加载图片,true表示加载后保存
					loadImagePath(data.getStringExtra("imagepath"), true);
				}
			} else if (REQUEST_CROP == requestCode) {// 裁剪返回
				// The crop result becomes the new source path, so the image is reloaded and saved
				// from it.
				backgroundPath = data.getStringExtra("BackgroundBitmapPath");
				loadImagePath(backgroundPath, true);
			}

			//相册选择
			if (20010 == requestCode) {
				// Only the first picked item is used, and only if its path is non-empty and the
				// file exists. Both shared selection lists are then cleared so the next pick
				// starts empty.
				List<MediaItem> items = AlbumSelectionHolder.getItems();
				if (items != null && items.size() > 0) {
					MediaItem m = items.get(0);
					if (m != null && !StringUtils2.isEmpty(m.path) && (new File(m.path)).exists()) {
						loadImagePath(m.path, true);
					}
					PickedImages.items.clear();
					AlbumSelectionHolder.items.clear();
				}
			}

			// Camera results go on to the filter activity; filename is set only in the camera
			// branch above.
			if (requestCode == 1 || requestCode == 2) {
				//跳转到滤镜设置

				Intent intent = new Intent(PhotoEditActivity.this, ImageFilterActivity.class);
				intent.putExtra("image_path", filename);
				startActivityForResult(intent, 3);
			}
			if (requestCode == REQUEST_ADD_TEXT) {// 添加文字
				String text = data.getStringExtra("text");
				// The sticker takes the stored color resource, resolved here. The click listener
				// is set again on each add and opens the edit dialog for the tapped sticker.
				TextSticker itemEffect = imageLoader.createTextSticker(text, stickerView, 5, 150, 100);
				if (itemEffect != null) {
					itemEffect.setColor(getResources().getColor(currentColor));
					itemEffect.update();
					stickerView.addSticker(itemEffect);
					stickerView.setOnListener(new StickerView.OnStickerChangeListener() {
						@Override
						public void onStickerClick(TextSticker sticker) {
							editStickerText(PhotoEditActivity.this, sticker);
						}
					});
				}
			}
		}
	}

	public static void editStickerText(PhotoEditActivity activity, TextSticker sticker) {
		activity.showTextEditDialog(sticker);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the shared share helper so it does not outlive this screen.
		ShareHelper.clearInstance();
	}

	/** 开始裁剪 */
	private void startCrop() {
		// The crop input is the edited file when it exists, otherwise the source. The output is
		// always requested at editedPath and read back under REQUEST_CROP.
		Intent intent2 = new Intent(PhotoEditActivity.this, PhotoEdit_ImageCropActivity.class);
		if (editedFile.exists()) {
			intent2.putExtra("OBackgroundBitmapPath", editedPath);
		} else {
			intent2.putExtra("OBackgroundBitmapPath", backgroundPath);
		}
		intent2.putExtra("BackgroundBitmapPath", editedPath);
		startActivityForResult(intent2, REQUEST_CROP);
	}

	/**
	 * Writes currentBitmap to editedPath on a worker thread, then shows it and hides the dialog on
	 * the UI thread, even if saving failed.
	 */
	private void saveAndShowImage() {
		showProgressDialog(R.string.photo_loading, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ImageUtils.saveBitmap(PhotoEditActivity.this, editedPath, false, currentBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(currentBitmap);
							hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}

	/** 保存当前图片到编辑文件 */
	private void saveImageFile() {
		// Runs on the calling thread; the loaders call it from their worker threads through
		// saveImage. Failures are only printed.
		try {
			ImageUtils.saveBitmap(PhotoEditActivity.this, editedPath, false, currentBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int[] getColorIds(final PhotoEditActivity activity) {
		return activity.colorIds;
	}

	/**
	 * Expects a color resource id, matching how currentColor is used.
	 */
	public static int setCurrentColor(final PhotoEditActivity activity, int currentColor) {
		activity.currentColor = currentColor;
		return currentColor;
	}

	public static void openDoodle(final PhotoEditActivity activity) {
		activity.initDoodle();
	}

	public static int[] getFuncTitles(final PhotoEditActivity activity) {
		return activity.funcTitles;
	}

	public static void openCrop(final PhotoEditActivity activity) {
		activity.startCrop();
	}

	@Override
	public void onClick(View view) {
		// BaseActivity sees the click first; the title's left view cancels and its right view
		// confirms.
		super.onClick(view);
		int id = view.getId();
		if (R.id.common_title_TV_left == id) {//取消编辑
			cancelEdit();
		} else if (R.id.common_title_TV_right == id) {//确认编辑
			confirmEdit();
		}
	}

	/**
	 * The dialog opens with an empty field and only a confirm button. Confirming replaces the
	 * sticker's text with whatever was typed, including an empty string, and redraws it.
	 */
	private void showTextEditDialog(final TextSticker sticker) {
		final EditText editText = new EditText(this);
		AlertDialog.Builder alertDialog = (new AlertDialog.Builder(this)).setView(editText);
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				String name = editText.getText().toString();
				sticker.setText(name);
				sticker.update();
			}
		}).show();
	}

	private void addImageSticker() {
		// Reads the saved editedPath, scaled to the layout's size. If decoding fails, no sticker
		// view is created. The view is sized to the decoded bitmap so it covers the image.
		Bitmap localBitmap = BitmapUtils.decodeSized(editedPath, imageLayout.getWidth(), imageLayout.getHeight());
		if (localBitmap == null) {
			return;
		}
		stickerView = new StickerView(PhotoEditActivity.this, localBitmap);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(localBitmap.getWidth(), localBitmap.getHeight());
		stickerView.setLayoutParams(localLayoutParams);
		imageLayout.addView(stickerView);
		stickerView.setMultiAdd(true);
	}

	/**
	 * Synchronized with an early return, so at most one doodle view exists until cancel or save
	 * clears the field. The drawing base is loaded from editedPath; the default pen is 6 units
	 * wide in drawcolor1.
	 */
	private synchronized void initDoodle() {
		if (doodleView != null) {
			return;
		}
		doodleParams = new DoodleParams();
		doodleParams.mIsFullScreen = true;
		doodleParams.mImagePath = backgroundPath;
		doodleParams.mPaintUnitSize = 6.0F;
		doodleParams.mPaintColor = getResources().getColor(R.color.drawcolor1);
		doodleParams.mSupportScaleItem = true;
		Bitmap bitmap = BitmapUtils.loadBitmap(editedPath, this);
		doodle = doodleView = new DoodleView(this, bitmap, new DoodleSaveListener() {
			@Override
			public void onSaved(Doodle item, Bitmap saveBitmap, Runnable callback) {
				// Stores and saves the drawn image, then removes the view and clears the field so
				// the next doodle session starts fresh.
				currentBitmap = saveBitmap;
				refreshImage(PhotoEditActivity.this);
				imageLayout.removeView(getDoodleView(PhotoEditActivity.this));
				setDoodleView(PhotoEditActivity.this, null);
			}

			@Override
			public void onReady(Doodle item) {
				// Size comes from the unit size times the doodle's unit size, then from the pixel
				// size, then from the doodle's current size. For example, 6 units times a unit
				// size of 2 gives 12, which also becomes the size bar's progress.
				float size = 0;
				if (getDoodleParams(PhotoEditActivity.this).mPaintUnitSize > 0) {
					size = getDoodleParams(PhotoEditActivity.this).mPaintUnitSize * getDoodle(PhotoEditActivity.this).getUnitSize();
				}
				if (size <= 0) {
					if (getDoodleParams(PhotoEditActivity.this).mPaintPixelSize > 0) {
						size = getDoodleParams(PhotoEditActivity.this).mPaintPixelSize;
					} else {
						size = getDoodle(PhotoEditActivity.this).getSize();
					}
				}
				getDoodle(PhotoEditActivity.this).setSize(size);
				drawToolBar.sizeBar.setProgress((int) size);
				getDoodle(PhotoEditActivity.this).setPen(PenType.BRUSH);
				getDoodle(PhotoEditActivity.this).setShape(DoodleShape.HAND_WRITE);
				getDoodle(PhotoEditActivity.this).setColor(new DoodleColor(getDoodleParams(PhotoEditActivity.this).mPaintColor));
				// A zoom scale of 0 or less hides the zoomer button; the same scale is still
				// passed to the doodle.
				if (getDoodleParams(PhotoEditActivity.this).mZoomerScale <= 0) {
					findViewById(cn.hzw.doodle.R.id.btn_zoomer).setVisibility(View.GONE);
				}
				getDoodle(PhotoEditActivity.this).setZoomerScale(getDoodleParams(PhotoEditActivity.this).mZoomerScale);
				getTouchHelper(PhotoEditActivity.this).setScaleItemEnabled(getDoodleParams(PhotoEditActivity.this).mSupportScaleItem);
			}
		});

		// The touch callbacks are empty; the helper only feeds the detector, which uses the
		// application context.
		touchHelper = new DoodleTouchHelper(doodleView, new DoodleTouchHelper.DoodleTouchListener() {
			@Override
			public void onScaleChanged(Doodle item, float initialScale, float currentScale) {
			}

			@Override
			public void onItemSelected(Doodle item, DoodleItem currentItem, boolean selected) {
			}
		});
		DoodleTouchDetector touchDetector = new DoodleTouchDetector(getApplicationContext(), touchHelper);
		doodleView.setDefaultTouchDetector(touchDetector);
		doodle.setIsDrawableOutside(doodleParams.mIsDrawableOutside);
		// Added hidden and stretched to fill imageLayout; onFuncSelected makes it visible.
		doodleView.setVisibility(View.GONE);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageLayout.addView(doodleView, layoutParams);

		// Scale limits come from DoodleParams as constructed, since none are set above.
		doodle.setDoodleMinScale(doodleParams.mMinScale);
		doodle.setDoodleMaxScale(doodleParams.mMaxScale);
	}
}

/*
 * Shows announcements as an expandable list: each group is a title row, and its single child is
 * the body text with an optional attachment link. Tapping the attachment opens the local file
 * through a view intent if it exists; otherwise it posts a message to UIHandler, which asks the
 * user to confirm a download. Confirming posts FILE_DOWNLOAD_START, which shows a progress dialog
 * and runs downloadFile on a new thread. downloadFile reports back through the same handler with
 * an error, no-SD-card or finished code, and the handler closes the dialog. The public fields ann,
 * accessoryState and pd carry the current item and dialog between these steps, and mList supplies
 * the announcements.
 */
package com.ralreno.onloc.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.common.util.FileUtil;
import com.ralreno.onloc.entry.Announce;
import com.ralreno.onloc.net.NetConnectMan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import unnamed.FileIntentHelper;

/**
 * Every group has exactly one child, and group rows and child views both read the same Announce
 * from mList by group position.
 */
public class AnnounceAdapter extends BaseExpandableListAdapter {

	public BaseActivity activity;
	/**
	 * Raw list of Announce objects, cast on each read; a null list gives zero groups.
	 */
	public ArrayList mList;

	/**
	 * Message codes that UIHandler switches on; downloadFile sends the matching literal values 1,
	 * 2 and 3.
	 */
	public final static int FILE_NOT_EXIST = 0;
	public final static int SDCARD_NOT_EXIST = 1;
	public final static int DOWNLOAD_ERROR = 2;
	public final static int FILE_DOWNLOAD_FINISH = 3;
	public final static int FILE_DOWNLOAD_START = 4;

	/**
	 * Holds the announce of the most recently built child view, or of the most recently clicked
	 * attachment. The handler and downloadFile read this field when they run.
	 */
	public Announce ann;
	/**
	 * Status icon of the most recently built or clicked attachment; the cancel button in the
	 * confirm dialog resets it to the download icon.
	 */
	public ImageView accessoryState;
	public LinearLayout acc_ll;
	public LinearLayout split;
	public TextView accessoryName;

	/**
	 * Created in the constructor, so it is bound to the thread that builds the adapter, and all
	 * dialog and toast work runs there even when downloadFile posts from its worker thread.
	 */
	public UIHandler handler;

	public AnnounceAdapter(BaseActivity activity) {
		super();
		this.activity = activity;
		handler = new UIHandler();
	}

	public class UIHandler extends Handler {
		/**
		 * Progress dialog created on FILE_DOWNLOAD_START and cancelled by each of the three result
		 * codes.
		 */
		public ProgressDialog pd;

		private UIHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FILE_NOT_EXIST: {
				// Confirm dialog for a missing attachment. The negative button here is the confirm
				// action that starts the download, and the positive button is cancel.
				new AlertDialog.Builder(activity)
						.setCancelable(false)
						.setTitle(
								activity.getResources().getString(R.string.accessory)
										+ activity.getResources().getString(
                                        R.string.confirminfo))
						.setMessage(ann.getAccessoryName())
						.setNegativeButton(
								activity.getResources().getString(R.string.download_confirm),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
										Message msg = new Message();
										msg.what = FILE_DOWNLOAD_START;
										// Routes the start through the handler again so the
										// progress dialog is created on the handler's thread.
										handler.sendMessage(msg);
									}
								})
						.setPositiveButton(activity.getResources().getString(R.string.cancle),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										accessoryState
												.setBackgroundResource(R.drawable.w_download);
										dialog.dismiss();
									}
								}).create().show();
				break;
			}
			case SDCARD_NOT_EXIST: {
				Toast.makeText(activity,
                        activity.getResources().getString(R.string.nosdcard),
						Toast.LENGTH_LONG).show();
				// A progress dialog exists here because these codes come only from downloadFile,
				// which only runs after FILE_DOWNLOAD_START has set pd.
				pd.cancel();
				break;
			}
			case DOWNLOAD_ERROR: {
				Toast.makeText(activity,
                        activity.getResources().getString(R.string.downloadfail),
						Toast.LENGTH_LONG).show();
				pd.cancel();
				break;
			}
			case FILE_DOWNLOAD_FINISH: {
				Toast.makeText(activity,
                        activity.getResources().getString(R.string.download_finish),
						Toast.LENGTH_LONG).show();
				pd.cancel();
				// Lets the activity rebuild the list, so getChildView checks the file again and
				// switches the icon to the view state.
				activity.onRefresh();
				break;
			}
			case FILE_DOWNLOAD_START: {
				pd = ProgressDialog.show(activity, "", activity.getResources()
                        .getString(R.string.downloading), true, false);
				// The network transfer runs off the handler's thread, and pd is passed in so the
				// worker can refer to the dialog it belongs to.
				new Thread() {
					public void run() {
						downloadFile(pd);
					}
				}.start();
			}
			}
		}
	}

	// 下载文件
	public void downloadFile(ProgressDialog pd) {
		// 如果下载时则需要判断
		String url = NetConnectMan.HTTP_ADDRESS + "/"
				+ ann.getAccessoryUrl();
		// Local target is the announce's local folder joined with the attachment name, for example
		// folder /sdcard/x and name a.pdf give /sdcard/x/a.pdf.
		String filepath = ann.getAccessoryUrl_local() + "/"
				+ ann.getAccessoryName();

		// Without mounted external storage, no file work happens and code 1 (SDCARD_NOT_EXIST) is
		// sent.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(ann.getAccessoryUrl_local());
			if (!file.isDirectory()) {
				// mkdir creates only the last path segment, so the parent folders must already
				// exist.
				file.mkdir();
			}

			// The attachment name is joined into the path as given, so a name holding ".." could
			// point outside the folder; such paths end with code 2 (DOWNLOAD_ERROR) before any
			// connection is made.
			if (!isInsideFolder(file, new File(filepath))) {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
				return;
			}

			try {
				URL murl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) murl
						.openConnection();
				// Only the connect phase is limited to 5 seconds; reads have no timeout set here.
				conn.setConnectTimeout(5 * 1000);

				// Only HTTP 200 writes the file; any other status is sent as DOWNLOAD_ERROR so the
				// progress dialog still closes.
				if (conn.getResponseCode() == 200) {
					int byteCount = 1024;
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(filepath);
					byte[] buffer = new byte[byteCount];
					int ch = 0;
					// Copies in 1024-byte chunks until read returns -1 at end of stream; only the
					// bytes actually read (ch) are written.
					while ((ch = is.read(buffer)) != -1) {
						fos.write(buffer, 0, ch);
						fos.flush();
					}
					is.close();
					fos.close();
					Message msg = new Message();
					// Code 3 is FILE_DOWNLOAD_FINISH, which closes the dialog and refreshes the
					// activity.
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					// 非200响应也要关闭进度框
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Removes any partly written file, so a failed download is not later taken as
				// already downloaded by fileIsExists.
				FileUtil.deleteFile(activity, filepath);
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
	 * so a folder /a/b does not match a sibling such as /a/bc/f, whose path starts with "/a/b" but
	 * not "/a/b/". Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File target) {
		try {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null; the child view reads its data from mList instead of going through this
		// method.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A new view is inflated on every call and convertView is never reused, so listeners and
		// field captures are always fresh.
		View v = activity.getLayoutInflater().inflate(
				R.layout.w_announce_list_content_item, null);// 每一个子view

		// The child shows the same announce as its parent group; this also overwrites the shared
		// ann field each time a child is drawn.
		ann = (Announce) mList.get(groupPosition);// 父item结点数据

		if (ann != null) {
			TextView tv1 = (TextView) v
					.findViewById(R.id.announce_item_content_tv);
			tv1.setText(ann.getContent());

			acc_ll = (LinearLayout) v.findViewById(R.id.accessory);
			split = (LinearLayout) v.findViewById(R.id.split);

			accessoryName = (TextView) v.findViewById(R.id.accessory_name);
			// The attachment row and its separator only become visible when the name is non-empty;
			// otherwise they keep the layout's default visibility.
			if (ann.getAccessoryName() != null
					&& !"".equals(ann.getAccessoryName())) {
				acc_ll.setVisibility(View.VISIBLE);
				split.setVisibility(View.VISIBLE);
				accessoryName.setText(Html.fromHtml("<u>"
						+ ann.getAccessoryName() + "</u>"));
				accessoryState = (ImageView) v
						.findViewById(R.id.accessory_state);

				// 判断附件是否已经下载
				if (!FileUtil.fileIsExists(activity,
						ann.getAccessoryName())) {
					accessoryState
							.setBackgroundResource(R.drawable.w_download);// 未下载
					accessoryName.setTextColor(activity.getResources().getColor(
							R.color.normal));
				} else {
					accessoryState.setBackgroundResource(R.drawable.w_view);// 已经下载
					accessoryName.setTextColor(activity.getResources().getColor(
							R.color.pressed));
				}

				// Captures this row's announce and icon, because the shared fields will point at
				// whichever child was drawn last by the time a click happens.
				final Announce itemAnn = ann;
				final ImageView itemState = accessoryState;
				accessoryName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Restores the clicked row into the shared fields so the handler's dialog
						// and downloadFile act on this attachment.
						ann = itemAnn;
						accessoryState = itemState;

						if (FileUtil.fileIsExists(activity,
								ann.getAccessoryName())) {
							File f = new File(ann.getAccessoryUrl_local()
									+ "/" + ann.getAccessoryName());
							openFiles(f);
						} else {
							// 判断附件在SDCard中是否已经存在
							Message msg = new Message();
							// The handler switches on what, which a new Message leaves at 0; 0
							// equals FILE_NOT_EXIST, so this posts the download-confirm dialog.
							msg.obj = FILE_NOT_EXIST;
							handler.sendMessage(msg);
							if (!FileUtil.fileIsExists(
									activity, ann
											.getAccessoryName())) {
								accessoryState
										.setBackgroundResource(R.drawable.w_download);
							} else {
								accessoryState
										.setBackgroundResource(R.drawable.w_view);
							}
						}
					}
				});

				// The status icon gets the same behaviour as the name: open if present, otherwise
				// ask to download.
				accessoryState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ann = itemAnn;
						accessoryState = itemState;

						if (FileUtil.fileIsExists(activity,
								ann.getAccessoryName())) {
							File f = new File(ann.getAccessoryUrl_local()
									+ "/" + ann.getAccessoryName());
							openFiles(f);
						} else {
							// 判断附件在SDCard中是否已经存在
							Message msg = new Message();
							msg.obj = FILE_NOT_EXIST;
							handler.sendMessage(msg);
							if (!FileUtil.fileIsExists(
									activity, ann
											.getAccessoryName())) {
								accessoryState
										.setBackgroundResource(R.drawable.w_download);
							} else {
								accessoryState
										.setBackgroundResource(R.drawable.w_view);
							}
						}
					}
				});
			}
		}
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// A null list reports zero groups, so the list can be shown before setgMList is called.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = null;
		// Group rows reuse convertView when given; unlike child views, they have no per-row
		// listeners to rebuild.
		if (convertView != null) {
			v = convertView;
		} else {
			LayoutInflater li = activity.getLayoutInflater();
			v = li.inflate(R.layout.w_announce_list_title_item, null);
		}
		ImageView image_item = (ImageView) v
				.findViewById(R.id.ann_icon_iv);
		TextView tv1 = (TextView) v.findViewById(R.id.ann_title_tv);
		TextView tv2 = (TextView) v.findViewById(R.id.ann_date_tv);

		// No null check here, unlike getChildView, so mList must not hold a null at a shown
		// position.
		Announce item = (Announce) mList.get(groupPosition);

		image_item.setBackgroundResource(R.drawable.icon_gg);
		tv1.setText(item.getTitle());
		tv2.setText(item.getStartTime());

		return v;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions and change when the list changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public ArrayList getMList() {
		return mList;
	}

	/**
	 * Replaces the list without notifying; the caller has to refresh the list view.
	 */
	public void setgMList(ArrayList list) {
		mList = list;
	}

	/**
	 * Errors from building the intent or starting the activity, such as no app being able to
	 * handle the file, are logged and shown as a toast instead of being thrown.
	 */
	public void openFiles(File f) {
		try {
			String path = f.getPath();
			Intent intent = FileIntentHelper.createViewIntent(path);
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e(e);
			activity.toastToMessage(R.string.cant_open_file);
		}
	}
}

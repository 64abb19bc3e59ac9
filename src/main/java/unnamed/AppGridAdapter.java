/*
 * Backs a sectioned grid of app tiles. getView binds each entry of items: a PersonAppData with a
 * name gets an icon, a name and a badge count, a String gets a placeholder icon, and anything else
 * becomes an empty cell. getSectionView and getHeaderId group items by matching each item's
 * app_class to the name of an AppClassData in classes. A tap runs itemClickListener, which builds
 * a MemberData from the fields filled by loadMemberInfo and drives the tile's progress view from
 * appDownloader's download callbacks. A confirmed long tap queries the server and posts the status
 * to MemberHandler, which reports to listener. installedApps and appOrderMap must be assigned from
 * outside before an add button is clicked in edit mode.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.module.service.EditMyAppActivity;
import com.ralreno.oncon.widget.ImageViewWithNum;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Title:AppGridAdapter.java
 * </p>
 * <p>
 * 编辑应用首页适配器
 * </p>
 */
public class AppGridAdapter<T> extends BaseAdapter implements SectionHeaderAdapter {

    public static final String TAG = Constants.APP_ADAPTER_TAG;
    /**
     * Grid entries, one per cell. getCount, getItem and getView index this list directly. The
     * section, row and click code cast its entries to PersonAppData.
     */
    public List<T> items;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Section definitions, each treated as AppClassData. An item belongs to the first entry whose
     * name equals the item's app_class, and that entry's index is the item's header id.
     */
    public List<T> classes;
    /**
     * Created in init. Used for the background version check, for launching and downloading on
     * tap, and for uninstalling after a confirmed removal.
     */
    public AppController appDownloader;
    /**
     * Badge counts keyed by app_id. An app with no entry shows "0".
     */
    public HashMap<String, PersonAppNotiData> notiMap;
    public MemberHelper memberHelper;
    // 缓存目录
    public String imageDir;
    /**
     * memberName and enterId are set by loadMemberInfo only when a member record is found.
     * enterCode and empId are always set there. All four are copied into the MemberData built on
     * each tap.
     */
    public String memberName;
    public String enterId;
    public String enterCode;
    public String empId;
    /**
     * When true, getView shows the add button on tiles whose app is not yet in installedApps.
     */
    public boolean editMode = false;
    /**
     * Called after the add button has recorded an app in appOrderMap and installedApps.
     */
    public EditMyAppActivity.AppAddListener editListener;

    /**
     * Receives the edit-state flag from MemberHandler.
     */
    public DataChangeListener listener;

    /**
     * Returning false makes the list ask per position whether a cell is enabled, instead of
     * treating every cell as clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Ids are plain positions, so they change whenever items is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 初始化
     */
    public AppGridAdapter(Context context, List<T> items, List<T> classes,
                          HashMap<String, PersonAppNotiData> notiMap, List<PackageInfo> packages) {
        super();
        // packages is set by init. appOrderMap and installedApps remain null until assigned from
        // outside.
        init(context, items, classes, notiMap, packages);
    }

    /**
     * Stores the lists and the map by reference, so later changes the caller makes to them show on
     * the next bind. MemberHelper is built for the username AccountData holds at construction
     * time.
     */
    private void init(Context context, List<T> items, List<T> classes,
                      HashMap<String, PersonAppNotiData> notiMap, List<PackageInfo> packages) {
        this.context = context;
        this.items = items;
        this.classes = classes;
        this.inflater = LayoutInflater.from(context);
        this.notiMap = notiMap;
        this.appDownloader = new AppController(context);
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        imageDir = PathUtils.getImageDir();
        this.packages = packages;
    }

    /**
     * Installed packages that the background version check compares each app against.
     */
    public List<PackageInfo> packages;
    /**
     * Order entries keyed by app_id. The add button records a new app with order "0".
     */
    public HashMap<String, String> appOrderMap;
    /**
     * Apps already added. In edit mode, an app found here gets no add button, and an add click
     * appends the app here.
     */
    public List<PersonAppData> installedApps;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Reuses the cell view through ViewHolder, records the position in the view tags, then binds
     * by the entry's type. Each branch resets the click listener, so a recycled cell never keeps
     * the handler of its previous item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final T data = items.get(position);
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context)
                    .inflate(
                            R.layout.activity_service_editmy_more_item,
                            null);
            holder = new ViewHolder();
            holder.itemView = convertView.findViewById(R.id.item);
            holder.icon = (ImageViewWithNum) convertView
                    .findViewById(R.id.icon);
            holder.newVersion=(ImageView) convertView
                    .findViewById(R.id.new_version);
            holder.addView=convertView.findViewById(R.id.add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 行位置
        convertView.setTag(R.id.tag_position, position);
        // 所有行位置
        convertView.setTag(R.id.tag_parent_position, position);
        // 列位置
        convertView.setTag(R.id.tag_child_position, position);
        // The marker view is tagged with the bound entry so the background version check can
        // detect, by identity, whether this cell still shows the same app when its result arrives.
        holder.newVersion.setTag(data);

        // A recycled cell may still show the add button from its previous item, so it is hidden
        // first and only re-shown by the edit-mode branch.
        holder.addView.setVisibility(View.GONE);
        // A PersonAppData with an empty app_name skips this branch and is drawn as an empty cell.
        if (data instanceof PersonAppData
                && !TextUtils.isEmpty(((PersonAppData) data).app_name)) {
            final PersonAppData app = (PersonAppData) data;
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setName(app.app_name);
            // 远程加载icon
            String imageUrl = app.app_logo_url;
            // The cache file name is the last path segment of the logo URL prefixed by app_id. For
            // example, URL "x/y/a.png" with app_id "42" gives imageDir + "42_a.png".
            String[] split = imageUrl.split("/");
            String imageName = split[split.length - 1];
            String imagePath = imageDir + app.app_id + "_" + imageName;
            FaceHelper.loadPicByGlide(context, imageUrl,
                    imagePath, R.drawable.app_default,
                    holder.icon.iconView);
            // The badge is set on every bind, so a recycled cell never keeps another app's count.
            if (notiMap.containsKey(app.app_id)) {
                holder.icon.setNoti(notiMap.get(app.app_id).num + "");
            } else {
                holder.icon.setNoti("0");
            }
            // A final copy lets the thread and UI runnables reach this cell's holder.
            final ViewHolder finalHolder = holder;
            // The version check runs off the UI thread. Its result is posted back to finalHolder,
            // and is dropped if the view was recycled for another item in the meantime.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean upToDate = appDownloader.isInstalledUpToDate(app, packages);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalHolder.newVersion.getTag() != app) {
                                return;
                            }
                            if (upToDate) {
                                finalHolder.newVersion.setVisibility(View.VISIBLE);
                            } else {
                                finalHolder.newVersion.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }).start();

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHomeManager.addPersonApp(context, app);
                }
            });

            // After an add, the button stays visible until the next bind checks installedApps
            // again.
            if (editMode && !AppHomeManager.containsApp(installedApps, app)) {
                holder.addView.setVisibility(View.VISIBLE);
                holder.addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 添加到缓存
                        AppHomeManager.putIfNotEmpty(appOrderMap, app.app_id, "0");
                        installedApps.add(app);
                        if (editListener != null) {
                            editListener.onAppAdded();
                        }

                    }
                });

            }

        } else if (data instanceof String) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setName((String) data);
            holder.icon.setIvBtn(R.drawable.moreapp_add); // 设置默认图片
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else { // 空项
            // Empty cells hide the icon but keep their grid slot.
            holder.icon.setVisibility(View.GONE); // 设置成不可见
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        holder.icon.refresh();

        return convertView;
    }

    /**
     * Child views of one cell, looked up once at inflation and kept in the cell's default tag.
     */
    public static class ViewHolder {
        public View itemView;
        public ImageViewWithNum icon;
        public View addView;
        public ImageView newVersion;
        public BadgeView badge;
    }

    private boolean isLastRowItem(int position) {
        PersonAppData data = (PersonAppData) getItem(position);
        int itemCount = 0;
        for (int i = 0; i < items.size(); i++) {
            String eClass = ((PersonAppData) items.get(i)).app_class;
            if (data.app_class.equals(eClass))
                itemCount++;
        }
        int lastRowItem = itemCount % 4;
        int rows = itemCount / 4;
        if (lastRowItem != 0)
            rows++;

        int rowPosition = position % 4 == 0 ? (position / 4) : (position / 4 + 1);
        if (rowPosition == rows)
            return true;
        else
            return false;
    }

    /**
     * Holds the label view of one section header.
     */
    public class ClassViewHolder {
        public TextView label;
    }

    /**
     * Reuses the header view, then finds the class of the item at position. It returns null when
     * no class name matches the item's app_class. An empty class name falls back to the
     * appcentermyoffic string.
     */
    @Override
    public View getSectionView(int position, View convertView, ViewGroup group) {
        ClassViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.selfcontrol_info_layout_division, group, false);
            holder = new ClassViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.more_classTV);
            convertView.setTag(holder);
        } else {
            holder = (ClassViewHolder) convertView.getTag();
        }

        T eClass = getClassForItem(position);
        if (eClass == null)
            return null;
        String text = ((AppClassData) eClass).name;
        if (StringUtils2.isEmpty(text)) {
            text = context.getResources().getString(
                    R.string.appcentermyoffic);
        }
        holder.label.setText(text);

        return convertView;
    }

    /**
     * The header id is the index of the first class whose name equals the item's app_class. For
     * example, with classes named A, B, C and app_class "B", the id is 1. An item with no matching
     * class gets 0 and shares the first class's header.
     */
    @Override
    public long getHeaderId(int position) {
        PersonAppData data = (PersonAppData) getItem(position);

        long id = 0;
        long eClassId = 0;
        for (int i = 0; i < classes.size(); i++) {
            String e = ((AppClassData) classes.get(i)).name;
            if (e.equals(data.app_class)) {
                eClassId = i;
                break;
            }
        }

        id += eClassId;
        return id;
    }

    /**
     * A Handler built with no arguments uses the Looper of the thread that constructs the adapter.
     * Messages posted from the network callback are therefore handled on that thread.
     */
    public MemberHandler handler = new MemberHandler();

    /**
     * Null settings values become empty strings before lookup. The member is found by enter code
     * and bound phone number. If none is found, memberName and enterId keep their earlier values.
     */
    public void loadMemberInfo() {
        enterCode = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
        empId = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEmpId());
        MemberData mem = memberHelper.findMem(enterCode,
                AccountData.getInstance().getBindphonenumber());
        if (mem != null) {
            memberName = mem.name;
            enterId = mem.enterid;
        }
    }

    /**
     * Sums, per class, the rows needed at four tiles per row, which is the ceiling of count
     * divided by 4. A class with 9 items gives 9/4 = 2 plus 1 for the remainder, so 3 rows; a
     * class with 8 items gives 2. Items matching no class add no rows.
     */
    public int getRowCount() {
        int ec = 0, rows = 0, eClass = 0, eRows = 0, eCount = 0;
        if (items == null || items.size() == 0)
            return 0;

        for (int i = 0; i < classes.size(); i++) {
            eCount = 0;
            for (int j = 0; j < items.size(); j++) {
                String e = ((AppClassData) classes.get(i)).name;
                if (e.equals(((PersonAppData) items.get(j)).app_class))
                    eCount++;
            }
            eRows = eCount % 4;
            eClass = eCount / 4;
            if (eRows != 0)
                eClass++;
            ec += eClass;
        }

        rows = ec;
        return rows;
    }

    /**
     * Linear search that returns the first class whose name equals the item's app_class, or null
     * if none matches.
     */
    public T getClassForItem(int position) {
        PersonAppData data = (PersonAppData) getItem(position);
        T eClass = null;
        for (int i = 0; i < classes.size(); i++) {
            String e = ((AppClassData) classes.get(i)).name;
            if (e.equals(data.app_class)) {
                eClass = classes.get(i);
                break;
            }
        }
        return eClass;
    }

    /**
     * what 0 carries the removed PersonAppData in obj, uninstalls it through appDownloader and
     * reports true. what 1 reports false. Other codes are ignored.
     */
    public class MemberHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    PersonAppData personAppData = (PersonAppData) msg.obj;
                    appDownloader.uninstallApp(personAppData);
                    if (listener != null) {
                        listener.onEditChanged(true);
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onEditChanged(false);
                    }
                    break;
            }
        }
    }

    /**
     * Resolves the entry from the tapped view's tag_position rather than the position argument.
     * Only PersonAppData entries react. The MemberData is rebuilt on each tap from the fields
     * loadMemberInfo filled.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            int position2 = (int) view.getTag(R.id.tag_position);
            // 行位置
            final ViewHolder holder = (ViewHolder) view.getTag();
            T t = items.get(position2);

            if (t instanceof PersonAppData) {

                final MemberData data = new MemberData();
                data.name = memberName;
                data.mobile = AccountData.getInstance().getBindphonenumber();
                data.enter_code = enterCode;
                data.empid = empId;
                data.enterid = enterId;
                final PersonAppData app = (PersonAppData) items.get(position2);
                // The event key is APP_CLICK joined to the app id by a colon.
                StatisticsUtil.onEvent(context, StatisticsKeys.APP_CLICK + ":" + app.app_id, null,
                        null, 0);
                // onStart records the total size and resets the bar to 0 of 100, then swaps the
                // icon for the progress view on the UI thread.
                appDownloader.launchAppWithListener(app, data, false, new DownloadCallback() {
                    @Override
                    public void onStart(String strUrl, int size) {
                        holder.icon.totalLength = size;
                        holder.icon.progressView.setProgress(0);
                        holder.icon.progressView.setMaxProgress(100);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.icon.progressView
                                        .setVisibility(View.VISIBLE);
                                holder.icon.iconView
                                        .setVisibility(View.GONE);

                            }
                        });

                    }

                    @Override
                    public void onProgress(String strUrl, int len,
                                  int resultCode) {
                        // resultCode 2 ends the download as failed: it clears isDownloading, shows
                        // a toast and restores the icon.
                        if (resultCode == 2) {
                            app.isDownloading.set(false);
                            ((Activity) context)
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            appDownloader
                                                    .showToast(R.string.download_failed);
                                            holder.icon.progressView
                                                    .setVisibility(View.GONE);
                                            holder.icon.iconView
                                                    .setVisibility(View.VISIBLE);
                                        }
                                    });
                        } else {
                            // With resultCode 0, len is a chunk added to the running total. With
                            // resultCode 1, len is the total received so far. Other codes leave
                            // the count unchanged.
                            if (resultCode == 0) {
                                holder.icon.downloadedLength += len;
                            } else if (resultCode == 1) {
                                holder.icon.downloadedLength = len;
                            }
                            int mProgress = holder.icon.downloadedLength;
                            int mMax = holder.icon.totalLength;
                            // Percent of the total received. For example, 300 of 1200 gives (300 /
                            // 1200) * 100 = 25.
                            int range = (int) ((float) mProgress
                                    / mMax * 100);
                            holder.icon.progressView.setProgress(range);
                            // Once the whole file has arrived, isDownloading is cleared and the
                            // installer is started with app_install_url.
                            if (holder.icon.downloadedLength >= holder.icon.totalLength) {
                                app.isDownloading
                                        .compareAndSet(true, false);
                                appDownloader.getUpdater().install(app.app_install_url);
                            }
                            ((Activity) context)
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On completion the UI swaps the progress view back to
                                            // the icon, hides the new-version marker, and resets
                                            // downloadedLength to 0 so the next download counts
                                            // from zero.
                                            if (holder.icon.downloadedLength >= holder.icon.totalLength) {
                                                holder.icon.progressView
                                                        .setVisibility(View.GONE);
                                                holder.icon.iconView
                                                        .setVisibility(View.VISIBLE);
                                                holder.newVersion.setVisibility(View.GONE);
                                                holder.icon.downloadedLength = 0;
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
        }
    };
    /**
     * Shows a confirm dialog for PersonAppData entries. On confirm, it queries the server with
     * enterCode, empId, bound phone number and app_id. Returning true consumes the long press for
     * every entry type.
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(android.widget.AdapterView<?> parent,
                                       View view, int position, long id) {
            int position2 = (int) view.getTag(R.id.tag_position);
            // 行位置
            T t = items.get(position2);
            if (t instanceof PersonAppData) {
                final PersonAppData app = (PersonAppData) items
                        .get(position2);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setTitle(R.string.delete_app);
                builder.setMessage(R.string.delete_app_message);
                // 确定按钮
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                new NetworkRequestManager(context,
                                        new NetworkRequestManager.ResultCallback() {
                                            @Override
                                            public void finish(ApiResult retMsg) {
                                                // A null result and an empty status both do nothing.
                                                String form = retMsg == null ? "" : retMsg.getStatus();
                                                if (StringUtils2
                                                        .isEmpty(form)) {
                                                    return;

                                                }
                                                // Status "0" uninstalls the app here, and
                                                // MemberHandler uninstalls it again on what 0 before
                                                // reporting true. Status "1" only reports false. Any
                                                // other status is ignored.
                                                if ("0".equals(form)) {
                                                    appDownloader.uninstallApp(app);
                                                    // 将更改通知给adapter
                                                    Message msg = handler.obtainMessage(0, app);
                                                    msg.sendToTarget();
                                                } else if ("1".equals(form)) {
                                                    handler.obtainMessage(1)
                                                            .sendToTarget();
                                                }
                                            }
                                        }).queryResultCode(enterCode, empId, AccountData.getInstance().getBindphonenumber(),
                                        app.app_id);
                            }
                        });
                // 取消按钮
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            // Cancel does nothing beyond the dialog closing itself.
                            @Override
                            public void onClick(
                                    DialogInterface dia,
                                    int which) {
                            }
                        });
                builder.show();
            }
            return true;
        }
    };

    /**
     * 编辑模式发生变化
     */
    public interface DataChangeListener {
        /**
         * true follows a removal confirmed with status "0"; false follows status "1".
         */
        void onEditChanged(boolean editMode);
    }

}

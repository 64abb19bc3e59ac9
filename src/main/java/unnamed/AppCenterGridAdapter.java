/*
 * Backs a category-grouped grid of apps. getView binds each PersonAppData cell to its logo,
 * notification count and an update badge that a background thread checks; a non-app String item
 * becomes an add tile. The click listener builds member details from the fields loadUserInfo
 * fills, asks the AppController to launch the app, and drives the cell's progress view through the
 * download callbacks until install. The long-click listener confirms a delete, queries a server
 * result code and routes the outcome through MessageHandler to the AppGridDeleteListener. The
 * category helpers match items to categories by categoryId to draw headers and to count rows of
 * four.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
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
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.ImageViewWithNum;

import java.util.HashMap;
import java.util.List;

public class AppCenterGridAdapter<T> extends BaseAdapter implements AppCategoryAdapter {
    public static final String PREF_KEY = AppConfig.EMPTY;
    /**
     * Installed packages given at construction; each update check started in getView compares an
     * app against this list through isInstalledUpToDate.
     */
    public List<PackageInfo> packages;
    public Context context;
    /**
     * Cells in display order: PersonAppData entries are apps, and any other non-null entry is cast
     * to String as the add tile's label. The category helpers cast every item to PersonAppData.
     */
    public List<T> items;
    /**
     * Read as PersonAppCategoryData and matched to items by categoryId.
     */
    public List<T> categories;
    public LayoutInflater inflater;
    /**
     * Keyed by app_id; refreshData refills this same map object in place, so getView sees the new
     * counts.
     */
    public HashMap<String, PersonAppNotiData> notiMap;
    /**
     * Filled by loadUserInfo and read by the click and long-click listeners when they build
     * requests.
     */
    public String userId,enterCode,userName,enterId;
    /**
     * Prefix for cached logo file names, taken from PathUtils in init; getView appends the app id,
     * an underscore and the URL's last segment.
     */
    public String logoDir;
    public MemberHelper memberHelper;
    /**
     * Built in init with the adapter's context; handles update checks, launching, uninstalling,
     * toasts and the notification map.
     */
    public AppController downloader;

    /**
     * May stay null, in which case MessageHandler reports delete outcomes to no one.
     */
    public AppGridDeleteListener listener;


    public AppCenterGridAdapter(Context context, List<T> items,List<T> categories, HashMap<String, PersonAppNotiData> notiMap,List<PackageInfo> packages) {
        init(context, items, categories, notiMap,packages);
    }

    /**
     * Tells the host AdapterView not to assume every position is enabled, so it asks isEnabled per
     * position.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the app, when items
        // change.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        T dataItem = items.get(i);
        final AppViewHolder holder;
        // Only a fresh view is inflated and gets a new holder; a recycled view brings back the
        // holder stored as its plain tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_appcentre_item, null);
            holder = new AppViewHolder();
            holder.icon = (ImageViewWithNum) view.findViewById(R.id.icon);
            holder.newVersionBadge = (ImageView) view.findViewById(R.id.new_version);
            view.setTag(holder);
        } else {
            holder = (AppViewHolder) view.getTag();
        }

        // The position is stored under three keys, and both listeners read tag_position from the
        // view instead of using their position argument.
        view.setTag(R.id.tag_position, i);
        view.setTag(R.id.tag_parent_position, i);
        view.setTag(R.id.tag_child_position, i);
        // Records which item this badge now belongs to; the update-check callback compares this
        // tag by reference and drops a result meant for an earlier item.
        holder.newVersionBadge.setTag(dataItem);

        // 设置应用的名称
        if (dataItem instanceof PersonAppData){
            final PersonAppData app = (PersonAppData) dataItem;

            // Set app name
            holder.icon.setName(app.app_name);

            // Build the local logo file name from the logo URL
            String app_logo_url = app.app_logo_url;
            // The last "/" segment names the file: "img/logos/a.png" gives "a.png", and app id 42
            // turns it into logoDir + "42_a.png". A URL without "/" is used whole, and a null URL
            // throws here.
            String[] lx = app_logo_url.split("/");
            final String logoPic = lx[lx.length - 1];
            final String app_logo_pic_name = logoDir+ app.app_id + "_" + logoPic;


            // Load App logo from app_logo_pic_name
            FaceHelper.loadPicByGlide(context, app_logo_url, app_logo_pic_name,
                    R.drawable.app_default,holder.icon.iconImage);

            // Set app notification count
            if (notiMap.containsKey(app.app_id)){
                // The count is turned into text by string concatenation; an app with no entry
                // shows "0".
                PersonAppNotiData nd = notiMap.get(app.app_id);
                holder.icon.setNoti(nd.num+"");
            }else{
                holder.icon.setNoti("0");
            }
            final AppViewHolder finalHolder = holder;
            // Each bind starts a new thread for the update check so the UI thread is not blocked.
            // The result is posted back through runOnUiThread, so context must be an Activity. The
            // badge is set on the holder captured at bind time, only while it still shows this app.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //检测应用是否有更新
                    boolean resault = downloader.isInstalledUpToDate(app,packages);
                    ((Activity)context).runOnUiThread(new Runnable(){

                        @Override
                        public void run()
                        {
                            if (finalHolder.newVersionBadge.getTag() != app) {
                                return;
                            }
                            if (resault) {
                                finalHolder.newVersionBadge.setVisibility(View.VISIBLE);
                            }else{
                                finalHolder.newVersionBadge.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }).start();
        }else if(dataItem!=null){
            //如果是"+"图标
            String app_logo_url = (String)dataItem;
            // The add tile shows its String as the name and the add drawable in place of a logo.
            holder.icon.setName(app_logo_url);
            holder.icon.setIvBtn(R.drawable.moreapp_add);
        }

        holder.icon.refresh();
        return view;
    }

    /**
     * 只在onitemclick时作debounce处理. longclick时不做debouncing.
     */
    public AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if(ClickGuard2.isDoubleClick()){
                return;
            }
            // The holder comes from the same clicked view, so the download callbacks below update
            // this cell's progress view.
            int position = (Integer) view.getTag(R.id.tag_position);
            AppViewHolder holder = (AppViewHolder) view.getTag();
            // Launch the app accordingly
            if(items.get(position) instanceof PersonAppData){

                // The user fields come from loadUserInfo, which each grid refresh runs.
                final MemberData memberData = new MemberData();
                memberData.name = userName;
                memberData.mobile = AccountData.getInstance().getBindphonenumber();
                memberData.enter_code = userId;
                memberData.empid = enterCode;
                memberData.enterid = enterId;
                final PersonAppData app = (PersonAppData)items.get(position);
                AnalyticsAgent.logTimedEvent(context, AppConstants.APP_CLICK_EVENT + ":" + app.app_id, null, null, 0L);

                // Visibility changes inside the callbacks are posted through runOnUiThread, which
                // needs context to be an Activity.
                downloader.launchAppWithListener(app, memberData, false,new AppDownloadListener() {

                    @Override
                    public void onStart(String path,int totalLength) {
                        //设置下载进度总数
                        holder.icon.progressMax = totalLength;
                        // progressMax keeps the raw total while the view's maximum is fixed at
                        // 100, because onProgress turns counts into percentages.
                        holder.icon.progressCount = 0;
                        // 设置进度条值为0,防止后续显示的值与前次的值有误
                        holder.icon.progressView.setProgress(0);
                        //设置进度条最大值，注：应在设置下载进度总数后调用
                        holder.icon.progressView.setMaxProgress(100);

                        ((Activity) context).runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                //开始下载时，设置icon上的progress可见
                                holder.icon.progressView.setVisibility(View.VISIBLE);
                                holder.icon.iconImage.setVisibility(View.GONE);
                            }
                        });
                    }
                    @Override
                    public void onProgress(String path, int progress, int type) {
                        // type: 2 下载失败, 0 增量进度, 1 当前进度
                        if(type == 2){
                            //重置状态
                            app.isDownloading.set(false);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloader.showToast(R.string.download_failed);
                                    holder.icon.progressView.setVisibility(View.GONE);
                                    holder.icon.iconImage.setVisibility(View.VISIBLE);
                                }
                            });
                            // A failed download stops here, before any percentage is computed.
                            return;
                        }else if(type == 0){
                            holder.icon.progressCount += progress;
                        } else if (type == 1) {
                            holder.icon.progressCount = progress;
                        }
                        // Float division keeps the fraction that integer division would floor to
                        // 0: 512 of 2048 gives 0.25 * 100 = 25.
                        int curProgress=(int)(((float) holder.icon.progressCount / holder.icon.progressMax) * 100);
                        holder.icon.progressView.setProgress(curProgress);
                        // compareAndSet clears the downloading flag only if it is still set. The
                        // install then runs with the app's install URL on whichever thread
                        // delivered this callback.
                        if (holder.icon.progressCount >= holder.icon.progressMax) {
                            //重置状态
                            app.isDownloading.compareAndSet(true, false);
                            //开始安装
                            downloader.getUpdater().install(app.app_install_url);
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On completion progressCount is reset to 0 here, on the UI
                                // thread, once the download is complete.
                                if (holder.icon.progressCount >= holder.icon.progressMax) {
                                    holder.icon.progressView.setVisibility(View.GONE);
                                    holder.icon.iconImage.setVisibility(View.VISIBLE);
                                    holder.newVersionBadge.setVisibility(View.GONE);
                                    holder.icon.progressCount = 0;
                                }
                            }
                        });
                    }
                });


            }
        }
    };

    /**
     * 处理删除事件
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int p, long l) {
            // As on click, the position comes from the view tag. Non-app items get no dialog but
            // still return true.
            int position = (Integer) view.getTag(R.id.tag_position);
            if(items.get(position) instanceof PersonAppData){
                final PersonAppData app = (PersonAppData) items.get(position);

                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle(R.string.delete_app);
                builder.setMessage(R.string.delete_app_message);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The query sends the user, employee, bound phone number and app id. The
                        // callback acts only on a non-null result whose code is not empty.
                        NetworkRequestManager networkRequestManager = new NetworkRequestManager(context, new NetworkRequestManager.ResultCallback() {
                            @Override
                            public void finish(ApiResult result) {
                                if (result != null) {
                                    String code = result.getCode();
                                    if (StringUtils2.isEmpty(code)) {
                                        return;
                                    }
                                    // Code "0" uninstalls and posts message 0 with the app; "1"
                                    // posts message 1; any other code is ignored.
                                    if ("0".equals(code)) {
                                        // 去删除
                                        downloader.uninstallApp(app);
                                        // The message is handled on the thread whose Looper the
                                        // handler was created with, not on the callback's thread.
                                        handler.obtainMessage(0, app).sendToTarget();
                                    } else if ("1".equals(code)) {
                                        // 删除失败
                                        handler.obtainMessage(1).sendToTarget();
                                    }
                                }
                            }
                        }
                        );
                    networkRequestManager.queryResultCode(userId, enterCode, AccountData.getInstance().getBindphonenumber(), app.app_id);

                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.show();
            }

            // Returning true consumes the long click, so no item click follows it.
            return true;
        }
    };

    /**
     * Cached as each inflated cell's plain tag so that recycled views skip findViewById.
     */
    public static class AppViewHolder {
        public AppInfo appInfo;
        public ImageViewWithNum icon;
        public ImageView newVersionBadge;
    }

    /** The rows the grid needs: four apps a row, each category starting a new row. */
    public int getLineCount() {
        // LinkedHashMap keeps categories in first-seen order, and (n + 3) / 4 rounds up: 5 apps in
        // one category and 4 in another give 2 + 1 = 3 rows. Any item that is not a PersonAppData
        // makes the cast throw ClassCastException.
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (T item : items) {
            String category = ((PersonAppData) item).categoryId;
            Integer n = counts.get(category);
            counts.put(category, n == null ? 1 : n + 1);
        }
        int lines = 0;
        for (int n : counts.values()) {
            lines += (n + 3) / 4;
        }
        return lines;
    }

    /** Reads the app notifications again into the map the grid shows. */
    public void refreshData() {
        // Every old entry is removed before the controller's current map is copied in, so a
        // dropped notification stops showing.
        notiMap.clear();
        notiMap.putAll(downloader.getAppNotiMap());
    }

    /**
     * Receives true after a delete message 0 and false after a failure message 1.
     */
    public interface AppGridDeleteListener{
        void onStateChanged(boolean isGridEmpty);
    }


    /**
     * The handler field is built when the adapter is, so this no-argument Handler binds to the
     * Looper of the constructing thread. Values of what other than 0 and 1 are ignored.
     */
    public class MessageHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0: 删除成功, 1: 删除失败
            switch (msg.what){
                case 0:
                    final PersonAppData app = (PersonAppData) msg.obj;
                    downloader.uninstallApp(app);
                    if(listener!=null){
                        listener.onStateChanged(true);
                    }
                    break;
                case 1:
                    if(listener!=null){
                        listener.onStateChanged(false);
                    }
                    break;
            }
        }
    }

    public MessageHandler handler=new MessageHandler();

    /**
     * 判断该位置是否在所属分类的最后一行
     */
    private boolean isRowEnd(int position){
        // Counts the items sharing this item's categoryId, rounds that up to rows of four, and
        // compares it with the position rounded up by four. With 6 items row is 2: position 5
        // gives 2 (true), position 4 gives 1 (false), position 0 gives 0.
        PersonAppData firstApp = (PersonAppData)getItem(position);
        int row = 0;
        int count = 0;

        for (int i=0;i<items.size();i++){
                if(firstApp.categoryId.equals(((PersonAppData)items.get(i)).categoryId)){
                count++;
            }
        }

        //计算总共的行数
        row = (count%4==0)?(count/4):(count/4+1);

        //计算索引值是否在最后一行，是最后一行返回true，否则false
        int temp = (position%4==0)?(position/4):(position/4+1);
        return (temp == row)?true:false;
    }
    @Override
    public View getCategoryView(int position, View view, ViewGroup parent){
        CategoryViewHolder holder = null;
        if(view == null){
            view = inflater.inflate(R.layout.selfcontrol_info_layout_division, parent, false);
            holder = new CategoryViewHolder();
            holder.categoryTitle = (TextView) view.findViewById(R.id.more_classTV);
            holder.divider = view.findViewById(R.id.divider);

            view.setTag(holder);
        }else{
            holder = (CategoryViewHolder) view.getTag();
        }

        // The holder is set up before this lookup; when no category matches, null is returned
        // instead of the view.
        T category = getCategory(position);
        if(category == null)
            return null;
        String categoryName = ((PersonAppCategoryData)category).categoryName;
        // An empty or missing name falls back to a string resource.
        if(StringUtils2.isEmpty(categoryName)){
            categoryName = context.getResources().getString(R.string.appcentermyoffic);
        }
        // The first header gets a 1 px line in a plain color; later headers take their height from
        // a dimension resource and a drawable background.
        if(position == 0){
            holder.divider.getLayoutParams().height = 1;
            holder.divider.setBackgroundColor(context.getResources().getColor(R.color.organization_lv_border));
        } else {
            holder.divider.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.community_list_divider_w_height);
            holder.divider.setBackgroundResource(R.drawable.bg_organization_lv_divider);
        }
        holder.categoryTitle.setText(categoryName);
        return view;

    }

    @Override
    public long getCategoryIndex(int position){
        // Linear search for the first category whose id matches the item's. With categories A, B
        // and C, an item in C gives 2; an item matching none gives 0, the same index as A.
        PersonAppData app = (PersonAppData)getItem(position);
        for(int i = 0;i<categories.size();i++){
            if(((PersonAppCategoryData)categories.get(i)).categoryId.equals(app.categoryId)){
                return i;
            }
        }

        return  0;
    }

    public void loadUserInfo() {
        // nullToEmpty keeps userId and enterCode non-null. userName and enterId keep their old
        // values when no member is found. userId holds the enterprise code and enterCode the
        // employee id, as findMem and the click's MemberData take them.
        userId= StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
        enterCode=StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEmpId());
        // The member lookup uses the enterprise code together with the bound phone number.
        MemberData memberData = memberHelper.findMem(userId, AccountData.getInstance().getBindphonenumber());
        if(memberData != null){
            userName = memberData.name;
            enterId = memberData.enterid;
        }
    }

    /**
     * Lists and map are stored as given, not copied, so the caller's later changes show in the
     * grid. Also builds the controller, a MemberHelper keyed by the account's username, and the
     * logo directory.
     */
    private void init(Context context,List<T> items,List<T> categories, HashMap<String, PersonAppNotiData> notiMap,List<PackageInfo> packages){
        this.context = context;
        this.items = items;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        this.notiMap = notiMap;
        this.downloader=new AppController(context);
        this.memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        this.logoDir= PathUtils.getExternalAppDir();
        this.packages = packages;
    }

    /**
     * 获取该视图的行数
     */
    public int getRowCount(){
        // Null or empty items give 0 without reading categories.
        if(items==null || items.size()==0){
            return 0;
        }
        //按分类显示应用时的总行数
        int row = 0;  //总行数
        int count = 0;  //每个分类应用个数

        // Per category, count its items and add rows of four rounded up: counts 4, 0 and 9 give 1
        // + 0 + 3 = 4. Items whose categoryId matches no category add no rows, and two categories
        // with the same id count the same items twice.
        for(int i=0;i<categories.size();i++){
            count = 0; //重置计数周期
            for(int j=0;j<items.size();j++){
                if(((PersonAppCategoryData)categories.get(i)).categoryId.equals(((PersonAppData)items.get(j)).categoryId)){
                    count++;
                }

            }
            //多个分类应用时
            row += (count%4==0)?(count/4):(count/4+1);
        }

        return row;
    }

    public T getCategory( int position) {
        // Returns the first category whose id equals the item's categoryId, or null;
        // getCategoryView returns null in that case.
        PersonAppData app = (PersonAppData) getItem(position);
        for (int i = 0; i < categories.size(); i++) {
            if (((PersonAppCategoryData) categories.get(i)).categoryId.equals(app.categoryId)) {
                return categories.get(i);
            }
        }
        return null;
    }

    /**
     * An inner class, so each instance holds a reference to the adapter; it is cached as the
     * header view's tag.
     */
    public class CategoryViewHolder{
        public TextView categoryTitle;
        public View divider;
    }
}

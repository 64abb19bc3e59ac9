/*
 * Drives an app-center list that mixes category headers, app entries, advert lists and two marker
 * strings for the organisation row and the manage row. getItemViewType sorts each item into a
 * kind, onCreateViewHolder inflates a layout and holder for that kind, and onBindViewHolder casts
 * the item back to the type its holder expects. loadMemberInfo fills the shared enterCode,
 * companyName and member fields, which the organisation row and the launch and delete handlers
 * read, so it needs to run before those rows are bound or tapped. Each click handler first checks
 * enabled, and delete outcomes go to listener.
 */
package com.ralreno.oncon.app.personappcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.appad.widget.ViewFlow;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ChooseOrganizationActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SuperProgressWheel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppController;
import unnamed.AnalyticsAgent;
import unnamed.AppDownloadListener;
import unnamed.AppLogoModel;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.NetworkRequestManager;
import unnamed.AppConstants;
import unnamed.AdPagerAdapter;

public class PersonAppCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ORG = 1;
    public static final int TYPE_MANAGE = 2;
    public static final int TYPE_TOP_APP = 3;
    public static final int TYPE_CATEGORY = 4;
    public static final int TYPE_APP = 5;
    public static final int TYPE_AD = 6;

    /**
     * Raw list that mixes PersonAppCategoryData, PersonAppData, String markers and lists of
     * AppAdData; adapter positions index straight into it.
     */
    public List items;
    public Context context;

    /**
     * When false, each click listener returns without acting; the long-press handler still
     * consumes the press.
     */
    public boolean enabled = true;


    public String enterCode;
    public String companyName;
    public MemberHelper memberHelper;
    public MemberData member;
    public AppController dataManager;
    /**
     * Receives the outcome of a delete started from the long-press dialog; it is called on the UI
     * thread and may be null.
     */
    public ResultCallback listener;

    public interface ResultCallback {
        void onDeleteResult(boolean success);
    }

    public PersonAppCenterAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // Member lookups are scoped to the account that is currently signed in.
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order. A PersonAppData whose position is "TOP" becomes a top app,
        // and any other PersonAppData a plain app. Strings are matched by value against the two
        // marker resources. A list counts as an advert row only when it is non-empty and its first
        // element is an AppAdData; anything unmatched stays TYPE_NONE.
        int type = TYPE_NONE;
        Object object = items.get(position);
        if (object instanceof PersonAppCategoryData) {
            type = TYPE_CATEGORY;
        } else if (object instanceof PersonAppData) {
            if ("TOP".equals(((PersonAppData) object).position)) {
                type = TYPE_TOP_APP;
            } else {
                type = TYPE_APP;
            }
        } else if (context.getString(R.string.my_appcenter_item_org).equals(object)) {
            type = TYPE_ORG;
        } else if (context.getString(R.string.my_appcenter_item_mng).equals(object)) {
            type = TYPE_MANAGE;
        } else if (object instanceof List) {
            List list = (List) object;
            if (list.size() > 0 && list.get(0) instanceof AppAdData) {
                type = TYPE_AD;
            }
        }
        return type;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind() {

        }
    }

    public class OrgViewHolder extends BaseViewHolder {

        public TextView orgNameText;

        public OrgViewHolder(@NonNull View itemView) {
            super(itemView);
            orgNameText = itemView.findViewById(R.id.appcentre_org_name);
            itemView.setOnClickListener(orgClickListener);
        }

        @Override
        public void bind() {
            super.bind();
            // The company name shows when it is non-empty and either the enterprise code is not
            // "9999" or AppConfig.SHOW_DEFAULT_ENTER_NAME is set. For example, code "9999" with
            // that flag off shows the company_null text even when a name is known.
            if (!TextUtils.isEmpty(companyName) && (!"9999".equals(enterCode) || AppConfig.SHOW_DEFAULT_ENTER_NAME)) {
                orgNameText.setText(companyName);
            } else {
                orgNameText.setText(context.getResources().getString(R.string.company_null));
            }
        }
    }

    public class ManageViewHolder extends BaseViewHolder {

        public View manageButton;

        public ManageViewHolder(@NonNull View itemView) {
            super(itemView);
            manageButton = itemView.findViewById(R.id.app_manage);
            // Only this button, not the whole row, opens the manage page.
            manageButton.setOnClickListener(webClickListener);
        }

    }

    public class TopAppViewHolder extends BaseViewHolder {

        public PersonAppData appData;

        public TextView nameText;
        public ImageView iconView;
        public View divider;
        public View topDivider;
        public View bottomDivider;
        public TextView logoText;

        public TopAppViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            iconView = itemView.findViewById(R.id.iv);
            divider = itemView.findViewById(R.id.divider);
            topDivider = itemView.findViewById(R.id.top_divider);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);
            logoText = itemView.findViewById(R.id.iv_txt);
            itemView.setOnClickListener(topAppClickListener);
            // The holder is stored as the view's tag, so topAppClickListener can get the bound
            // PersonAppData back from the clicked view.
            itemView.setTag(this);
        }

        public void bind(PersonAppData topAppData, int position) {
            this.appData = topAppData;
            // Position goes under its own key, so it doesn't replace the holder tag.
            itemView.setTag(R.id.tag_position, position);
            nameText.setText(appData.app_name);
            Glide.with(MyApplication.getApplicationInstance()).load(appData.app_logo_resid).into(iconView);
            if (TextUtils.isEmpty(appData.app_logo_txt)) {
                logoText.setVisibility(View.GONE);
            } else {
                logoText.setVisibility(View.VISIBLE);
                logoText.setText(appData.app_logo_txt);
            }
            // The entry with idx 0 gets no divider.
            divider.setVisibility(appData.idx == 0 ? View.GONE : View.VISIBLE);
        }

    }

    public class AppViewHolder extends BaseViewHolder {

        public PersonAppData appData;
        public ImageView iconView;
        public SuperProgressWheel progressWheel;
        public TextView notiText;
        public TextView nameText;
        public ImageView newVersionIcon;
        /**
         * Download amount in raw units, measured against maxProgress, which is the total size from
         * the download start callback; the wheel itself shows a 0–100 percentage.
         */
        public int progress;
        public int maxProgress;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv);
            progressWheel = itemView.findViewById(R.id.progress);
            notiText = itemView.findViewById(R.id.noti);
            nameText = itemView.findViewById(R.id.name);
            newVersionIcon = itemView.findViewById(R.id.new_version);
            itemView.setOnClickListener(appClickListener);
            itemView.setTag(this);
        }

        public void bind(PersonAppData personAppData, int position) {
            this.appData = personAppData;
            itemView.setTag(R.id.tag_position, position);
            nameText.setText(personAppData.app_name);

            // A positive logo resource id loads a bundled drawable. Otherwise the logo loads
            // through an AppLogoModel built from the app id and logo URL, with app_default as the
            // placeholder.
            if (appData.app_logo_resid > 0) {
                RequestOptions options = new RequestOptions().centerCrop();
                Glide.with(MyApplication.getApplicationInstance()).load(appData.app_logo_resid).apply(options).into(iconView);
            } else {
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.app_default);
                Glide.with(MyApplication.getApplicationInstance()).load(new AppLogoModel(personAppData.app_id, personAppData.app_logo_url)).apply(options).into(iconView);
            }

            String noti = personAppData.appNotiNum;
            // An empty count is treated as zero, which hides the badge.
            if (TextUtils.isEmpty(noti)) noti = "0";
            setNotiNum(noti);
            newVersionIcon.setVisibility(personAppData.hasNewVersion ? View.VISIBLE : View.GONE);
        }

        /**
         * Badge rules: zero or less hides it; 1 to 99 shows the number in a badge dp15 wide; 100
         * or more shows "99+" in a badge dp18 wide, so "150" displays "99+". A non-numeric string
         * is logged and leaves the badge as it was, which on a recycled holder may show a previous
         * app's count.
         */
        public void setNotiNum(String notiNum) {
            try {
                int num = Integer.parseInt(notiNum);
                if (num <= 0) {
                    notiText.setVisibility(View.GONE);
                } else {
                    notiText.setVisibility(View.VISIBLE);
                    if (num < 100) {
                        notiText.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dp15);
                        notiText.setText(notiNum);
                    } else {
                        notiText.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dp18);
                        notiText.setText("99+");
                    }
                }
            } catch (Exception e) {
                Log.exception(e);
            }
        }

    }

    public class CategoryViewHolder extends BaseViewHolder {

        public TextView titleText;
        public View divider;

        public PersonAppCategoryData category;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.more_classTV);
            divider = itemView.findViewById(R.id.divider);
        }

        public void bind(PersonAppCategoryData categoryData) {
            this.category = categoryData;
            String name = category.categoryName;
            // An empty category name falls back to the appcentermyoffic string, and the divider is
            // hidden for the category with idx 0.
            if (TextUtils.isEmpty(name)) {
                name = context.getResources().getString(R.string.appcentermyoffic);
            }
            divider.setVisibility(categoryData.idx == 0 ? View.GONE : View.VISIBLE);
            titleText.setText(name);
        }
    }

    public class AdViewHolder extends BaseViewHolder {

        public List<AppAdData> ads;
        public AdPagerAdapter adAdapter;
        public ViewFlow adViewFlow;

        public AdViewHolder(View itemView) {
            super(itemView);
            adViewFlow = itemView.findViewById(R.id.ad_viewflow);
            // The advert interval is stored per enterprise code in seconds and converted to
            // milliseconds. Zero or less falls back to 10 seconds, and a stored 5 gives 5000 ms.
            long timeSpan = MyApplication.getApplicationInstance().settingsStore.getAdTimeSpan(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
            if (timeSpan <= 0) {
                timeSpan = 10 * 1000l;
            } else {
                timeSpan = timeSpan * 1000l;
            }
            adViewFlow.setTimeSpan(timeSpan);
            // This same list instance is handed to the pager adapter, so bindAds refills it in
            // place rather than replacing it.
            ads = new ArrayList<AppAdData>();
            adAdapter = new AdPagerAdapter(itemView.getContext(), ads);
            adViewFlow.setAdapter(adAdapter);
        }

        public void bindAds(List<AppAdData> list) {
            this.ads.clear();
            this.ads.addAll(list);
            adAdapter.notifyDataSetChanged();
            // Rewinds to the first advert and auto-scrolls only when there are at least two; a
            // single advert stays still.
            adViewFlow.setSelection(0);
            if (ads.size() <= 1) {
                adViewFlow.stopAutoFlow();
            } else {
                adViewFlow.startAutoFlow();
            }
        }

    }

    /**
     * Rebuilds member from the stored enterprise code, enterprise name, employee id and bound
     * phone number. Name and enterid come from the local member record for that code and phone, or
     * become empty strings when none is found. Null settings values become empty strings.
     */
    public void loadMemberInfo() {
        enterCode = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
        companyName = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterName());
        member = new MemberData();
        member.mobile = AccountData.getInstance().getBindphonenumber();
        MemberData memInfo = memberHelper.findMem(enterCode, member.mobile);
        if (memInfo != null) {
            member.name = memInfo.name;
            member.enterid = memInfo.enterid;
        } else {
            member.name = "";
            member.enterid = "";
        }
        member.empid = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEmpId());
        member.enter_code = enterCode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        System.currentTimeMillis();
        // Dispatch goes by holder class. Organisation and manage holders fall through to
        // BaseViewHolder.bind, which does nothing for the manage holder.
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bind((PersonAppCategoryData) items.get(position));
        } else if (holder instanceof AppViewHolder) {
            ((AppViewHolder) holder).bind((PersonAppData) items.get(position), position);
        } else if (holder instanceof TopAppViewHolder) {
            ((TopAppViewHolder) holder).bind((PersonAppData) items.get(position), position);
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bindAds((List<AppAdData>) items.get(position));
        } else if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        System.currentTimeMillis();
        if (viewType == TYPE_ORG) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_org, parent, false);
            return new OrgViewHolder(view);
        } else if (viewType == TYPE_MANAGE) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_mng, parent, false);
            return new ManageViewHolder(view);
        } else if (viewType == TYPE_TOP_APP) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_topapp, parent, false);
            return new TopAppViewHolder(view);
        } else if (viewType == TYPE_CATEGORY) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_myappcate, parent, false);
            return new CategoryViewHolder(view);
        } else if (viewType == TYPE_APP) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_myapp, parent, false);
            return new AppViewHolder(view);
        } else if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_ad, parent, false);
            return new AdViewHolder(view);
        }
        // Items classified as TYPE_NONE get no holder from this method.
        return null;
    }


    public View.OnClickListener orgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!enabled) return;//点灰了
            // Logs the choose-organisation event before opening the organisation picker.
            AnalyticsAgent.onEvent(MyApplication.getApplicationInstance(), AppConstants.EVENT_CHOOSE_ORG,
                    null,
                    null);
            Intent intent = new Intent(context, ChooseOrganizationActivity.class);
            context.startActivity(intent);
        }
    };

    public View.OnClickListener topAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!enabled) return;//点灰了
            try {
                // The tag set in the TopAppViewHolder constructor leads back to the bound app; any
                // failure while launching is logged rather than thrown.
                TopAppViewHolder holder = (TopAppViewHolder) v.getTag();
                PersonAppData app = holder.appData;
                dataManager.launchAppWithMember(app, member);
            } catch (Throwable e) {
                Log.exception(e);
            }
        }
    };

    public View.OnClickListener appClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!enabled) return;//点灰了
            try {
                AppViewHolder viewHolder = (AppViewHolder) v.getTag();
                PersonAppData app = viewHolder.appData;
                AnalyticsAgent.onEvent(context, AppConstants.EVENT_OPEN_APP + ":" + app.app_id,
                        null,
                        null,
                        0L);

                // Each callback below acts only when its tag equals this app's install URL, so
                // progress from other downloads is ignored.
                dataManager.launchAppWithListener(app, member, false, new AppDownloadListener() {
                    @Override
                    public void onStart(String tag, int totalSize) {
                        if (TextUtils.equals(app.app_install_url, tag)) {
                            // The total size is kept as the denominator, and the wheel is reset to
                            // a 0–100 scale. Visibility changes are posted to the UI thread, which
                            // needs context to be an Activity.
                            viewHolder.maxProgress = totalSize;
                            viewHolder.progress = 0;
                            viewHolder.progressWheel.setProgress(0);
                            viewHolder.progressWheel.setMaxProgress(100);
                            ((Activity) context).runOnUiThread(() -> {
                                viewHolder.progressWheel.setVisibility(View.VISIBLE);
                                viewHolder.iconView.setVisibility(View.GONE);
                            });
                        }
                    }

                    // operate: 2 = failed, 0 = add to progress, 1 = set progress
                    @Override
                    public void onProgress(String tag, int progress, int operate) {
                        if (TextUtils.equals(app.app_install_url, tag)) {
                            if (operate == 2) {
                                // On failure the app's downloading flag is cleared, and the icon
                                // replaces the wheel again.
                                app.isDownloading.set(false);

                                ((Activity) context).runOnUiThread(() -> {
                                    dataManager.showToast(R.string.download_failed);
                                    viewHolder.progressWheel.setVisibility(View.GONE);
                                    viewHolder.iconView.setVisibility(View.VISIBLE);
                                });
                            } else {
                                if (operate == 0) {
                                    viewHolder.progress += progress;
                                } else if (operate == 1) {
                                    viewHolder.progress = progress;
                                }
                                // Converts raw progress to a percentage; for example, 250 of 1000
                                // gives 25.
                                int p = (int) (viewHolder.progress / (float) viewHolder.maxProgress * 100);
                                viewHolder.progressWheel.setProgress(p);
                                if (viewHolder.progress >= viewHolder.maxProgress) {
                                    // Once the amount received reaches the total, the downloading
                                    // flag is cleared only if it is still set, and the updater is
                                    // told this install URL is done.
                                    app.isDownloading.compareAndSet(true, false);
                                    dataManager.getUpdater().onDownloaded(app.app_install_url);
                                }
                                ((Activity) context).runOnUiThread(() -> {
                                    // The completion check runs again on the UI thread, where the
                                    // icon replaces the wheel and the new-version mark is hidden.
                                    if (viewHolder.progress >= viewHolder.maxProgress) {
                                        viewHolder.progressWheel.setVisibility(View.GONE);
                                        viewHolder.iconView.setVisibility(View.VISIBLE);
                                        viewHolder.newVersionIcon.setVisibility(View.GONE);
                                        viewHolder.progress = 0;
                                    }
                                });
                            }
                        }
                    }
                });
            } catch (Throwable e) {
                Log.exception(e);
            }

        }
    };

    public View.OnClickListener webClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!enabled) return;//点灰了
            Intent intent = new Intent(context, WebViewActivity.class);
            // The manage page opens in the in-app web view, with AppConfig.APP_MANAGE_URL passed
            // under the "url" extra.
            intent.putExtra("url", AppConfig.APP_MANAGE_URL);
            context.startActivity(intent);
        }
    };

    public View.OnLongClickListener appLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press even when disabled, so no ordinary click
            // follows it.
            if (!enabled) return true;//点灰了
            try {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                PersonAppData app = holder.appData;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.delete_app);
                builder.setMessage(R.string.delete_app_message);
                // Confirming sends a query with the enterprise code, employee id, bound phone and
                // app id; the callback ignores a null result or an empty status.
                builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                    NetworkRequestManager m = new NetworkRequestManager(context, result -> {
                        if (null == result) return;
                        String delete = result.getStatus();
                        if (StringUtils2.isEmpty(delete)) {
                            return;
                        }
                        // Status "0" removes the app and reports the removal result. "1" reports failure. Any
                        // other status, or an empty status, gives no callback.
                        if ("0".equals(delete)) {
                            // removeApp's result is passed to listener on the UI thread.
                            dataManager.removeApp(app, new unnamed.ResultListener() { public void onResult(unnamed.ApiResult r) {
                            ((Activity) context).runOnUiThread(() -> {
                                if (listener != null) {
                                    listener.onDeleteResult(r.isSuccess());
                                }
                            });
                            } });
                        } else if ("1".equals(delete)) {
                            ((Activity) context).runOnUiThread(() -> {
                                if (listener != null) {
                                    listener.onDeleteResult(false);
                                }
                            });
                        }
                    });
                    m.queryResultCode(enterCode,
                            member.empid, AccountData.getInstance().getBindphonenumber(),
                            app.app_id);
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> {

                });
                builder.show();

            } catch (Throwable e) {
                Log.exception(e);
            }
            return true;
        }
    };

}

/*
 * Renders a mixed list of app-center rows. Each element's runtime type, or a match with one of two
 * label strings, picks a view type, and that view type picks a layout and a holder that binds the
 * row. Listener fields shared by all holders send taps to the organization chooser, to a web page,
 * or to appActionHandler. The enabled flag gates those taps. In group mode each category row nests
 * another instance of this adapter in a five-column grid, and it copies currentMember and
 * permissioned into that inner adapter on every bind. App taps pass currentMember, which stays
 * null until refreshMemberInfo runs, and appActionHandler must be assigned before holders that
 * read it are created or clicked.
 */
package com.ralreno.oncon.activity.appcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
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
import unnamed.ClickGuard;
import unnamed.AppConstants;
import unnamed.AdPagerAdapter;
import unnamed.RemoveAppCallback;

public class AppcenterAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values returned by getItemViewType and matched again in onCreateViewHolder; both methods
     * must change together when a type is added.
     */
    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_ORG = 1;
    public static final int VIEW_TYPE_MANAGE = 2;
    public static final int VIEW_TYPE_TOP_APP = 3;
    public static final int VIEW_TYPE_CATEGORY_TITLE = 4;
    public static final int VIEW_TYPE_APP = 5;
    public static final int VIEW_TYPE_AD = 6;
    public static final int VIEW_TYPE_CATEGORY_GROUP = 7;
    public Context context;
    /**
     * Raw list of mixed elements: PersonAppCategoryData, PersonAppData, the org and manage label
     * strings, and lists whose first element is AppAdData.
     */
    public List items;
    public String orgName;
    public String orgCode;
    public MemberData currentMember;
    public MemberHelper memberHelper;

    /**
     * When false, the org, manage, top-app, app and category-manage taps return early; the
     * long-click handler does not check it.
     */
    public boolean enabled = true;
    /**
     * When true, every category shows its manage link and gets the add tile, and the flag is
     * forwarded to AppCenterAllActivity.
     */
    public boolean permissioned = false;

    public AppController appActionHandler;
    public ModeChangeListener modeListener;

    public AppcenterAllAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // The helper is tied to the username read here, so it keeps that account for the adapter's
        // whole lifetime.
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, but getItemViewType and onBindViewHolder index items
        // directly.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_DEFAULT;

        // Checks run in order: category, app, org label, manage label, ad list; an element
        // matching none, such as a list whose first element is a PersonAppData, stays
        // VIEW_TYPE_DEFAULT.
        Object item = items.get(position);
        if (item instanceof PersonAppCategoryData) {
            if (AppConfig.appCenterGroupMode) {
                viewType = VIEW_TYPE_CATEGORY_GROUP;
            } else {
                viewType = VIEW_TYPE_CATEGORY_TITLE;
            }
        } else if (item instanceof PersonAppData) {
            // Calling equals on the literal keeps a null position from throwing, so it falls to
            // VIEW_TYPE_APP.
            if ("TOP".equals(((PersonAppData) item).position)) {
                viewType = VIEW_TYPE_TOP_APP;
            } else {
                viewType = VIEW_TYPE_APP;
            }
        } else if (context.getString(R.string.my_appcenter_item_org).equals(item)) {
            viewType = VIEW_TYPE_ORG;
        } else if (context.getString(R.string.my_appcenter_item_mng).equals(item)) {
            viewType = VIEW_TYPE_MANAGE;
        } else if (item instanceof List) {
            List list = (List) item;
            // An empty list is not an ad row; only the first element's type is checked.
            if (list.size() > 0) {
                Object first = list.get(0);
                if (first instanceof AppAdData) {
                    viewType = VIEW_TYPE_AD;
                }
            }
        }
        return viewType;
    }

    /**
     * Rebuilds currentMember from the settings store and account, looking up the member by org
     * code and bound phone; with no match, name and enterid become empty strings instead of stale
     * values.
     */
    public void refreshMemberInfo() {
        orgCode = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
        orgName = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterName());

        // A fresh object replaces the reference, so inner adapters keep the previous member until
        // their category row is rebound.
        currentMember = new MemberData();
        currentMember.mobile = AccountData.getInstance().getBindphonenumber();
        MemberData member = memberHelper.findMem(orgCode, currentMember.mobile);
        if (null != member) {
            currentMember.name = member.name;
            currentMember.enterid = member.enterid;
        } else {
            currentMember.name = "";
            currentMember.enterid = "";
        }
        currentMember.empid = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEmpId());
        currentMember.enter_code = orgCode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        System.currentTimeMillis();

        // All these holder classes extend BaseViewHolder, so the BaseViewHolder branch must stay
        // last; placed earlier, it would route every row to the empty base bind. OrgViewHolder
        // reaches it and runs its own override.
        if (holder instanceof CategoryTitleViewHolder) {
            ((CategoryTitleViewHolder) holder).bind((PersonAppCategoryData) items.get(position));
        } else if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bind((PersonAppCategoryData) items.get(position));
        } else if (holder instanceof AppViewHolder) {
            ((AppViewHolder) holder).bind((PersonAppData) items.get(position), position);
        } else if (holder instanceof TopAppViewHolder) {
            ((TopAppViewHolder) holder).bind((PersonAppData) items.get(position), position);
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder AdViewHolder = ((AdViewHolder) holder);
            // The cast is unchecked; getItemViewType verified only that the first element is an
            // AppAdData.
            AdViewHolder.bindAds((List<AppAdData>) items.get(position));
        } else if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        System.currentTimeMillis();
        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_ORG) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_org, parent, false);
            holder = new OrgViewHolder(view);
        } else if (viewType == VIEW_TYPE_MANAGE) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_mng, parent, false);
            holder = new ManageViewHolder(view);
        } else if (viewType == VIEW_TYPE_TOP_APP) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_topapp, parent, false);
            holder = new TopAppViewHolder(view);
        } else if (viewType == VIEW_TYPE_CATEGORY_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_myappcate, parent, false);
            holder = new CategoryTitleViewHolder(view);
        } else if (viewType == VIEW_TYPE_CATEGORY_GROUP) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_all_item_myappcate_group, parent, false);
            holder = new CategoryViewHolder(view);
        } else if (viewType == VIEW_TYPE_APP) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_all_item_myapp, parent, false);
            holder = new AppViewHolder(view);
        } else if (viewType == VIEW_TYPE_AD) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_ad, parent, false);
            holder = new AdViewHolder(view);
        }

        return holder;
    }

    /**
     * A local context shadows the field, so the analytics call uses the application instance while
     * the activity starts from the adapter's own context via the outer qualifier.
     */
    public View.OnClickListener orgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!enabled) return;

            Context context = MyApplication.getApplicationInstance();
            AnalyticsAgent.logEventWithParams(context, AppConstants.EVENT_ORG_CLICK, null, null);

            Intent intent = new Intent(AppcenterAllAdapter.this.context, ChooseOrganizationActivity.class);
            AppcenterAllAdapter.this.context.startActivity(intent);
        }
    };

    public View.OnClickListener webClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!enabled) return;

            Intent intent = new Intent(context, WebViewActivity.class);
            // The "url" extra is whatever appActionHandler.getAppStoreAppId() returns.
            intent.putExtra("url", appActionHandler.getAppStoreAppId());
            context.startActivity(intent);
        }
    };

    public View.OnClickListener topAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!enabled) return;
            try {
                // The holder is recovered from the plain tag set in the TopAppViewHolder
                // constructor; any Throwable from the cast or the launch is logged, so the tap
                // never crashes.
                TopAppViewHolder holder = (TopAppViewHolder) v.getTag();
                PersonAppData appData = holder.appData;
                appActionHandler.launchAppWithMember(appData, currentMember);
            } catch (Throwable t) {
                Log.logException(t);
            }
        }
    };

    public View.OnClickListener appClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!enabled) return;

            try {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                final PersonAppData appData = holder.appData;
                // This load url opens AppCenterAllActivity for the app's category instead of
                // launching, and returns before the analytics event is logged.
                if ("plugin://appcenter_all".equals(appData.app_load_url)) {
                    Intent intent = new Intent(context, AppCenterAllActivity.class);
                    intent.putExtra("appCatId", appData.categoryId);
                    intent.putExtra("permissioned", permissioned);
                    context.startActivity(intent);
                    return;
                }

                // The timed event name joins the click event constant and the app id, for example
                // EVENT_APP_CLICK + ":" + app_id.
                AnalyticsAgent.logTimedEvent(context, AppConstants.EVENT_APP_CLICK + ":" + appData.app_id, null, null, 0L);
                // The listener captures this holder and appData; every callback ignores urls other
                // than this app's install url.
                AppDownloadListener downloadListener = new AppDownloadListener() {
                    @Override
                    public void onStart(String url, int totalSize) {
                        if (TextUtils.equals(appData.app_install_url, url)) {
                            // progressMax keeps the total size reported by onStart, while the
                            // wheel itself runs from 0 to 100 percent.
                            holder.progressMax = totalSize;
                            holder.progress = 0;
                            holder.progressWheel.setProgress(0);
                            holder.progressWheel.setMaxProgress(100);
                            ((Activity) context).runOnUiThread(() -> {
                                holder.progressWheel.setVisibility(View.VISIBLE);
                                holder.iconContainer.setVisibility(View.GONE);
                            });
                        }
                    }

                    @Override
                    public void onProgress(String url, int num, int progressType) {
                        if (TextUtils.equals(appData.app_install_url, url)) {
                            // 2: failed, 0: increment, 1: absolute value
                            if (progressType == 2) {
                                // A failure clears the downloading flag, then shows a toast and
                                // restores the icon on the UI thread.
                                appData.isDownloading.set(false);
                                ((Activity) context).runOnUiThread(() -> {
                                    appActionHandler.showToast(R.string.download_failed);
                                    holder.progressWheel.setVisibility(View.GONE);
                                    holder.iconContainer.setVisibility(View.VISIBLE);
                                });
                                return;
                            }

                            // Type 0 adds num to the running total, and type 1 replaces it; any
                            // other type leaves progress unchanged but still recomputes the
                            // percent.
                            if (progressType == 0) {
                                holder.progress += num;
                            } else if (progressType == 1) {
                                holder.progress = num;
                            }
                            // Float division avoids integer truncation: with progress 300 and
                            // progressMax 1200 the result is 0.25 × 100 = 25.
                            int percent = (int) ((float) holder.progress / holder.progressMax * 100);
                            holder.progressWheel.setProgress(percent);
                            if (holder.progress >= holder.progressMax) {
                                // compareAndSet clears the flag only if it is still set, then the
                                // updater is told the download for this install url has finished.
                                appData.isDownloading.compareAndSet(true, false);
                                appActionHandler.getUpdater().finishDownload(appData.app_install_url);
                            }
                            ((Activity) context).runOnUiThread(() -> {
                                // The check is repeated inside the posted runnable; at completion
                                // it hides the wheel and new-version badge, shows the icon, and
                                // resets progress to 0.
                                if (holder.progress >= holder.progressMax) {
                                    holder.progressWheel.setVisibility(View.GONE);
                                    holder.iconContainer.setVisibility(View.VISIBLE);
                                    holder.newVersionIcon.setVisibility(View.GONE);
                                    holder.progress = 0;
                                }
                            });
                        }
                    }
                };
                appActionHandler.launchAppWithListener(appData, currentMember, false, downloadListener);
            } catch (Throwable t) {
                Log.logException(t);
            }
        }
    };

    public View.OnLongClickListener appLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            // Fast repeated long presses are swallowed; returning true still consumes the event.
            if (ClickGuard.isFastClick()) {
                return true;
            }

            try {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                final PersonAppData appData = holder.appData;
                // The add and all tiles are recognized by their localized names and never offer
                // removal.
                if (context.getString(R.string.my_appcenter_add).equals(appData.app_name) || context.getString(R.string.my_appcenter_all).equals(appData.app_name))
                    return true;
                // Removal is offered only for the "CategoryId_commonly_my" category, or for any
                // app when group mode is off.
                if ("CategoryId_commonly_my".equals(appData.categoryId) || !AppConfig.appCenterGroupMode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.app_center_remove_app_prompt);
                    builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                        // Inside the lambda, this is the enclosing OnLongClickListener, which is
                        // what RemoveAppCallback receives.
                        appActionHandler.removeApp(appData, new RemoveAppCallback(this));
                    });
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    });
                    builder.show();
                }
            } catch (Throwable t) {
                Log.logException(t);
            }
            // Returning true even after errors keeps the long press from also firing the click
            // listener.
            return true;
        }
    };

    public interface ModeChangeListener {
        void onModeChanged(boolean enabled);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * No-op default for rows with nothing to bind, such as the manage row.
         */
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
            // Shows the company_null text when the name is empty, or when the code is "9999" and
            // AppConfig.showDefaultOrgName is false.
            if ((TextUtils.isEmpty(orgName) || ("9999".equals(orgCode) && AppConfig.showDefaultOrgName == false)))
                orgNameText.setText(context.getResources().getString(R.string.company_null));
            else
                orgNameText.setText(orgName);
        }
    }

    public class ManageViewHolder extends BaseViewHolder {
        public View manageView;

        public ManageViewHolder(@NonNull View itemView) {
            super(itemView);
            manageView = itemView.findViewById(R.id.app_manage);
            manageView.setOnClickListener(webClickListener);

        }
    }

    public class TopAppViewHolder extends BaseViewHolder {
        public TextView nameText;
        public ImageView iconImage;
        public View divider;
        public View topDivider;
        public View bottomDivider;
        public TextView iconText;

        public PersonAppData appData;

        public TopAppViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            divider = view.findViewById(R.id.divider);
            topDivider = view.findViewById(R.id.top_divider);
            bottomDivider = view.findViewById(R.id.bottom_divider);
            iconText = view.findViewById(R.id.iv_txt);
            iconImage = view.findViewById(R.id.iv);

            view.setOnClickListener(topAppClickListener);
            // The plain tag is this holder so topAppClickListener can read appData; the position
            // goes under a separate key in bind.
            view.setTag(this);
        }

        public void bind(PersonAppData appData, int position) {
            this.appData = appData;
            itemView.setTag(R.id.tag_position, position);
            nameText.setText(appData.app_name);
            Glide.with(MyApplication.getApplicationInstance()).load(appData.app_logo_resid).into(iconImage);
            if (TextUtils.isEmpty(appData.app_logo_txt)) {
                iconText.setVisibility(View.GONE);
            } else {
                iconText.setVisibility(View.VISIBLE);
                iconText.setText(appData.app_logo_txt);
            }
            // The divider is hidden for idx 0, the first top app.
            divider.setVisibility(appData.idx == 0 ? View.GONE : View.VISIBLE);
        }

    }

    public class CategoryTitleViewHolder extends BaseViewHolder {
        public TextView titleText;
        public PersonAppCategoryData category;
        public View divider;

        public CategoryTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.more_classTV);
            divider = itemView.findViewById(R.id.divider);
        }

        public void bind(PersonAppCategoryData category) {
            this.category = category;
            String categoryName = category.categoryName;
            if (TextUtils.isEmpty(categoryName)) {
                // An empty name falls back to the appcentermyoffic string.
                categoryName = context.getResources().getString(R.string.appcentermyoffic);
            }

            divider.setVisibility(category.idx == 0 ? View.GONE : View.VISIBLE);
            titleText.setText(categoryName);
        }
    }

    public class CategoryViewHolder extends BaseViewHolder {
        public RecyclerView appsRecycler;
        public TextView titleText;
        public TextView memoText;
        public View manageView;
        public PersonAppCategoryData category;
        /**
         * The holder owns this list and hands the same reference to the inner adapter, so bind
         * refills it in place and then notifies.
         */
        public List<Object> items = new ArrayList<>();
        public AppcenterAllAdapter innerAdapter;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.more_classTV);
            memoText = itemView.findViewById(R.id.more_class_memoTV);
            manageView = itemView.findViewById(R.id.more_mng);
            manageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the outer adapter's enabled, because the inner adapter keeps its own
                    // flag.
                    if (!getOuterAdapter().enabled) return;

                    if (category != null) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", appActionHandler.getCategoryName(category));
                        context.startActivity(intent);
                    }
                }
            });

            appsRecycler = itemView.findViewById(R.id.apps);
            // Five columns per row: a category with 7 apps plus the add tile shows 8 tiles over
            // two rows, 5 then 3.
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 5);
            appsRecycler.setLayoutManager(layoutManager);

            // The inner adapter gets its own context and only the action handler. Its enabled
            // field keeps its own value; currentMember and permissioned are copied from the outer
            // adapter on each bind.
            innerAdapter = new AppcenterAllAdapter(itemView.getContext(), items);
            // The handler is copied only here, so one assigned to the outer adapter after this
            // holder is created never reaches the inner adapter.
            innerAdapter.appActionHandler = appActionHandler;
            appsRecycler.setAdapter(innerAdapter);
        }

        final AppcenterAllAdapter getOuterAdapter() {
            return AppcenterAllAdapter.this;
        }

        public void bind(PersonAppCategoryData category) {
            this.category = category;
            String categoryName = category.categoryName;
            if (TextUtils.isEmpty(categoryName)) {
                categoryName = context.getResources().getString(R.string.appcentermyoffic);
            }

            titleText.setText(categoryName);
            // The manage link shows for the "CategoryId_commonly_my" category or for any category
            // when permissioned is true.
            if ("CategoryId_commonly_my".equals(this.category.categoryId) || getOuterAdapter().permissioned) {
                manageView.setVisibility(View.VISIBLE);
            } else {
                manageView.setVisibility(View.GONE);
            }
            memoText.setText(StringUtils2.nullToEmpty(category.memo));

            items.clear();
            // The add tile goes last, and only for the category with idx 0 or when permissioned is
            // true.
            items.addAll(category.list);
            if (category.idx == 0 || getOuterAdapter().permissioned) {
                items.add(createAddAppData());
            }

            // Both values are copied on each bind so changes from refreshMemberInfo reach the grid
            // after the next rebind.
            innerAdapter.currentMember = getOuterAdapter().currentMember;
            innerAdapter.permissioned = getOuterAdapter().permissioned;
            innerAdapter.notifyDataSetChanged();
        }

        /**
         * The add tile's name matches the string the long-click handler skips, and a positive
         * resource id sends it down AppViewHolder's local-resource branch; its load url is
         * whatever getAddButtonText(category) returns.
         */
        private PersonAppData createAddAppData() {
            PersonAppData data = new PersonAppData();
            data.app_name = context.getString(R.string.my_appcenter_add);
            data.app_logo_resid = R.drawable.ic_appcenter_app_add;
            data.app_type = "web";
            data.app_load_url = appActionHandler.getAddButtonText(category);
            return data;
        }
    }

    public class AppViewHolder extends BaseViewHolder {
        public FrameLayout iconContainer;
        public TextView iconText;
        public ImageView iconImage;
        public SuperProgressWheel progressWheel;
        public TextView notiText;
        public TextView nameText;
        public ImageView newVersionIcon;

        public PersonAppData appData;

        /**
         * Download state written by appClickListener's listener; progressMax holds the total size
         * and progress the bytes counted so far.
         */
        public int progressMax;
        public int progress;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);

            iconContainer = itemView.findViewById(R.id.icon);
            iconText = itemView.findViewById(R.id.ivtxt);
            iconImage = itemView.findViewById(R.id.iv);
            progressWheel = itemView.findViewById(R.id.progress);
            notiText = itemView.findViewById(R.id.noti);
            nameText = itemView.findViewById(R.id.name);
            newVersionIcon = itemView.findViewById(R.id.new_version);

            itemView.setOnClickListener(appClickListener);
            itemView.setOnLongClickListener(appLongClickListener);
            itemView.setTag(this);
        }

        public void bind(PersonAppData appData, int position) {
            this.appData = appData;
            itemView.setTag(R.id.tag_position, position);

            nameText.setText(appData.app_name);
            // A positive id is a bundled resource; otherwise the logo loads through AppLogoModel
            // from the app id and logo url, with app_default as placeholder.
            if (appData.app_logo_resid > 0) {
                RequestOptions options = new RequestOptions()
                        .centerCrop();
                Glide.with(MyApplication.getApplicationInstance())
                        .load(appData.app_logo_resid)
                        .apply(options)
                        .into(iconImage);
            } else {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.app_default);
                Glide.with(MyApplication.getApplicationInstance())
                        .load(new AppLogoModel(appData.app_id, appData.app_logo_url))
                        .apply(options)
                        .into(iconImage);
            }

            if (TextUtils.isEmpty(appData.appNameOnIcon)) {
                iconText.setVisibility(View.GONE);
            } else {
                iconText.setVisibility(View.VISIBLE);
                iconText.setText(appData.appNameOnIcon);
            }
            // An empty count becomes "0", which hides the badge.
            setNotiNum(TextUtils.isEmpty(appData.appNotiNum) ? "0" : appData.appNotiNum);
            newVersionIcon.setVisibility(appData.hasNewVersion ? View.VISIBLE : View.GONE);
        }

        public void setNotiNum(String str) {
            try {
                // A non-numeric string throws here and is only logged, so the badge keeps the
                // visibility and text of the holder's previous bind.
                int notiNum = Integer.parseInt(str);
                if (notiNum <= 0) {
                    notiText.setVisibility(View.GONE);
                    return;
                }
                notiText.setVisibility(View.VISIBLE);
                // Counts from 1 to 99 show as is at dp15 width, and larger ones show "99+" at
                // dp18; for example "150" shows as "99+".
                if (notiNum < 100) {
                    notiText.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dp15);
                    notiText.setText(str);
                } else {
                    notiText.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dp18);
                    notiText.setText("99+");
                }
            } catch (Exception e) {
                Log.logException(e);
            }
        }
    }

    public class AdViewHolder extends BaseViewHolder {
        public ViewFlow adViewFlow;
        public AdPagerAdapter adPagerAdapter;
        public List<AppAdData> ads;

        public AdViewHolder(View view) {
            super(view);

            adViewFlow = view.findViewById(R.id.ad_viewflow);
            // The interval is read for the current enter code; zero or negative gives 10000,
            // otherwise it is multiplied by 1000, so 5 becomes 5000.
            long timeSpan = MyApplication.getApplicationInstance().settingsStore.getAdInterval(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
            if (timeSpan <= 0) timeSpan = 10000;
            else timeSpan *= 1000;

            adViewFlow.setTimeSpan(timeSpan);

            // The holder owns this list and the pager adapter reads it by reference, so bindAds
            // copies into it instead of replacing it.
            ads = new ArrayList<AppAdData>();
            adPagerAdapter = new AdPagerAdapter(view.getContext(), ads);
            adViewFlow.setAdapter(adPagerAdapter);
        }

        public void bindAds(List<AppAdData> ads) {

            this.ads.clear();
            this.ads.addAll(ads);
            adPagerAdapter.notifyDataSetChanged();
            // Returns to the first page on each bind, and auto flow runs only when there are at
            // least two ads.
            adViewFlow.setSelection(0);

            if (this.ads.size() <= 1) {
                adViewFlow.stopAutoFlow();
            } else {
                adViewFlow.startAutoFlow();
            }
        }
    }
}

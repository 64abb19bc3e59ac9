/*
 * Feeds an app-center RecyclerView from one mixed item list that holds category records, app
 * records, two marker strings and lists of ads. getItemViewType maps each item to a view type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder passes the item to that
 * holder's bind or refresh method. Each category-group row nests a second instance of this adapter
 * in a four-column grid, copying controller, listener and member into it when the row's holder is
 * built. Clicks go through shared listener fields that read the holder back from the view tag and
 * hand the app and member to controller. So controller, member and the two containers should be
 * set before holders are created.
 */
package com.ralreno.oncon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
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
import com.ralreno.appad.widget.RoundRectFlowIndicator;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ChooseOrganizationActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.appcenter.AppAdViewFlow;
import com.ralreno.oncon.activity.appcenter.AppCenterAllActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.SuperProgressWheel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppController;
import unnamed.AppRemoveCallback;
import unnamed.AnalyticsAgent;
import unnamed.AppDownloadListener;
import unnamed.AppLogoModel;
import unnamed.AppConfig;
import unnamed.ClickGuard;
import unnamed.AppConstants;
import unnamed.AdPagerAdapter;

public class AppcenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String UNKNOWN_VALUE = "unknown";

    /**
     * Raw list, so it can mix PersonAppCategoryData, PersonAppData, marker strings and lists of
     * AppAdData. It is read on every bind and is not copied, so callers must notify the adapter
     * after they change it.
     */
    public List items;
    public Context context;
    /**
     * Used by every click listener and by the category-group holders. Those holders copy this
     * reference into their inner adapters in their constructors, so the value must be set before
     * rows are created.
     */
    public AppController controller;
    public OnLoadingListener listener;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ORG = 1;
    public static final int TYPE_MANAGE = 2;
    public static final int TYPE_TOP_APP = 3;
    public static final int TYPE_CATEGORY = 4;
    public static final int TYPE_APP = 5;
    public static final int TYPE_AD = 6;
    public static final int TYPE_CATEGORY_GROUP = 7;

    public static final Object LOCK = new Object();
    /**
     * Read when clicks happen and by OrgViewHolder.refresh. A null value makes the organisation
     * row show the company_null text.
     */
    public MemberData member;
    public Handler handler = new Handler();

    @Override
    public int getItemCount() {
        // A null list is shown as empty and is not treated as an error.
        if (items != null)
            return items.size();
        return 0;
    }


    public AppcenterAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins. A PersonAppData whose position is
        // "TOP" becomes TYPE_TOP_APP, and an empty List stays TYPE_DEFAULT. Anything that matches
        // nothing, including an empty list, gets TYPE_DEFAULT and is later given an
        // UnknownViewHolder.
        Object item = items.get(position);

        int type = TYPE_DEFAULT;
        if (item instanceof PersonAppCategoryData) {
            type = AppConfig.appCenterGrouped ? TYPE_CATEGORY_GROUP : TYPE_CATEGORY;
        } else if (item instanceof PersonAppData) {
            type = TYPE_APP;
            if ("TOP".equals(((PersonAppData) item).position))
                type = TYPE_TOP_APP;
        } else if (context.getString(R.string.my_appcenter_item_org).equals(item)) {
            type = TYPE_ORG;
        } else if (context.getString(R.string.my_appcenter_item_mng).equals(item)) {
            type = TYPE_MANAGE;
        } else if (item instanceof List) {
            List list = (List) item;
            // Only the first element is checked, so a list that starts with an AppAdData is bound
            // as a list of ads.
            if (list.size() > 0 && list.get(0) instanceof AppAdData) {
                type = TYPE_AD;
            }
        }
        return type;
    }

    public boolean canClick() {
        return !ClickGuard.isFastClick();
    }

    /**
     * Checks whether the current account, as kept by the settings store, has permission. The
     * result decides whether a category group shows its more button and how many app slots it
     * reserves.
     */
    public boolean isPermissioned() {
        return MyApplication.getInstance().settingsStore.hasPermission(MyApplication.getInstance().settingsStore.getAccount());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        System.currentTimeMillis();
        // The specific holder types are tested before BaseViewHolder because they all extend it.
        // Moving the BaseViewHolder check up would send app and category rows to the empty
        // refresh. Org and manage rows only refresh, and UnknownViewHolder extends neither type,
        // so nothing is bound to it.
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bind((PersonAppCategoryData) items.get(position));
        } else if (holder instanceof CategoryGroupViewHolder) {
            ((CategoryGroupViewHolder) holder).bind((PersonAppCategoryData) items.get(position));
        } else if (holder instanceof AppViewHolder) {
            ((AppViewHolder) holder).bind((PersonAppData) items.get(position), position);
        } else if (holder instanceof TopAppViewHolder) {
            ((TopAppViewHolder) holder).bind((PersonAppData) items.get(position), position);
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bindAds((List<AppAdData>) items.get(position));
        } else if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).refresh();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        System.currentTimeMillis();
        // The parent is passed so layout params are resolved, but the view is not attached.
        // RecyclerView attaches it itself.
        final boolean attachToParentImmediately = false;
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ORG) {
            holder = new OrgViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_org, parent,
                    attachToParentImmediately));
        } else if (viewType == TYPE_MANAGE) {
            holder = new ManageViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_mng, parent,
                    attachToParentImmediately));
        } else if (viewType == TYPE_TOP_APP) {
            holder = new TopAppViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_topapp, parent,
                    attachToParentImmediately));
        } else if (viewType == TYPE_CATEGORY) {
            holder = new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_myappcate, parent,
                    attachToParentImmediately));
        } else if (viewType == TYPE_CATEGORY_GROUP) {
            holder = new CategoryGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_myappcate_group, parent,
                    attachToParentImmediately));
        }  else if (viewType == TYPE_APP) {
            holder = new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_myapp, parent,
                    attachToParentImmediately));
        } else if (viewType == TYPE_AD) {
            holder = new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_ad, parent,
                    attachToParentImmediately));
        } else {
            // Also covers TYPE_DEFAULT (0) and any other value that is not listed.
            holder = new UnknownViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_unknown, parent,
                    attachToParentImmediately));
        }
        return holder;
    }

    /**
     * Handed to every AdViewHolder's view flow in its constructor. Values assigned after an ad row
     * is created do not reach that row.
     */
    public ViewGroup topContainer, bottomContainer;

    /**
     * Grid cell for one app. It shows the name, the logo, optional text over the icon, a badge
     * with a count, a new-version mark and a progress wheel while a download runs.
     */
    public class AppViewHolder extends AppcenterAdapter.BaseViewHolder {
        public FrameLayout iconContainer;
        public ImageView icon;
        public TextView iconText;
        public TextView nameText;
        public TextView notiBadge;
        public SuperProgressWheel progressWheel;
        public ImageView newVersionBadge;
        public int progressMax;
        public int progress;
        public PersonAppData appData;
        public AppViewHolder(View itemView) {
            super(itemView);
            iconContainer = (FrameLayout) itemView.findViewById(R.id.icon);
            iconText = (TextView) itemView.findViewById(R.id.ivtxt);
            icon = (ImageView) itemView.findViewById(R.id.iv);
            progressWheel = (SuperProgressWheel) itemView.findViewById(R.id.progress);
            notiBadge = (TextView) itemView.findViewById(R.id.noti);
            nameText = (TextView) itemView.findViewById(R.id.name);
            newVersionBadge = (ImageView) itemView.findViewById(R.id.new_version);
            // Every app cell shares the adapter's two listeners. They find this holder again
            // through the tag set next, and through it the bound app.
            itemView.setOnClickListener(appClickListener);
            itemView.setOnLongClickListener(appLongClickListener);
            itemView.setTag(this);
        }

        public void bind(PersonAppData appData, int pos) {
            this.appData = appData;
            // Keeps the adapter position on the view under a separate tag key, so the holder tag
            // used by the listeners stays as it is.
            itemView.setTag(R.id.tag_position, pos);
            nameText.setText(appData.app_name);

            // A positive resource id marks an entry built locally, such as the add or all entries,
            // and loads the bundled drawable. Otherwise the logo is loaded through AppLogoModel
            // from the app id and url, with app_default shown until it arrives.
            if (appData.app_logo_resid > 0) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.centerCrop();
                Glide.with(MyApplication.getInstance()).load(appData.app_logo_resid).apply(requestOptions).into(icon);
            } else {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.centerCrop().placeholder(R.drawable.app_default);
                Glide.with(MyApplication.getInstance()).load(new AppLogoModel(appData.app_id, appData.app_logo_url)).apply(requestOptions).into(icon);
            }
            if (TextUtils.isEmpty(appData.appNameOnIcon)) {
                iconText.setVisibility(View.GONE);
            } else {
                iconText.setVisibility(View.VISIBLE);
                iconText.setText(appData.appNameOnIcon);
            }

            // A missing count is turned into "0" so that the badge is hidden rather than parsed
            // from an empty string.
            setNotiNum(TextUtils.isEmpty(appData.appNotiNum) ? "0" : appData.appNotiNum);

            newVersionBadge.setVisibility(appData.hasNewVersion ? View.VISIBLE : View.GONE);

        }

        /**
         * Parses the count text. Zero or less hides the badge. From 1 to 99 the text is shown in a
         * 15dp-wide badge, so "7" shows as 7. From 100 up the badge is 18dp wide and shows "99+",
         * so "250" shows as "99+". Text that is not a number is logged and the badge keeps its
         * previous state.
         */
        public void setNotiNum(String appNotiNum) {
            try {
                int num = Integer.parseInt(appNotiNum);
                if (num <= 0) {
                    notiBadge.setVisibility(View.GONE);
                } else {
                    notiBadge.setVisibility(View.VISIBLE);
                    if (num < 100) {
                        notiBadge.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dp15);
                        notiBadge.setText(appNotiNum);
                    } else {
                        notiBadge.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dp18);
                        notiBadge.setText("99+");
                    }

                }

            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    /**
     * Row with a slideshow of ads and an indicator. The ads list is created once per holder and
     * shared with the pager adapter, so it is changed in place on each bind.
     */
    public class AdViewHolder extends BaseViewHolder {
        public AdPagerAdapter adAdapter;
        public AppAdViewFlow adViewFlow;
        public RoundRectFlowIndicator flowIndicator;
        public List<AppAdData> ads;
        public AdViewHolder(View itemView) {
            super(itemView);
            adViewFlow = (AppAdViewFlow) itemView.findViewById(R.id.ad_viewflow);
            flowIndicator = (RoundRectFlowIndicator) itemView.findViewById(R.id.indicator);
            // configured span is in seconds; default to 10 seconds
            long timeSpan = MyApplication.getInstance().settingsStore.getAdTimeSpan(MyApplication.getInstance().settingsStore.getAccount());
            // A value of zero or less falls back to 10000 ms. Otherwise seconds become
            // milliseconds, so a setting of 5 gives 5000.
            if (timeSpan <= 0) {
                timeSpan = 10000;
            } else {
                timeSpan *= 1000;
            }
            Log.d("timeSpan:" + timeSpan);
            ads = new ArrayList<>();
            adAdapter = new AdPagerAdapter(itemView.getContext(), ads);
            adViewFlow.setAdapter(adAdapter);
            adViewFlow.topContainer = topContainer;
            adViewFlow.bottomContainer = bottomContainer;
            adViewFlow.setTimeSpan(timeSpan);
        }

        public void bindAds(List<AppAdData> ad) {
            // The list is filled in place because adAdapter keeps a reference to this same list.
            // Assigning a new list would leave the pager showing the old ads.
            ads.clear();
            ads.addAll(ad);
            adAdapter.notifyDataSetChanged();
            adViewFlow.setSelection(0);

            adViewFlow.setFlowIndicator(flowIndicator);
            // Auto flow is stopped before it may restart, so a rebound holder never keeps the old
            // cycle. It restarts only when there are at least two ads, and with one ad or none the
            // indicator is hidden.
            adViewFlow.stopAutoFlow();

            if (ads.size() > 1) {

                adViewFlow.startAutoFlow();
                flowIndicator.setVisibility(View.VISIBLE);
            } else {
                flowIndicator.setVisibility(View.GONE);
            }
        }
     }

    /**
     * Section header for the flat layout, used when AppConfig.appCenterGrouped is false. The apps
     * of the category follow as separate rows in the same list.
     */
    public class CategoryViewHolder extends BaseViewHolder {
        public TextView moreClassText;
        public View divider;
        public PersonAppCategoryData category;
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            moreClassText = (TextView) itemView.findViewById(R.id.more_classTV);
            divider = itemView.findViewById(R.id.divider);

        }

        public void bind(PersonAppCategoryData category) {
            this.category = category;
            String categoryName = category.categoryName;
            String name = "";
            // A category with an empty name is shown with the appcentermyoffic string.
            if (TextUtils.isEmpty(categoryName)) {
                name = context.getResources().getString(
                        R.string.appcentermyoffic);
            } else {
                name = categoryName;
            }
            // The first category (idx 0) has no divider above it.
            divider.setVisibility(category.idx == 0 ? View.GONE : View.VISIBLE);
            moreClassText.setText(name);
        }
    }

    /**
     * Header with a nested grid, used when categories are grouped. The grid holds at most
     * AppConfig.categoryAppLimit entries, and one of them may be a built add or all entry.
     */
    public class CategoryGroupViewHolder extends BaseViewHolder {
        public TextView moreClassText;
        public View moreView;
        public RecyclerView appsView;
        public List<Object> apps = new ArrayList<>();
        public AppcenterAdapter innerAdapter;

        public PersonAppCategoryData category;
        public CategoryGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            moreClassText = (TextView) itemView.findViewById(R.id.more_classTV);
            moreView = itemView.findViewById(R.id.more_mng);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // category is null until the first bind, so clicks before then are ignored.
                    if (canClick() && category != null) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // The url extra comes from controller.getCategoryName for this category.
                        intent.putExtra("url", controller.getCategoryName(category));
                        context.startActivity(intent);
                    }
                }
            });

            appsView = (RecyclerView) itemView.findViewById(R.id.apps);
            RecyclerView.LayoutManager manager = new GridLayoutManager(itemView.getContext(), 4);
            appsView.setLayoutManager(manager);
            // The inner adapter shares the apps list, so bind refills that list and then notifies.
            // The controller, listener and member references are copied only here, once per
            // holder.
            innerAdapter = new AppcenterAdapter(itemView.getContext(), apps);
            innerAdapter.controller = controller;
            innerAdapter.listener = listener;
            innerAdapter.member = member;
            appsView.setAdapter(innerAdapter);
        }

        /**
         * Builds the add entry. Its positive logo resource id makes AppViewHolder load the bundled
         * icon. The long-click listener skips it by its localized name, and a normal click
         * launches it through the controller like any other app.
         */
        private PersonAppData buildAddAppData() {
            PersonAppData add_app = new PersonAppData();
            add_app.app_name = context.getString(
                    R.string.my_appcenter_add);
            add_app.app_logo_resid = R.drawable.ic_appcenter_app_add;
            add_app.app_type = "web";
            add_app.app_load_url = controller.getAddButtonText(category);
            return add_app;
        }

        private PersonAppData buildAllAppData() {
            PersonAppData all_app = new PersonAppData();
            all_app.app_name = context.getString(
                    R.string.my_appcenter_all);
            all_app.app_logo_resid = R.drawable.ic_appcenter_app_all;
            all_app.app_type = "plugin";
            all_app.app_load_url = "plugin://appcenter_all";
            all_app.categoryId = category.categoryId;
            // Counts the apps beyond the visible slots. With a limit of 8 and 12 apps, 12 - 7 = 5,
            // which shows as "+5". With 20 apps the count is 13, which is capped at "+9". With 7
            // apps or fewer it is zero or less, and a fixed three-character string is used
            // instead.
            int addcount = category.list.size() - (AppConfig.categoryAppLimit - 1);
            all_app.appNameOnIcon = addcount <= 0 ? "" + (char)0xB7 + (char)0xB7 + (char)0xB7 : (addcount >= 9 ? "+9" : "+" + addcount);
            return all_app;
        }

        public void bind(PersonAppCategoryData category) {
            this.category = category;
            String categoryName = category.categoryName;
            String name = "";
            if (TextUtils.isEmpty(categoryName)) {
                name = context.getResources().getString(
                        R.string.appcentermyoffic);
            } else {
                name = categoryName;
            }
            moreClassText.setText(name);
            boolean isPermission = isPermissioned();
            // The more button shows for the "CategoryId_commonly_my" category and for every
            // category when the account has permission.
            if ("CategoryId_commonly_my".equals(category.categoryId) || isPermission) {
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }

            apps.clear();

            // keep one slot free for the "add" or "all" entry
            int limit = AppConfig.categoryAppLimit;
            // Example with a limit of 8. For idx 0 with 3 apps the limit becomes 7, so 3 apps are
            // shown, and because 3 is not above 7 an add entry follows. For idx 3 without
            // permission and with 10 apps, 7 apps are shown and then an all entry. For idx 3 with
            // exactly 8 apps, all 8 are shown and nothing is added.
            if (category.idx == 0 || category.idx == 1 || isPermission || category.list.size() > AppConfig.categoryAppLimit)
                limit = AppConfig.categoryAppLimit - 1;
            int max = Math.min(category.list.size(), limit);
            for (int i = 0; i < max; i++) {
                apps.add(category.list.get(i));
            }
            if (category.idx == 0 || category.idx == 1 || isPermission) {
                // For idx 1 the all entry is always used, even for short lists. Otherwise the all
                // entry is used once the list fills every visible slot.
                if (category.idx == 1 || category.list.size() > AppConfig.categoryAppLimit - 1) {
                    apps.add(buildAllAppData());
                } else {
                    apps.add(buildAddAppData());
                }
            } else {
                if (category.list.size() > AppConfig.categoryAppLimit) {
                    apps.add(buildAllAppData());
                }
            }
            innerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Row with a manage button. Its click opens the web view with the url taken from
     * controller.getAppStoreAppId.
     */
    public class ManageViewHolder extends BaseViewHolder {
        public View manageButton;

        public ManageViewHolder(@NonNull View itemView) {
            super(itemView);
            manageButton = itemView.findViewById(R.id.app_manage);
            manageButton.setOnClickListener(webClickListener);
        }
    }

    public class OrgViewHolder extends BaseViewHolder {
        public TextView orgNameText;
        public OrgViewHolder(@NonNull View itemView) {
            super(itemView);
            orgNameText = (TextView) itemView.findViewById(R.id.appcentre_org_name);
            itemView.setOnClickListener(orgClickListener);
        }

        @Override
        public void refresh() {
            super.refresh();
            // The default name is shown when no member is set, when the enterprise name is empty,
            // or when the enterprise code is "9999" while AppConfig.showDefaultEnterprise is off.
            if (member == null || TextUtils.isEmpty(member.enter_name) || ("9999".equals(member.enter_code) && !AppConfig.showDefaultEnterprise))
                orgNameText.setText(context.getResources().getString(R.string.company_null));
            else
                orgNameText.setText(member.enter_name);
        }
    }

    /**
     * Larger row for apps whose position is "TOP". Its logo always loads from app_logo_resid, and
     * it has no badge or progress handling.
     */
    public class TopAppViewHolder extends AppcenterAdapter.BaseViewHolder {
        public TextView iconText;
        public ImageView iconImage;
        public TextView nameText;
        public View divider;
        public View topDivider;
        public View bottomDivider;
        public PersonAppData appData;

        public TopAppViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            iconImage = (ImageView) itemView.findViewById(R.id.iv);
            divider = itemView.findViewById(R.id.divider);
            topDivider = itemView.findViewById(R.id.top_divider);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);
            iconText = itemView.findViewById(R.id.iv_txt);
            // addClickListener reads this holder from the view tag set below.
            itemView.setOnClickListener(addClickListener);
            itemView.setTag(this);
        }

        public void bind(PersonAppData appData, int pos) {
            this.appData = appData;
            itemView.setTag(R.id.tag_position, pos);
            nameText.setText(appData.app_name);
            Glide.with(MyApplication.getInstance()).load(appData.app_logo_resid).into(iconImage);
            if (TextUtils.isEmpty(appData.app_logo_txt)) {
                iconText.setVisibility(View.GONE);
            } else {
                iconText.setVisibility(View.VISIBLE);
                iconText.setText(appData.app_logo_txt);
            }
            // The first top app (idx 0) is drawn without the divider.
            divider.setVisibility(appData.idx == 0 ? View.GONE : View.VISIBLE);

        }
    }


    public View.OnClickListener orgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ClickGuard rejects repeated taps that come too fast, so one tap cannot open the same
            // screen twice.
            if (ClickGuard.isFastClick())
                return;
            AnalyticsAgent.onEvent(MyApplication.getInstance(), AppConstants.EVENT_APPCENTER_CHOOSE_ORG, null, null);
            Intent intent = new Intent(context, ChooseOrganizationActivity.class);
            context.startActivity(intent);
        }
    };

    public View.OnClickListener webClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick())
                return;
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", controller.getAppStoreAppId());
            context.startActivity(intent);
        }
    };

    public View.OnClickListener addClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick())
                return;
            try {
                // The tag holds the TopAppViewHolder set in its constructor. A failed cast or a
                // failed launch is logged and not passed on.
                TopAppViewHolder holder = (TopAppViewHolder) v.getTag();
                PersonAppData appData = holder.appData;
                controller.launchAppWithMember(appData, member);
            } catch (Throwable throwable) {
                Log.e(throwable);
            }
        }
    };

    public View.OnClickListener appClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick())
                return;
            try {
                // The tag holds the AppViewHolder set in its constructor. This listener is only
                // attached to app cells.
                final AppViewHolder holder = (AppViewHolder) v.getTag();
                final PersonAppData appData = holder.appData;

                // The all entry opens the full category list and passes the current permission, so
                // that screen matches this one.
                if ("plugin://appcenter_all".equals(appData.app_load_url)) {
                    Intent intent = new Intent(context, AppCenterAllActivity.class);
                    intent.putExtra("appCatId", appData.categoryId);
                    intent.putExtra("permissioned", isPermissioned());
                    context.startActivity(intent);
                } else {
                    AnalyticsAgent.onEvent(
                            context,
                            AppConstants.EVENT_APPCENTER_OPEN_APP
                                    + ":" + appData.app_id
                            , null, null, 0L);
                    // A new listener is built for each click and captures this holder and appData.
                    // Callbacks for a different install url are ignored, so a download that
                    // belongs to another app cannot move this wheel.
                    AppDownloadListener listener = new AppDownloadListener() {
                        @Override
                        public void onDownloadStart(final String appKey, final int bytesTotal) {
                            if (!TextUtils.equals(appData.app_install_url, appKey)) {
                                return;
                            }
                            // Keeps the byte total as the maximum. The wheel itself always runs
                            // from 0 to 100 and is fed a percentage.
                            holder.progressMax = bytesTotal;
                            holder.progress = 0;
                            holder.progressWheel.setProgress(0);
                            holder.progressWheel.setMaxProgress(100);
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.progressWheel.setVisibility(View.VISIBLE);
                                    holder.iconContainer.setVisibility(View.GONE);
                                }
                            });
                        }
                        @Override
                        public void onDownloadProgress(final String appKey, final int progress, final int method) {
                            if (!TextUtils.equals(appData.app_install_url, appKey)) {
                                return;
                            }
                            // method: 0 adds to the progress, 1 sets it, 2 reports a failure
                            if (method == 2) {
                                // On failure the downloading flag is cleared and the cell returns
                                // to its icon. The return skips the completion step.
                                appData.isDownloading.set(false);
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        controller.showToast(R.string.download_failed);
                                        holder.progressWheel.setVisibility(View.GONE);
                                        holder.iconContainer.setVisibility(View.VISIBLE);
                                    }
                                });
                                return;
                            } else {
                                if (method == 0) {
                                    holder.progress += progress;
                                } else if (method == 1) {
                                    holder.progress = progress;
                                }
                                // Converts bytes to a percentage through a float, so 500 of 2000
                                // bytes gives 25.
                                final int p = (int) (holder.progress / (float) holder.progressMax * 100);
                                holder.progressWheel.setProgress(p);
                                if (holder.progress >= holder.progressMax) {
                                    // When the total is reached, the flag is cleared only if it
                                    // was still set, and the controller's updater is told the
                                    // install url is complete.
                                    appData.isDownloading.compareAndSet(true, false);
                                    controller.getUpdater().complete(appData.app_install_url);
                                }
                            }
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread because progress may have
                                    // moved since the background callback; progress is reset to
                                    // zero here and at download start, so the holder starts clean
                                    // for the next download.
                                    if (holder.progress >= holder.progressMax) {
                                        holder.progressWheel.setVisibility(View.GONE);
                                        holder.iconContainer.setVisibility(View.VISIBLE);
                                        holder.newVersionBadge.setVisibility(View.GONE);

                                        holder.progress = 0;
                                    }
                                }
                            });
                        }
                    };
                    // Pass false and the listener built above. The listener's callbacks drive the
                    // wheel while the app is launched or downloaded.
                    controller.launchAppWithListener(appData, member, false, listener);
                }
            } catch (Throwable e) {
                Log.e(e);
            }
        }
    };

    public View.OnLongClickListener appLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The guard also returns true, so a rejected long press still counts as handled.
            if (ClickGuard.isFastClick())
                return true;
            try {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                final PersonAppData appData = holder.appData;
                // The built add and all entries are found by their localized names and cannot be
                // removed.
                if (context.getString(R.string.my_appcenter_add)
                        .equals(appData.app_name)
                        || context.getString(R.string.my_appcenter_all)
                        .equals(appData.app_name)) {
                    return true;
                }

                // Removal is offered only in the "CategoryId_commonly_my" category, or in any
                // category when the list is not grouped.
                if ("CategoryId_commonly_my".equals(appData.categoryId) || !AppConfig.appCenterGrouped) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(context);
                    ab.setMessage(R.string.app_center_remove_app_prompt);
                    ab.setPositiveButton(R.string.confirm,
                            (dialog, which) -> controller.removeApp(appData, new AppRemoveCallback(this)));
                    ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    ab.show();
                }
            } catch (Throwable e) {
                Log.e(e);
            }
            // Returns true so the long press is consumed and no normal click follows.
            return true;
        }
    };


    /**
     * Holder for items that have no known type. onBindViewHolder never binds it.
     */
    public class UnknownViewHolder extends RecyclerView.ViewHolder {
        public UnknownViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void refresh() {
        }
    }

    public interface OnLoadingListener {
        void onLoadingChanged(boolean isLoading);
    }

    /**
     * Base for most holders. Its empty refresh is the bind step for rows that have no data item,
     * and OrgViewHolder overrides it.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void refresh() {
        }
    }
}

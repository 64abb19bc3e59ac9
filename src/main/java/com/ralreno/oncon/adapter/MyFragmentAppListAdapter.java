/*
 * Feeds a RecyclerView with a mixed list of PersonAppData entries and String markers, choosing one
 * of four row layouts per position and sending taps to in-app screens, web views, a share dialog
 * or the AppController. getItemViewType classifies each item, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder passes PersonAppData rows to the item or order-group
 * holder, while title and bottom rows stay static. Order-group rows write into views pooled across
 * the adapter in four shared lists and find their own slots through their first layout. The share
 * dialog opens only when the adapter's context is an Activity.
 */
package com.ralreno.oncon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.MyCollectionsActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.appcenter.WebAppActivity;
import com.ralreno.oncon.app.luckypacket.MyPacketActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;

import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppController;
import unnamed.AppLifecycleManager;
import unnamed.AvatarLoader;
import unnamed.ShareHelper;
import unnamed.StringUtils2;

public class MyFragmentAppListAdapter extends RecyclerView.Adapter {
    /**
     * Mixed list holding PersonAppData rows and String markers: the String "bottom" becomes the
     * bottom row, and any other non-PersonAppData value becomes a title row.
     */
    public ArrayList<Object> items;
    public Context context;
    /**
     * Shared AppController built from the adapter's context; MoreItemViewHolder reaches it through
     * getOuterAdapter to launch apps.
     */
    public AppController dialogHelper;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder, so the four
     * values must stay distinct.
     */
    public final int TYPE_ITEM = 0;
    public final int TYPE_GROUP = 1;
    public final int TYPE_TITLE = 2;
    public final int TYPE_BOTTOM = 3;
    /**
     * Set only when context is non-null; onCreateViewHolder does not use it and calls
     * LayoutInflater.from(context) on every inflation instead.
     */
    public LayoutInflater inflater;
    /**
     * These four lists are shared across the whole adapter, not per holder, so every
     * OrdersViewHolder created appends five more views. OrdersViewHolder.bindData indexes them
     * from the holder's own first slot, so it writes into its own views.
     */
    public ArrayList<ImageView> iconViews = new ArrayList<ImageView>();
    public ArrayList<TextView> titleViews = new ArrayList<TextView>();
    public ArrayList<TextView> tipViews = new ArrayList<TextView>();
    public ArrayList<RelativeLayout> layoutViews = new ArrayList<RelativeLayout>();

    /**
     * The caller's list is stored by reference, not copied, so later changes to it appear after a
     * notify call.
     */
    public MyFragmentAppListAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;

        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }

        // Built even when context is null, because only the inflater above is guarded.
        dialogHelper = new AppController(this.context);
    }

    /**
     * The String parameter named context shadows the field, so the Activity check reads
     * this.context explicitly. The dialog anchors to that Activity's topLayout view. Each call
     * reconfigures the shared ShareHelper instance before showing it, which overwrites settings
     * left by other callers.
     */
    public void showShareDialog(String type, String url, String context, String pcurl, String imgurl) {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;

            ShareHelper.getInstance(activity).setShowAllItems(false);
            ShareHelper.getInstance(activity).setShareType(2);
            ShareHelper.getInstance(activity).showShareDialog(activity.findViewById(R.id.topLayout), "", type, url, context, "", pcurl, imgurl, false, 18);
            ShareHelper.getInstance(activity).showPopup();
        }
    }

    @Override
    public int getItemViewType(int position) {
        //根据传入的position返回正确的type
        Object item = items.get(position);
        // A PersonAppData with a non-empty subApps list becomes an order-group row; with null or
        // empty subApps it is a plain item row.
        if (item instanceof PersonAppData) {
            ArrayList<PersonAppData> subApps = ((PersonAppData) item).subApps;
            if (subApps != null && subApps.size() > 0) {
                return TYPE_GROUP;
            }
            return TYPE_ITEM;
        }
        // Example: the String "bottom" gives TYPE_BOTTOM, while "Services" or any other
        // non-PersonAppData object gives TYPE_TITLE.
        if (item instanceof String && TextUtils.equals("bottom", (String) item)) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_TITLE;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type not matched by the first three branches falls to the title layout.
        if (viewType == TYPE_BOTTOM) {
            View view = LayoutInflater.from(context).inflate(R.layout.category_me_bottom, parent, false);
            return new BottomViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_more_item, parent, false);
            return new MoreItemViewHolder(view);
        } else if (viewType == TYPE_GROUP) {
            View view = LayoutInflater.from(context).inflate(R.layout.more_my_orders_item, parent, false);
            return new OrdersViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.category_me_title, parent, false);
            return new TitleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because getItemViewType assigns the item and group types only to
        // PersonAppData entries.
        if (holder instanceof MoreItemViewHolder) {
            MoreItemViewHolder itemViewHolder = (MoreItemViewHolder) holder;
            itemViewHolder.bindData((PersonAppData) items.get(position));
        } else if (holder instanceof TitleViewHolder) {
            // title rows have nothing to bind
        } else if (holder instanceof BottomViewHolder) {
            // bottom rows have nothing to bind
        } else if (holder instanceof OrdersViewHolder) {
            OrdersViewHolder ordersViewHolder = (OrdersViewHolder) holder;
            ordersViewHolder.bindData((PersonAppData) items.get(position));
        }
    }

    // 我的订单
    public class OrdersViewHolder extends RecyclerView.ViewHolder {
        /**
         * Order-group row with five fixed slots (payment, dispatch, receiving, evaluate,
         * after-sale), each made of a layout, an icon, a label and a tip, filled from the group's
         * subApps in order.
         */
        public RelativeLayout paymentLayout;
        public RelativeLayout dispatchLayout;
        public RelativeLayout receivingLayout;
        public RelativeLayout evaluateLayout;
        public RelativeLayout afterSaleLayout;

        public ImageView paymentIcon;// 待付款图片
        public ImageView dispatchIcon;// 待发货图片
        public ImageView receivingIcon;// 待收货图片
        public ImageView evaluateIcon;// 待评价图片
        public ImageView afterSaleIcon;// 退款/售后图片

        public TextView paymentLabel;// 待付款文字
        public TextView dispatchLabel;// 待发货文字
        public TextView receivingLabel;// 待收货文字
        public TextView evaluateLabel;// 待评价文字
        public TextView afterSaleLabel;// 退款/售后文字

        public TextView paymentTip;// 待付款提示
        public TextView dispatchTip;// 待发货提示
        public TextView receivingTip;// 待收货提示
        public TextView evaluateTip;// 待评价提示
        public TextView afterSaleTip;// 退款/售后提示

        /**
         * Set by bindData; the row click reads it, so a tap before the first bind does nothing.
         */
        public PersonAppData appData;

        public OrdersViewHolder(@NonNull View view) {
            super(view);
            paymentLayout = view.findViewById(R.id.orders_of_payment_rl);
            dispatchLayout = view.findViewById(R.id.orders_of_dispatch_rl);
            receivingLayout = view.findViewById(R.id.orders_of_receiving_rl);
            evaluateLayout = view.findViewById(R.id.orders_of_evaluate_rl);
            afterSaleLayout = view.findViewById(R.id.orders_of_after_sale_rl);

            // Appending in this fixed order makes each holder occupy five consecutive indices in
            // every shared list, which bindData relies on. Example: the second holder created
            // appends at indices 5 to 9.
            layoutViews.add(paymentLayout);
            layoutViews.add(dispatchLayout);
            layoutViews.add(receivingLayout);
            layoutViews.add(evaluateLayout);
            layoutViews.add(afterSaleLayout);

            paymentIcon = view.findViewById(R.id.orders_of_payment_img);
            dispatchIcon = view.findViewById(R.id.orders_of_dispatch_img);
            receivingIcon = view.findViewById(R.id.orders_of_receiving_img);
            evaluateIcon = view.findViewById(R.id.orders_of_evaluate_img);
            afterSaleIcon = view.findViewById(R.id.orders_of_after_sale_img);
            iconViews.add(paymentIcon);
            iconViews.add(dispatchIcon);
            iconViews.add(receivingIcon);
            iconViews.add(evaluateIcon);
            iconViews.add(afterSaleIcon);

            paymentLabel = view.findViewById(R.id.orders_of_payment_tv);
            dispatchLabel = view.findViewById(R.id.orders_of_dispatch_tv);
            receivingLabel = view.findViewById(R.id.orders_of_receiving_tv);
            evaluateLabel = view.findViewById(R.id.orders_of_evaluate_tv);
            afterSaleLabel = view.findViewById(R.id.orders_of_after_sale_tv);
            titleViews.add(paymentLabel);
            titleViews.add(dispatchLabel);
            titleViews.add(receivingLabel);
            titleViews.add(evaluateLabel);
            titleViews.add(afterSaleLabel);

            paymentTip = view.findViewById(R.id.orders_of_payment_tip);
            dispatchTip = view.findViewById(R.id.orders_of_dispatch_tip);
            receivingTip = view.findViewById(R.id.orders_of_receiving_tip);
            evaluateTip = view.findViewById(R.id.orders_of_evaluate_tip);
            afterSaleTip = view.findViewById(R.id.orders_of_after_sale_tip);
            tipViews.add(paymentTip);
            tipViews.add(dispatchTip);
            tipViews.add(receivingTip);
            tipViews.add(evaluateTip);
            tipViews.add(afterSaleTip);

            // The whole-row click opens the group's own load URL in WebViewActivity, and only when
            // it has sub-apps. Taps on a slot reach that slot's UrlClickListener, which bindData
            // sets.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (appData != null) {
                        ArrayList<PersonAppData> subApps = appData.subApps;
                        if (subApps != null && subApps.size() > 0) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", appData.app_load_url);
                            intent.putExtra("title", appData.app_name);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

        public void bindData(PersonAppData personAppData) {
            this.appData = personAppData;
            ArrayList<PersonAppData> subApps = personAppData.subApps;
            if (subApps != null && subApps.size() > 0) {
                // base is this holder's first slot in the shared lists, and sub-app i goes to slot
                // base + i. Example: for the holder at base 5, the third sub-app (i = 2) fills
                // index 7 in each list.
                int base = layoutViews.indexOf(paymentLayout);
                for (int i = 0; i < personAppData.subApps.size(); ++i) {
                    AvatarLoader.loadImage(personAppData.subApps.get(i).app_logo_url, "", R.drawable.defaultpic, iconViews.get(base + i));
                    // Labels shrink to 12dp only when FragmentBaseActivity.screenWidth is 480 or
                    // less; otherwise the layout's text size stays.
                    if (FragmentBaseActivity.screenWidth <= 480) {
                        titleViews.get(base + i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }
                    titleViews.get(base + i).setText(personAppData.subApps.get(i).app_name);
                    String noti = personAppData.subApps.get(i).appNotiNum;
                    // The tip is shown only for a non-empty count above zero, and Integer.parseInt
                    // throws NumberFormatException on non-numeric text. For a zero or empty count
                    // the tip keeps whatever visibility and text it already had.
                    if (!TextUtils.isEmpty(noti) && Integer.parseInt(noti) > 0) {
                        tipViews.get(base + i).setVisibility(View.VISIBLE);
                        tipViews.get(base + i).setText(noti);
                    }
                    // A new listener on each bind replaces the previous one, so a reused holder's
                    // slots open the current sub-app's URL.
                    layoutViews.get(base + i).setOnClickListener(new UrlClickListener(personAppData.subApps.get(i).app_load_url, personAppData.subApps.get(i).app_name));
                }
            }
        }
    }

    // 中间item
    public class MoreItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Single app row with an icon, a label and a divider; taps dispatch on app_type and then
         * on app_load_url.
         */
        public RelativeLayout layout;
        public ImageView iconView;
        public TextView labelView;
        public View divider;
        public PersonAppData appData;

        public MoreItemViewHolder(@NonNull View view) {
            super(view);
            layout = view.findViewById(R.id.morefragment_rl);
            iconView = view.findViewById(R.id.morefragment_iv);
            labelView = view.findViewById(R.id.morefragment_tv);
            divider = view.findViewById(R.id.morefragment_divider);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Built-in "onconme" entries go to in-app screens selected by their fixed
                    // app_load_url. An onconme entry with any other URL does nothing on tap.
                    if (appData != null && "onconme".equals(appData.app_type)) {
                        if ("oncon/me/advice".equals(appData.app_load_url)) {
                            AppLifecycleManager.openFeedbackMessages(context);
                        } else if ("oncon/me/myfavorites".equals(appData.app_load_url)) {
                            AnalyticsAgent.trackEvent(
                                    context.getApplicationContext()
                                    , AppConstants.EVENT_MY_FAVORITES, null, null);
                            Intent intent = new Intent(context, MyCollectionsActivity.class);
                            context.startActivity(intent);
                        } else if ("oncon/me/settings".equals(appData.app_load_url)) {
                            Intent intent = new Intent(context, SettingActivity.class);
                            context.startActivity(intent);
                        } else if ("oncon/me/tellfriends".equals(appData.app_load_url)) {
                            AnalyticsAgent.trackEvent(
                                    context.getApplicationContext()
                                    , AppConstants.EVENT_TELL_FRIENDS, null, null);
                            // Tell-friends passes an empty string for every share field.
                            showShareDialog("", "", "", "", "");
                        } else if ("oncon/me/luckypacket".equals(appData.app_load_url)) {
                            Intent intent = new Intent(context, MyPacketActivity.class);
                            context.startActivity(intent);
                        } else if ("oncon/me/customer".equals(appData.app_load_url)) {
                            // A fresh AppController is created here for the customer app, separate
                            // from the adapter's dialogHelper.
                            AppController dialogHelper = new AppController(context);
                            dialogHelper.openWeexAppById(AppConfig.CUSTOMER_APP_ID);
                        }
                    } else {
                        // 将该应用打开
                        String enterCode = StringUtils2.nullToEmpty(MyApplication.getInstance().settingsStore.getEnterCode());
                        String empid = StringUtils2.nullToEmpty(MyApplication.getInstance().settingsStore.getEmpId());
                        // Every non-onconme app launches with a MemberData that carries the bound
                        // phone number and the stored enter code and employee id. Null store
                        // values become empty strings, and name and enterid stay empty.
                        MemberData memberData = new MemberData();
                        memberData.name = "";
                        memberData.mobile = AccountData.getInstance().getBindphonenumber();
                        memberData.enter_code = enterCode;
                        memberData.empid = empid;
                        memberData.enterid = "";
                        // Web apps open in WebAppActivity only when hasInstallSubPath reports
                        // true. Otherwise, and for every non-web type, launchAppWithMember
                        // performs the launch.
                        if ("web".equals(appData.app_type)) {
                            if (!getOuterAdapter().dialogHelper.hasInstallSubPath(appData)) {
                                getOuterAdapter().dialogHelper.launchAppWithMember(appData, memberData);
                            } else {
                                Intent intent = new Intent(context, WebAppActivity.class);
                                intent.putExtra("title", appData.app_name);
                                intent.putExtra("app", appData);
                                context.startActivity(intent);
                            }
                        } else {
                            getOuterAdapter().dialogHelper.launchAppWithMember(appData, memberData);
                        }
                    }
                }
            });
        }


        /**
         * Known types that have an empty name fall to the last branch and hide the layout. The
         * layout is shown again at the start of each bind, so a reused holder does not stay hidden.
         */
        public void bindData(PersonAppData personAppData) {
            this.appData = personAppData;
            layout.setVisibility(View.VISIBLE);
            // onconme rows use bundled icons chosen by URL and always set the label, even an empty
            // one. An onconme row with an unlisted URL keeps the icon left from the holder's
            // previous bind.
            if ("onconme".equals(personAppData.app_type)) {
                labelView.setText(personAppData.app_name);
                if ("oncon/me/advice".equals(personAppData.app_load_url)) {
                    FaceHelper.loadPicByGlide(context, "", "", R.drawable.ic_more_advice, iconView);
                } else if ("oncon/me/myfavorites".equals(personAppData.app_load_url)) {
                    FaceHelper.loadPicByGlide(context, "", "", R.drawable.ic_more_coll, iconView);
                } else if ("oncon/me/customer".equals(personAppData.app_load_url)) {
                    FaceHelper.loadPicByGlide(context, "", "", R.drawable.ic_org_short_mycustomer, iconView);
                } else if ("oncon/me/settings".equals(personAppData.app_load_url)) {
                    // Settings sets its icon resource directly instead of going through
                    // FaceHelper.
                    iconView.setImageResource(R.drawable.ic_more_setting);
                } else if ("oncon/me/tellfriends".equals(personAppData.app_load_url)) {
                    FaceHelper.loadPicByGlide(context, "", "", R.drawable.ic_more_friend, iconView);
                } else if ("oncon/me/luckypacket".equals(personAppData.app_load_url)) {
                    FaceHelper.loadPicByGlide(context, "", "", R.drawable.ic_more_luckypacket, iconView);
                }
            } else if ("native".equals(personAppData.app_type) && !StringUtils2.isEmpty(personAppData.app_name)) {
                FaceHelper.loadPicByGlide(context, personAppData.app_logo_url, "", R.drawable.ic_more_advice, iconView);
                labelView.setText(personAppData.app_name);
            } else if ("web".equals(personAppData.app_type) && !StringUtils2.isEmpty(personAppData.app_name)) {
                FaceHelper.loadPicByGlide(context, personAppData.app_logo_url, "", R.drawable.ic_more_advice, iconView);
                labelView.setText(personAppData.app_name);
            } else if ("weex".equals(personAppData.app_type) && !StringUtils2.isEmpty(personAppData.app_name)) {
                FaceHelper.loadPicByGlide(context, personAppData.app_logo_url, "", R.drawable.ic_more_advice, iconView);
                labelView.setText(personAppData.app_name);
            } else if ("plugin".equals(personAppData.app_type) && !StringUtils2.isEmpty(personAppData.app_name)) {
                FaceHelper.loadPicByGlide(context, personAppData.app_logo_url, "", R.drawable.ic_more_advice, iconView);
                labelView.setText(personAppData.app_name);
            } else {
                layout.setVisibility(View.GONE);
            }

            // An idx of 0 hides the divider and any other idx shows it. Both branches are needed
            // because recycled holders carry the previous visibility.
            if (personAppData.idx == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns the enclosing adapter so the click handler can reach its shared dialogHelper.
         */
        final MyFragmentAppListAdapter getOuterAdapter() {
            return MyFragmentAppListAdapter.this;
        }
    }

    // 底部item
    public class BottomViewHolder extends RecyclerView.ViewHolder {

        /**
         * Bottom and title holders only wrap inflated static layouts. Their bind methods are
         * empty, and onBindViewHolder never calls them.
         */
        public BottomViewHolder(@NonNull View view) {
            super(view);
        }

        public void bind() {

        }
    }

    // item标题
    public class TitleViewHolder extends RecyclerView.ViewHolder {


        public TitleViewHolder(@NonNull View view) {
            super(view);
        }

        public void bind() {

        }
    }

    /**
     * Captures one URL and title when created and opens them in WebViewActivity through the
     * adapter's context, using the same "url" and "title" extras as the order-group row click.
     */
    public class UrlClickListener implements View.OnClickListener {

        public String url;
        public String title;

        public UrlClickListener(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }
}

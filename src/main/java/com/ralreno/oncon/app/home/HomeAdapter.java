/*
 * Feeds the home screen's RecyclerView with a fixed sequence of rows: an app grid, a row of two
 * function images, an ad banner only when ads exist, then one row per topic. The three lists are
 * held by reference, so the owning fragment refills them in place and then calls
 * notifyDataSetChanged. getItemViewType picks each position's row, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder dispatches to a bind method, converting the position to a
 * topic index for topic rows. Holder fields are filled by ButterKnife through the _ViewBinding
 * classes.
 */
package com.ralreno.oncon.app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.app.home.model.EpAdM;
import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.app.home.widget.ServiceGridmenuItemView;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.module.service.MoreActivity;
import com.ralreno.oncon.weex.WeexSDK;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.BannerClickListener;
import unnamed.BannerImageLoader;
import unnamed.ContentLoader;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in the create and bind methods;
     * TYPE_PARTNER is matched only in onCreateViewHolder.
     */
    public static final int TYPE_AD = 0x0;
    public static final int TYPE_APP = 0x1 ;
    public static final int TYPE_FUNC = 0x2 ;
    public static final int TYPE_TOPIC = 0x3 ;
    public static final int TYPE_PARTNER = 0x4 ;

    public Context context;
    public ArrayList<EpAdM> adList ;
    public ArrayList<PersonAppData> appList ;
    public ArrayList<EpTopicM> topicList ;
    /**
     * Grid cells built by the most recent bindAppItem call, rebuilt from scratch each time.
     */
    public ArrayList<ServiceGridmenuItemView> menuItemViews = new ArrayList<>();


    public HomeAdapter(Context context, ArrayList<EpAdM> adList, ArrayList<PersonAppData> appList, ArrayList<EpTopicM> topicList) {
        this.context = context;
        this.adList = adList;
        this.appList = appList;
        this.topicList = topicList;
    }

    @Override
    public int getItemCount() {
        // The count is one app row, one more row (served as TYPE_FUNC at position 1), one row per
        // topic, and a single ad row only when adList has entries. For example, 3 ads and 2 topics
        // give 1 + 1 + 2 + 1 = 5 rows. The app row is counted even when appList is empty.
        int adCount = adList == null ? 0 :adList.size() ;
        int appCount = appList == null ? 0 : appList.size() ;
        int partnerCount = 1 ;
        int topicCount = topicList == null ? 0 : topicList.size() ;
        //加载app center 使用“1”占位
        return 1 + partnerCount + topicCount + (adCount == 0 ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int adCount = adList == null ? 0 :adList.size() ;
        int appCount = appList == null ? 0 : appList.size() ;
        int partnerCount = 1 ;
        // Position 0 is always the app grid and 1 the function row. Position 2 is the ad row only
        // when ads exist, and every other position from 2 on maps to TYPE_TOPIC, so with no ads
        // position 2 is the first topic.
        if (position == 0) {
            return TYPE_APP;
        } else if (position == 1) {
            return TYPE_FUNC;
        } else if (position == 2 && adCount > 0) {
            return TYPE_AD;
        } else if (position > 1 + partnerCount + 1){
            return TYPE_TOPIC;
        } else{
            return TYPE_TOPIC;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        int adCount = adList == null ? 0 :adList.size() ;
        int appCount = appList == null ? 0 : appList.size() ;

        switch(type) {
            case TYPE_AD :
                bindAdItem((AdItemViewHolder)holder) ;
                break ;
            case TYPE_APP :
                bindAppItem((AppItemViewHolder)holder) ;
                break ;
            case TYPE_FUNC :
                bindFuncItem((FuncItemViewHolder)holder) ;
                break ;
            case TYPE_TOPIC :
                // topics come after the app row, the func row and the optional ad row
                int topicPosition = position ;
                // The topic index is the position minus the rows above it: 3 with ads (app, func,
                // ad), 2 without. With ads, position 3 goes 3 → 2 → 1 → 0, the first topic;
                // without ads, position 2 goes 2 → 1 → 0.
                if(adCount > 0) --topicPosition ;
                --topicPosition ;
                bindTopicItem((TopicItemViewHolder)holder, --topicPosition) ;
                break ;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every layout is inflated with attachToRoot false, because RecyclerView attaches item
        // views itself.
        if(viewType == TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_ad, parent, false) ;
            return new AdItemViewHolder(view) ;
        }
        if(viewType == TYPE_APP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_app, parent, false) ;
            return new AppItemViewHolder(view) ;
        }else if(viewType == TYPE_FUNC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_func, parent, false) ;
            return new FuncItemViewHolder(view) ;
        }
        else if(viewType == TYPE_PARTNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_parter, parent, false) ;
            return new PartnerItemViewHolder(view) ;
        } else {
            // Any viewType not matched above, including TYPE_TOPIC, inflates the news layout with
            // a TopicItemViewHolder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_news, parent, false) ;
            return new TopicItemViewHolder(view) ;
        }
    }

    private void bindAdItem(AdItemViewHolder holder) {
        // Image URLs are collected in adList order, so the banner's click position indexes adList
        // directly in the listener below. A null adList leaves the list empty.
        List list = new ArrayList();

        if(adList != null) {
            for(EpAdM item : adList) {
                list.add(item.imageUrl);
            }
        }
        holder.ads.a(new HomeAdapter.ImageBannerLoader()) ;

        holder.ads.b(list);
        holder.ads.a(new BannerClickListener(){
            @Override
            public void onBannerClick(int position) {
                // adList is read at click time, so the lookup sees the list's current contents
                // rather than those present when the row was bound.
                EpAdM m = adList.get(position) ;
                ContentLoader.openAd(HomeAdapter.this.context, m) ;
            }
        });
        holder.ads.c();
    }

    private void bindAppItem(AppItemViewHolder holder) {


        // Both the cell list and the grid's children are cleared first, because this runs on every
        // rebind of the app row and would otherwise add the cells a second time.
        menuItemViews.clear();
        holder.grid_menu.removeAllViews();

        final int column = 4;
        final int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.dp12p5);
        // Four equal columns share the screen width minus both side margins. If the margin
        // resolves to 35 px on a 1080 px screen, each cell is (1080 - 70) / 4 = 252 px, and
        // integer division drops any remainder.
        final int itemWidth = (FragmentBaseActivity.screenWidth - horizontalMargin * 2) / column;
        final int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp70);

        // appList must be non-null here. Each app becomes one cell, and a single trailing 'more'
        // cell follows.
        for(PersonAppData app : appList) {
            ServiceGridmenuItemView item = new ServiceGridmenuItemView(context);
            item.setData(app);
            menuItemViews.add(item);
        }

        ServiceGridmenuItemView moreItem = new ServiceGridmenuItemView(context);
        moreItem.setMoreItem();
        menuItemViews.add(moreItem);

        // Rows are the cell count divided by 4, rounded up. For example, 7 apps plus the more cell
        // make 8 cells and 2 rows, while 8 apps make 9 cells and 3 rows.
        int row = menuItemViews.size() / column + (menuItemViews.size() % column == 0 ? 0 : 1);


        holder.grid_menu.setColumnCount(column);
        holder.grid_menu.setRowCount(row);

        // The grid's own height is fixed at itemHeight per row so the item view encloses every
        // row. Its side margins are the same dp12p5 used in the column-width math.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight * row);
        lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp15);
        lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dp12p5);
        lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp12p5);
        holder.grid_menu.setLayoutParams(lp);

        for (int i = 0; i < menuItemViews.size(); i++) {
            // Cell i goes to row i / 4 and column i % 4, so the sixth cell (i = 5) lands at row 1,
            // column 1.
            GridLayout.Spec rowSpec = GridLayout.spec(i / column);
            GridLayout.Spec columnSpec = GridLayout.spec(i % column);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            params.height = itemHeight;
            params.width = itemWidth;
            params.setGravity(Gravity.CENTER);
            holder.grid_menu.addView(menuItemViews.get(i), params);
        }
    }

    private void bindFuncItem(FuncItemViewHolder holder) {
        // One listener serves both images and branches on the clicked view's id. findE opens the
        // Weex page at AppConfig.FIND_E_WEEX_URL, and findP starts MoreActivity from the adapter's
        // context.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.findE:
                        WeexSDK.getInstance().openWeexActivity(AppConfig.FIND_E_WEEX_URL);
                        break;
                    case R.id.findP:
                        Intent intent = new Intent(context, MoreActivity.class);
                        context.startActivity(intent);
                        break;
                }
            }
        };

        holder.findE.setOnClickListener(mOnClickListener);
        holder.findP.setOnClickListener(mOnClickListener);
    }

    private void bindTopicItem(TopicItemViewHolder holder, int position) {
        // position here is an index into topicList already adjusted by onBindViewHolder, not the
        // adapter position.
        EpTopicM item = topicList.get(position);

        holder.title.setText(item.topicTitle);

        String type = item.typeName ;

        // The description is the formatted browse count, followed by ' -' and the type name only
        // when typeName is non-empty.
        holder.desc.setText(context.getString(R.string.home_topic_browsecount, item.browseCount) +
                (TextUtils.isEmpty(type) ? "" : " -"+type)) ;

        // Only the first topic shows the 'more' link to EpNewsActivity. The else branch hides it
        // explicitly because a recycled holder may still carry the visible state from an earlier
        // first row.
        if(position == 0) {
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EpNewsActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.more.setVisibility(View.GONE);
        }

        // The listener captures this item, so each rebind replaces it with one for the newly bound
        // topic.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentLoader.openTopic(context, item) ;
            }
        });

        // A light grey placeholder fills the cover until Glide finishes loading coverUrl, and
        // fitCenter scales the image to fit inside the view.
        RequestOptions options = new RequestOptions()
                .placeholder(new ColorDrawable(Color.parseColor("#F5F5F5")))
                .fitCenter();

        Glide.with(context).load(item.coverUrl)
                .apply(options)
                .into(holder.cover);
    }


    /**
     * ButterKnife.bind fills the annotated fields through the matching _ViewBinding class; the
     * holders below follow the same pattern.
     */
    public static class AdItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ads)
        public Banner ads;


        public AdItemViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view) ;
        }
    }

    public static class AppItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.grid_menu)
        public GridLayout grid_menu ;

        public AppItemViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view) ;
        }
    }

    /**
     * Has no bound fields and is created only for TYPE_PARTNER.
     */
    public static class PartnerItemViewHolder extends RecyclerView.ViewHolder {

        public PartnerItemViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view) ;
        }
    }

    public static class FuncItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.findE)
        public ImageView findE;
        @BindView(R.id.findP)
        public ImageView findP;

        public FuncItemViewHolder(View view) {
            super(view) ;

            ButterKnife.bind(this, view) ;
        }
    }

    public static class TopicItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.desc)
        public TextView desc;
        @BindView(R.id.cover)
        public ImageView cover;
        @BindView(R.id.more)
        public LinearLayout more;
        @BindView(R.id.content)
        public LinearLayout content;


        public TopicItemViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view) ;
        }
    }


    /**
     * As a non-static inner class, each instance holds a reference to the adapter. displayImage
     * loads whatever path the banner passes, here an ad image URL from bindAdItem, and shows
     * appcenter_ad until the image arrives.
     */
    public class ImageBannerLoader extends BannerImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.appcenter_ad);

            Glide.with(context).load(path).apply(options).into(imageView) ;
        }
    }
}

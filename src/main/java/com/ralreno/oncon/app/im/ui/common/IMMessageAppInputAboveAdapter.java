/*
 * Feeds a horizontal row of business app shortcuts, one item per BizFuncData, each showing the app
 * logo and name. bind copies the function's fields into a PersonAppData, and a click hands that
 * record with the adapter's current sourceId to AppController to launch the app. The list is held
 * by reference, so its owner can change it in place and then notify the adapter.
 * SpacesItemDecoration gives every item a left and top gap.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.BizFuncData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.List;

import unnamed.AppController;

public class IMMessageAppInputAboveAdapter extends RecyclerView.Adapter<IMMessageAppInputAboveAdapter.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;

    public List<BizFuncData> bizFuncs;
    public AppController helper;

    /**
     * Read when an item is clicked rather than when it is bound, so a new value from setSourceId
     * also applies to rows already on screen.
     */
    public String sourceId;

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public IMMessageAppInputAboveAdapter(Context context, List<BizFuncData> bizFuncs) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bizFuncs = bizFuncs;
        helper = new AppController(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IMMessageAppInputAboveAdapter.ViewHolder(this.inflater.inflate(R.layout.app_im_message_app_input_above_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(bizFuncs.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty row instead of failing.
        return bizFuncs == null ? 0 : bizFuncs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView nameView;
        public BizFuncData bizFunc;
        public PersonAppData appData;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }

        /**
         * A new PersonAppData is built on each bind, so a recycled holder never launches the app
         * of an item it showed before.
         */
        public void bind(BizFuncData bizFunc) {
            this.bizFunc = bizFunc;

            this.appData = new PersonAppData();
            this.appData.app_id = bizFunc.appid;
            this.appData.app_name = bizFunc.app_name;
            this.appData.app_type = bizFunc.app_type;
            this.appData.app_logo_url = bizFunc.app_logo;
            this.appData.app_version = bizFunc.app_version;
            this.appData.platform = bizFunc.platform;

            this.appData.app_install_url = bizFunc.install_url;
            this.appData.app_load_url = bizFunc.load_url;

            this.appData.app_transact_key = bizFunc.transact_key;
            this.appData.app_packagename = bizFunc.packagename;

            RequestOptions options =
                    new RequestOptions().centerCrop().error(R.drawable.app_default);

            // Glide is tied to the application context, so loads are not bound to an activity
            // lifecycle. Logos are center-cropped, and app_default is shown when a load fails.
            Glide.with(MyApplication.getApplicationInstance()).load(bizFunc.app_logo).apply(options).into(icon);
            this.nameView.setText(bizFunc.app_name);

            this.itemView.setOnClickListener(view ->
                    helper.launchAppById(this.appData, sourceId));
        }
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing = MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.fc_addimg_item_space);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            Log.debug("FriendCircleAddImgAdapter.SpacesItemDecoration.position:" + parent.getChildAdapterPosition(view));
            // Only the left and top get the gap, so the first item is also inset from the start
            // edge and the last has no trailing space.
            outRect.set(spacing, spacing, 0, 0);
        }
    }
}

/*
 * Shows chat groups in a RecyclerView, each row with a group avatar, a name, a room-type marker
 * and, in selection mode, a check mark. onBindViewHolder fills a GroupViewHolder from the
 * SIXmppGroupInfo at that position; the type marker is either a text label from ImDataManager's
 * accountMap or a bundled icon drawn to the right of the name. In selectable mode the context must
 * be a ContactMsgCenterActivity2, whose singleSelect, launchMode and containsMobile decide the
 * check marks. Row clicks go to an optional OrganRecycleAdapter.OnItemClickListener, with the
 * position stored as the container's tag.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

import unnamed.AppConfig;
import unnamed.GroupType;
import unnamed.ImDataManager;
import unnamed.StringUtils2;

public class MyGroupDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,View.OnLongClickListener {

    public List<SIXmppGroupInfo> groups;
    public Context context;
    public ContactMsgCenterActivity2 activity;
    public boolean selectable;
    /**
     * Computed once when the class loads, from the screen width at that moment minus one dp10 and
     * two dp50 sizes. Example with screenWidth 1080, dp10 = 30 px and dp50 = 150 px: 1080 - 30 -
     * 300 = 750 px. MyApplication's instance and screenWidth must be ready before first use.
     */
    public static int maxNameWidth = FragmentBaseActivity.screenWidth
            - MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp10)
            - MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp50) * 2;
    /**
     * Set once in the constructor from each bitmap's shape; setTypeDrawable uses them to pick the
     * icon size.
     */
    public boolean isOrgIconSquare = false;
    public boolean isBusinessIconSquare = false;
    public boolean isAllStaffIconSquare = false;
    public Drawable orgDrawable;
    public Drawable businessDrawable;
    public Drawable allStaffDrawable;
    /**
     * Null until setItemClickListener is called, and clicks are ignored while it is null.
     */
    public OrganRecycleAdapter.OnItemClickListener itemClickListener=null;

    public MyGroupDataAdapter(Context context, List<SIXmppGroupInfo> groups, boolean selectable) {
        this.context = context;
        this.groups = groups;
        this.selectable = selectable;
        if (selectable) {
            // Selectable mode casts the context, so any other context type throws
            // ClassCastException here.
            this.activity = (ContactMsgCenterActivity2) context;
        }
        // Each drawable is loaded once and shared by every row, so the bounds set in
        // setTypeDrawable apply to all rows that show it.
        orgDrawable = context.getResources().getDrawable(R.drawable.organization_circle);
        businessDrawable = context.getResources().getDrawable(R.drawable.business_circle);
        allStaffDrawable = context.getResources().getDrawable(R.drawable.all_staff);
        isOrgIconSquare = isSquareIcon(orgDrawable);
        isBusinessIconSquare = isSquareIcon(businessDrawable);
        isAllStaffIconSquare = isSquareIcon(allStaffDrawable);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates GroupViewHolder.
        GroupViewHolder holder1= (GroupViewHolder) holder;

        final SIXmppGroupInfo item = groups.get(position);
        holder1.headView.setGroupHead(item.groupid, item.getMembers4Head());
        String name = StringUtils2.nullToEmpty(item.name);

        holder1.nameView.setText(name);
        // When labels are enabled, a room type missing from accountMap or without a label clears
        // typeView's text and background. Compound drawables are not cleared on this
        // path.
        if (AppConfig.ROOM_TYPE_LABEL_ENABLED && !TextUtils.isEmpty(item.roomtype)) {
            GroupType type = ImDataManager.getInstance().accountMap.get(item.roomtype);
            if (type != null && !TextUtils.isEmpty(type.roomTypeLabel)) {
                holder1.typeView.setText(type.roomTypeLabel);
                holder1.typeView.setTextColor(type.parseLabelColor());
                holder1.typeView.setBackgroundDrawable(type.buildBackground());
            } else {
                holder1.typeView.setText("");
                holder1.typeView.setBackgroundDrawable(null);
            }
        } else {
            // Without labels, room types 1, 2 and 8 get their bundled icon, and any other type,
            // null included, clears the name's compound drawables.
            if (SIXmppGroupInfo.roomType_1.equals(item.roomtype)) {
                setTypeDrawable(holder1, orgDrawable, isOrgIconSquare);
            } else if (SIXmppGroupInfo.roomType_2.equals(item.roomtype)) {
                setTypeDrawable(holder1, businessDrawable, isBusinessIconSquare);
            } else if (SIXmppGroupInfo.roomType_8.equals(item.roomtype)) {//全员群
                setTypeDrawable(holder1, allStaffDrawable, isAllStaffIconSquare);
            } else {
                holder1.nameView.setCompoundDrawables(null, null, null, null);
            }
        }


        if (selectable) {
            if (activity.singleSelect) {//单选

                // In single-select mode the check mark is shown only for launchMode 28, and every
                // other single-select mode hides it.
                if (activity.launchMode == 28) {
                    holder1.checkView.setVisibility(View.VISIBLE);
                    if (activity.containsMobile(groups.get(position).groupid)) {
                        holder1.checkView.setImageResource(R.drawable.btn_check_on_new);
                    } else {
                        holder1.checkView.setImageResource(R.drawable.btn_check_off_new);
                    }
                } else {
                    holder1.checkView.setVisibility(View.GONE);
                }
            } else {//多选
                // Multi-select always shows the check, on or off depending on containsMobile for
                // the group id.
                holder1.checkView.setVisibility(View.VISIBLE);
                if (activity.containsMobile(groups.get(position).groupid)) {
                    holder1.checkView.setImageResource(R.drawable.btn_check_on_new);
                } else {
                    holder1.checkView.setImageResource(R.drawable.btn_check_off_new);
                }
            }
        } else {
            holder1.checkView.setVisibility(View.GONE);
        }
        // The position tag lets the shared onClick identify the row. Only the click listener is
        // attached here, so this method does not wire onLongClick to rows.
        holder1.container.setTag(position);
        holder1.container.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if(itemClickListener!=null)
        itemClickListener.onItemClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        if(itemClickListener!=null)
            itemClickListener.onItemLongClick(view);
        // Returns false, so the long press is reported as not consumed.
        return false;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout container;
        public HeadImageView headView;
        public TextView nameView;
        public ImageView checkView;
        public TextView typeView;

        /**
         * The name width is capped at the static maxNameWidth, the left padding is set to dp4, and
         * typeView draws its text in fake bold.
         */
        public GroupViewHolder(@NonNull View view) {
            super(view);
            container= (RelativeLayout) view.findViewById(R.id.llx_layout);
            headView= (HeadImageView) view.findViewById(R.id.llx_head);
            nameView= view.findViewById(R.id.llx_name);
            nameView.setMaxWidth(getMaxNameWidth());
            nameView.setPadding(getContext(MyGroupDataAdapter.this).getResources().getDimensionPixelSize(R.dimen.dp4), 0, 0, 0);
            checkView= view.findViewById(R.id.chooser);
            typeView= (TextView) view.findViewById(R.id.llx_grouptype);
            typeView.getPaint().setFakeBoldText(true);
        }
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.layout_mygroupdata_item,parent,false);
        return new GroupViewHolder(v);
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setGroups(List<SIXmppGroupInfo> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OrganRecycleAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Non-square icons are bounded to dp28 wide by dp15 high and square ones to dp13p5 per side,
     * each placed right of the name. A null drawable leaves the name's drawables unchanged.
     */
    private void setTypeDrawable(GroupViewHolder holder, Drawable drawable, boolean isSquare) {
        if (drawable != null) {
            if (!isSquare) {
                int height = context.getResources().getDimensionPixelSize(R.dimen.dp15);
                int width = context.getResources().getDimensionPixelSize(R.dimen.dp28);
                drawable.setBounds(0, 0, width, height);
                holder.nameView.setCompoundDrawables(null, null, drawable, null);
            } else {
                int size = context.getResources().getDimensionPixelSize(R.dimen.dp13p5);
                drawable.setBounds(0, 0, size, size);
                holder.nameView.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * Compares the bitmap's pixel height and width, returning false for null and throwing
     * ClassCastException for a drawable that is not a BitmapDrawable. Example: a 56×56 bitmap
     * gives true, and 84×45 gives false.
     */
    private boolean isSquareIcon(Drawable drawable) {
        if (drawable != null) {
            Bitmap div = ((BitmapDrawable) drawable).getBitmap();
            int divHeight = div.getHeight();
            int divWidth = div.getWidth();
            if (divHeight == divWidth) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Static accessor for an adapter's context, which GroupViewHolder uses to read dimension
     * resources.
     */
    public static Context getContext(MyGroupDataAdapter myGroupDataAdapter) {
        return myGroupDataAdapter.context;
    }

    public static int getMaxNameWidth(){
        return maxNameWidth;
    }
}

/*
 * Drives an expandable list of collected information records held in mList, where each record is
 * one group and each group has exactly one child detail view. The group row shows title, content,
 * time and a red draft marker for state "1". The child row lists the non-empty template values,
 * with names looked up through InfoCollectDbAdapter, then the content, up to nine pictures loaded
 * with Glide, and edit and delete buttons. setMList must supply the list before rows are
 * requested; getGroupCount reports 0 while it is null. UIHandler ends a network round trip by
 * stopping the activity's progress and the ability's location listener.
 */
package com.ralreno.onloc.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.ability.InfoCollectAbility;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.activity.InfoOfCollAddUpdateActivity;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.InfoCollectDbAdapter;
import com.ralreno.onloc.entry.ExtInfoCollect;
import com.ralreno.onloc.entry.InfoCollect;
import com.ralreno.onloc.widget.InfoCollImageView;
import com.ralreno.onloc.widget.SelfControlInfoListView;

import java.util.ArrayList;

import unnamed.CheckBoxConfirmDialog;

public class InfoOfCollAdapter extends BaseExpandableListAdapter {
    public BaseActivity activity;
    public InfoCollectAbility mAbility;
    public InfoCollectDbAdapter dbAdapter;
    public ArrayList<InfoCollect> mList;
    /**
     * Rebuilt on every getChildView call, so this field and mSelfControlInfoAdapter only hold the
     * entries of the child bound most recently, not those of every group.
     */
    public ArrayList<BaseSelfControlInfoEntry> entryList;
    public SelfControlInfoAdapter mSelfControlInfoAdapter;
    /**
     * Message codes that UIHandler switches on; a message with any other what value is ignored.
     */
    public static final int MESSAGE_NETWORK_SUCCESS = 0x1;
    public static final int MESSAGE_NETWORK_FAIL = 0x2;
    /**
     * Created when the adapter is constructed, so the handler uses that thread's looper. The
     * adapter must therefore be built on a thread that has one, normally the main thread.
     */
    public UIHandler mUIHandler = new UIHandler();

    public class UIHandler extends Handler {
        /**
         * Private, so the only instance comes from the mUIHandler field initializer.
         */
        private UIHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // On success, msg.obj must be a String because it is cast and shown in a toast. The
            // screen then closes with the activity's back animation before publicSuc runs. On
            // failure, the whole message is passed to publicDilog. Both paths stop the ability's
            // location listener.
            switch (msg.what) {
                case MESSAGE_NETWORK_SUCCESS:
                    activity.stopPro(1);
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    activity.onBackPressed();
                    activity.overridePendingTransition(activity.keyCodeBackInAnim,
                            activity.keyCodeBackOutAnim);
                    mAbility.stopLocationListener();
                    activity.publicSuc();
                    break;
                case MESSAGE_NETWORK_FAIL:
                    activity.stopPro(1);
                    activity.publicDilog(msg);
                    mAbility.stopLocationListener();
                    break;
                default:
                    break;
            }
        }

    }

    public InfoOfCollAdapter(BaseActivity activity, InfoCollectAbility ability) {
        this.activity = activity;
        this.mAbility = ability;
        // The database adapter is looked up by its name string and cast, so if something of
        // another type is registered under that key, the cast throws ClassCastException.
        this.dbAdapter = (InfoCollectDbAdapter) DatabaseMan.getInstance(
                activity).getDbAdapter("InfoCollectDbAdapter");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child object is exposed; getChildView reads the record for the group straight from
        // mList.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each record expands to one detail child, so childPosition is always 0 in getChildView,
        // and it is never read there.
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        // Inflates the child layout and caches its views once; a recycled view reuses the
        // ChildViewHolder stored in its tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.w_info_coll, null);
            holder = new ChildViewHolder();
            holder.mListView = (SelfControlInfoListView) convertView.findViewById(R.id.info_lv);
            holder.imageTitleTv = (TextView) convertView.findViewById(R.id.ic_image_title_tv);
            holder.imageValueLl = (LinearLayout) convertView.findViewById(R.id.ic_image_value_ll);
            holder.pic1Iv = (InfoCollImageView) convertView.findViewById(R.id.ic_iv_pic1);
            holder.pic2Iv = (InfoCollImageView) convertView.findViewById(R.id.ic_iv_pic2);
            holder.pic3Iv = (InfoCollImageView) convertView.findViewById(R.id.ic_iv_pic3);
            holder.pic4Iv = (InfoCollImageView) convertView.findViewById(R.id.ic_iv_pic4);
            holder.pic5Iv = (InfoCollImageView) convertView.findViewById(R.id.ic_iv_pic5);
            holder.pic6Iv = (InfoCollImageView) convertView.findViewById(R.id.ic_iv_pic6);
            holder.pic7Iv = (InfoCollImageView) convertView.findViewById(R.id.ic_iv_pic7);
            holder.pic8Iv = (InfoCollImageView) convertView.findViewById(R.id.ic_iv_pic8);
            holder.pic9Iv = (InfoCollImageView) convertView.findViewById(R.id.ic_iv_pic9);
            holder.editButtonIv = (TextView) convertView
                    .findViewById(R.id.ic_iv_edit);
            holder.delButtonIv = (TextView) convertView
                    .findViewById(R.id.ic_iv_del);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final InfoCollect info = mList.get(groupPosition);
        // Editing is offered only for records whose state is "1", the same state the group row
        // marks as a draft.
        if("1".equals(info.getStates())){
            holder.editButtonIv.setVisibility(View.VISIBLE);
        }else{
            holder.editButtonIv.setVisibility(View.GONE);
        }
        // A new entry list and SelfControlInfoAdapter are built on every bind, so a recycled view
        // never keeps the rows of the record it showed before.
        entryList = new ArrayList<>();
        mSelfControlInfoAdapter = new SelfControlInfoAdapter(activity);
        if(info.getInfoTemplateList()!=null){
            ArrayList<ExtInfoCollect> infoTemplateList = info.getInfoTemplateList().getInfoTemplateList();
            if(infoTemplateList != null && infoTemplateList.size() > 0){
                for (int i = 0; i < infoTemplateList.size(); i++) {
                    // Only template fields with a non-null, non-empty value become rows, labelled
                    // with the name the database returns for the field's id. For example, three
                    // template fields where one value is "" give two rows, followed by the content
                    // row.
                    if(infoTemplateList.get(i).getValue()!=null&&infoTemplateList.get(i).getValue().length() > 0){
                        String name = dbAdapter.findInfoCustomDataFromID(Long.valueOf(infoTemplateList.get(i).getId()));
                        SimpleTextViewEntry simpleTextViewEntry = new SimpleTextViewEntry(name, infoTemplateList.get(i).getValue(), activity,1);
                        entryList.add(simpleTextViewEntry);
                    }
                }
            }
        }
        // The content row is always appended last, even when the record has no template list.
        SimpleTextViewEntry simpleTextViewEntry = new SimpleTextViewEntry(activity.getResources().getString(R.string.info_content), info.getContent(), activity,1);
        entryList.add(simpleTextViewEntry);
        mSelfControlInfoAdapter.setList(entryList);
        holder.mListView.setAdapter(mSelfControlInfoAdapter);
        // Becomes true when any of the nine picture paths passes the StringUtil.isNull check. It
        // decides whether the picture title and container are shown at all.
        boolean picType = false;
        // Each slot either loads its path, stores it on the view and shows it, or is hidden, so a
        // recycled view cannot keep another record's picture. With only pic1 and pic3 set, two
        // image views are visible, seven are GONE, and picType ends true.
        if (!StringUtil.isNull(info.getPic1())) {
            loadLocalPic(info.getPic1(), holder.pic1Iv);
            holder.pic1Iv.setLocalPath(info.getPic1());
            holder.pic1Iv.setVisibility(View.VISIBLE);
            picType = true;
        } else {
            holder.pic1Iv.setVisibility(View.GONE);
        }
        if (!StringUtil.isNull(info.getPic2())) {
            loadLocalPic(info.getPic2(), holder.pic2Iv);
            holder.pic2Iv.setLocalPath(info.getPic2());
            holder.pic2Iv.setVisibility(View.VISIBLE);
            picType = true;
        } else {
            holder.pic2Iv.setVisibility(View.GONE);
        }
        if (!StringUtil.isNull(info.getPic3())) {
            loadLocalPic(info.getPic3(), holder.pic3Iv);
            holder.pic3Iv.setLocalPath(info.getPic3());
            holder.pic3Iv.setVisibility(View.VISIBLE);
            picType = true;
        } else {
            holder.pic3Iv.setVisibility(View.GONE);
        }
        // pic4 to pic9 are read as fields rather than through getters, but they follow the same
        // show-or-hide rule.
        if (!StringUtil.isNull(info.pic4)) {
            loadLocalPic(info.pic4, holder.pic4Iv);
            holder.pic4Iv.setLocalPath(info.pic4);
            holder.pic4Iv.setVisibility(View.VISIBLE);
            picType = true;
        } else {
            holder.pic4Iv.setVisibility(View.GONE);
        }
        if (!StringUtil.isNull(info.pic5)) {
            loadLocalPic(info.pic5, holder.pic5Iv);
            holder.pic5Iv.setLocalPath(info.pic5);
            holder.pic5Iv.setVisibility(View.VISIBLE);
            picType = true;
        } else {
            holder.pic5Iv.setVisibility(View.GONE);
        }
        if (!StringUtil.isNull(info.pic6)) {
            loadLocalPic(info.pic6, holder.pic6Iv);
            holder.pic6Iv.setLocalPath(info.pic6);
            holder.pic6Iv.setVisibility(View.VISIBLE);
            picType = true;
        } else {
            holder.pic6Iv.setVisibility(View.GONE);
        }
        if (!StringUtil.isNull(info.pic7)) {
            loadLocalPic(info.pic7, holder.pic7Iv);
            holder.pic7Iv.setLocalPath(info.pic7);
            holder.pic7Iv.setVisibility(View.VISIBLE);
            picType = true;
        } else {
            holder.pic7Iv.setVisibility(View.GONE);
        }
        if (!StringUtil.isNull(info.pic8)) {
            loadLocalPic(info.pic8, holder.pic8Iv);
            holder.pic8Iv.setLocalPath(info.pic8);
            holder.pic8Iv.setVisibility(View.VISIBLE);
            picType = true;
        } else {
            holder.pic8Iv.setVisibility(View.GONE);
        }
        if (!StringUtil.isNull(info.pic9)) {
            loadLocalPic(info.pic9, holder.pic9Iv);
            holder.pic9Iv.setLocalPath(info.pic9);
            holder.pic9Iv.setVisibility(View.VISIBLE);
            picType = true;
        } else {
            holder.pic9Iv.setVisibility(View.GONE);
        }

        // When there is no picture at all, both the title and the image container are removed from
        // the layout.
        if (picType) {
            holder.imageValueLl.setVisibility(View.VISIBLE);
            holder.imageTitleTv.setVisibility(View.VISIBLE);
            holder.imageTitleTv.getPaint().setFakeBoldText(true);
        } else {
            holder.imageValueLl.setVisibility(View.GONE);
            holder.imageTitleTv.setVisibility(View.GONE);
        }
        holder.editButtonIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add/update screen with the record's template id, nid and id, each
                // passed through StringUtil.repNull. "_ID" is always the fixed string "1".
                Intent intent = new Intent(activity, InfoOfCollAddUpdateActivity.class);
                intent.putExtra("_ID", "1");
                intent.putExtra("modelID", StringUtil.repNull(info.getTemplateId()));
                intent.putExtra("NID", StringUtil.repNull(info.getNid()));
                intent.putExtra("infoNum", StringUtil.repNull(info.getId()));
                activity.startActivity(intent);
                activity.overridePendingTransition(
                        R.anim.w_activity_bottom_in, R.anim.w_hold);
            }
        });
        holder.delButtonIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for confirmation in a CheckBoxConfirmDialog; the cancel button
                // only dismisses it.
                final CheckBoxConfirmDialog cDialog = new CheckBoxConfirmDialog(v.getContext());
                cDialog.setMessage(R.string.w_infoofcoll_del_memo);
                cDialog.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                cDialog.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Deletes through the activity's ability by the record's nid. The
                                // nid must be numeric text, or Long.parseLong throws
                                // NumberFormatException. Success calls activity.onRefresh; failure
                                // only shows a toast.
                                if (((InfoCollectAbility) activity.mAbility).deleteData(Long.parseLong(info.getNid()))) {
                                    Toast.makeText(activity, activity.getString(R.string.info_coll_del_succ), Toast.LENGTH_SHORT).show();
                                    activity.onRefresh();
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.info_coll_del_fail), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                cDialog.show();
            }
        });
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // As with getChild, no group object is exposed; getGroupView reads mList by position
        // directly.
        return null;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as empty, so the list view can be attached before setMList is called.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds returns false, so ids are not kept across data
        // changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.w_common_list_item, null);
            holder = new ViewHolder();
            holder.iconIv = (ImageView) convertView.findViewById(R.id.cli_icon_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.cli_title_tv);
            holder.rightTv = (TextView) convertView.findViewById(R.id.cli_right_tv);
            holder.infoTv = (TextView) convertView.findViewById(R.id.cli_info_tv);
            holder.statusTv = (TextView) convertView.findViewById(R.id.cli_status_tv);
            holder.rightIv = (ImageView) convertView.findViewById(R.id.cli_right_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InfoCollect info = mList.get(groupPosition);
        // The icon and arrow are the same for every row; only the texts and the draft marker
        // depend on the record.
        holder.iconIv.setBackgroundResource(R.drawable.w_ic_task_list);
        holder.rightIv.setImageResource(R.drawable.w_ic_down);
        holder.titleTv.setText(info.getTitle());
        holder.infoTv.setText(info.getContent());
        holder.rightTv.setTextColor(activity.getResources().getColor(
                R.color.black));
        holder.rightTv.setText(info.getGetTime());
        // State "1" shows the w_draft string in red. Any other state clears the text and resets
        // the color to black, since the view may be recycled from a draft row.
        if("1".equals(info.getStates())){
            holder.statusTv.setTextColor(activity.getResources().getColor(
                    R.color.red));
            holder.statusTv.setText(activity.getResources().getString(R.string.w_draft));
        }else{
            holder.statusTv.setTextColor(activity.getResources().getColor(
                    R.color.black));
            holder.statusTv.setText("");
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected as a whole; the edit and delete buttons inside them handle
        // their own clicks.
        return false;
    }

    public static class ViewHolder {
        public ImageView iconIv;
        public TextView titleTv;
        public TextView infoTv;
        public TextView rightTv;
        public TextView statusTv;
        public ImageView rightIv;
    }

    /**
     * Holds the child layout's views; pic1Iv to pic9Iv match the nine picture fields of
     * InfoCollect in order.
     */
    public static class ChildViewHolder {
        public TextView contentTv;
        public TextView editButtonIv;
        public TextView delButtonIv;
        public TextView imageTitleTv;
        public LinearLayout imageValueLl;
        public SelfControlInfoListView mListView;
        public InfoCollImageView pic1Iv;
        public InfoCollImageView pic2Iv;
        public InfoCollImageView pic3Iv;
        public InfoCollImageView pic4Iv;
        public InfoCollImageView pic5Iv;
        public InfoCollImageView pic6Iv;
        public InfoCollImageView pic7Iv;
        public InfoCollImageView pic8Iv;
        public InfoCollImageView pic9Iv;
    }

    public ArrayList<InfoCollect> getMList() {
        return mList;
    }

    /**
     * Loads a picture path into the image view wrapped by the InfoCollImageView. It uses the
     * application context, so the request is not tied to the activity's lifecycle. fitCenter
     * scales the image to fit, and w_common_lose_photo replaces any image that fails to load.
     */
    private void loadLocalPic(String name, InfoCollImageView picIv) {
        RequestOptions options = new RequestOptions()
                .fitCenter() // 等比例缩小，使x,y都显示
                .error(R.drawable.w_common_lose_photo);
        Glide.with(MyApplication.getApplicationInstance()).load(name).apply(options).into(picIv.iv);
    }

    /**
     * Only stores the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setMList(ArrayList<InfoCollect> mList) {
        this.mList = mList;
    }

}

/*
 * Backs a list view of chat groups. Each row shows the group's name, head image and a type label
 * for two of the room types, and can show a checkbox. The checkbox selection is kept by group id
 * in checkedGroupIds, so a row keeps its checked state when views are recycled. checkListener
 * hears only real changes to that set. If a group is no longer known to ImDataManager, the row
 * asks the hosting activity to reload its values instead of binding.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.ui.IMGroupListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter{
    /**
     * Computed once when the class loads, as the screen width minus a fixed dimension; every name
     * view is capped to it.
     */
    public static int maxNameWidth;
    public Context context;
    public ArrayList<SIXmppGroupInfo> groups;
    
    public interface CheckedListener{
        void onCheckChanged(int position, boolean isChecked);
    }
    
    public CheckedListener checkListener;
    public boolean showCheckbox = false;
    /**
     * Holds group ids, not positions, so a selection survives the list being reordered or
     * replaced.
     */
    public ArrayList<String> checkedGroupIds = new ArrayList<String>();

    public ArrayList<SIXmppGroupInfo> getGroups() {
        return groups;
    }

    static {
        Application instance = MyApplication.getApplicationInstance();
        maxNameWidth = BaseActivity.screenWidth - instance.getResources().getDimensionPixelSize(R.dimen.dp160);
    }
    
    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
     * view to update.
     */
    public void setData(ArrayList<SIXmppGroupInfo> groups) {
        this.groups = groups;
    }

    public GroupListAdapter(Context context,ArrayList<SIXmppGroupInfo> groups){
        this.context = context;
        this.groups = groups;
    }

    public void selectAllGroups() {
        // Ids already present are skipped, so calling this again adds no duplicates.
        for(SIXmppGroupInfo g : groups){
            if(!checkedGroupIds.contains(g.groupid)){
                checkedGroupIds.add(g.groupid);
            }
        }
        
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        if(groups == null){
            return 0;
        }
        else{
            return groups.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and kept in the tag, so recycled rows
        // skip findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_group_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.org_name);
            holder.nameView.setMaxWidth(maxNameWidth);
            holder.headView = (HeadImageView)convertView.findViewById(R.id.header);
            holder.typeIcon = (ImageView)convertView.findViewById(R.id.circle_type_iv);
            holder.typeLabel = (TextView)convertView.findViewById(R.id.im_thread_listitem_grouptype);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        SIXmppGroupInfo info = groups.get(position);
        // the group is no longer known: let the activity reload its list
        if(ImDataManager.getInstance().getGroupInfo(info.groupid) == null){
            try {
                ((IMGroupListActivity)context).setValues();
                return convertView;
            } catch (Exception e) {
                Log.error(Constants.LOG_TAG, e.getMessage(), e);
            }
        }
        holder.nameView.setText(info.name);
        holder.headView.showGroupHead(info.groupid,info.getMembers4Head());
        // The label is hidden first because a recycled row may still show the previous group's
        // label.
        holder.typeLabel.setVisibility(View.GONE);
        // Types 1 and 2 use the crossed resources: roomType_1 gets the _2 color, background and
        // text, and roomType_2 gets the _1 set.
        if(SIXmppGroupInfo.roomType_1.equals(info.roomtype)){
            holder.typeIcon.setVisibility(View.GONE);
            holder.typeLabel.setVisibility(View.VISIBLE);
            holder.typeLabel.setTextColor(context.getResources().getColor(R.color.app_im_thread_listitem_grouptype_textcolor_2));
            holder.typeLabel.setBackgroundResource(R.drawable.bg_app_im_thread_listitem_grouptype_2);
            holder.typeLabel.setText(R.string.app_im_thread_listitem_grouptype_2);
        }else if(SIXmppGroupInfo.roomType_2.equals(info.roomtype)){
            holder.typeIcon.setVisibility(View.GONE);
            holder.typeLabel.setVisibility(View.VISIBLE);
            holder.typeLabel.setTextColor(context.getResources().getColor(R.color.app_im_thread_listitem_grouptype_textcolor_1));
            holder.typeLabel.setBackgroundResource(R.drawable.bg_app_im_thread_listitem_grouptype_1);
            holder.typeLabel.setText(R.string.app_im_thread_listitem_grouptype_1);
        }else if(SIXmppGroupInfo.roomType_3.equals(info.roomtype)){
            holder.typeIcon.setVisibility(View.GONE);
        }else{
            holder.typeIcon.setVisibility(View.GONE);
        }
        if(showCheckbox){
            holder.checkBox.setVisibility(View.VISIBLE);
            // The listener reads the group id and position from tags rather than capturing them,
            // so after recycling it acts on the row now shown.
            holder.checkBox.setTag(R.id.group_info_id, info.groupid);
            holder.checkBox.setTag(R.id.position, position);
            if(checkedGroupIds!=null){
                // The tags are set before setChecked, and the checked state mirrors
                // checkedGroupIds. So a listener left over from an earlier binding finds the set
                // already matching and changes nothing.
                holder.checkBox.setChecked(checkedGroupIds.contains(info.groupid));
            }
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String groupid = (String)buttonView.getTag(R.id.group_info_id);
                    int position = (Integer)buttonView.getTag(R.id.position);
                    // The set changes, and checkListener is called, only when membership really
                    // flips, so each id is stored at most once.
                    if(isChecked){
                        if(!checkedGroupIds.contains(groupid)){
                            checkedGroupIds.add(groupid);
                            if(checkListener!=null){
                                checkListener.onCheckChanged(position, isChecked);
                            }
                        }
                    }else{
                        if(checkedGroupIds.contains(groupid)){
                            checkedGroupIds.remove(groupid);
                            if(checkListener!=null){
                                checkListener.onCheckChanged(position, isChecked);
                            }
                        }
                    }
                }
            });
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }
    public static class ViewHolder{
        public TextView nameView;
        public HeadImageView headView;
        public ImageView typeIcon;
        public TextView typeLabel;
        public CheckBox checkBox;
    }

    /**
     * Same as setData: it does not notify the view.
     */
    public void setGroups(ArrayList<SIXmppGroupInfo> groups)
    {
        this.groups = groups;
    }
    
    private void applyCircleIcon(ImageView imageView, int resId, boolean isThread) {
        Resources resources;
        int dp12, dp24, dp13p5;
        if(!isThread){
            resources = context.getResources();
            dp12 = resources.getDimensionPixelSize(R.dimen.dp12);
            dp24 = resources.getDimensionPixelSize(R.dimen.dp24);
            imageView.getLayoutParams().width = dp24;
            imageView.getLayoutParams().height = dp12;
        }else{
            resources = context.getResources();
            dp13p5 = resources.getDimensionPixelSize(R.dimen.dp13p5);
            imageView.getLayoutParams().width = dp13p5;
            imageView.getLayoutParams().height = dp13p5;
        }
        imageView.setImageResource(resId);
    }

    
}

package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.app.luckypacket.GroupMemberListActivity;
import com.ralreno.oncon.data.GroupMemberData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The members of a group to pick (at most maxCount): a tap ticks or unticks a member in
 * selectedMembers, tells the item click listener and refreshCallback.
 */
public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<GroupMemberData> items = new ArrayList<GroupMemberData>();
    public HashMap<String, GroupMemberData> selectedMembers = new HashMap<String, GroupMemberData>();
    public int maxCount = Integer.MAX_VALUE;
    public GroupMemberListActivity.RefreshCallback refreshCallback;
    public BaseRecyclerAdapter.ItemClickListener<GroupMemberData> itemClickListener;

    public MemberAdapter(Context context) {
        this.context = context;
    }

    public void setItemsWithCallback(List<GroupMemberData> members, BaseRecyclerAdapter.DataSetCallback<GroupMemberData> callback) {
        items = new ArrayList<GroupMemberData>(members);
        notifyDataSetChanged();
        if (callback != null) {
            callback.dataSetChanged(items);
        }
    }

    public void setItemClickListener(BaseRecyclerAdapter.ItemClickListener<GroupMemberData> listener) {
        itemClickListener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        CheckBox box = new CheckBox(context);
        box.setClickable(false);
        row.addView(box);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final GroupMemberData member = items.get(position);
        CheckBox box = (CheckBox) ((LinearLayout) holder.itemView).getChildAt(0);
        box.setText(member.getNick());
        box.setChecked(selectedMembers.containsKey(member.getMobile()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = member.getMobile();
                if (selectedMembers.containsKey(key)) {
                    selectedMembers.remove(key);
                } else if (selectedMembers.size() < maxCount) {
                    selectedMembers.put(key, member);
                }
                notifyItemChanged(holder.getAdapterPosition());
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition(), holder.getAdapterPosition(), member);
                }
                if (refreshCallback != null) {
                    refreshCallback.run();
                }
            }
        });
    }
}

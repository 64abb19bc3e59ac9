/*
 * Binds group members and section titles into a RecyclerView. BaseRecyclerAdapter chooses when to
 * create and bind a title holder or a member holder, and this class supplies both layouts and
 * bindings. The special "all" member gets a highlighted row and a fixed avatar.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.widget.HeadImageView;

public class GroupMemberAdapter extends BaseRecyclerAdapter<GroupMemberData> {

    public LayoutInflater inflater;

    public GroupMemberAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder createTitleViewHolder(ViewGroup parent) {
        View v = this.inflater.inflate(R.layout.item_tv_title_contact,parent,false);
        return new TitleViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View v = this.inflater.inflate(R.layout.group_member_list_item,parent,false);
        return new MemberViewHolder(v);
    }

    @Override
    public void bindTitle(RecyclerView.ViewHolder holder, String title) {
        // The cast holds only for holders made by createTitleViewHolder, so the base adapter must
        // pair bindTitle with that factory.
        TitleViewHolder h = (TitleViewHolder) holder;
        h.titleText.setText(title);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, GroupMemberData data) {
        // Likewise this cast expects a holder from createViewHolder.
        MemberViewHolder h = (MemberViewHolder) holder;
        h.nameText.setText(data.getNick());
        if (data.isAll()) {
            // Highlights the "all" entry with the search bar background color and shows a fixed
            // avatar instead of loading one by mobile number.
            h.itemLayout.setBackgroundColor(h.itemView.getResources().getColor(R.color.search_bar_bg));
            h.headImage.setImageResource(R.drawable.head_at_all);
        }else {
            h.headImage.setMobile(data.getMobile());
            // Colour 0 is fully transparent; the reset is needed because a recycled holder may
            // still carry the highlight from an earlier "all" row.
            h.itemLayout.setBackgroundColor(0);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TitleViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.tv_title);
        }
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public HeadImageView headImage;
        public TextView nameText;
        public RelativeLayout itemLayout;
        public MemberViewHolder(View v) {
            super(v);
            headImage = v.findViewById(R.id.member_head);
            nameText = v.findViewById(R.id.member_name);
            itemLayout = v.findViewById(R.id.item_layout);
        }
    }
}

package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

/** Grid of the avatars of the people who liked a post, in the order of the list. */
public class LikeUserAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<BlogLikeUser> users;

    public LikeUserAdapter(Context context, ArrayList<BlogLikeUser> users) {
        this.context = context;
        this.users = users == null ? new ArrayList<BlogLikeUser>() : users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeadImageView avatar = (HeadImageView) convertView;
        if (avatar == null) {
            avatar = new HeadImageView(context);
            int size = (int) (36 * context.getResources().getDisplayMetrics().density);
            avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        avatar.setMobile(users.get(position).mobile);
        return avatar;
    }
}

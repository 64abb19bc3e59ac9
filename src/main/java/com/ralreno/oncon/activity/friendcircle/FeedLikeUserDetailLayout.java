/*
 * Shows the users who liked a post as a grid, sorted by name, and opens a user's detail page when
 * a cell is tapped. setLikeUsers does all the work: it picks a fixed grid height from the user
 * count, sorts the list in place, then gives that same list to both the adapter and the click
 * listener. Because both use the sorted list, a tapped grid position matches the user shown in
 * that cell. A null list leaves the grid unchanged.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonBaseInfoData;
import com.ralreno.oncon.data.PersonInfoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.BlogLikeUser;
import unnamed.ContactNameResolver;
import unnamed.DensityUtils;
import unnamed.FriendDataManager;
import unnamed.LikeUserAdapter;
import unnamed.StringUtils2;

public class FeedLikeUserDetailLayout extends LinearLayout {

    public Context context;
    public GridView gridView;

    public FeedLikeUserDetailLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FeedLikeUserDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @SuppressLint("NewApi")
    public FeedLikeUserDetailLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fc_feedlike_detailitem, this);
        gridView = (GridView) findViewById(R.id.fc_feedlike_item_gridview);
    }

    /**
     * Heights step up by 48dp per extra row for counts 7–30, going by the row comments; 6 or fewer
     * users, and more than 30, keep WRAP_CONTENT.
     */
    public void setLikeUsers(ArrayList<BlogLikeUser> users, ContactNameResolver callback) {
        if (users != null) {
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // For example, 14 users skip the 12 tier and hit the 18 tier, so the height is 144dp,
            // which is three rows.
            if (users.size() > 6) {
                if (users.size() <= 12) {
                    //两行则设置高度
                    height = DensityUtils.dipToPx(context, 96);
                } else if (users.size() <= 18) {
                    //三行则设置高度
                    height = DensityUtils.dipToPx(context, 144);
                } else if (users.size() <= 24) {
                    //四行则设置高度
                    height = DensityUtils.dipToPx(context, 192);
                } else if (users.size() <= 30) {
                    //五行则设置高度
                    height = DensityUtils.dipToPx(context, 240);
                }
            }
            // The sort changes the caller's list. It must come before the adapter and listener are
            // built so that both see the same order.
            Collections.sort(users, new NameComparator());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            // The transparent selector removes the grid's default press highlight.
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(params);
            gridView.setAdapter(new LikeUserAdapter(context, users));
            gridView.setOnItemClickListener(new ItemClickListener(context, users, callback));
        }
    }

    /**
     * Null elements sort after non-null ones. Non-null elements are cast to BlogLikeUser, so any
     * other type throws ClassCastException.
     */
    public class NameComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {

            if (obj1 == null) {
                if (obj2 == null) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (obj2 == null) {
                    return -1;
                } else {
                    BlogLikeUser user1 = (BlogLikeUser) obj1;
                    BlogLikeUser user2 = (BlogLikeUser) obj2;
                    // String.compareTo compares UTF-16 code units one by one, so the order is
                    // case-sensitive and does not follow the locale.
                    return StringUtils2.nonNull(user1.name).compareTo(StringUtils2.nonNull(user2.name));
                }
            }
        }

    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {

        public Context context;
        public ArrayList<BlogLikeUser> users;
        public ContactNameResolver callback;

        public ItemClickListener(Context context, ArrayList<BlogLikeUser> users,
                ContactNameResolver callback) {
            this.context = context;
            this.users = users;
            this.callback = callback;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // position indexes the same sorted list the adapter shows. Only the user's mobile is
            // passed on to open the detail page.
            if (users != null) {
                BlogLikeUser user = users.get(position);
                if (user != null) {
                    String name = callback.resolveName(user.mobile, true, false);
                    PersonBaseInfoData data = new PersonInfoData();
                    data.mobile = user.mobile;
                    data.name = name;

                    FriendDataManager.openDetailByMobile(context, data.mobile);
                }
            }
        }
    }

}

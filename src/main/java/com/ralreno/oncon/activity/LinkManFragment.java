/*
 * Shows the contact list in a swipe-to-refresh RecyclerView with section headers, dividers and a
 * side index bar, and keeps it in step with contact changes pushed by FriendManager. A listener
 * registered in onCreate receives add, update, delete and full-load events. Each event changes the
 * one shared friends list in place, re-sorts it, redraws the adapter and rebuilds the index bar
 * sections through FriendManager. onViewCreated must create that list before initViews hands it to
 * the adapter and the section decoration, and only then requests the first load. Tapping the
 * search bar opens LinkmanSearchDialog, and touching the index bar scrolls to the chosen section.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.LinkManListAdapter;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.widget.SectionItemDecoration;
import com.ralreno.oncon.widget.SideIndexBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.FriendManager;
import unnamed.ScreenUtils;

public class LinkManFragment extends Fragment
        implements View.OnClickListener, SideIndexBar.OnIndexChangeListener {

    private View rootView;
    private RecyclerView recyclerView;
    private SideIndexBar sideIndexBar;
    private LinearLayoutManager layoutManager;
    private LinkManListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private FriendManager friendController;
    /**
     * A single list instance shared by reference with the adapter and SectionItemDecoration. After
     * initFriends it is only changed in place and never replaced, so all three see the same
     * contents.
     */
    private List<LinkManFriend> friends;
    private LinearLayout searchLayout;
    private TextView overlayText;

    /**
     * Each callback does nothing once the fragment is no longer added, and contacts are matched by
     * mobile number ignoring case. After a change, the list is re-sorted and the adapter redrawn.
     * The index bar then gets section labels that FriendManager computes from the whole list.
     */
    private FriendManager.FriendListener listener = new FriendManager.FriendListener() {
        @Override
        public void onFriendAdded(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            // A linear scan for an entry with the same mobile in any letter case. The first match
            // wins.
            LinkManFriend called = null;
            for (LinkManFriend item : friends) {
                if (item.mobile.equalsIgnoreCase(friend.mobile)) {
                    called = item;
                    break;
                }
            }
            // Duplicates are dropped: a friend whose mobile is already listed is not added again.
            if (called == null) {
                friends.add(friend);

                friendController.sortFriends(friends);

                adapter.notifyDataSetChanged();

                List<String> sections = friendController.onFriendsLoaded(friends);
                sideIndexBar.setIndexItems(sections);
            }
        }

        @Override
        public void onFriendUpdated(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            LinkManFriend called = null;
            for (LinkManFriend item : friends) {
                if (item.mobile.equalsIgnoreCase(friend.mobile)) {
                    called = item;
                    break;
                }
            }
            // Only remark and pinyin are copied onto the existing entry, which keeps its place in
            // the list. The list is re-sorted afterwards because those fields changed.
            if (called != null) {
                called.remark = friend.remark;
                called.pinyin = friend.pinyin;

                friendController.sortFriends(friends);

                adapter.notifyDataSetChanged();

                List<String> sections = friendController.onFriendsLoaded(friends);
                sideIndexBar.setIndexItems(sections);
            }
        }

        @Override
        public void onFriendDeleted(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            LinkManFriend called = null;
            for (LinkManFriend item : friends) {
                if (item.mobile.equalsIgnoreCase(friend.mobile)) {
                    called = item;
                    break;
                }
            }
            // Deleting a mobile that is not listed changes nothing.
            if(called != null) {
                friends.remove(called);

                friendController.sortFriends(friends);

                adapter.notifyDataSetChanged();

                List<String> sections = friendController.onFriendsLoaded(friends);
                sideIndexBar.setIndexItems(sections);
            }
        }

        @Override
        public void onFriendsLoaded(List<LinkManFriend> friends) {
            if (!isAdded()) {
                return;
            }
            if (friends == null) {
                return;
            }
            // The parameter shadows the field, hence the qualified name. The list is cleared and
            // refilled rather than reassigned, so the adapter and decoration keep reading the same
            // object. A null list leaves the current contents as they are.
            LinkManFragment.this.friends.clear();
            LinkManFragment.this.friends.addAll(friends);

            friendController.sortFriends(LinkManFragment.this.friends);

            adapter.notifyDataSetChanged();

            List<String> sections = friendController.onFriendsLoaded(LinkManFragment.this.friends);
            sideIndexBar.setIndexItems(sections);

            // In the shown code, this is the only place the swipe-refresh spinner is turned off.
            if(refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    private void initFriends() {
        friends = new ArrayList<>();
    }

    /**
     * Needs rootView from onCreateView and the list from initFriends, because the decoration and
     * the adapter both receive that list.
     */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lm_link_man_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //RecyclerView添加SectionItemDecoration悬浮装饰
        final SectionItemDecoration itemDecoration = new SectionItemDecoration(getActivity(), friends);
        // Inserted at index 0, so the section decoration comes before the divider added next in
        // the decoration order.
        recyclerView.addItemDecoration(itemDecoration, 0);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_linkman));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new LinkManListAdapter(getActivity(), friends);
        adapter.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        searchLayout = (LinearLayout) rootView.findViewById(R.id.lm_linkman_search);
        searchLayout.setOnClickListener(this);

        overlayText = (TextView) rootView.findViewById(R.id.lm_overlay);
        sideIndexBar = (SideIndexBar) rootView.findViewById(R.id.lm_side_index_bar);
        sideIndexBar.setNavigationBarHeight(ScreenUtils.getNavigationBarHeight((Context) getActivity()));
        sideIndexBar
                .setOverlayView(overlayText)
                .setOnIndexChangeListener(this);

        rootView.findViewById(R.id.common_title_TV_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchAddLinkmanActivity.class);
                getContext().startActivity(intent);
            }
        });
        rootView.findViewById(R.id.common_title_TV_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe calls refreshFriends with true, and the spinner it starts is stopped
                // only in the listener's onFriendsLoaded.
                friendController.refreshFriends(true);
            }
        });
    }

    public static LinkManFragment newInstance() {
        LinkManFragment fragment = new LinkManFragment();


        return fragment;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only the search bar is routed here, since the title buttons have their own anonymous
        // listeners.
        if (id == R.id.lm_linkman_search) {
            LinkmanSearchDialog dialog = new LinkmanSearchDialog();
            // The child fragment manager ties the dialog to this fragment's lifecycle.
            dialog.show(getChildFragmentManager(), "LinkmanSearchDialog");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册好友数据变化监听者
        FriendManager.addListener(listener);
        // The controller is created here, before any view exists, because onViewCreated and the
        // refresh listener both use it. onDestroy releases it.
        friendController = new FriendManager(getContext());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through a themed wrapper, so the layout uses DefaultLinkManTheme whatever theme
        // the host activity has.
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(getActivity(), R.style.DefaultLinkManTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextWrapper);
        rootView = localInflater.inflate(R.layout.fragment_link_man, container, false);

        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate so later events no longer reach this
        // fragment, then releases the controller.
        FriendManager.removeListener(listener);
        friendController.release();
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: the list must exist before initViews passes it on, and the views must
        // exist before a load can update them.
        initFriends();
        initViews();

        // The initial load passes false, while a swipe passes true.
        friendController.refreshFriends(false);
    }

    @Override
    public void onIndexChanged(String section, int position) {
        // Scrolling is delegated to the adapter by section label.
        adapter.scrollToSection(section);
    }
}

/*
 * Message-category search results view, hosted either by MainSearchActivity or by MsgListActivity.
 * Its filter chips are thread, sender and, on Android N and later, date. The chips are held as
 * keys in itemList, their values live in the shared params map, and MainSearchParamAdapter renders
 * them. Tapping a chip opens a picker screen or a date dialog. The thread toggle saves the
 * show-as-thread setting and calls paramChangeListener so the host searches again. A clicked
 * result opens the conversation at that message or, for a session with several hits, opens
 * MsgListActivity narrowed to that thread. Which params are cleared, and when the reset button
 * shows, depends on which of the two activities is the context.
 */
package com.ralreno.oncon.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.IMBatchMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.ChatSession;

public class MainSearchListViewWithSubTab2Msg extends MainSearchCategoryListView {

    /**
     * Toggle for the show-as-thread setting. It is looked up in initView, and setupLoadMore hides
     * it when showThread is false.
     */
    public LinearLayout threadToggle;

    /**
     * Controls whether the thread chip and the toggle appear. setupLoadMore reads it during
     * setSearchType, so it must be set before that call; MsgListActivity sets it to false.
     */
    public boolean showThread = true;

    public MainSearchListViewWithSubTab2Msg(Context context) {
        super(context);
    }

    public MainSearchListViewWithSubTab2Msg(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainSearchListViewWithSubTab2Msg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainSearchListViewWithSubTab2Msg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setResults(ArrayList results) {
        super.setResults(results);

        if (TextUtils.isEmpty(searchWord) && params.isEmpty()) {
            summaryBar.setVisibility(GONE);
        } else if (MyApplication.getApplicationInstance().settingsStore.isShowAsThread() && results.size() > 0) {
            summaryBar.setVisibility(GONE);
        } else {
            summaryBar.setVisibility(VISIBLE);
            summaryView.setText(results.size() + getResources().getString(R.string.app_search_main_search_record_unit_tiao) + getResources().getString(R.string.app_search_main_titles_msg));
        }
        emptyTips.setVisibility(GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        summaryBar.setVisibility(GONE);
    }

    @Override
    public void clearResults() {
        super.clearResults();
        summaryBar.setVisibility(GONE);
    }

    @Override
    public void initView() {
        layoutId = R.layout.app_search_main_listview_with_subtab2_msg;
        super.initView();
        threadToggle = findViewById(R.id.result_thread);
        // The selected state starts from the stored setting; each click flips it, saves the new
        // value, then asks the host to search again.
        threadToggle.setSelected(MyApplication.getApplicationInstance().settingsStore.isShowAsThread());
        threadToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                threadToggle.setSelected(!threadToggle.isSelected());
                MyApplication.getApplicationInstance().settingsStore.setShowAsThread(threadToggle.isSelected());
                if (paramChangeListener != null) {
                    paramChangeListener.onParamsChanged();
                }
            }
        });
    }

    @Override
    public void setSearchType(int searchType) {
        super.setSearchType(searchType);
        // The adapter's click listener is replaced every time the search type is set, after the
        // base setSearchType has run.
        adapter.listener = new MainSearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                if (item instanceof ChatSession) {
                    ChatSession session = (ChatSession) item;
                    // A session with exactly one hit opens that message directly; any other count
                    // launches MsgListActivity with the same word, filtered to just this thread.
                    if (session.getMessages().size() == 1) {
                        SIXmppMessage message = ((ChatSession) item).getMessage();
                        openMessage(message);
                    } else {
                        Intent intent = new Intent(getContext(), MsgListActivity.class);
                        intent.putExtra("searchWord", searchWord);
                        // The params are copied into a new map for the intent, so changes to that
                        // map do not change this view's params; list values inside it are still
                        // the same objects.
                        HashMap searchParamsValues = new HashMap();
                        searchParamsValues.putAll(params);
                        // The session is rebuilt with an empty message list, keeping only its
                        // thread id, name and chat type, so the matched messages are not put into
                        // the extra.
                        ChatSession newSession = new ChatSession(session.getThreadId(), session.getThreadName(), new ArrayList(), session.getChatType());
                        ArrayList<ChatSession> allThreads = new ArrayList<>();
                        allThreads.add(newSession);
                        searchParamsValues.put("Search_Param_Key_Thread", allThreads);
                        // The copied params get the single-thread filter and a false
                        // show-as-thread value before being sent.
                        searchParamsValues.put("Search_Param_Key_ShowAsThread", false);
                        intent.putExtra("searchParamsValues", searchParamsValues);
                        getContext().startActivity(intent);
                    }
                } else if (item instanceof SIXmppMessage) {
                    SIXmppMessage message = (SIXmppMessage) item;
                    openMessage(message);
                }
            }
        };
        setupLoadMore();
    }

    @Override
    public void clearParams() {
        // On the main search screen all params are cleared, and the listener fires only if there
        // was something to remove.
        if (getContext() instanceof MainSearchActivity) {
            if (params.size() > 0) {
                params.clear();
                paramAdapter.notifyDataSetChanged();
                if (paramChangeListener != null) {
                    paramChangeListener.onParamsChanged();
                }
            }
        } else if (getContext() instanceof MsgListActivity) {
            /**
             * 清除发送人和日期
             */
            List<String> keys = new ArrayList<>();
            // Keys are copied first because removing entries from a HashMap while iterating its
            // keySet throws ConcurrentModificationException. Only the time and sender filters are
            // removed, so the thread filter set by the caller survives, and the listener fires
            // even when nothing was removed.
            keys.addAll(params.keySet());
            for (String key : keys) {
                if (TextUtils.equals("Search_Param_Key_Time", key) || TextUtils.equals("Search_Param_Key_SendPerson", key)) {
                    params.remove(key);
                }
            }
            paramAdapter.notifyDataSetChanged();
            if (paramChangeListener != null) {
                paramChangeListener.onParamsChanged();
            }
        }
        updateResetButton();
    }

    public void updateResetButton() {
        if (getContext() instanceof MainSearchActivity) {
            resetButton.setVisibility(params.size() > 0 ? VISIBLE : GONE);
        } else if (getContext() instanceof MsgListActivity) {
            // Inside MsgListActivity the thread param does not count, so the button shows only
            // when a time or sender filter exists; other contexts leave its visibility unchanged.
            boolean show = false;
            for (String key : params.keySet()) {
                if (TextUtils.equals("Search_Param_Key_Time", key) || TextUtils.equals("Search_Param_Key_SendPerson", key)) {
                    show = true;
                }
            }
            resetButton.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void setupLoadMore() {
        itemList.clear();
        // The chip order is thread (only when showThread is set), then sender, then time. Time is
        // added only on API 24 and later, the same check the date branch below uses.
        if (showThread)
            itemList.add("Search_Param_Key_Thread");
        itemList.add("Search_Param_Key_SendPerson");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            itemList.add("Search_Param_Key_Time");
        }
        paramAdapter = new MainSearchParamAdapter(getContext(), itemList, params, key -> {
            if ("Search_Param_Key_SendPerson".equals(key)) {
                Intent intent = new Intent(getContext(), ContactMsgCenterActivity2.class);
                // Launch code 30 goes out with the host's class name. MsgListActivity reads the
                // chosen people back in onNewIntent when an intent with launch 30 arrives.
                intent.putExtra("launch", 30);
                intent.putExtra("fromClass", getContext().getClass().getName());
                getContext().startActivity(intent);
            } else if ("Search_Param_Key_Thread".equals(key)) {
                Intent intent = new Intent(getContext(), ContactMsgCenterActivity2.class);
                intent.putExtra("launch", 31);
                getContext().startActivity(intent);
            } else if ("Search_Param_Key_Time".equals(key)) {
                // Nothing happens while the dialog is already open. Otherwise the picker is reset
                // to today before showing; Calendar.MONTH is zero-based, as DatePicker's
                // updateDate expects.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !getsDatePicker().isShowing()) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int monthOfYear = calendar.get(Calendar.MONTH);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    getsDatePicker().updateDate(year, monthOfYear, dayOfMonth);

                    getsDatePicker().show();
                }
            }

        });
        paramView.setAdapter(paramAdapter);
        // This line needs threadToggle, which initView looks up, so initView has to run before
        // setSearchType.
        threadToggle.setVisibility(showThread ? VISIBLE : GONE);
    }

    private void openMessage(SIXmppMessage message) {
        Intent intent = new Intent();
        // Group chats open the group list, peer-to-peer chats the single-chat list, and any other
        // chat type the batch list; each gets the thread id and the id of the message to select.
        if (SIXmppThreadInfo.Type.GROUP == message.chatType) {
            intent.setClass(getContext(), IMGroupMessageListActivity.class);
        } else if (SIXmppThreadInfo.Type.P2P == message.chatType) {
            intent.setClass(getContext(), IMMessageListActivity.class);
        } else {
            intent.setClass(getContext(), IMBatchMessageListActivity.class);
        }
        intent.putExtra("data", message.threadId);
        intent.putExtra("Key_selected_msg_id", message.id);
        getContext().startActivity(intent);
    }
}

/*
 * A full-screen dialog that searches contacts by keyword and lists the matches in a RecyclerView.
 * A search runs only when the keyboard's search action fires. It hides the keyboard, asks
 * FriendManager for matches and copies them into the list the adapter holds. Typing only toggles
 * the clear button and the empty view, based on the last results. The host context is cached on
 * attach and cleared on detach, and the cancel button dismisses the dialog.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.LinkManListAdapter;
import com.ralreno.oncon.data.LinkManFriend;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceHelper;
import unnamed.FriendManager;

public class LinkmanSearchDialog extends DialogFragment implements TextWatcher, View.OnClickListener {
    private Context context;
    private Activity activity;
    private EditText searchBox;
    private TextView cancelButton;
    private ImageView clearButton;
    private RecyclerView resultList;
    private View emptyView;
    private List<LinkManFriend> allFriends;
    private LinkManListAdapter resultAdapter;
    private FriendManager friendController;

    /**
     * Shared by reference with resultAdapter. A search replaces its contents in place, so the
     * adapter sees them without being rebuilt.
     */
    private List<LinkManFriend> searchResults = new ArrayList<>();

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the host's state is already saved, the exception is swallowed and the dialog simply
        // does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // 避免Activity状态异常引起崩溃
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, otherwise this cast throws.
        activity = (Activity) context;
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        activity = null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per dialog instance and used by every search.
        friendController = new FriendManager(getContext());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        //设置窗口样式（没有标题）
        if (dialog.getWindow() != null) dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        return inflater.inflate(R.layout.dialog_link_man_search, container, false);
    }

    /**
     * 设置dialog全屏的方法主要就是下面的LayoutParams设置宽和高
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, when the dialog window is available. Besides the size, it sets a white
        // background and the enter and exit animation style.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = R.style.AlertDialogBottomEntOutStyle;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound first so that initListeners can attach listeners to them.
        bindViews(view);
        initListeners();
    }
    private void bindViews(View rootView) {
        searchBox = (EditText) rootView.findViewById(R.id.lm_search_box);
        searchBox.addTextChangedListener(this);
        cancelButton = (TextView) rootView.findViewById(R.id.lm_cancel);
        clearButton = (ImageView) rootView.findViewById(R.id.lm_clear_all);

        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        resultList = (RecyclerView) rootView.findViewById(R.id.linkman_Search_Result);
        emptyView = rootView.findViewById(R.id.lm_empty_view);
        resultList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        resultList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        resultAdapter = new LinkManListAdapter(getContext(), searchResults);
        resultList.setAdapter(resultAdapter);
    }

    private void initListeners() {
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Other editor actions return false and get
                // their default handling.
                if (DeviceHelper.isSearchKey(actionId, event)) {
                    String keyword = getSearchBox(LinkmanSearchDialog.this).getText().toString().trim();
                    // For example, input of only spaces trims to empty, so a toast is the only
                    // response and the previous results stay.
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(getContext(), "请输入关键词", Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(getSearchBox(LinkmanSearchDialog.this).getWindowToken(), 0);

                        // addAll assumes that searchFriends returns a non-null list.
                        List<LinkManFriend> results = friendController.searchFriends(keyword);
                        getSearchResults(LinkmanSearchDialog.this).clear();
                        getSearchResults(LinkmanSearchDialog.this).addAll(results);
                        resultAdapter.notifyDataSetChanged();
                        // The empty view shows when the search found nothing, for example zero
                        // matches for "zz".
                        emptyView.setVisibility(searchResults.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });

        // This replaces the click listener set on cancelButton in bindViews, so cancel dismisses
        // the dialog and onClick only receives the clear button.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.lm_clear_all) {
            // Clearing the text fires afterTextChanged, which hides the clear button and the empty
            // view. The old results stay in the list.
            searchBox.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Visibility comes from the last search, not from the current text. After a search with no
        // matches, further typing keeps the empty view shown until a new search returns results.
        if (TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            if (searchResults != null && !searchResults.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Static accessors that the anonymous editor listener uses to reach the dialog's fields.
     */
    private static EditText getSearchBox(LinkmanSearchDialog dialog) {
        return dialog.searchBox;
    }
    private static List getSearchResults(LinkmanSearchDialog dialog) {
        return dialog.searchResults;
    }
}

/*
 * Shows a face (emoji) panel: a horizontal strip of group icons above a ViewPager with one page
 * per group, plus a delete button that edits the bound input field. Construction inflates the
 * layout, loads every group for the current account from FaceHelper and sets up the icon strip.
 * The pages are built only when bind() supplies the chat type, session id, messages and EditText,
 * so bind must come before the pager or the delete button is used. Swiping a page and tapping an
 * icon both go through selectTypeItem, which keeps the highlighted icon, the shown page and the
 * delete button's visibility in step.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Px;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.GridViewFaceAdapter;
import com.ralreno.oncon.adapter.MyPagerAdapter;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatSession;
import unnamed.KeyboardUtil;
import unnamed.StringUtils2;

public class IMMessageFaceBar extends LinearLayout {

    public ViewPager facePager;
    public RecyclerView typeRecyclerView;

    public EditText inputEditText;
    public ChatSession.ChatType chatType;
    public String sessionId;
    public List<SIXmppMessage> messages;
    public View deleteButton;

    /**
     * One entry per face group. The same list is given to typeAdapter and is indexed by page
     * position, so page i and icon i always refer to the same group.
     */
    public ArrayList<GifFaceData> faceData;
    /**
     * Pages handed to the pager adapter. initFacePages appends to it without clearing, so each
     * call to bind adds another full set of pages.
     */
    public ArrayList<View> faceViews = new ArrayList<>();
    public IMMessageFaceTypeAdapter typeAdapter;

    public FaceHelper faceHelper;
    /**
     * Handed to every page's GridViewFaceAdapter when the page is built, so it must be set before
     * bind to reach the pages.
     */
    public GridViewFaceAdapter.Callback faceGroupListener;

    public void setFaceGroupLister(GridViewFaceAdapter.Callback callback) {
        this.faceGroupListener = callback;
    }

    public IMMessageFaceBar(Context context) {
        this(context, null);
    }

    public IMMessageFaceBar(Context context, AttributeSet attrs) {
        // Every constructor ends in the three-argument one, so initViews runs exactly once per
        // instance.
        this(context, attrs, -1);
    }

    @SuppressLint("NewApi")
    public IMMessageFaceBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        // Inflates into this view, so the ids looked up below are children of this bar.
        LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_facebar, this);
        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(deleteClickListener);

        // Groups are loaded once, for the username logged in at construction time.
        faceHelper = FaceHelper.getInstance(AccountData.getInstance().getUsername());
        faceData = faceHelper.buildAll();
        facePager = (ViewPager) findViewById(R.id.vPager);

        typeRecyclerView = (RecyclerView) findViewById(R.id.typeSearchBar_typeBar);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeRecyclerView.setLayoutManager(manager);//这里给RecycleView设置LayoutManager，需要指定水平还是垂直滚动，通过setOrientation指定
        // The adapter receives the same list reference as faceData, which keeps icon positions
        // aligned with page positions.
        typeAdapter = new IMMessageFaceTypeAdapter(getContext(), faceData);
        typeRecyclerView.setAdapter(typeAdapter);
        typeAdapter.setItemClickListener(typeItemClickListener);
    }

    private void initFacePages() {


        // With null or empty data nothing is attached: the pager gets no adapter, selectTypeItem
        // is not called and the delete button keeps its layout visibility.
        if (faceData != null && !faceData.isEmpty()) {
            int position = 0;
            // The loop variable shadows the field of the same name; inside the loop faceData means
            // the current group.
            for (GifFaceData faceData : faceData) {
                // The same flag drives the page layout in IMMessageFaceView (7 or 4 columns, input
                // or send margins) and the delete button for that page.
                boolean visible = shouldShowDelete(faceData, position);
                IMMessageFaceView view = new IMMessageFaceView(getContext());

                IMMessageFaceView layout1 = view;
                GifFaceData gifFaceData = faceData;
                // Maps ChatSession.ChatType to SIXmppThreadInfo.Type by comparing ordinals, so it
                // relies on GROUP and BATCH having the same positions in both enums; any other
                // chat type becomes P2P. chatType must already be set by bind.
                SIXmppThreadInfo.Type type = SIXmppThreadInfo.Type.GROUP.ordinal() == chatType.ordinal() ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.BATCH.ordinal() == chatType.ordinal() ? SIXmppThreadInfo.Type.BATCH : SIXmppThreadInfo.Type.P2P;
                layout1.bindFaces(gifFaceData, type, visible, messages, sessionId, inputEditText, faceGroupListener);
                faceViews.add(view);
                position++;
            }

            facePager.setAdapter(new MyPagerAdapter(faceViews));
            facePager.setCurrentItem(0);
            facePager.setOnPageChangeListener(pageChangeListener);
            // The page listener is attached after setCurrentItem(0), so the first page's highlight
            // and delete visibility are applied by calling selectTypeItem directly.
            selectTypeItem(0);
        }
    }


    /**
     * Needs inputEditText from bind, which is passed to KeyboardUtil to hide the soft keyboard
     * before the bar appears.
     */
    public void show() {

        float savedKeyboardHeight = MyApplication.getApplicationInstance().settingsStore.getKeyboardHeight();
        if (savedKeyboardHeight <= 0) {
            int keyboardHeight = KeyboardUtil.defaultKeyboardHeight;
        }
        KeyboardUtil.hideSoftInput(getContext(), inputEditText);
        setVisibility(VISIBLE);
    }


    /**
     * Does nothing when the bar is not currently shown (isShown is also false while an ancestor is
     * hidden). The flag only decides whether KeyboardUtil.toggleSoftInput is also called with
     * false for the input.
     */
    public void hide(boolean isHideKeyboard) {
        if (isShown()) {
            setVisibility(GONE);
            if (isHideKeyboard) KeyboardUtil.toggleSoftInput(getContext(), inputEditText, false);
        }
    }


    /**
     * Stores the chat context the pages need and then builds them; setFaceGroupLister should be
     * called first.
     */
    public void bind(ChatSession.ChatType chatType, String sessionId, List<SIXmppMessage> messages, EditText inputEditText) {
        this.chatType = chatType;
        this.sessionId = sessionId;
        this.messages = messages;
        this.inputEditText = inputEditText;
        initFacePages();
    }


    /**
     * position must be a valid index into faceData, or get throws. notifyDataSetChanged repaints
     * every icon so the old highlight is cleared.
     */
    private void selectTypeItem(int position) {
        typeAdapter.setSelectedPosition(position);
        typeAdapter.notifyDataSetChanged();
        GifFaceData typeData = faceData.get(position);
        boolean visible = shouldShowDelete(typeData, position);
        deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A default group shows the delete button only when it is the first group; any other group
     * shows it when isInputEmoji is true. Example: a default group at index 2 gives false, and a
     * non-default input-emoji group at index 3 gives true.
     */
    private boolean shouldShowDelete(GifFaceData faceData, int position) {
        return faceData.isDefault() ? position == 0 : faceData.isInputEmoji();
    }

    /**
     * Deletes either the single character before the cursor or a whole bracketed face code such as
     * "[smile]" when the cursor sits just after the last ']' in the text.
     */
    public OnClickListener deleteClickListener = new OnClickListener() {
        public void onClick(View v) {

            int index = inputEditText.getSelectionStart();
            String content = inputEditText.getText().toString();
            // A cursor at 0, or -1 when there is no selection, leaves nothing to delete.
            if (index < 1) return;
            if (StringUtils2.isEmpty(content)) return;
            try {
                String temp = "";
                // Only the last '[' and the last ']' are considered; temp is the text between
                // them. If the ']' comes before the '[', substring throws and the catch below
                // deletes one character.
                if (content.lastIndexOf("[") != -1 && content.lastIndexOf("]") != -1)
                    temp = content.substring(content.lastIndexOf("[") + 1, content.lastIndexOf("]"));
                int endIndex = content.lastIndexOf("]");
                // Example: content "hi[smile]" with the cursor at 9 gives '[' at 2, ']' at 8 and
                // temp "smile" (5 chars); 8 equals 9 - 1, so the range 9 - 7 = 2 to 9 is deleted,
                // removing "[smile]".
                if (!StringUtils2.isEmpty(temp) && FaceHelper.initFace() != null && endIndex == index - 1) {
                    inputEditText.getText().delete(index - (temp.length() + 2), index);
                } else {
                    inputEditText.getText().delete(index - 1, index);
                }
            } catch (Exception e) {
                inputEditText.getText().delete(index - 1, index);
            }
        }
    };


    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Swiping updates the highlight and the delete button but does not scroll the icon strip.
        public void onPageSelected(int arg0) {
            selectTypeItem(arg0);
        }

        public void onPageScrolled(int arg0, float arg1, @Px int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    };


    public AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Moving the pager fires onPageSelected, which repeats the same selection.
            selectTypeItem(position);
            facePager.setCurrentItem(position);
        }
    };

}

/*
 * One pager page: a grid of the faces in a single group, backed by GridViewFaceAdapter and tied to
 * a chat created for the session id. bindFaces configures everything on its first call and ignores
 * later calls once the adapter exists. The visible flag chooses between two layouts, 7 columns
 * with the input dimensions or 4 columns with the send dimensions, and also sets the mode value
 * passed to the adapter. ItemSpacingDecoration adds top padding to the first row and bottom
 * padding to the last row, using the row count worked out at bind time.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.GridViewFaceAdapter;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GifFaceData;

import java.util.List;

import unnamed.ImManager;

public class IMMessageFaceView extends LinearLayout {

    public RecyclerView recyclerView;
    public GridViewFaceAdapter adapter;

    public IMMessageFaceView(Context context) {
        this(context, null);
    }

    public IMMessageFaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IMMessageFaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public IMMessageFaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_facebar_faceview, this);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

    }

    public void bindFaces(GifFaceData data, SIXmppThreadInfo.Type type, boolean visible, List<SIXmppMessage> messages, String sessionId, EditText inputEditText, GridViewFaceAdapter.Callback faceGroupListener) {

        // Only the first call has any effect; the data, type and session of later calls are
        // ignored.
        if (adapter == null) {
            // The mode argument is 1 when visible is false and 0 when it is true.
            adapter = new GridViewFaceAdapter(getContext(), data.class_name, data.subs, messages,
                    AccountData.getInstance().getBindphonenumber(), type, !visible ? 1 : 0, inputEditText, faceGroupListener);
            // Group sessions get a group chat; every other type, BATCH included, gets an ordinary
            // chat. The session id is also stored as the batch id in every case.
            if (SIXmppThreadInfo.Type.GROUP.ordinal() == type.ordinal()) {
                adapter.setChat(ImManager.getInstance().getGroupChatManager().createChat(sessionId));
            } else {
                adapter.setChat(ImManager.getInstance().getChatManager().createChat(sessionId));
            }
            adapter.setBatchId(sessionId);

            recyclerView.setAdapter(adapter);
            int spanCount = visible ? 7 : 4;
            GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
            recyclerView.setLayoutManager(manager);

            recyclerView.setVerticalFadingEdgeEnabled(false);
            recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            recyclerView.setVerticalScrollBarEnabled(false);


            // Ceiling division: 23 faces in 7 columns give 3 + 1 = 4 rows, 8 faces in 4 columns
            // give 2 rows, and an empty list gives 0.
            int rowCount = data.subs.size() / spanCount + (data.subs.size() % spanCount > 0 ? 1 : 0);
            recyclerView.addItemDecoration(new ItemSpacingDecoration(spanCount, rowCount, visible));

            // The cast relies on the RecyclerView being a direct child of this LinearLayout; the
            // right margin copies the left one.
            LayoutParams params = (LayoutParams) recyclerView.getLayoutParams();

            params.leftMargin = getResources().getDimensionPixelSize(visible ? R.dimen.app_im_face_rv_input_p_h : R.dimen.app_im_face_rv_send_p_h);
            params.rightMargin = params.leftMargin;
        }
    }

    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        public int spanCount;
        public int rowCount;
        public boolean inputMode;

        public ItemSpacingDecoration(int spanCount, int rowCount, boolean inputMode) {
            this.spanCount = spanCount;
            this.rowCount = rowCount;
            this.inputMode = inputMode;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Made 1-based so the first row is positions 1 to spanCount. A view with no adapter
            // position (-1) becomes 0 and gets no top padding.
            int position = parent.getChildAdapterPosition(view) + 1;
            // With 7 columns, position 7 is row 1 and position 8 is row 2.
            int row = position / spanCount + (position % spanCount > 0 ? 1 : 0);
            outRect.left = 0;
            outRect.right = 0;

            outRect.top = position > 0 && position <= spanCount ? getResources().getDimensionPixelSize(inputMode ? R.dimen.app_im_face_rv_input_p_t : R.dimen.app_im_face_rv_send_p_t) : 0;

            // Only cells in the last row get bottom padding; with 23 items in 7 columns, positions
            // 22 and 23 are row 4, which equals rowCount.
            outRect.bottom = row == rowCount ? getResources().getDimensionPixelSize(inputMode ? R.dimen.app_im_face_rv_input_p_b : R.dimen.app_im_face_rv_send_p_b) : 0;
        }
    }
}

package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.data.LinkManFriend;

import java.util.List;

/**
 * Draws the index letter (LinkManFriend.getSection) above the first friend of each letter.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    public List<LinkManFriend> friends;
    private final int headerHeight;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SectionItemDecoration(Context context, List<LinkManFriend> friends) {
        this.friends = friends;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (24 * density);
        background.setColor(0xffeeeeee);
        text.setColor(0xff666666);
        text.setTextSize(14 * density);
    }

    private boolean startsSection(int position) {
        if (friends == null || position < 0 || position >= friends.size()) {
            return false;
        }
        return position == 0 || !friends.get(position).getSection().equals(friends.get(position - 1).getSection());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, startsSection(position) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsSection(position)) {
                int bottom = child.getTop();
                int top = bottom - headerHeight;
                c.drawRect(left, top, right, bottom, background);
                c.drawText(friends.get(position).getSection(), left + headerHeight / 2f,
                        bottom - (headerHeight - text.getTextSize()) / 2f, text);
            }
        }
    }
}

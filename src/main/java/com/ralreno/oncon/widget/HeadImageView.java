package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralreno.oncon.data.HeadBitmapData;

import java.util.ArrayList;

/**
 * The head picture of a contact (setMobile) or of a group (setGroupHead and its other names:
 * the heads of up to four members drawn in a grid). Pictures come from HeadBitmapData; one that
 * is still loading shows the default head and replaces it when it arrives, unless the view has
 * been given another contact meanwhile. isRound draws the picture as a circle.
 */
public class HeadImageView extends ImageView implements HeadBitmapData.LoadHeadBitmapCallback {

    public boolean isRound;

    private String mobile;
    private ArrayList<String> groupMembers;
    private final Path clip = new Path();

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getMobile() {
        return mobile;
    }

    /** Shows the head picture of the contact with this mobile (or account id). */
    public void setMobile(String mobile) {
        this.mobile = mobile;
        this.groupMembers = null;
        HeadBitmapData data = HeadBitmapData.getInstance();
        Bitmap bitmap = mobile == null || mobile.length() == 0 ? null : data.loadHeadBitmap(mobile, true, this);
        setImageBitmap(bitmap != null ? bitmap : data.defaultBM);
    }

    @Override
    public void headBitmapLoaded(final String loadedMobile, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (loadedMobile != null && loadedMobile.equals(mobile)) {
                    setImageBitmap(bitmap);
                } else if (groupMembers != null && groupMembers.contains(loadedMobile)) {
                    showGroup();
                }
            }
        });
    }

    /** Shows the head of the group: its members' heads in a grid. */
    public void setGroupHead(String groupId, ArrayList<String> members) {
        this.mobile = null;
        this.groupMembers = members == null ? new ArrayList<String>() : members;
        showGroup();
    }

    public void setGroupHeads(String groupId, ArrayList<String> members) {
        setGroupHead(groupId, members);
    }

    public void setGroupMembers(String groupId, ArrayList<String> members) {
        setGroupHead(groupId, members);
    }

    public void showGroupHead(String groupId, ArrayList<String> members) {
        setGroupHead(groupId, members);
    }

    private void showGroup() {
        HeadBitmapData data = HeadBitmapData.getInstance();
        int n = Math.min(4, groupMembers.size());
        if (n == 0) {
            setImageBitmap(data.defaultBM);
            return;
        }
        int size = 120;
        Bitmap group = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(group);
        int cols = n == 1 ? 1 : 2;
        int rows = n <= 2 ? 1 : 2;
        int cell = size / 2;
        for (int i = 0; i < n; i++) {
            Bitmap head = data.loadHeadBitmap(groupMembers.get(i), false, this);
            if (head == null) {
                head = data.defaultBM;
            }
            if (head == null) {
                continue;
            }
            Rect dst;
            if (n == 1) {
                dst = new Rect(0, 0, size, size);
            } else {
                int col = i % cols;
                int row = i / cols;
                int top = rows == 1 ? size / 4 : row * cell;
                int left = n == 3 && i == 2 ? size / 4 : col * cell;
                dst = new Rect(left, top, left + cell, top + cell);
            }
            canvas.drawBitmap(head, null, dst, null);
        }
        setImageBitmap(group);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isRound) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            clip.reset();
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}

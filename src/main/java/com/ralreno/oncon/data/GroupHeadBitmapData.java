package com.ralreno.oncon.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

/**
 * The head image of a group: the heads of up to four of its members side by side in a 2 x 2
 * square (one member fills it).
 */
public class GroupHeadBitmapData {

    private static final int SIZE = 120;

    private static GroupHeadBitmapData instance;

    public static synchronized GroupHeadBitmapData getInstance() {
        if (instance == null) {
            instance = new GroupHeadBitmapData();
        }
        return instance;
    }

    public Bitmap loadHeadBitmap(String groupId, List<String> members) {
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int count = Math.min(4, members == null ? 0 : members.size());
        int cell = count <= 1 ? SIZE : SIZE / 2;
        for (int i = 0; i < count; i++) {
            Bitmap head = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(members.get(i));
            if (head == null) {
                continue;
            }
            int left = count <= 1 ? 0 : (i % 2) * cell;
            int top = count <= 1 ? 0 : (i / 2) * cell;
            canvas.drawBitmap(head, null, new Rect(left, top, left + cell, top + cell), null);
        }
        return result;
    }
}

/*
 * Defines what a paged list source must report: paging state, sizes and its items, plus int
 * constants for layout kind, orientation and column side, and source-only marker annotations for
 * those values.
 */
package com.ralreno.oncon.widget.pagerecyclerview.adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface OnPageDataListener<T> {
    public static final int FLAG_LINEAR   = 1;
    /**
     * Flags count up from FLAG_LINEAR, so FLAG_GRID is 2 and FLAG_CUSTOM is 5.
     */
    public static final int FLAG_GRID     = FLAG_LINEAR + 1;
    public static final int FLAG_STAGGERED= FLAG_LINEAR + 2;
    public static final int FLAG_FULL     = FLAG_LINEAR + 3;
    public static final int FLAG_CUSTOM   = FLAG_LINEAR + 4;


    /**
     * Values are distinct only within each group; ORIENTATION_VERTICAL equals FLAG_LINEAR.
     */
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL   = 1;

    public static final int COLUMN_START = 0;
    public static final int COLUMN_END   = 1;

    public boolean hasNextPage();
    public int getRowCount();
    public int getColumnCount();
    public int getPageSize();
    public int getTotalCount();
    public List<T> getData();
    public int getCurrentPage();
    public int getPageCount();

    /**
     * Source retention drops these annotations at compile time, so reflection never sees them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutFlag{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutOrientation{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface PageColumn{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface PageRow{}
}

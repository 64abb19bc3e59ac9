/*
 * Base for info widgets: subclasses set mContext and inflate their view in getView.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.View;

/**
 * 自定义控件基类
 */
public abstract class BaseSelfControlInfoEntry {
    public Context mContext;

    /**
     * 获取控件对象
     */
    public abstract View getView();
}

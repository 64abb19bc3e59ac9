/*
 * Row view that inflates widget_bottom_popwindow_btn into itself. It exposes the main button, the
 * memo button and their container as public fields for callers to fill and style. Both
 * constructors do the same inflation and lookups. If the layout lacks one of these ids, that field
 * is null.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class BottomPopupWindowBtn extends LinearLayout {
    
	public TextView button;
	public TextView memoButton;
	public View buttonLayout;
    
    public  BottomPopupWindowBtn (Context context) { 
        super(context); 
        LayoutInflater.from(getContext()).inflate(R.layout.widget_bottom_popwindow_btn, this); 
        button = (TextView) findViewById(R.id.btn);
        memoButton = (TextView) findViewById(R.id.btn_memo);
		buttonLayout = findViewById(R.id.btn_layout);
    } 
    public  BottomPopupWindowBtn (Context context, AttributeSet attrs) { 
        super(context, attrs); 
        LayoutInflater.from(getContext()).inflate(R.layout.widget_bottom_popwindow_btn, this); 
        button = (TextView) findViewById(R.id.btn);
        memoButton = (TextView) findViewById(R.id.btn_memo);
		buttonLayout = findViewById(R.id.btn_layout);
    } 
}

/*
 * Row view that inflates widget_bottom_popwindow_btn_none into itself and exposes the same three
 * public fields as BottomPopupWindowBtn: main button, memo button and container. The btn, btn_memo
 * and btn_layout ids are looked up in this layout too, and a missing id leaves its field null.
 * Both constructors run identical code.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class BottomPopupWindowBtnNone extends LinearLayout {
    
	public TextView button;
	public TextView memoButton;
	public View buttonLayout;
    
    public  BottomPopupWindowBtnNone (Context context) { 
        super(context); 
        LayoutInflater.from(getContext()).inflate(R.layout.widget_bottom_popwindow_btn_none, this); 
        button = (TextView) findViewById(R.id.btn);
        memoButton = (TextView) findViewById(R.id.btn_memo);
		buttonLayout = findViewById(R.id.btn_layout);
    } 
    public  BottomPopupWindowBtnNone (Context context, AttributeSet attrs) { 
        super(context, attrs); 
        LayoutInflater.from(getContext()).inflate(R.layout.widget_bottom_popwindow_btn_none, this); 
        button = (TextView) findViewById(R.id.btn);
        memoButton = (TextView) findViewById(R.id.btn_memo);
		buttonLayout = findViewById(R.id.btn_layout);
    } 
}

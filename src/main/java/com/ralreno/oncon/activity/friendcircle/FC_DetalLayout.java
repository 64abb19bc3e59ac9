/*
 * Shows a block of text in an inflated layout and lets the user copy it. A long press on the
 * comment area opens a one-item dialog, and choosing the item copies the displayed text to the
 * clipboard. Each constructor inflates the layout through initView, so setValue can be called
 * right after construction. setValue both sets the text and attaches the long-press listener, so
 * the copy action exists only after it has run.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

import unnamed.ClipboardUtils;

public class FC_DetalLayout extends LinearLayout {
	public Context context;
	
	public LinearLayout commentRoot;
	
	public TextView contentView;
	
	
	public FC_DetalLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FC_DetalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	@SuppressLint("NewApi")
	public FC_DetalLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void setValue(String data){
		contentView.setText(data);
		// A new listener replaces the old one on each call; the text to copy is read from
		// contentView when the item is clicked, not captured here.
		commentRoot.setOnLongClickListener(new LongClickListener());
	}
	
	 public class LongClickListener implements OnLongClickListener {
			
			@Override
			public boolean onLongClick(View v) {
				openCopyDialog();
				// Returning false reports the long press as not consumed, so default long-click
				// handling may also run.
				return false;
			}
		}
		
		
		private void openCopyDialog(){
			final String[] FC_SET_ITEM = { context.getResources().getString(R.string.fc_del_dynamic_copy)  };
			
			new AlertDialog.Builder(context).setItems(FC_SET_ITEM, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The click handler ignores the chosen index, so any item in the list
							// copies the text.
							ClipboardUtils.copyText(context,contentView.getText().toString());
						}
					}).show();
			
		}
	
	
	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fc_detailtext_item, this);
		commentRoot = (LinearLayout) findViewById(R.id.friendcircle_comment_root);
		contentView = (TextView) findViewById(R.id.friendcircle_content);
	}
	
}

/*
 * Lays out a row of text bubbles, one per contact id, with the background chosen by whether the
 * roster registry reports that id as registered. addBubble asks RosterRegistry for the current
 * status to pick the first background. Later REGISTERED changes arrive through
 * onRegistrationChanged and are posted to the handler, which finds the bubble by its id tag and
 * repaints it. A long press opens an ActionPopup whose delete item reports the id to the
 * OnDeleteItemListener; the context must be an Activity holding a view with id root to anchor it.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.util.List;

import unnamed.MediaUtil;
import unnamed.RosterRegistry;
import unnamed.ActionPopup;

public class ContactBubbleView extends LinearLayout implements View.OnLongClickListener, RosterRegistry.RegistrationListener {

    public static final int MSG_UPDATE_BACKGROUND = 1;
    /**
     * Pixel size of 5 dp, set in initManager and used for the left and top margins and the padding
     * of every bubble.
     */
    public int margin;
    public TextView bubbleView;
    public RosterRegistry contactManager;
    public Context context;
    public OnDeleteItemListener deleteListener;
    public ActionPopup dialog;

    /**
     * onRegistrationChanged only posts a message; the bubble is repainted here, on the looper of
     * the thread that built the view.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_UPDATE_BACKGROUND) {
                // Repaints the bubble of the contact whose registration changed, found by the id
                // that addBubble set as its tag.
                View bubble = findViewWithTag(msg.obj);
                bubble.setBackgroundResource(R.drawable.bg_contact_bubble_oncon);
                bubble.setPadding(margin, margin, margin, margin);
            }
        }
    };

    @Override
    public void onRegistrationsLoaded(List<String[]> contacts) {

    }

    @Override
    public void onRegistrationChanged(String znodeId, String status) {
        // Only a change to registered triggers a repaint; an unregistered change leaves the
        // bubble's current background as it is.
        if (RosterRegistry.REGISTERED.equals(status)) {
            handler.obtainMessage(MSG_UPDATE_BACKGROUND, znodeId).sendToTarget();
        } else if (RosterRegistry.UNREGISTERED.equals(status)) {
        }
    }

    public ContactBubbleView(Context context) {
        super(context);
        this.context = context;
        initManager();
    }

    public ContactBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initManager();
    }

    /**
     * Each bubble is tagged with its id for lookup by the handler and the long-click handler; with
     * duplicate ids, findViewWithTag returns the first match. bubbleView ends up holding the last
     * bubble added.
     */
    public void addBubble(String id, String name) {
        bubbleView = new TextView(context);
        bubbleView.setText(name);
        bubbleView.setTextColor(Color.BLACK);
        bubbleView.setTextSize(20);
        bubbleView.setTag(id);
        bubbleView.setOnLongClickListener(this);
        bubbleView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = margin;
        lp.topMargin = margin;
        bubbleView.setLayoutParams(lp);

        // Any status other than REGISTERED, including unregistered, gets the sms background.
        String status = contactManager.refreshRegistration(id);
        if (status.equals(RosterRegistry.REGISTERED)) {
            bubbleView.setBackgroundResource(R.drawable.bg_contact_bubble_oncon);
        } else {
            bubbleView.setBackgroundResource(R.drawable.bg_contact_bubble_sms);
        }
        // Padding is set after the background because setBackgroundResource can replace the
        // padding with the drawable's own; the handler repaints in the same order.
        bubbleView.setPadding(margin, margin, margin, margin);
        addView(bubbleView);
    }

    @Override
    public boolean onLongClick(View view) {
        // The id comes from the tag set in addBubble. The popup is dismissed only when a delete
        // listener is set, since dismiss sits inside that check.
        final String id = (String) view.getTag();
        dialog = new ActionPopup((Activity) context);
        dialog.setTitle(R.string.delete_receiver);
        dialog.addItem(R.string.delete, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(id);
                    dialog.dismiss();
                }
            }
        }, false);
        dialog.showAtLocation((View) ((Activity) getContext()).findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return true;
    }

    public void setOnDeleteItemListener(OnDeleteItemListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Creates the registry for the current account and listens to it; addBubble depends on
     * contactManager and margin being set here.
     */
    private void initManager() {
        contactManager = new RosterRegistry(context, AccountData.getInstance().getUsername());
        contactManager.setListener(this);
        margin = MediaUtil.dpToPx(context, 5);
    }

    public interface OnDeleteItemListener {
        void onDelete(String id);

        void onClear();
    }

}

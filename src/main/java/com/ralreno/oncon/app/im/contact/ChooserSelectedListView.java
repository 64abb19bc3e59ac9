package com.ralreno.oncon.app.im.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.SelectionManager;

/**
 * The bar under a contact chooser that shows who is picked, one name per chip (a tap on a chip
 * takes it out again), and the OK button with the count. The picks are those of the shared
 * SelectionManager; adding or removing one also refreshes the list (adapter) it came from.
 */
public class ChooserSelectedListView extends LinearLayout {

    public LinearLayout chips;
    public Button mOKButton;

    public ChooserSelectedListView(Context context) {
        super(context);
        init(context);
    }

    public ChooserSelectedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        chips = new LinearLayout(context);
        chips.setOrientation(HORIZONTAL);
        scroll.addView(chips);
        addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mOKButton = new Button(context);
        mOKButton.setId(R.id.selectedlist_Button_ok);
        addView(mOKButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    /** The picks, by id. */
    public HashMap<String, Object> getMembers() {
        return SelectionManager.getInstance().getSelectedMap();
    }

    public Button getmOKButton() {
        return mOKButton;
    }

    public int getMemberCount() {
        return getMembers().size();
    }

    /** The numbers (ids) of the picks. */
    public ArrayList<String> getMemberNumber() {
        return new ArrayList<String>(getMembers().keySet());
    }

    public void addSelected(String id, Object item, BaseAdapter adapter) {
        getMembers().put(id, item);
        changed(adapter);
    }

    public void removeSelected(String id, BaseAdapter adapter) {
        getMembers().remove(id);
        changed(adapter);
    }

    public void addMember(String id, Object item, BaseAdapter adapter) {
        addSelected(id, item, adapter);
    }

    public void removeMember(String id, BaseAdapter adapter) {
        removeSelected(id, adapter);
    }

    private void changed(BaseAdapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        refresh();
    }

    /** Shows the picks again (after they changed elsewhere). */
    public void refresh() {
        chips.removeAllViews();
        for (final Map.Entry<String, Object> e : getMembers().entrySet()) {
            TextView chip = new TextView(getContext());
            chip.setText(SelectionManager.nameOf(e.getKey(), e.getValue()));
            int pad = (int) (6 * getResources().getDisplayMetrics().density);
            chip.setPadding(pad, pad, pad, pad);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelected(e.getKey(), null);
                }
            });
            chips.addView(chip);
        }
        mOKButton.setText(getContext().getString(R.string.confirm) + "(" + getMemberCount() + ")");
    }
}

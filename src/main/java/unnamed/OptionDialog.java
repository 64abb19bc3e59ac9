package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * A drop-down popup of options. Built from a context alone it shows the title menu (scan, chip)
 * and reports the clicked option's view id to its OptionDialogListener. Built with a list of
 * option texts it shows them under the parent view, marks the selected one, and hands a clicked
 * text to onOptionSelected.
 */
public class OptionDialog extends PopupWindow implements View.OnClickListener {

    public interface OptionDialogListener {
        void onOptionClick(int viewId);
    }

    public OptionDialogListener listener;
    public View parentView;
    public LinearLayout optionLayout;

    public OptionDialog(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.option_dialog, null);
        content.findViewById(R.id.scan_TV).setOnClickListener(this);
        content.findViewById(R.id.chip_TV).setOnClickListener(this);
        init(content, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public OptionDialog(Context context, View parentView, String[] optionArray, int width) {
        super(context);
        this.parentView = parentView;
        optionLayout = new LinearLayout(context);
        optionLayout.setOrientation(LinearLayout.VERTICAL);
        setOptions(context, optionArray);
        init(optionLayout, width);
    }

    private void init(View content, int width) {
        setContentView(content);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Fills the option list; the text equal to getSelectedValue is marked selected. */
    public void setOptions(Context context, String[] optionArray) {
        optionLayout.removeAllViews();
        if (optionArray == null) {
            return;
        }
        String selected = getSelectedValue();
        for (final String option : optionArray) {
            TextView item = new TextView(context);
            item.setText(option);
            item.setGravity(Gravity.CENTER);
            int pad = DensityUtils.dpToPx(context, 10.0F);
            item.setPadding(pad, pad, pad, pad);
            item.setSelected(option.equals(selected));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onOptionSelected(option);
                }
            });
            optionLayout.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The option currently chosen; none here, subclasses keep their own. */
    public String getSelectedValue() {
        return null;
    }

    /** Called with the text of a clicked option, after the popup is closed. */
    public void onOptionSelected(String value) {
    }

    public void setOptionListener(OptionDialogListener listener) {
        this.listener = listener;
    }

    public void setListener(OptionDialogListener listener) {
        setOptionListener(listener);
    }

    public void setOnOptionClickListener(OptionDialogListener listener) {
        setOptionListener(listener);
    }

    /** Shows the popup under the given view. */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    /** Shows the option list under its parent view. */
    public void show() {
        show(parentView);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onOptionClick(v.getId());
        }
    }
}

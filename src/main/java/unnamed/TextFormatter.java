package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ralreno.oncon.R;

/** Long press on a post's text: offers to copy the text shown. */
public class TextFormatter implements View.OnLongClickListener {
    public Context context;
    public String text;

    @Override
    public boolean onLongClick(View v) {
        final String copy = text;
        String[] items = new String[]{context.getString(R.string.fc_del_dynamic_copy)};
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardUtils.copyText(context, copy);
            }
        }).show();
        return true;
    }
}

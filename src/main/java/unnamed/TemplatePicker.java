package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.ralreno.mas.activity.MMSActivity;

/**
 * Lets the user pick one of the ready-made MMS; the pick goes to the editor's handler as
 * MSG_LOAD_TEMPLATE with its index.
 */
public class TemplatePicker {

    public Context context;
    public Handler handler;
    public AlertDialog dialog;

    public TemplatePicker(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        TemplateManager manager = TemplateManager.getInstance();
        String[] titles = new String[manager.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = manager.getTemplate(i).title;
        }
        dialog = new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (handler != null) {
                    handler.obtainMessage(MMSActivity.MSG_LOAD_TEMPLATE, which, 0).sendToTarget();
                }
            }
        }).create();
        dialog.show();
    }
}

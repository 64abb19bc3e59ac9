/*
 * Dialog that shows a title and, depending on type, an input field. Confirming dismisses it and,
 * for type 0, sends the ids and the typed remark through NetworkRequestManager. The response
 * callback turns the result into a message for ResultHandler, which shows a centered toast with
 * the server message or a fallback string.
 */
package unnamed;

import android.view.Gravity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class CreateCircleDialog extends Dialog {
    public static final int WHAT_SUCCESS = 0;
    public static final int WHAT_FAIL = 1;
    public static final int WHAT_REFUSE = 2;
    public Context context;
    public String title;
    public String extraId;
    public String extraName;
    public TextView titleView;
    public TextView cancelView;
    public TextView confirmView;
    public TextView tipView;
    public EditText contentEdit;
    public int type;//0：显示创建按钮；1：隐藏输入框、提示和取消按钮
    /**
     * Created with the dialog, so under Android's Handler rules it is bound to the looper of the
     * constructing thread, and the toasts run there.
     */
    public ResultHandler handler = new ResultHandler();// 结果处理

    public CreateCircleDialog(Context context, String title, int type,
                              int theme, String extraId, String extraName) {
        super(context, theme);
        this.context = context;
        this.title = title;
        this.type = type;
        this.extraId = extraId;
        this.extraName = extraName;
        // Views are looked up right after setContentView, so the layout must contain all five ids.
        setContentView(R.layout.widget_circlespace);
        titleView = (TextView) findViewById(R.id.title);
        cancelView = (TextView) findViewById(R.id.cancel);
        confirmView = (TextView) findViewById(R.id.confirm);
        tipView = (TextView) findViewById(R.id.tv_view);
        contentEdit = (EditText) findViewById(R.id.content);

        titleView.setText(StringUtils2.toDisplayText(title));
        // Any type other than 0 and 1 leaves every view visible and the confirm label as the
        // layout sets it.
        if (type == 0) {
            confirmView.setText(context.getResources().getString(R.string.circle_create));
        } else if (type == 1) {
            tipView.setVisibility(View.GONE);
            contentEdit.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before any request is made. For type 0 with an empty extraId
                // nothing is sent, and for other types confirm only closes.
                dismiss();
                if (type == 0) {//创建圈
                    if (StringUtils2.isEmpty(extraId)) {
                        return;
                    }
                    createCircle(extraId, extraName, contentEdit.getText().toString());
                }
            }
        });
    }

    /***
     * 创建圈
     */
    public void createCircle(String classificationId, String classificationName, String remark) {
        try {
            NetworkRequestManager.ResultCallback callback = new NetworkRequestManager.ResultCallback() {

                @Override
                public void finish(ApiResult ar) {
                    String code = ar.getCode();
                    String message = ar.getMessage();
                    // Success maps to WHAT_SUCCESS, code "2" maps to WHAT_REFUSE, and code "1" or
                    // any other code maps to WHAT_FAIL.
                    if (ar.isSuccess()) {

                        handler.obtainMessage(WHAT_SUCCESS, message).sendToTarget();
                    } else if ("1".equals(code)) {

                        handler.obtainMessage(WHAT_FAIL, message).sendToTarget();
                    } else if ("2".equals(code)) {

                        handler.obtainMessage(WHAT_REFUSE, message).sendToTarget();
                    } else {

                        handler.obtainMessage(WHAT_FAIL, message).sendToTarget();
                    }
                }
            };


            new NetworkRequestManager(context, callback).submitServiceRequest(classificationId, classificationName, remark);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // obj carries the server message, and a null or empty one falls back to the success,
            // fail or refuse string. Any other what value shows nothing.
            String message = (String) msg.obj;
            switch (msg.what) {
                case WHAT_SUCCESS:
                    ToastUtil.makeText(context, StringUtils2.isEmpty(message) ? context.getResources().getString(R.string.add_room_suc) : message, Gravity.CENTER, 0, 0, 0).show();
                    break;
                case WHAT_FAIL:
                    ToastUtil.makeText(context, StringUtils2.isEmpty(message) ? context.getResources().getString(R.string.add_room_fail) : message, Gravity.CENTER, 0, 0, 0).show();
                    ;
                    break;
                case WHAT_REFUSE:
                    ToastUtil.makeText(context, StringUtils2.isEmpty(message) ? context.getResources().getString(R.string.add_room_refuse) : message, Gravity.CENTER, 0, 0, 0).show();
                    ;
                    break;
            }
        }
    }
}

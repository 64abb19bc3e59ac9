/*
 * Runs HistoryLoader calls for status, registration, SMS and login, each on a new background
 * thread, while an optional ProgressDialog is shown. Every request method wraps its call in a
 * RequestTask and hands it to executeRequest. executeRequest sets the dialog text from the
 * one-shot messageState, shows the dialog and starts the thread. The thread forwards non-empty
 * content with status "1" to the Handler, passes the result to resultCallback and dismisses the
 * dialog. Cancelling the dialog cancels the client and notifies cancelCallback.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ralreno.oncon.R;

//网络请求封装对象，主要封装Handler和ProgressDialog
//请求过程中加进度对话框，请求完成后进度框消失
public class ProgressRequester implements DialogInterface.OnCancelListener {

    public Context context;

    public MessageHandler handler;

    public ProgressDialog certainDialog;

    public ResultCallback resultCallback;

    public CancelCallback cancelCallback;

    public boolean showDialog;

    /**
     * A value of 0 keeps the dialog's current text; STATE_REGISTER or STATE_LOGIN picks a text for
     * the next request only.
     */
    public int messageState;

    public static final int STATE_REGISTER = 1;

    public static final int STATE_LOGIN = 2;

    public HistoryLoader client;

    public ProgressRequester(Context context, ResultCallback resultCallback) {
        this.showDialog = true;
        // Handler's no-argument constructor binds to the calling thread's Looper, so this
        // constructor must run on a thread that has one.
        this.handler = new MessageHandler();
        this.context = context;
        this.resultCallback = resultCallback;
        this.client = new HistoryLoader(context);
        this.certainDialog = new ProgressDialog(context);

        this.certainDialog.setMessage(context.getString(R.string.loading));
        // Registering this object as the cancel listener routes a user's cancel of the dialog to
        // onCancel.
        this.certainDialog.setOnCancelListener(this);
    }


    public boolean isShowDialog() {
        return showDialog;
    }

    public void requestStatus(final String userId, final String eMail, final int userType, final String value, final String tag) {
        executeRequest(new RequestTask() {
            @Override
            public ResponseResult run() {
                return client.queryStatus(userId, eMail, userType, value, tag);
            }
        });
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setShowDialogAndState(boolean showDialog, int state) {
        this.showDialog = showDialog;
        this.messageState = state;
    }

    public void requestRegister(final String userId, final String eMail, final String eName, final String serverIp, final String serverPort, final String pushServerId) {
        executeRequest(new RequestTask() {
            @Override
            public ResponseResult run() {
                return client.register(userId, eMail, eName, serverIp, serverPort, pushServerId);
            }
        });
    }

    public void requestSms(final String userId, final String eMail, final String clientIdentifier, final String eName) {
        executeRequest(new RequestTask() {
            @Override
            public ResponseResult run() {
                return client.requestSms(userId, eMail, clientIdentifier, eName);
            }
        });
    }

    public void requestLogin(final String eMail, final String loginName, final int clientLinkType, final String pushServerId,
                             final String clientIdentifier) {
        executeRequest(new RequestTask() {
            @Override
            public ResponseResult run() {
                return client.login(eMail, loginName, clientLinkType, pushServerId, clientIdentifier);
            }
        });
    }

    private void executeRequest(RequestTask task) {
        if (task == null) {
            return;
        }
        // The state is reset to 0 after use, but the text stays. After a login request, a later
        // request with state 0 still shows the login text rather than the loading text.
        switch (messageState) {
            case STATE_REGISTER:
                certainDialog.setMessage(context.getResources().getText(R.string.tip_register_loading));
                messageState = 0;
                break;
            case STATE_LOGIN:
                certainDialog.setMessage(context.getResources().getText(R.string.tip_login_loading));
                messageState = 0;
                break;
        }
        if (showDialog) {
            certainDialog.show();
        }
        // Each call starts its own thread with no queueing, so overlapping requests share one
        // dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseResult result = task.run();
                // The Handler gets a message only when the trimmed content is non-empty and the
                // status is "1"; the callback is called in either case.
                if (result != null) {
                    String jsonString = StringUtils2.nullToEmpty(result.getContent()).trim();
                    if (!jsonString.equals("")) {
                        if (result.getStatus().equals("1")) {
                            Message msg = new Message();
                            msg.obj = jsonString;
                            handler.sendMessage(msg);
                        }
                    }
                    // resultCallback runs on this worker thread, not the UI thread, so any UI work
                    // in it must be posted.
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                } else {
                    // A null result becomes a fresh ResponseResult with status "1" and no content
                    // set.
                    ResponseResult errResult = new ResponseResult();
                    errResult.setStatus("1");
                    if (resultCallback != null) {
                        resultCallback.onResult(errResult);
                    }
                }
                // showDialog is read again at completion, rather than using the value in effect
                // when the request started.
                if (showDialog) {
                    certainDialog.dismiss();
                }
            }
        }).start();
    }

    public interface ResultCallback {

        void onResult(ResponseResult result);
    }

    public interface CancelCallback {

        void onCancel();
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public interface RequestTask {

        ResponseResult run();
    }

    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The client is cancelled before cancelCallback is told.
        if (client != null) {
            client.cancel();
        }
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
    }
}

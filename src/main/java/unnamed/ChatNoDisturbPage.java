/*
 * Saves do-not-disturb settings for one group chat, one one-to-one chat, or all chats. The three
 * public setters all pass through saveNoDisturb. It builds a ChatNodisturb record from the current
 * account's bound phone number, the chat target, the flag and the formatted times, then starts a
 * SetNoDisturbTask. The task shows a cancellable progress dialog on the UI thread and calls
 * ImDataManager.setChatNodisturb on a worker thread. It then dismisses the dialog, shows the
 * outcome and hands the result to the caller's callback.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.ChatNodisturb;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.data.AccountData;

public class ChatNoDisturbPage extends BaseController {

    public ChatNoDisturbPage(Context context) {
        super(context);
    }

    /**
     * Both static accessors return the same context; the inner task uses them to reach the
     * enclosing page's context for the dialog and the string lookup.
     */
    public static Context getContext(ChatNoDisturbPage page) {
        return page.context;
    }

    public static Context getContextForDialog(ChatNoDisturbPage page) {
        return page.context;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onRelease() {
    }

    public void setGroupNoDisturb(
            String code,
            boolean nodisturb,
            ResultCallback callback) {
        // Per-chat settings pass empty start and end times; only setAllNoDisturb supplies a time
        // window.
        saveNoDisturb(
                code,
                SIXmppThreadInfo.Type.GROUP,
                nodisturb,
                "",
                "",
                callback);
    }

    public void setP2pNoDisturb(
            String code,
            boolean nodisturb,
            ResultCallback callback) {
        saveNoDisturb(
                code,
                SIXmppThreadInfo.Type.P2P,
                nodisturb,
                "",
                "",
                callback);
    }

    public void setAllNoDisturb(boolean nodisturb, String startTime, String endTime, ResultCallback callback) {
        // The ALL type targets no single chat, so the code is empty and the window from startTime
        // to endTime is what matters.
        saveNoDisturb(
                "",
                SIXmppThreadInfo.Type.ALL,
                nodisturb,
                startTime,
                endTime,
                callback);
    }

    private void saveNoDisturb(
            String code,
            SIXmppThreadInfo.Type type,
            boolean nodisturb,
            String startTime,
            String endTime,
            ResultCallback callback) {
        ChatNodisturb chatNodisturb = new ChatNodisturb();
        // The record is tied to whoever is logged in, read through AccountData at call time.
        chatNodisturb.username = AccountData.getInstance().getBindphonenumber();
        chatNodisturb.setChat(code, type);
        chatNodisturb.setNodisturb(nodisturb);
        // stored as "HH:mm", the form DateTimePickerDialog.isInRange reads
        chatNodisturb.startTime = StringUtils2.formatTime(startTime);
        chatNodisturb.endTime = StringUtils2.formatTime(endTime);
        // execute() is given no arguments; doInBackground ignores its urls parameter.
        new SetNoDisturbTask(chatNodisturb, callback).execute();
    }


    /**
     * Non-static inner class, so it can reach ChatNoDisturbPage.this. AsyncTask runs onPreExecute
     * and onPostExecute on the UI thread and doInBackground on a worker thread.
     */
    public class SetNoDisturbTask extends AsyncTask<String, Integer, ApiResult> {
        public ChatNodisturb nodisturb;
        public ResultCallback callback;

        public SetNoDisturbTask(ChatNodisturb nodisturb, ResultCallback callback) {
            this.nodisturb = nodisturb;
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... urls) {
            // Stays null if the call throws, so onPostExecute and the callback may receive null.
            ApiResult result = null;
            try {
                result = ImDataManager.getInstance().setChatNodisturb(nodisturb);
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            BaseController.showProgressDialog(
                    getContext(ChatNoDisturbPage.this),
                    R.string.wait,
                    true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // A cancelled AsyncTask delivers to onCancelled instead of
                            // onPostExecute, so this listener builds a result with status "1"
                            // itself and the callback still hears back once.
                            cancel(true);
                            if (callback != null) {
                                ApiResult result = new ApiResult();
                                result.setStatus("1");
                                callback.onResult(result);
                            }
                        }
                    });
        }

        @Override
        public void onPostExecute(ApiResult result) {
            // Result may be null here when the background call threw.
            dismissProgressDialog();
            showResult(getContextForDialog(ChatNoDisturbPage.this).getString(R.string.setting), result);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}

/*
 * On a successful withdraw, hides loading, wraps the server data as status "1" plus resData,
 * stores the JSON string in withdrawResult and passes the data to onWithdrawDataCallBack.
 */
package unnamed;

import org.json.JSONObject;

public class WithdrawSuccessTask implements Runnable {
        public final WithdrawThread thread;
        public final ApiResult result;

        public WithdrawSuccessTask(WithdrawThread thread, ApiResult result) {
            this.thread = thread;
            this.result = result;
        }

        @Override
        public void run() {
            thread.popup.hideLoading();
            // There is no null check before toString below, so a successful result is expected to
            // carry a JSONObject.
            JSONObject data = (JSONObject) this.result.getData();

            CallbackData callBack = new CallbackData();
            callBack.put("status", "1");
            callBack.put("resData", JsonUtil.parseJson(data.toString()));
            thread.popup.withdrawResult = callBack.toString();
            thread.popup.callback.onWithdrawDataCallBack(callBack);
        }
    }

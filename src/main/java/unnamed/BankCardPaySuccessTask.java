/*
 * On a successful bank card payment, hides loading, wraps the server data as status "1" with
 * resData, stores its JSON string in payResult and then passes it to onDataCallBack.
 */
package unnamed;

import org.json.JSONObject;

public class BankCardPaySuccessTask implements Runnable {
        public final BankCardPayThread thread;
        public final ApiResult result;

        public BankCardPaySuccessTask(BankCardPayThread thread, ApiResult result) {
            this.thread = thread;
            this.result = result;
        }

        @Override
        public void run() {
            thread.popup.hideLoading();
            JSONObject data = (JSONObject) this.result.getData();
            CallbackData callBack = new CallbackData();
            callBack.put("status", "1");
            // data is read without a null check, so a successful result must carry a JSONObject.
            callBack.put("resData", JsonUtil.parseJson(data.toString()));
            thread.popup.payResult = callBack.toString();
            thread.popup.callback.onDataCallBack(callBack);
        }
    }

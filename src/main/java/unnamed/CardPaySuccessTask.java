/*
 * On a successful card payment, hides loading, wraps the server data as status "1" plus resData,
 * stores the JSON string in cardPayResult and passes the data to onDataCallBack.
 */
package unnamed;

import org.json.JSONObject;

public class CardPaySuccessTask implements Runnable {
        public final CardPayThread thread;
        public final ApiResult result;

        public CardPaySuccessTask(CardPayThread thread, ApiResult result) {
            this.thread = thread;
            this.result = result;
        }

        @Override
        public void run() {
            thread.popup.hideLoading();
            // There is no null check here, so a successful result is expected to carry a
            // JSONObject.
            JSONObject data = (JSONObject) this.result.getData();
            CallbackData callBack = new CallbackData();
            callBack.put("status", "1");
            callBack.put("resData", JsonUtil.parseJson(data.toString()));
            thread.popup.cardPayResult = callBack.toString();
            thread.popup.callback.onDataCallBack(callBack);
        }
    }

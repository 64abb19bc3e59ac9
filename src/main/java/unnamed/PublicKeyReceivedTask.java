/*
 * Runs on the UI thread after the public key query succeeds. It reads the key from the result's
 * "data" object, encrypts the typed password with it and Base64-encodes the ciphertext. It then
 * feeds that string into the same routing as the popup's input callback.
 */
package unnamed;

import org.json.JSONObject;

public class PublicKeyReceivedTask implements Runnable {
        public final PublicKeyThread thread;
        public final ApiResult result;

        public PublicKeyReceivedTask(PublicKeyThread thread, ApiResult result) {
            this.thread = thread;
            this.result = result;
        }

        @Override
        public void run() {
            JSONObject data = (JSONObject) result.getData();
            try {
                JSONObject dataNode = null;
                if (data.has("data")) {
                    dataNode = data.getJSONObject("data");
                }
                // If the "data" node is missing, loading is hidden and nothing is sent. If the
                // "publicKey" field is missing, an empty string is passed to
                // PasswordCipher.encrypt.
                if (dataNode != null) {
                    String publicKey = dataNode.has("publicKey") ? dataNode.getString("publicKey") : "";

                    // 用公钥加密密码后再编码
                    String encodedKey = Base64Codec.encode(PasswordCipher.encrypt(thread.password.getBytes(), publicKey));

                    // The precedence is the same as in the popup's input callback, without the
                    // fetchKeyFirst check, so the key is fetched once per password. Loading from
                    // fetchPublicKey is not hidden first; the start methods reuse it.
                    if (thread.popup.isWithdraw) {
                        thread.popup.startWithdraw(encodedKey);
                    } else if ("1".equals(thread.popup.sign)) {
                        thread.popup.startBankPay(encodedKey);
                    } else if ("2".equals(thread.popup.sign)) {
                        thread.popup.startCardPay(encodedKey);
                    } else if ("0".equals(thread.popup.sign)) {
                        thread.popup.inputHelper.submitPacketTo(thread.popup.cardInfo, encodedKey,
                                "0".equals(thread.popup.payType) ? thread.popup.paymentData.bankCardToken : "");
                    } else if (thread.popup.cardPayRequest != null) {
                        thread.popup.payWithCardRequest(encodedKey);
                    } else if (thread.popup.bankPayRequest != null) {
                        thread.popup.payWithBankRequest(encodedKey);
                    } else {
                        // No route matched, so the indicator opened by fetchPublicKey is closed
                        // here.
                        thread.popup.hideLoading();
                    }
                } else {
                    thread.popup.hideLoading();
                }
            } catch (Throwable e) {
                thread.popup.hideLoading();
                e.printStackTrace();
            }
        }
    }

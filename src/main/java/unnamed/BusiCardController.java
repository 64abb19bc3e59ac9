/*
 * Keeps the signed-in user's business cards in the public cards list, backed by a local
 * BusiCardHelper cache and a remote BusiCardService. Each remote call runs in an AsyncTask. Its
 * doInBackground calls the service and turns any exception into a null result. Its onPostExecute
 * runs on the UI thread, updates the cache, fires the caller's listener or callback, and shows the
 * server message or a generic failure text. cardHelper is only created in onInit, so loading,
 * searching and the task results need onInit to have run first.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.busicard.BusiCardDetailActivity;
import com.ralreno.oncon.app.busicard.BusiCardScanActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BusiCard;
import com.ralreno.oncon.data.db.BusiCardHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiCardController extends BaseController implements OnNotiReceiver.NotiListener {

    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";


    /**
     * Request codes that openCardDetail and openScanner pass to startActivityForResult, so the
     * caller's onActivityResult can tell the two screens apart.
     */
    public static final int REQUEST_CARD_DETAIL = 1001;
    public static final int REQUEST_SCAN = 1002;

    /**
     * Shared list the screen shows; loadCards and a successful ListTask each clear it and refill
     * it whole rather than merging.
     */
    public ArrayList<BusiCard> cards = new ArrayList<>();
    public BusiCardHelper cardHelper;
    /**
     * Told each time the cards list has been refilled, and also when a server fetch fails; may
     * stay null.
     */
    public DataLoadListener listener;

    public OnNotiReceiver notiReceiver;

    /**
     * The receiver is registered for the language-change action only, and finishNoti checks that
     * same action string again before reloading.
     */
    public BusiCardController(Context context) {
        super(context);
        notiReceiver = new OnNotiReceiver();
        notiReceiver.addNotiListener("ONCON_LANGUAGE_CHANGEED", this);
        IntentFilter notiFilter = new IntentFilter();
        notiFilter.addAction("ONCON_LANGUAGE_CHANGEED");
        AppLifecycleManager.registerLocalReceiver(context, notiReceiver, notiFilter);
    }

    @Override
    public void onInit() {
        cardHelper = new BusiCardHelper(AccountData.getInstance().getUsername());
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in the constructor; without it the receiver would stay
        // registered after the controller is gone.
        AppLifecycleManager.unregisterLocalReceiver(context, notiReceiver);
    }

    @Override
    public void finishNoti(String action) {
        if ("ONCON_LANGUAGE_CHANGEED".equals(action)) {
            loadCards(true);
        }
    }

    /**
     * With refresh the server list is always fetched. Otherwise a zero last-load time means
     * nothing was ever fetched, so only the server is asked. Any other value shows the cached
     * cards at once and fetches again when that time is more than 24 hours old.
     */
    public void loadCards(boolean refresh) {
        if (refresh) {
            new ListTask().execute();
            return;
        }
        long lastLoadTime
                = MyApplication.getApplicationInstance().settingsStore.getLastLoadTime();
        if (lastLoadTime == 0) {
            new ListTask().execute();
        } else {
            ArrayList<BusiCard> all = cardHelper.findAll();
            if (cards != null) {
                cards.clear();
            }
            cards.addAll(all);
            if (listener != null) {
                listener.onResult(true);
            }
            // 24 * 60 * 60 * 1000 = 86,400,000 ms; e.g. a last load 25 hours ago shows the cache
            // first, then ListTask replaces it when the server answers.
            if (System.currentTimeMillis() - lastLoadTime > 24 * 60 * 60 * 1000L) {
                new ListTask().execute();
            }
        }
    }

    /**
     * A null or empty keyword returns every cached card, otherwise filtering is left to
     * BusiCardHelper; only the local cache is searched, never the server.
     */
    public List searchCards(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return cardHelper.findAll();
        } else {
            return cardHelper.findAll(keyword);
        }
    }

    /**
     * Name is checked before mobile, so with both empty only the name prompt shows. A failed check
     * starts no task and never calls the callback. The progress shown here is hidden in
     * SaveTask.onPostExecute.
     */
    public void saveCard(BusiCard busiCard, final SaveCallback callback) {
        if (TextUtils.isEmpty(busiCard.name)) {
            // The prompt is the "please enter" string followed directly by the field label.
            showMessage(context.getString(R.string.please_enter)
                    + context.getString(R.string.name));
            return;
        }
        if (TextUtils.isEmpty(busiCard.mobile)) {
            showMessage(context.getString(R.string.please_enter)
                    + context.getString(R.string.mobile));
            return;
        }
        showProgress(R.string.wait, true);
        SaveTask saveTask = new SaveTask();
        saveTask.callback = callback;
        saveTask.execute(busiCard);
    }

    /**
     * Same checks in the same order as saveCard, but the card is sent as an update and then
     * rewritten in the cache.
     */
    public void updateCard(BusiCard busiCard, UpdateCallback callback) {
        if (TextUtils.isEmpty(busiCard.name)) {
            showMessage(context.getString(R.string.please_enter)
                    + context.getString(R.string.name));
            return;
        }
        if (TextUtils.isEmpty(busiCard.mobile)) {
            showMessage(context.getString(R.string.please_enter)
                    + context.getString(R.string.mobile));
            return;
        }
        showProgress(R.string.wait, true);
        UpdateTask saveTask = new UpdateTask();
        saveTask.callback = callback;
        saveTask.execute(busiCard);
    }

    /**
     * No field checks here; the server delete is keyed by busiCard.primarykey, so the card needs
     * the key a save stored.
     */
    public void deleteCard(BusiCard busiCard, DeleteCallback callback) {
        showProgress(R.string.wait, true);
        DeleteTask saveTask = new DeleteTask();
        saveTask.callback = callback;
        saveTask.execute(busiCard);
    }

    /**
     * 上传图片识别
     */
    public void recognizeCard(String imagePath, ScanListener callback) {
        // The image file at imagePath is deleted once the upload attempt ends, whether or not it
        // succeeded.
        showProgress(R.string.wait, true);
        ScanTask scanTask = new ScanTask();
        scanTask.callback = callback;
        scanTask.execute(imagePath);
    }

    /**
     * 启动名片详情页
     */
    public static void openCardDetail(Activity activity,
                                      BusiCard busiCard, String mode) {
        Intent intent = new Intent(activity, BusiCardDetailActivity.class);
        intent.putExtra("data", busiCard);
        // "mode" is passed through unchanged for the detail screen to read next to the "data"
        // card.
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CARD_DETAIL);
    }

    /**
     * 启动名片扫描页
     */
    public static void openScanner(final Activity activity) {
        // The scanner opens only after the camera permission is granted; a denial does nothing and
        // shows no message.
        DeviceHelper.requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                Intent intent = new Intent(activity, BusiCardScanActivity.class);
                activity.startActivityForResult(intent, REQUEST_SCAN);
            }

            @Override
            public void onDenied(String[] permissions) {

            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Fetches the full card list; on success it replaces both the in-memory list and the local
     * cache with it.
     */
    public class ListTask extends AsyncTask<String, Integer, ApiResult> {

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            try {
                result = new BusiCardService(context).listCards();
            } catch (Exception e) {
                Log.log(AppConfig.EMPTY, e.getMessage(), e);
            }
            return result;
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(ApiResult result) {
            // Success needs a non-null result, isSuccess and a List payload, which is then cast to
            // ArrayList.
            if (result != null && result.isSuccess() && result.getData() instanceof List) {
                ArrayList<BusiCard> busiCardList = (ArrayList<BusiCard>) result.getData();
                cards.clear();
                cards.addAll(busiCardList);
                // The cache is rewritten before the load time is stored, so the next non-refresh
                // loadCards reads this list from the cache.
                cardHelper.init(busiCardList);
                if (listener != null) {
                    listener.onResult(true);
                }
                // The time is stored only after success, so a failed fetch keeps the old time and
                // the next loadCards fetches again if it is still stale.
                MyApplication.getApplicationInstance().settingsStore.setLastLoadTime(new Date());
            } else {
                if (listener != null) {
                    listener.onResult(true);
                }
                showMessage(result == null || TextUtils.isEmpty(result.getMessage()) ?
                        context.getString(R.string.fail) : result.getMessage());
            }
        }
    }

    public interface DataLoadListener {
        void onResult(boolean success);
    }

    /**
     * Sends a new card to the server; the card is kept in a field because onPostExecute receives
     * only the result.
     */
    public class SaveTask extends AsyncTask<BusiCard, Integer, ApiResult> {

        public SaveCallback callback;
        public BusiCard busiCard;

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgress();
            if (result != null && result.isSuccess()) {
                try {
                    // The payload is read as a JSONObject holding the new "primarykey"; if reading
                    // it fails the card is still cached, just without a key.
                    JSONObject jsonObject = (JSONObject) result.getData();
                    busiCard.primarykey = jsonObject.getString("primarykey");
                } catch (JSONException e) {
                    Log.error(e);
                }
                cardHelper.add(busiCard);
                // callback is called with no null check, so saveCard callers must pass one; the
                // same holds for the update, delete and scan tasks.
                callback.onResult(true);
            } else {
                callback.onResult(false);
                showMessage(result == null || TextUtils.isEmpty(result.getMessage()) ?
                        context.getString(R.string.fail) : result.getMessage());
            }
        }

        @Override
        public ApiResult doInBackground(BusiCard... params) {
            ApiResult result = null;
            try {
                // Set in doInBackground and read in onPostExecute, which AsyncTask runs
                // afterwards, so the field is filled before use.
                busiCard = params[0];
                result = new BusiCardService(context).addCard(busiCard);
            } catch (Exception e) {
                Log.error(e);
            }
            return result;
        }
    }

    public class DeleteTask extends AsyncTask<BusiCard, Integer, ApiResult> {

        public DeleteCallback callback;
        public BusiCard busiCard;

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgress();
            if (result != null && result.isSuccess()) {
                // The local row is removed only after the server confirms, by the same primarykey
                // that was sent.
                cardHelper.delById(busiCard.primarykey);
                callback.onResult(true);
            } else {
                callback.onResult(false);
                showMessage(result == null || TextUtils.isEmpty(result.getMessage()) ?
                        context.getString(R.string.fail) : result.getMessage());
            }
        }

        @Override
        public ApiResult doInBackground(BusiCard... params) {
            ApiResult result = null;
            try {
                busiCard = params[0];
                result = new BusiCardService(context).deleteCard(busiCard.primarykey);
            } catch (Exception e) {
                Log.error(e);
            }
            return result;
        }
    }

    public interface DeleteCallback {
        void onResult(boolean success);
    }

    public class UpdateTask extends AsyncTask<BusiCard, Integer, ApiResult> {

        public UpdateCallback callback;
        public BusiCard busiCard;

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgress();
            if (result != null && result.isSuccess()) {
                // The cache changes only after server success; a failure leaves the cached card as
                // it was.
                cardHelper.upd(busiCard);
                callback.onResult(true);
            } else {
                callback.onResult(false);
                showMessage(result == null || TextUtils.isEmpty(result.getMessage()) ?
                        context.getString(R.string.fail) : result.getMessage());
            }
        }

        @Override
        public ApiResult doInBackground(BusiCard... params) {
            ApiResult result = null;
            try {
                busiCard = params[0];
                result = new BusiCardService(context).updateCard(busiCard);
            } catch (Exception e) {
                Log.error(e);
            }
            return result;
        }
    }

    public interface UpdateCallback {
        void onResult(boolean success);
    }

    public interface SaveCallback {
        void onResult(boolean success);
    }

    public class ScanTask extends AsyncTask<String, Integer, ApiResult> {

        public ScanListener callback;

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgress();
            // Success needs a BusiCard payload; any other outcome reports false with a null card,
            // so the listener must handle null.
            if (result != null && result.isSuccess() && result.getData() instanceof BusiCard) {
                callback.scanBusiCard(true, (BusiCard) result.getData());
            } else {
                callback.scanBusiCard(false, null);
                showMessage(result == null || TextUtils.isEmpty(result.getMessage()) ?
                        context.getString(R.string.fail) : result.getMessage());
            }
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            String imagePath = null;
            try {
                imagePath = params[0];
                // The image travels to the server as one Base64 string built by compressToBase64.
                result = new BusiCardService(context).scanCard(compressToBase64(imagePath));
            } catch (Exception e) {
                Log.error(e);
            } finally {
                // Runs after success and failure alike; errors from the delete are only logged, so
                // the result is still returned.
                try {
                    DirectoryHelper.getInstance(context).delete(new File(imagePath));
                } catch (Throwable e) {
                    Log.error(e);
                }
            }
            return result;
        }
    }

    /**
     * 图片压缩为JPEG并编码为Base64字符串，失败时返回空串
     */
    private String compressToBase64(String imagePath) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        String imageBase64Str = "";
        try {
            File fileSrc = new File(imagePath);
            // The bitmap is decoded through ImageResizer and re-encoded as JPEG at quality 100, so
            // the bytes sent come from the decoded bitmap, not the original file.
            bitmap = new ImageResizer(context).decodeFile(fileSrc);
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            imageBase64Str = Base64Codec.encode(imageBytes);
        } catch (Throwable e) {
            Log.error(e);
        } finally {
            // Recycling here frees the bitmap on both the success and error paths; the stream is
            // closed too, with close errors only logged.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                Log.error(e);
            }
        }
        return imageBase64Str;
    }

    public interface ScanListener {
        void scanBusiCard(boolean success, BusiCard busiCard);
    }

}

/*
 * Wraps calls on a PublicAccountApi in background tasks and runs them through the execute method
 * inherited from ProgressDialogHelper, which receives the given FinishCallback. The constructor
 * stores the API in the inherited cancelTask field. Each request method builds an anonymous
 * BackgroundTask whose run casts that field back and returns the ApiResult of one API call. The
 * later methods are aliases that forward to the request methods, so each entry point ends in
 * exactly one API call.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

public class ApiRequestTask extends ProgressDialogHelper implements DialogInterface.OnCancelListener {

    public ApiRequestTask(Context ctx, ProgressDialogHelper.FinishCallback cb) {
        super(ctx, cb);
        // Every run casts cancelTask to PublicAccountApi, so this field must keep holding one or
        // each request fails with ClassCastException.
        this.cancelTask = new PublicAccountApi(ctx);
    }

    public void requestDetail(final String title, final String content, final String itemTitle, final String brand) {
        // The parameters are final so the anonymous task can capture them. The API call happens
        // only when run is invoked, not when this method returns.
        execute(new ProgressDialogHelper.BackgroundTask() {
            @Override
            public ApiResult run() {
                // queryIndustryAccounts receives title, content, itemTitle and brand in that
                // order.
                return ((PublicAccountApi) ApiRequestTask.this.cancelTask).queryIndustryAccounts(title, content, itemTitle, brand);
            }
        });
    }

    public void requestProfile(final String accountId, final String source) {
        execute(new ProgressDialogHelper.BackgroundTask() {
            @Override
            public ApiResult run() {
                // setGeoOpenType receives accountId and source.
                return ((PublicAccountApi) ApiRequestTask.this.cancelTask).setGeoOpenType(accountId, source);
            }
        });
    }

    public void requestHistory(final String accountId, final String pubAccountInfo) {
        execute(new ProgressDialogHelper.BackgroundTask() {
            @Override
            public ApiResult run() {
                // subscribe receives accountId and pubAccountInfo.
                return ((PublicAccountApi) ApiRequestTask.this.cancelTask).subscribe(accountId, pubAccountInfo);
            }
        });
    }

    public void requestConfig(final String accountId, final String pushto) {
        execute(new ProgressDialogHelper.BackgroundTask() {
            @Override
            public ApiResult run() {
                // setPushReceive receives accountId and pushto.
                return ((PublicAccountApi) ApiRequestTask.this.cancelTask).setPushReceive(accountId, pushto);
            }
        });
    }

    public void requestStatus(final String accountId, final String statusFlag) {
        execute(new ProgressDialogHelper.BackgroundTask() {
            @Override
            public ApiResult run() {
                // reportIllegal receives accountId and statusFlag.
                return ((PublicAccountApi) ApiRequestTask.this.cancelTask).reportIllegal(accountId, statusFlag);
            }
        });
    }

    public void requestSummary(final String industry, final String attentionQuery, final String title, final String brand) {
        execute(new ProgressDialogHelper.BackgroundTask() {
            @Override
            public ApiResult run() {
                // searchAccounts receives industry, attentionQuery, title and brand.
                return ((PublicAccountApi) ApiRequestTask.this.cancelTask).searchAccounts(industry, attentionQuery, title, brand);
            }
        });
    }

    public void requestById(final String accountId) {
        execute(new ProgressDialogHelper.BackgroundTask() {
            @Override
            public ApiResult run() {
                return ((PublicAccountApi) ApiRequestTask.this.cancelTask).getAccountDetail(accountId);
            }
        });
    }

    // ---- Names the callers use for the requests above ----

    /** Accounts of one category (see requestDetail). */
    public void request(String category, String content, String count, String lang) {
        // Arguments pass through by position: category becomes title, count becomes itemTitle and
        // lang becomes brand in queryIndustryAccounts.
        requestDetail(category, content, count, lang);
    }

    /** Accounts matching keywords (see requestSummary). */
    public void search(String keywords, String attentionQuery, String count, String lang) {
        // By position, keywords becomes industry, count becomes title and lang becomes brand in
        // searchAccounts.
        requestSummary(keywords, attentionQuery, count, lang);
    }

    public void queryAccountInfo(String accountId) {
        // Takes the same path as execute(String); both end in getAccountDetail.
        requestById(accountId);
    }

    /** Reports content as illegal (see requestStatus). */
    public void report(String target, String statusFlag) {
        // target reaches reportIllegal as its account id.
        requestStatus(target, statusFlag);
    }

    /** Fetches the account detail for accountId (see requestById). */
    public void execute(String accountId) {
        // Overloads the inherited execute that takes a BackgroundTask; a String argument selects
        // this version.
        requestById(accountId);
    }

    /** Sets whether the account may report the location, "1" or "0" (see requestProfile). */
    public void execute(String accountId, String openType) {
        // openType reaches setGeoOpenType as its second argument.
        requestProfile(accountId, openType);
    }

    /** Reports an account as illegal (see requestStatus). */
    public void reportAccount(String accountId, String contentType) {
        // contentType is passed as statusFlag, so this method and report both end in
        // reportIllegal.
        requestStatus(accountId, contentType);
    }

    /** Turns the account's messages on ("1") or off ("0") (see requestConfig). */
    public void setReceiveMessage(String accountId, String pushto) {
        // pushto reaches setPushReceive unchanged.
        requestConfig(accountId, pushto);
    }

    /** Follows ("1") or leaves ("0") the account (see requestHistory). */
    public void setAttention(String op, String accountId) {
        // Arguments are passed by position: op fills requestHistory's accountId slot and accountId
        // fills pubAccountInfo, so subscribe receives (op, accountId).
        requestHistory(op, accountId);
    }
}

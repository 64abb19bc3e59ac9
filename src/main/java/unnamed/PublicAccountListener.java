package unnamed;

import com.ralreno.oncon.data.PublicAccountData;

/**
 * Told of changes to the followed public accounts (registered under
 * "LISTENER_PUBLIC_ACCOUNT_SYN"). The events are passed on to the names the screens implement:
 * a changed or removed account to onAccountSynced, an added one to onAccountUpdated, the end of a
 * sync to onSyncResult.
 */
public interface PublicAccountListener {

    default void onAccountChanged(String id) {
        onAccountSynced(id);
    }

    default void onAccountRemoved(String id) {
        onAccountChanged(id);
    }

    default void onAccountAdded(PublicAccountData account) {
        onAccountUpdated(account);
    }

    default void onSyncFinished(ApiResult result) {
        onSyncResult(result);
    }

    default void onAccountSynced(String id) {
    }

    default void onAccountUpdated(PublicAccountData account) {
    }

    default void onSyncResult(ApiResult result) {
    }

    /** The account's photo was uploaded. */
    default void contactPhotoUploadSuccess(PublicAccountData account) {
    }

    /** The public account officialId sent something from fromNumber. */
    default void onPublicAccountChanged(String fromNumber, String officialId) {
        onAccountChanged(officialId);
    }

    /** Told of any other event of the accounts, with its data; the screens that care override it. */
    default void onEventNotified(String data) {
    }
}

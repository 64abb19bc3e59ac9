// Stand-in for the linphone-android app (org.linphone.notifications.Notifiable): a notification's id.
package org.linphone.notifications;

public class Notifiable {

    private final int notificationId;

    public Notifiable(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }
}

/*
 * Static helpers that turn push packets, events or raw bytes into a message type code and a size,
 * and record positive counts in the notification statistics. reportBytes deserializes bytes into a
 * PushMessage and passes to reportPacket, which falls back to the serialized length when no count
 * is given; reportPacket and reportTypedMessage both end in reportMessageCount, which scales the
 * count by network type and records one event.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class NotificationTypeUtils {
    /**
     * Scales a value by network type using integer arithmetic: type 0 multiplies by 1.3 and any
     * other type except -1 by 1.1, while -1 returns -1. For example 100 becomes 130 on type 0 and
     * 110 on type 1, and 5 on type 1 gives 55/10 = 5.
     */
    public static int getAdjustedTimeout(Context context, int unadjustedTimeout) {
        int status = NetworkUtils.getNetworkType(context);
        if (-1 == status) {
            return -1;
        }
        int networkFactor = 11;
        if (0 == status) {
            networkFactor = 13;
        }
        return (unadjustedTimeout * networkFactor) / 10;
    }

    /**
     * Starts from the event's own type code and, for Notification and Command events, overrides it
     * with a more specific code taken from the packet when that code is known (not -1). Parse
     * exceptions are logged and the event-based code is kept; events not listed return -1.
     */
    public static int getMessageTypeCode(Transaction packet, ItemEvent event) {
        int messageType = -1;
        switch (event) {
            case Notification:
                messageType = ContactListUtil.getTypeCode(event.getValue());
                if (packet != null) {
                    try {
                        if (packet instanceof NotificationMessage) {
                            String notifTypeName = ((NotificationMessage) packet).typeName;
                            if (!(TextUtils.isEmpty(notifTypeName) || ContactListUtil.getTypeCode(ContactListUtil.parseType(notifTypeName)) == -1)) {
                                messageType = ContactListUtil.getTypeCode(ContactListUtil.parseType(notifTypeName));
                            }
                        } else if (packet instanceof HolderView) {
                            String typeName = ((HolderView) packet).typeName;
                            if (!TextUtils.isEmpty(typeName)) {
                                if (ContactListUtil.getTypeCode(ContactListUtil.parseType(typeName)) != -1) {
                                    messageType = ContactListUtil.getTypeCode(ContactListUtil.parseType(typeName));
                                }
                                // UploadTinyData notifications are forced to -1 even after a valid
                                // code was found, so reportMessageCount skips them.
                                if (MessageSubType.UploadTinyData.equals(ContactListUtil.parseType(typeName))) {
                                    messageType = -1;
                                }
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.error("PERF_ERROR : parse Notification type error");
                    }
                }
                return messageType;
            case Registration:
            case UnRegistration:
            case Subscription:
            case UnSubscription:
            case SendMessage:
            case AckMessage:
            case SetConfig:
            case ReportFeedback:
            case MultiConnectionBroadcast:
            case MultiConnectionResult:
                return ContactListUtil.getTypeCode(event.getValue());
            case Command:
                messageType = ContactListUtil.getTypeCode(event.getValue());
                if (packet != null) {
                    String commandType;
                    try {
                        if (packet instanceof CommandMessage) {
                            commandType = ((CommandMessage) packet).getCommandName();
                            if (!(TextUtils.isEmpty(commandType) || CommandTypeUtils.getTypeCode(commandType) == -1)) {
                                messageType = CommandTypeUtils.getTypeCode(commandType);
                            }
                        } else if (packet instanceof CommandReply) {
                            commandType = ((CommandReply) packet).getCommandName();
                            // A CommandReply with a known command code returns it at once;
                            // CommandMessage sets it and falls through to the same return.
                            if (!(TextUtils.isEmpty(commandType) || CommandTypeUtils.getTypeCode(commandType) == -1)) {
                                return CommandTypeUtils.getTypeCode(commandType);
                            }
                        }
                    } catch (Exception e2) {
                        ErrorLogger.error("PERF_ERROR : parse Command type error");
                    }
                }
                return messageType;
            default:
                return messageType;
        }
    }

    public static int getPacketTypeCode(ItemEvent type) {
        return ContactListUtil.getTypeCode(type.getValue());
    }

    public static void reportPacket(String groupName, Context context, PushMessage packet, int count) {
        if (context != null && packet != null) {
            ItemEvent packetEvent = packet.getEvent();
            if (packetEvent != null) {
                int packetTypeCode = getPacketTypeCode(packetEvent);
                // A count of zero or less means unknown, so the serialized packet length is used
                // instead, or 0 if serialization returns null.
                if (count <= 0) {
                    byte[] bytes = PushMessageCodec.serialize(packet);
                    if (bytes != null) {
                        count = bytes.length;
                    } else {
                        count = 0;
                    }
                }
                reportMessageCount(groupName, context, packetTypeCode, count);
            }
        }
    }

    public static void reportTypedMessage(String groupName, Context context, Transaction packet, ItemEvent type, int count) {
        reportMessageCount(groupName, context, getMessageTypeCode(packet, type), count);
    }

    /**
     * Empty or null input is ignored; bytes that cannot be deserialized are logged as a warning
     * and not reported.
     */
    public static void reportBytes(String groupName, Context context, byte[] bytes) {
        if (context != null && bytes != null && bytes.length > 0) {
            PushMessage packet = new PushMessage();
            try {
                PushMessageCodec.deserialize(packet, bytes);
                reportPacket(groupName, context, packet, bytes.length);
            } catch (SessionException e) {
                ErrorLogger.warn("fail to convert bytes to container");
            }
        }
    }

    public static void reportMessageCount(String groupName, Context context, int messageType, int count) {
        // Only positive types and counts are recorded, and the count is scaled by network type
        // first.
        if (messageType > 0 && count > 0) {
            count = getAdjustedTimeout(context, count);
            // UploadTinyData is never recorded, whichever path produced its type code.
            if (messageType != ContactListUtil.getTypeCode(MessageSubType.UploadTinyData)) {
                // Records one occurrence with the scaled count, using the application context.
                NotificationStatsManager.getInstance(context.getApplicationContext()).recordCount(groupName, messageType, 1L, count);
            }
        }
    }
}

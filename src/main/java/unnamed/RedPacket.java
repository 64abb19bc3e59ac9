/*
 * Serializable model of a red packet or transfer, holding string constants for its modes, types,
 * channels and statuses plus public fields set by other code. The recipients list is loaded from
 * and written back to a JSON array of strings. getTitle and isUsable read type, personType, status
 * and expireTime, and the usability checks compare the bound phone number from AccountData with
 * targetPhone, the member list and the recipients.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class RedPacket implements Serializable {

    /**
     * Several constants share values, e.g. TYPE_SPECIAL and TYPE_EXTRA are both "2", so a field
     * compared with one also matches the other.
     */
    public static String MODE_ORDINARY = "0";
    public static String MODE_LUCKY = "1";
    public static String STATE_ACTIVE = "1";
    public static String TYPE_SPECIAL = "2";
    public static String TYPE_TRANSFER = "4";
    public static String PERSON_SINGLE = "0";
    public static String PERSON_GROUP = "1";
    public static String CHANNEL_ALIPAY = "ALIPAY";
    public static String CHANNEL_ZLPAY = "ZLPAY";
    public static String FLAG_NO = "0";
    public static String FLAG_YES = "1";
    public static String STATUS_OPEN = "0";
    public static String STATUS_CLOSED = "1";
    public static String TYPE_EXTRA = "2";
    public static String STATUS_DONE = "3";
    public static String STATUS_REFUNDED = "4";


    public String code, message;
    public String amount, count, redPacketId, receiverId;
    public String blessing;
    public String picUrl;
    public String pickId;
    public String title, senderName, status, note, shareUrl;
    public String personType;
    public String bizType, channel;
    public String creatorId, targetPhone, type;
    public String bindStatus;
    public String expireTime,cover;
    public String extra, sign,remark;
    public String wishes;
    public String extraInfo, payTime;
    public ArrayList<String> recipients = new ArrayList<>();//动态bindNumber
    public ArrayList<ReceivedPacket> memberList = new ArrayList<>();//动态members,有一个bindNumber就不能再领了
    public RedPacketExtra extraDetail = new RedPacketExtra();

    /**
     * A malformed string throws in the JSONArray constructor before the clear, so the previous
     * recipients stay; valid input replaces them.
     */
    public void parseList(String content) {
        try {
            JSONArray array = new JSONArray(content);
            recipients.clear();
            for (int i = 0; i < array.length(); i++) {
                recipients.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inverse of parseList: each recipient becomes one string element, in list order.
     */
    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (String number : recipients) {
            array.put(number);
        }
        return array;
    }

    /**
     * Checks run in order: a transfer type wins, then personType "0" whatever the type, then the
     * special type, else the lucky title; e.g. type "2" with personType "0" gets the person title.
     */
    public String getTitle() {
        if (RedPacket.TYPE_TRANSFER.equals(type)) {
            return MyApplication.getApplicationInstance().getString(R.string.transfer_person);
        } else if ("0".equals(personType)) {
            return MyApplication.getApplicationInstance().getString(R.string.luckypacket_person);
        } else if (RedPacket.TYPE_SPECIAL.equals(type)){
            return MyApplication.getApplicationInstance().getString(R.string.luckypacket_special);
        }else {
            return MyApplication.getApplicationInstance().getString(R.string.luckypacket_lucky);
        }
    }

    public String getAmountText() {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        // Null or empty amount gives an empty string, otherwise the amount is prefixed with the
        // fullwidth yen sign, e.g. "8.88" becomes "￥8.88".
        return "￥" + amount;
    }

    /**
     * True when any member record carries the account's bound phone number as its bindNumber.
     */
    public boolean hasBindPhoneInMembers() {
        for (ReceivedPacket rp : memberList) {
            if (AccountData.getInstance().getBindphonenumber().equals(rp.bindNumber)) {
                return true;
            }
        }
        return false;
    }


    public boolean containsBindPhone() {
        for (String phone : recipients) {
            if (AccountData.getInstance().getBindphonenumber().equals(phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Status "3" or "4" is final; "0" and "1" are not.
     */
    public boolean isTerminal() {
        return STATUS_DONE.equals(status) || STATUS_REFUNDED.equals(status);
    }


    /**
     * expireTime is parsed with "-" and ":" separators; an empty or unparseable value counts as
     * not expired, and it is expired only once now is strictly after it.
     */
    public boolean isExpired() {
        if (!TextUtils.isEmpty(expireTime)) {
            Date expireDate = DateUtils2.parseDateTimeWithSeparators(expireTime, "-", ":");
            if (expireDate != null && Calendar.getInstance().getTime().after(expireDate)) {
                return true;
            }
        }
        return false;
    }

    public boolean isUsable() {

        if (isTerminal()) {
            return false;
        }
        if (isExpired()) {
            return false;
        }
        // A packet whose receiverId equals its creatorId is not usable; both must be non-empty for
        // this check to apply.
        if (!TextUtils.isEmpty(receiverId) && !TextUtils.isEmpty(creatorId) && receiverId.equals(creatorId)) {
            return false;
        }

        if (hasBindPhoneInMembers()) {//已经打开过该消息
            return false;
        }

        // For group packets of the special type, the bound phone must be among the recipients.
        if (RedPacket.PERSON_GROUP.equals(personType) && RedPacket.TYPE_SPECIAL.equals(type)) {
            //群组专属
            if (!containsBindPhone()) {
                return false;
            }
        }
        // For single packets, a bound phone equal to targetPhone makes it unusable.
        if (RedPacket.PERSON_SINGLE.equals(personType) && AccountData.getInstance().getBindphonenumber().equals(targetPhone)) {
            return false;
        }

        return true;
    }
}

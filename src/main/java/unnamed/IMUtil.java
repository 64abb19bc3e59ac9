/*
 * Static helpers for the chat screens. They turn message timestamps into list and bubble labels,
 * normalise and mask phone numbers, and parse the "|||"-separated key=value payloads carried in
 * message text. getMessageSummary builds a one-line conversation preview for each content type,
 * calling parseNewsMessage, getGroupNoticeText, getGroupJoinText and getMemberChangeText for
 * structured payloads and then adding a speaker prefix. Other helpers maintain message lists:
 * header grouping, sorting, forward-only send-status changes and the repeal time window. Many
 * methods read the AccountData singleton for the user's own bound number and national number. Two
 * public static fields are shared by every caller: the mutable fileIcons map and repealLimitMs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import com.googlecode.fenravia.Codec;
import com.ringdroid.soundfile.CheapAMR;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.api.core.util.network.StringUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MyAppHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static, so callers use the class without creating instances; any change to
 * fileIcons or repealLimitMs is seen by all callers in the process.
 */
public class IMUtil
{
	//文件扩展名与文件图标的映射
		public static final String extensionDot = ".";
		/**
		 * Key for the fallback entry in fileIcons; getFileIconRes returns this entry's icon for
		 * any extension it does not know.
		 */
		public final static String emptyText = "";
		
		/**
		 * Maps an extension string with no leading dot to a drawable id. Keys are exact and
		 * case-sensitive, so "PDF" does not match the "pdf" entry and falls back to the unknown
		 * icon.
		 */
		public static Map<String, Integer> fileIcons = new HashMap<String, Integer>();
		
		/**
		 * Runs once when the class is loaded. A later put with a key already present replaces the
		 * earlier value, so the last entry for a key is the one used.
		 */
		static
		{
			// The "." key maps to the folder icon, so a caller can ask for a folder icon by
			// passing "." as the file type.
			fileIcons.put(extensionDot, R.drawable.file_folder);
			// getFileIconRes depends on this entry: without it, the fallback get returns null, and
			// unboxing that null to int throws NullPointerException.
			fileIcons.put(emptyText, R.drawable.file_unknown);
			fileIcons.put("doc", R.drawable.file_doc);
			fileIcons.put("docx", R.drawable.file_doc);
			fileIcons.put("ppt", R.drawable.file_ppt);
			fileIcons.put("pptx", R.drawable.file_ppt);
			fileIcons.put("pdf", R.drawable.file_pdf);
			fileIcons.put("rar", R.drawable.file_rar);
			fileIcons.put("zip", R.drawable.file_rar);
			fileIcons.put("txt", R.drawable.file_txt);
			fileIcons.put("xls", R.drawable.file_xls);
			fileIcons.put("xlsx", R.drawable.file_xls);
			fileIcons.put("jpg", R.drawable.file_img);
			fileIcons.put("jpeg", R.drawable.file_img);
			fileIcons.put("gif", R.drawable.file_img);
			fileIcons.put("png", R.drawable.file_img);
			fileIcons.put("bmp", R.drawable.file_img);
			fileIcons.put("webp", R.drawable.file_img);
			fileIcons.put("3gp", R.drawable.file_music);
			fileIcons.put("mp4", R.drawable.file_music);
			fileIcons.put("m4a", R.drawable.file_music);
			fileIcons.put("aac", R.drawable.file_music);
			fileIcons.put("ts", R.drawable.file_music);
			fileIcons.put("flac", R.drawable.file_music);
			fileIcons.put("mp3", R.drawable.file_music);
			fileIcons.put("mid", R.drawable.file_music);
			fileIcons.put("xmf", R.drawable.file_music);
			fileIcons.put("mxmf", R.drawable.file_music);
			fileIcons.put("rtttl", R.drawable.file_music);
			fileIcons.put("rtx", R.drawable.file_music);
			fileIcons.put("ota", R.drawable.file_music);
			fileIcons.put("ogg", R.drawable.file_music);
			fileIcons.put("mkv", R.drawable.file_music);
			fileIcons.put("wav", R.drawable.file_music);
			fileIcons.put("wma", R.drawable.file_music);
			fileIcons.put("amr", R.drawable.file_music);
			fileIcons.put("ogg", R.drawable.file_music);
			fileIcons.put("pcm", R.drawable.file_music);
			fileIcons.put("webm", R.drawable.file_music);
			
		}

	/**
	 * 获取聊天列表的时间格式
	 * @param when
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatChatTime(long when) {
		// Picks a short label for the chat list by comparing the message time with today. Same day
		// gives "HH:mm", yesterday gives the localised word, earlier this week gives the weekday
		// name, earlier this year gives "MM/dd", and another year gives a dated form.
		String timeStr = "";
		Calendar whenCal = Calendar.getInstance();
		whenCal.setTimeInMillis(when);//设置时间
		Calendar nowCal = Calendar.getInstance();
		
		// yestNowCal is today's date minus one day. The yesterday branch compares only its month
		// and day, and that branch is reached only when the years match.
		Calendar yestNowCal = Calendar.getInstance();
		yestNowCal.add(Calendar.DATE, -1);
		
		// sunCal is moved to the Sunday of the current week, as the Calendar's locale defines the
		// week, with its time-of-day fields cleared. Messages at or after it count as "this week".
		Calendar sunCal = Calendar.getInstance();
		sunCal.set(Calendar.HOUR,0);
		sunCal.set(Calendar.MINUTE, 0);
		sunCal.set(Calendar.SECOND, 0);
		sunCal.set(Calendar.MILLISECOND, 0);
		sunCal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		
		//同一年
		if( whenCal.get(Calendar.YEAR)==nowCal.get(Calendar.YEAR)){
			//同一天
			if( whenCal.get(Calendar.MONTH)==nowCal.get(Calendar.MONTH) && whenCal.get(Calendar.DAY_OF_MONTH)==nowCal.get(Calendar.DAY_OF_MONTH)){
				// Same calendar day as now. For example, a message sent today at 09:05 shows as
				// "09:05". The label is built with the default locale and time zone.
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				timeStr = format.format(whenCal.getTime());
			}else{
				//昨天
				if( whenCal.get(Calendar.MONTH)==yestNowCal.get(Calendar.MONTH) && whenCal.get(Calendar.DAY_OF_MONTH)==yestNowCal.get(Calendar.DAY_OF_MONTH)){
					// Because the outer test requires the same year, a Dec 31 message viewed on
					// Jan 1 never reaches this branch; it gets the other-year format instead.
					timeStr = MyApplication.getApplicationInstance().getString(R.string.yesterday);
				}else if(whenCal.getTimeInMillis() >= sunCal.getTimeInMillis()){//本周
					// The "E" pattern gives the abbreviated weekday name in the default locale,
					// for example "Tue".
					SimpleDateFormat format = new SimpleDateFormat("E");
					timeStr = format.format(whenCal.getTime());
				}else{
					// Same year but before this week's Sunday mark, for example "03/14".
					SimpleDateFormat format = new SimpleDateFormat("MM/dd");
					timeStr = format.format(whenCal.getTime());
				}
				
			}
		}else{
			// Another year. The order depends on the app language: "03/14/23" for a language
			// ending in "US", otherwise "23/03/14".
			SimpleDateFormat format;
			 // The check is a suffix test on the language string, so any value ending in "US"
			 // chooses the month-first order.
			 if (BaseActivity.getLang().endsWith("US")) {
	                 format = new SimpleDateFormat("MM/dd/yy");
	             } else {
	                 format = new SimpleDateFormat("yy/MM/dd");
	             }
			timeStr = format.format(whenCal.getTime());
		}
		// Makes sure callers never get null, even though every branch above has already assigned a
		// string.
		if(timeStr==null)
			timeStr = "";
		return timeStr;
	}
	
	
	
	/**
	 * 判断网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context){
		// A null context gives false. So does a device with no active network, because
		// getActiveNetworkInfo returns null in that case.
		if(context!=null){
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info!=null){
				// Reports isAvailable rather than isConnected, so a network that is available but
				// not yet connected still returns true.
				return info.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * 判断Wifi是否连接
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context){
		// Checks only the Wi-Fi network type. Returns true only when its state is exactly
		// CONNECTED, so CONNECTING, DISCONNECTED and the other states all give false.
		ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm!=null){
			// getNetworkInfo can return null when the device has no Wi-Fi type, which leads to
			// false.
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(info!=null){
				NetworkInfo.State state = info.getState();
				if(NetworkInfo.State.CONNECTED==state){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
     * 格式化为 yyyy-MM-dd HH:mm:ss 字符串.
     * 
     * @param time
     * @return
     */
    public static String formatDateTime(long time) {
        // Zero is treated as "no time", giving an empty string rather than the epoch date.
        if (time == 0) {
            return "";
        }
        String dateTimeStr = "";
        try {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between threads. The output uses the default time zone, for example "2021-06-01
            // 08:30:00".
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            Date date = new Date(time);
            dateTimeStr = format.format(date);
            if (dateTimeStr == null) {
                dateTimeStr = "";
            }
        } catch (Exception e) {
            // Any formatting failure is logged and turned into an empty string, so callers never
            // see the exception.
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            return "";
        }
        return dateTimeStr;
    }
    
    /**
     * 添加国家编码“+86”
     * @param username
     * @return
     */
    public static String addCountryCode(String username){
    	// Removes every space first, so "138 0000 0000" is checked as "13800000000".
    	username = username.replaceAll(" ", "");
    	
    	// When the account's national number is exactly "0086", the number is returned with only
    	// its spaces removed.
    	if("0086".equals(AccountData.getInstance().getNationalNumber())){//国内
    		return username;
    	}
    	//以00开头或+开头或+86开头或0086开头
    	if(username.startsWith("00") || username.startsWith("+") || username.startsWith("+86") || username.startsWith("0086"))
    		return username;
    	
    	// Reached only when the account's national number is not "0086" and the number starts with
    	// neither "00" nor "+". For example, "1380000" becomes "+861380000".
    	username = "+86"+username ;
    	
    	return username;
    }

	
	/**
	 * Returns the text before the first '=', or null when there is none. For example, "url=a=b"
	 * gives "url" and "=x" gives "".
	 */
	public static String extractKey(String str){
		int index = str.indexOf("=");
		String key = null ;
		if(index==-1)
			return key;
		key = str.substring(0,index);
		return key;
	}
	
	/**
	 * Returns the text after the first '=', so "url=a=b" gives "a=b". It returns null both when
	 * there is no '=' and when the value is the literal text "null", so callers must handle null.
	 */
	public static String extractValue(String str){
		int index = str.indexOf("=");
		String value = null ;
		if(index==-1)
			return value;
		value = str.substring(index+1);
		if("null".equals(value))
			return null;
		return value;
	}
	
	/**
	 * 归一化电话号码
	 * @param username
	 * @return
	 */
	public static String normalizePhoneNumber(String username){
		// Strips spaces, then removes a leading "+86" or "0086". For example, "+86 138" becomes
		// "138".
		username = username.replaceAll(" ", "");
		// The prefix checks come first: a number that already has one of these prefixes is
		// stripped and never gets the national-number prefix added below.
		if(username.startsWith("+86"))
			username = username.substring(3, username.length());
		else if(username.startsWith("0086"))
			username = username.substring(4, username.length());
		else if(!"0086".equals(AccountData.getInstance().getNationalNumber())){
			//国外, 加上国外带"+"的全局越洋号
			username = AccountData.getInstance().getNationalNumber() + username;
		}
		return username;
	}
	
	/**
	 * 电话号码第4至第8位替换为*
	 * @param phoneNum
	 * @return
	 */
	public static String maskPhoneNumber(String phoneNum){
		// Empty or null input gives "". Every other string keeps its length, because each
		// character is either kept or replaced one-for-one.
		if(TextUtils.isEmpty(phoneNum))
			return "";
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < phoneNum.length(); i++) {
			// Indices 3 to 7 become '*'. For example, "13812345678" gives "138*****678", and a
			// 5-character input "12345" gives "123**".
			if(i >= 3 && i <= 7){
				stringBuffer.append("*");
			}else{
				stringBuffer.append(phoneNum.charAt(i));
			}
		}
		return stringBuffer.toString();
	}
	
	/**
     * 获取文件名
     * @param path
     * @return
     */
    public static String getFileName(String path){
    	// Keeps what follows the last '/'. "/a/b.txt" gives "b.txt", and a path with no slash is
    	// returned whole because lastIndexOf gives -1 and the substring starts at 0.
    	return path.substring(path.lastIndexOf("/")+1);
    }
    
    /**
	 * 去掉国家码
	 * 
	 * @param contactID
	 * @return
	 */
	public static String stripCountryCode(String contactID) {
		// Empty or null input gives "", which differs from maskPhoneNumber only in name, not in
		// result.
		if(TextUtils.isEmpty(contactID))
			return "";
		// The prefix is removed only when the account's national number is "+86" or "0086"; for
		// any other national number the ID is returned unchanged.
		if ("+86".equals(AccountData.getInstance().getNationalNumber())
				|| "0086".equals(AccountData.getInstance().getNationalNumber())) {
			if(contactID.startsWith("0086"))
				contactID = contactID.substring(4, contactID.length());
			else if(contactID.startsWith("+86"))
				contactID = contactID.substring(3, contactID.length());
		}
		return contactID;
	}
	
	/**
	 * Parses a news payload of "key=value" fields separated by "|||". Keys are matched
	 * case-insensitively, and unknown keys are ignored. A field without '=' has a null key and
	 * matches nothing.
	 */
	public static NewsPayload parseNewsMessage(String msgContent){
		// The pattern is escaped because '|' is a regex metacharacter in String.split. For
		// example, "type=1|||title=Hi" gives two fields.
		String[] fields = msgContent.split("\\|\\|\\|");
		NewsPayload newsPayload = new NewsPayload();
		List<NewsItem> newsList = new ArrayList<NewsItem>();
		NewsItem newsItem ;
		// When a key repeats, each later field overwrites the value set by the earlier one.
		for (String field : fields) {
			// extractKey is called again in each else-if test, so a field may be parsed several
			// times before it matches.
			if("type".equalsIgnoreCase(extractKey(field))){
				newsPayload.setType(extractValue(field));
			}else if("id".equalsIgnoreCase(extractKey(field))){
				newsPayload.setId(extractValue(field));
			}else if("name".equalsIgnoreCase(extractKey(field))){
				newsPayload.setName(extractValue(field));
			}else if("title".equalsIgnoreCase(extractKey(field))){
				newsPayload.title = extractValue(field);
			}else if("brief".equalsIgnoreCase(extractKey(field))){
				newsPayload.setBrief(extractValue(field));
			}else if("image".equalsIgnoreCase(extractKey(field))){
				newsPayload.setImage(extractValue(field));
			}else if("url".equalsIgnoreCase(extractKey(field))){
				newsPayload.setUrl(extractValue(field));
			}else if("count".equalsIgnoreCase(extractKey(field))){
				newsPayload.setCount(extractValue(field));
			}else if("newslist".equalsIgnoreCase(extractKey(field))){//多图文
				// A "newslist" field whose value is the literal "null", or that has no '=', is
				// skipped.
				String newsListValue = extractValue(field);
				if(newsListValue == null)
					continue;
				// Entries are separated by "**", and each entry is "title#image#link". For
				// example, "A#i.png#u**B" gives two items, the second with only a title.
				for (String newsEntry : newsListValue.split("\\*\\*")) {
					newsItem = new NewsItem();
					// Missing parts of an entry leave the image or link unset. The title defaults
					// to "", which covers the case where the split yields no elements.
					String[] value = newsEntry.split("#");
					newsItem.setTitle(value.length > 0 ? value[0] : "");
					if(value.length > 1)
						newsItem.setImageUrl(value[1]);
					if(value.length > 2)
						newsItem.setLinkUrl(value[2]);
					newsList.add(newsItem);
				}
				// The same list object is reused, so several "newslist" fields add their items to
				// one combined list.
				newsPayload.setNewsList(newsList);
			}
		}
		return newsPayload;
	}

    /**
     * 只留前三位，后面X
     * @param str
     * @return
     */
    public static String maskAfterPrefix(String str){
    	// Keeps the first three characters and replaces the rest with 'X', one per character. For
    	// example, "abcdef" gives "abcXXX".
    	if(TextUtils.isEmpty(str))
    		return "";
    	// Strings of three characters or fewer are returned unchanged, and empty or null input
    	// gives "".
    	if(str.length() <= 3)
    		return str;
    	String newString = str.substring(0, 3);
    	for (int i = 3; i < str.length(); i++) {
    		newString += "X";
		}
    	return newString;
    }

	/**
     * 根据扩展名获取文件图标
     * @param fileType
     * @return
     */
    public static int getFileIconRes(String fileType){
		// Looks up the icon for an extension key such as "docx" and returns its drawable id.
		if(fileIcons == null)
			return 0;
		// The key must be an exact, case-sensitive match: "docx" finds the document icon, while
		// "DOCX" or ".docx" does not.
		if(fileIcons.containsKey(fileType))
			return fileIcons.get(fileType);
		// Any unmatched type, including null, gets the icon stored under emptyText.
		return fileIcons.get(emptyText);
	}
    
    /**
     * The repeal window is 5 × 60 × 1000 = 300,000 ms. It is public and mutable, and both
     * canRepeal and getRepealRemaining read it.
     */
    public static long repealLimitMs = 5 * 60 * 1000;
	/**
	 * 消息是否可以撤回
	 */
	public static boolean canRepeal(final SIXmppMessage smsg) {
        // Decides whether to offer the repeal action. A message passes only if its content type is
        // TYPE_REPEAL, it was sent by this user, it has text, it matches none of the excluded
        // payload forms, and it is still inside the repeal window.
        if (smsg == null) {
            return false;
        }

        // Both conditions are required: a received message, or a message of any other content
        // type, returns false here.
        if (SIXmppMessage.ContentType.TYPE_REPEAL != smsg.contentType || SIXmppMessage.SourceType.SEND_MESSAGE != smsg.sourceType) {
            return false;
        }

        if (TextUtils.isEmpty(smsg.textContent)) {
            return false;
        }

        // Messages whose text starts with one of the three "m1_..." protocol prefixes checked here
        // are excluded by a plain prefix test.
        if (smsg.textContent.startsWith("m1_file_msg@@@ralreno-oncon@@@v1.0")) {
            return false;
        }

        if (smsg.textContent.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {
            return false;
        }

        if (smsg.textContent.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
            return false;
        }

        // Exact matches against the notice and tip placeholder texts from ChatMessageUtils are
        // excluded as well.
        if (ChatMessageUtils.NOTICE_CONTENT.equals(smsg.textContent)) {
            return false;
        }

        if (ChatMessageUtils.TIP_CONTENT.equals(smsg.textContent)) {
            return false;
        }

        // Conference texts and conference invites are excluded through their own checkers.
        if (TextChecker.isConfMessage(smsg.textContent)){
            return false;
        }

        if (ConfInfoLoader.isConfInvite(smsg.textContent)){
            return false;
        }

        // For example, with repealtime 10:00:00.000 and now 10:05:00.001, the elapsed time is
        // 300,001 ms, which exceeds the limit, so the result is false. At exactly 300,000 ms the
        // result is still true.
        if (System.currentTimeMillis() - smsg.repealtime > repealLimitMs) {
            return false;
        }

        return true;
    }
	
	
	/**
	 * Like formatChatTime, but used for detailed timestamps: each label also carries seconds, and
	 * other-year labels use a four-digit year.
	 */
	@SuppressLint("SimpleDateFormat")
    public static String formatChatDateTime(long time) {
        // Zero means "no time" and gives "" without building any calendars.
        if(time == 0){
            return "";
        }
        String timeStr = "";
        try {
            Calendar msgCal = Calendar.getInstance();
            msgCal.setTimeInMillis(time);

            Calendar nowCal = Calendar.getInstance();

            // As in formatChatTime, yesterday is compared by month and day only, and only inside
            // the same-year branch.
            Calendar yestNowCal = Calendar.getInstance();
            yestNowCal.add(Calendar.DATE, -1);

            // Sunday of the current week according to the Calendar's locale, with the time fields
            // cleared; it bounds the weekday-name branch.
            Calendar sunCal = Calendar.getInstance();
            sunCal.set(Calendar.HOUR,0);
            sunCal.set(Calendar.MINUTE, 0);
            sunCal.set(Calendar.SECOND, 0);
            sunCal.set(Calendar.MILLISECOND, 0);
            sunCal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);

            //同一年
            if( msgCal.get(Calendar.YEAR)==nowCal.get(Calendar.YEAR)){
                //同一天
                if( msgCal.get(Calendar.MONTH)==nowCal.get(Calendar.MONTH) && msgCal.get(Calendar.DAY_OF_MONTH)==nowCal.get(Calendar.DAY_OF_MONTH)){
                    // Same day, for example "14:03:27".
                    SimpleDateFormat format = new SimpleDateFormat ("HH:mm:ss");
                    timeStr = format.format(msgCal.getTime());                    
                }else{
                    //昨天
                    if( msgCal.get(Calendar.MONTH)==yestNowCal.get(Calendar.MONTH) && msgCal.get(Calendar.DAY_OF_MONTH)==yestNowCal.get(Calendar.DAY_OF_MONTH)){
                        // Puts the localised "yesterday" word and a space before the time, for
                        // example "<yesterday> 14:03:27".
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                        timeStr = MyApplication.getApplicationInstance().getString(R.string.yesterday) + " " +
                                format.format(msgCal.getTime());
                    }else if(msgCal.getTimeInMillis() >= sunCal.getTimeInMillis()){//本周
                        // This week gives the weekday abbreviation plus the time, for example "Tue
                        // 14:03:27".
                        SimpleDateFormat format = new SimpleDateFormat("E HH:mm:ss");
                        timeStr = format.format(msgCal.getTime());
                    }else{
                        // Earlier this year, for example "03/14 14:03:27".
                        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm:ss");
                        timeStr = format.format(msgCal.getTime());
                    }

                } 
            } else {
                SimpleDateFormat format;
                // Other year: month-first "03/14/2023 14:03:27" for a language ending in "US",
                // otherwise "2023/03/14 14:03:27".
                if (BaseActivity.getLang().endsWith("US")) {
                    format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                } else {
                    format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                }
                timeStr = format.format(msgCal.getTime());
            }
            if(timeStr == null)
                timeStr = "";
        } catch (Exception e) {
            // Any exception, including one from the resource lookup, is logged and gives "".
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            return "";
        }
        return timeStr;
    }

    /**
     * Always uses the full "yyyy/MM/dd HH:mm:ss" form in the default time zone, whatever the date.
     * Zero gives "".
     */
    public static String formatFullDate(long time) {
        if(time == 0){
            return "";
        }
        String timeStr = "";
        try{
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date(time);
            timeStr = format.format(date);
            if(timeStr == null)
                timeStr = "";
        }catch(Exception e){
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            return "";
        }
        return timeStr;
    }

    /**
     * 判断本人是否在被踢出成员列表里
     * @return true 在 false不在
     */
    public static boolean isSelfKicked(SIXmppMessage item){
    	// Returns true only for a "kick" payload whose "&&"-separated memberJID list contains the
    	// account's bound number exactly. Invite and every other opt value give false.
    	boolean isKicked = false ;
		// The payload is parsed into a parameter map; a missing map or missing keys leave
		// memberJID and opt as "".
		HashMap<String, String> map = ChatMessageUtils.parseParams(item.textContent);
		String memberJID = "";
		String opt = "";
		if(map!=null&&map.size()>0){
			if(map.containsKey("memberJID"))
				memberJID = map.get("memberJID");
			if(map.containsKey("opt"))
				opt = map.get("opt");
		}
		try {
			// String.split never returns an empty array for a non-empty regex here, so an empty
			// memberJID gives one empty element and the length tests always pass.
			String[] idArr =  memberJID.split("&&");
			if(opt.equals("invite")&&idArr!=null&&idArr.length>0){
				isKicked = false;
			}else if(opt.equals("kick")&&idArr!=null&&idArr.length>0) {
				isKicked = false;
				// The loop does not stop on a match. For example, with "a&&me&&b", where "me" is
				// the bound number, the result is true.
				for (int i = 0; i < idArr.length; i++) {
					if (idArr[i].equals(AccountData.getInstance().getBindphonenumber())) {
						isKicked = true;
					}
				}
			}
		}catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}
    	return isKicked;
    }

    /**
     * Decides which messages show a time header. It assumes datas is already in time order,
     * because an earlier message gives a negative difference and is counted as inside the window.
     */
    public static void updateTimeDisplay(List<SIXmppMessage> datas){
        int idx = 0;
        SIXmppMessage prev = null;
        for (SIXmppMessage message : datas) {
            // The first message always starts a group and shows its own time.
            if(idx == 0){
                message.time4show = message.time;
                message.time4showfirst = message.time4show;
                message.idx4showfirst = idx;
            }else{
                // A message joins the current group when it is less than 300,000 ms after the
                // group's first message and fewer than 20 positions after it. For example, with
                // times 10:00, 10:02, 10:04:59 and 10:05, only 10:00 and 10:05 show headers; with
                // 25 messages all in the same minute, indices 0 and 20 show headers.
                if(message.time - prev.time4showfirst < 5 * 60 * 1000 && idx - prev.idx4showfirst < 20){
                    // A time4show of 0 marks "no header". The group's start time and index are
                    // copied forward so that the next message compares against the group start,
                    // not against its neighbour.
                    message.time4show = 0;
                    message.time4showfirst = prev.time4showfirst;
                    message.idx4showfirst = prev.idx4showfirst;
                } else{
                    message.time4show = message.time;
                    message.time4showfirst = message.time4show;
                    message.idx4showfirst = idx;
                }
            }
            idx++;
            prev = message;
        }
    }

    /**
     * Builds the conversation key. A group uses its own JID. A one-to-one chat uses both IDs
     * joined by '&', smaller one first by String.compareTo, so both users derive the same key.
     */
    public static String buildThreadKey(String otherJid, String otherType) {
        String key;
        // Only the exact string of the GROUP enum constant selects the group form; any other
        // otherType, including null, gets the pair form.
        if(SIXmppThreadInfo.Type.GROUP.toString().equals(otherType)) {
            key = otherJid;
        }else if(AccountData.getInstance().getBindphonenumber().compareTo(otherJid) >= 0){
            key = otherJid+"&"+ AccountData.getInstance().getBindphonenumber();
        }else{
            key = AccountData.getInstance().getBindphonenumber()+"&"+otherJid;
        }
        return key;
    }

    /**
     * Builds the preview line for a conversation list. The switch chooses a text for the content
     * type. After it, a repeal notice gets the actor's name prepended, and other types except the
     * two group-task types may get a "sender:" prefix in group chats. Types not listed fall back
     * to UNKNOWN_MSG_TEXT.
     */
    public static CharSequence getMessageSummary( SIXmppMessage message, final ContactNameResolver nameResolver, final boolean isGroup ) {

        CharSequence summary = "";
        // Cases match SIXmppMessage.ContentType constants. Several cases hand off to
        // ClickHandlerFactory so that the preview matches the handler that renders the message.
        switch (message.contentType) {
            case TYPE_TEXT:
                String content = message.textContent;
                // Plain text that holds a conference message or invite shows an invite line
                // instead of its raw text. The line is worded for the sender or names the inviter,
                // depending on the message's direction.
                if (TextChecker.isConfMessage(content) || ConfInfoLoader.isConfInvite(content)) {
                    if(message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE){
                        summary = MyApplication.getApplicationInstance().getString(R.string.video_conf_invite2);
                    }else{
                        summary = MyApplication.getApplicationInstance().getString(R.string.video_conf_invite, nameResolver.getContactName(message.from));
                    }
                } else {
                    // Ordinary text goes through ChatMessageUtils.formatTextSummary rather than
                    // being shown raw.
                    summary = ChatMessageUtils.formatTextSummary(MyApplication.getApplicationInstance(), message.textContent);
                }
                break;
            case TYPE_IMAGE:
                summary = "["+ MyApplication.getApplicationInstance().getString(R.string.image) +"]";
                break;
            case TYPE_VIDEO:
                summary = "[" + MyApplication.getApplicationInstance().getString(R.string.m_video) + "]";
                break;
            case TYPE_AUDIO:
                summary = "["+ MyApplication.getApplicationInstance().getString(R.string.record) +"]";
                break;
            case TYPE_FILE:
                // Files and locations take their preview from the click handler built for the
                // message.
                summary = ClickHandlerFactory.create(message).getSummary();
                break;
            case TYPE_LOC:
                summary = ClickHandlerFactory.create(message).getSummary();
                break;

            case TYPE_NEWS:
                // A news item with a non-empty newslist shows its brief; otherwise it shows its
                // title. Both pass through StringUtils.repNull.
                NewsPayload payload = IMUtil.parseNewsMessage(message.textContent);
                if(payload.getNewsList()!=null&&payload.getNewsList().size()!=0){
                    summary = StringUtils.repNull(payload.getBrief());
                }else{
                    summary = StringUtils.repNull(payload.title);
                }
                break;
            case TYPE_INTERCOM:
                // A received intercom shows the sender's name plus a fixed suffix; a sent one
                // shows the localised start message.
                if(message.sourceType== SIXmppMessage.SourceType.RECEIVE_MESSAGE){
                    summary = nameResolver.getContactName(message.from) + ChatMessageUtils.INTERCOM_SUFFIX;
                }else{
                    summary = MyApplication.getApplicationInstance().getString(R.string.im_intercom_init_msg);
                }
                break;
            case TYPE_APP_MSG:
                summary = "[" + MyApplication.getApplicationInstance().getString(R.string.app_msg) + "]";
                break;
            case TYPE_MUSIC:
                summary = "[" + MyApplication.getApplicationInstance().getString(R.string.im_music) + "]";
                break;
            case TYPE_SYSTEM:
            	// The special rendering applies only when the sender is "900", the text is not
            	// null, and the text starts with one of the prefixes tested here. Each of these
            	// conditions is checked on its own line.
            	if ("900".equals(message.from) && message.textContent != null && message.textContent.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
	                summary = getMemberChangeText(message, nameResolver);
        		} else if ("900".equals(message.from) && message.textContent != null && message.textContent.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=15|||subtype=1")) {
	                summary = getGroupNoticeText(message, nameResolver);
        		} else if ("900".equals(message.from) && message.textContent != null && message.textContent.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=15|||subtype=2")) {
	                summary = getGroupNoticeText(message, nameResolver);
        		} else if ("900".equals(message.from) && message.textContent != null && message.textContent.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=15|||subtype=3")) {
	                summary = getGroupNoticeText(message, nameResolver);
        		} else {
	                // Any other system message shows its raw text, or "" when the text is null.
	                summary = message.textContent != null ? message.textContent : "";
        		}
                break;
            case TYPE_GROUP_SYS_NOTI:
                // Join requests and their approval or rejection are worded by getGroupJoinText.
                summary = getGroupJoinText(message);
                break;
            case TYPE_PUBLICACCOUNT_NAMECARD:
                summary = "[" + MyApplication.getApplicationInstance().getString(R.string.name_card) + "]";
                break;
            case TYPE_TALK_PIC:
                summary = "[" + MyApplication.getApplicationInstance().getString(R.string.talk_pic) + "]";
                break;
            case TYPE_SNAP_PIC:
                summary = "[" + MyApplication.getApplicationInstance().getString(R.string.snap_pic) + "]";
                break;
            case TYPE_IMAGE_TEXT:
                summary = "[" + MyApplication.getApplicationInstance().getString(R.string.image_text) + "]";
                break;
            case TYPE_LINK_MSG:
                // The link label is followed by the "title" parameter when present, for example
                // "[<link>]Weekly report".
                HashMap<String , String> tempLinkMap = ChatMessageUtils.parseParams(message.textContent);
                summary = "[" +  MyApplication.getApplicationInstance().getString(R.string.link_msg) + "]"
                + (tempLinkMap.containsKey("title")?tempLinkMap.get("title"):"");
                break;
            case TYPE_WEBPAGE:
            case TYPE_WEBPAGE2:
                summary = ClickHandlerFactory.create(message).getSummary();
                break;
            case TYPE_HTML_TEXT:
                try {
                    // Removes the type=14 extended prefix including "html=", then Base64-decodes
                    // the rest and strips the markup to plain text.
                    String tempText = message.textContent.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=14\\|\\|\\|html=", "");
                    // Android's Base64.decode throws IllegalArgumentException on malformed input;
                    // the Throwable catch below turns that into the "[post]" label.
                    tempText = new String(Base64.decode(tempText.getBytes(), Base64.DEFAULT));
                    tempText = HtmlUtils.toPlainText(tempText);
                    summary = tempText;
                } catch (Throwable e) {
                    summary = "[" + MyApplication.getApplicationInstance().getString(R.string.post) + "]";
                }
                break;

            case TYPE_HTML_TEXT_2:
                try {
                    // Extended-message fields are parsed into a map first, so "weexurl2" is taken
                    // in preference to the positional fields below.
                    HashMap<String, String> html2Map = OnconIMMessage.parseExtMsg(message.textContent);
                    if (html2Map.containsKey("weexurl2") && !TextUtils.isEmpty(html2Map.get("weexurl2"))) {
                        try {
                            // weexurl2 holds Base64 of a JSON object. Only its "openUrl" value is
                            // converted to plain text, and any decode or JSON failure leaves an
                            // empty preview.
                            String weexJson = new String(Base64.decode(html2Map.get("weexurl2").getBytes(), Base64.DEFAULT));
                            summary = HtmlUtils.toPlainText(new JSONObject(weexJson).getString("openUrl"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            summary = "";
                        }
                    } else {
                        // Without weexurl2, the type=16 prefix is removed and the rest is split on
                        // "|||". The number of fields decides which one is decoded.
                        String[] html2Parts = message.textContent.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|", "").split("\\|\\|\\|");
                        String[] encodedParts = null;
                        // Five or more fields use index 4 with "weexurl=" removed; four use index
                        // 3 with "eipurl=" removed; three use index 1 with "mobilehtml=" removed.
                        // For example, "a|||b|||c" decodes "b".
                        if (html2Parts.length > 4) {
                            encodedParts = html2Parts[4].replaceAll("weexurl=", "").split("\\|\\|\\|");
                        } else if (html2Parts.length > 3) {
                            encodedParts = html2Parts[3].replaceAll("eipurl=", "").split("\\|\\|\\|");
                        } else if (html2Parts.length > 2) {
                            encodedParts = html2Parts[1].replaceAll("mobilehtml=", "").split("\\|\\|\\|");
                        }
                        String decodedHtml = "";
                        if (encodedParts != null) {
                            try {
                                // Only the first element is Base64-decoded. With two or fewer
                                // fields, or on a decode error, decodedHtml stays "" and the
                                // preview is empty.
                                decodedHtml = new String(Base64.decode(encodedParts[0].getBytes(), Base64.DEFAULT));
                            } catch (Exception e) {
                                decodedHtml = "";
                            }
                        }
                        summary = HtmlUtils.toPlainText(decodedHtml);
                    }
                } catch (Exception e) {
                    summary = "[" + MyApplication.getApplicationInstance().getString(R.string.post) + "]";
                }
                break;

            case TYPE_HTML_TEXT_GENERAL:
            	try {
            		// Type 26: after the prefix is removed, the first "|||" field minus "mhtml="
            		// is the Base64 HTML body.
            		String tempText2 = message.textContent.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=26\\|\\|\\|", "");
			    	tempText2 = tempText2.split("\\|\\|\\|")[0].replaceAll("mhtml=", "");
			    	String [] array = tempText2.split("\\|\\|\\|");
			    	// array[0] is always present after a split, so a failure here comes from
			    	// decoding or conversion and leads to the "[post]" label.
			    	String tempText_final = new String(Base64.decode(array[0].getBytes(), Base64.DEFAULT));
			    	summary = HtmlUtils.toPlainText(tempText_final);
        		} catch (Exception e) {
        			summary = "[" + MyApplication.getApplicationInstance().getString(R.string.post) + "]";
        		}
                break;
            case TYPE_SIP_CALL:
                summary = ChatMessageUtils.getSipCallSummary(message);
                break;
            case TYPE_DYN_EXP:
                summary = ClickHandlerFactory.create(message).getSummary();
                break;
            case TYPE_POPUP:
                summary = ClickHandlerFactory.create(message).getSummary();
                break;
            case TYPE_50_MIDDLE_TIP:
            case TYPE_50_WINDOW_TOP_RIGHT:
            case TYPE_50_dialogbox:
            case TYPE_150_MIDDLE_TIP:
            case TYPE_150_WINDOW_TOP_RIGHT:
            case TYPE_150_dialogbox:
                // Each of these layout variants takes its preview from its click handler.
                summary = ClickHandlerFactory.create(message).getSummary();
                break;
            //合并转发消息
            case TYPE_MESSAGE_RECORD:
                summary = ClickHandlerFactory.create(message).getSummary();
                break;

            case TYPE_176:
                summary = ClickHandlerFactory.create(message).getSummary();

                break;

            case TYPE_108:
                summary = ClickHandlerFactory.create(message).getSummary();
                break;

            case TYPE_VIDEO_CONF:
                // Video-conference notices use the same parameter parsing as group notices; type
                // 22 with opt "0" produces the start text there.
                summary = getGroupNoticeText(message, nameResolver);
                break;
            
            case TYPE_TEAM:
            	String content2 = message.textContent != null ? message.textContent : "";
            	// Only the two exact type=32 prefixes with subtype 1 or 2 get a label; any other
            	// team payload, including null text, previews as "".
            	if(content2.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=32|||subtype=1")){
            		summary = "[" + MyApplication.getApplicationInstance().getString(R.string.create_team) + "]";
            	} else if(content2.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=32|||subtype=2")){
                    summary = "[" + MyApplication.getApplicationInstance().getString(R.string.close_team) + "]";
            	} else {
            		summary = "";
            	}
                break;
            
            case TYPE_REPEAL:
                // A repeal notice first gets the fixed "recalled a message" text; the actor's name
                // is added after the switch.
                summary = MyApplication.getApplicationInstance().getString(R.string.repeal_a_msg);
                break;

            case TYPE_INVOKE_OFFLINE_WEBAPP:
	                // Reads appid1, appname and content from the extended-message map; appname and
	                // content are Base64 without line wrapping.
	                HashMap<String, String> webappMap = OnconIMMessage.parseExtMsg(message.textContent);
	                String id = webappMap.get("appid1");
	                String path = webappMap.get("path");

	                String name = webappMap.get("appname");
	                String name_final = "";
	                if (!TextUtils.isEmpty(name)) {
	                    // Base64 fields. A missing content value gives an empty brief.
	                    name_final = new String(Base64.decode(name, Base64.NO_WRAP));
	                }
	                
	                String brief = webappMap.get("content");
	                String briefTemp = TextUtils.isEmpty(brief) ? "" : new String(Base64.decode(brief, Base64.NO_WRAP));

	                // Looks up the app by id in the current user's app store. The app's stored
	                // name takes precedence over the name carried in the message.
	                PersonAppData app = new MyAppHelper(AccountData.getInstance().getUsername()).findApp(id);
	                //App可能不存在
	                if (app == null) {
	                    // When the app is unknown, the decoded appname is used if present;
	                    // otherwise the raw id is shown, for example "[AppId:42]brief".
	                    if (!TextUtils.isEmpty(name_final)) {
	                        summary = "[" + name_final + "]" + briefTemp;
	                    } else {
	                        summary = "[" + "AppId:" + id + "]" + briefTemp;
	                    }
	                } else {
	                    summary = "[" + app.app_name + "]" + briefTemp;
	                }
                
                break;
            case TYPE_GROUP_TASK:
            	summary	= "["+ MyApplication.getApplicationInstance().getString(R.string.Task) +"]";
            	break;
            case TYPE_GROUP_TASK_OTHER:
	                // Task notices name the operator and the task creator, using the localised
	                // "you" or "your" when either one is the bound number.
	                HashMap<String, String> taskOtherMap = OnconIMMessage.parseExtMsg(message.textContent);

	                String taskString = "";

	                String operator = taskOtherMap.get("operator");
	                String notiOperator = "";
	                // Both the operator and the taskCreator fields must be present in the payload,
	                // because equals is called on each value.
	                if (operator.equals(AccountData.getInstance().getBindphonenumber())) {
	                    notiOperator = MyApplication.getApplicationInstance().getString(R.string.you);
	                } else {
	                    notiOperator = nameResolver.getContactName(operator);
	                }

	                String taskCreator = taskOtherMap.get("taskCreator");
	                String notiTaskCreator = "";
	                if (taskCreator.equals(AccountData.getInstance().getBindphonenumber())) {
	                    notiTaskCreator = MyApplication.getApplicationInstance().getString(R.string.your);
	                } else {
	                    notiTaskCreator = nameResolver.getContactName(taskCreator);
	                }

	                // The subtype is detected with a substring test on the raw text. The $yyy$
	                // placeholder is replaced by the operator and $xxx$ by the creator. A text
	                // with neither "subtype=3" nor "subtype=4" gives "".
	                if (message.textContent.contains("subtype=3")) {
	                    taskString = MyApplication.getApplicationInstance().getString(R.string.getTask).replace("$yyy$", notiOperator).replace("$xxx$", notiTaskCreator);
	                } else if (message.textContent.contains("subtype=4")) {
	                    taskString = MyApplication.getApplicationInstance().getString(R.string.getlastTask).replace("$yyy$", notiOperator).replace("$xxx$", notiTaskCreator);
	                }
                summary = taskString;
                break;
            case TYPE_LIVE_START_AND_END:
                // Live notices read the state, the creator account and the live name from the
                // extended-message map.
                HashMap<String,String> liveMap= OnconIMMessage.parseExtMsg(message.textContent);

                String liveState = liveMap.get("liveState");
                String creatorJid = liveMap.get("liveCreatorUsername");
                String liveName = liveMap.get("liveName");
                // The creator's name is resolved through ImDataManager's own name resolver, not
                // the nameResolver argument.
                String creatorName = ImDataManager.getInstance().getNameResolver().getContactName(creatorJid);
                // Only "1" counts as a start; any other value, including a missing one, gives the
                // end text.
                if("1".equals(liveState)){
                    summary = MyApplication.getApplicationInstance().getResources().getString(R.string.msg_live_start_msg_center,creatorName,liveName);
                }else{
                    summary = MyApplication.getApplicationInstance().getResources().getString(R.string.msg_live_end_msg_brief,creatorName,liveName);
                }
                break;
            case TYPE_LIVE_OP_61:{
                HashMap<String,String> paraMap= OnconIMMessage.parseExtMsg(message.textContent);

                // Subtype "1" shows the Base64-decoded content as-is. Subtype "2" decodes content
                // as JSON for a share preview. Any other subtype gives "".
                String subType = paraMap.get("subtype");
                String onSSJid = paraMap.get("content");
                if("1".equals(subType)){
                    try {
                        // A decode failure is logged and leaves an empty preview instead of
                        // throwing.
                        String onSSStr = new String(Base64Codec.decode(onSSJid));

                        summary = onSSStr;
                    } catch (Throwable e) {
                        Log.exception(e);
                        summary = "";
                    }
                }else if("2".equals(subType)){
                    String strLiveName = "";
                    String strLiveLengthTime = "";
                    try {
                        // The JSON fields liveName and liveLengthTime are optional. A parse
                        // failure leaves both empty, which leads to the share text with an empty
                        // name.
                        String strContent = new String(Base64Codec.decode(onSSJid));
                        JSONObject jObj = new JSONObject(strContent);
                        if(jObj.has("liveName")) {
                            strLiveName = jObj.getString("liveName");
                        }
                        if(jObj.has("liveLengthTime")){
                            strLiveLengthTime = jObj.getString("liveLengthTime");
                        }

                    } catch (Throwable e) {
                        Log.exception(e);
                    }
                    // An empty duration selects the "shared to group" wording; a duration selects
                    // the live-share brief. Both use the live name.
                    if(TextUtils.isEmpty(strLiveLengthTime)){
                        //没有直播时长时显示分享文案
                        summary = MyApplication.getApplicationInstance().getResources().getString(R.string.app_live_share_to_group_brief,strLiveName);
                    }else{
                        summary = MyApplication.getApplicationInstance().getResources().getString(R.string.msg_live_share_msg_brief,strLiveName);
                    }
                }else{
                    summary = "";
                }

                
                break;}
            case TYPE_LUCKY_PACKET_SEND: {
                // The account number passes through StringUtils.repNull before it is compared with
                // entries in coupon_recv.
                String selfAccount = StringUtils.repNull(AccountData.getInstance().getBindphonenumber());
                // Parses the packet payload with LuckyPacketMsgDealer; the preview then depends on
                // direction, chat kind and coupon type.
                LuckyPackeSendMessage sendMsg = new LuckyPacketMsgDealer().parseSendMessage(message.textContent);
                String senderPrefix;
                // Only received packets carry a "name:" prefix. Sent ones use an empty prefix, and
                // the group-special branch below treats that empty prefix as "sent by me".
                if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                    senderPrefix = nameResolver.getContactName(sendMsg.coupon_sender) + ":";
                } else {
                    senderPrefix = "";
                }
                // In one-to-one chats only transfer versus ordinary packet matters, and the
                // special type is not distinguished.
                if (!isGroup) {
                    if (CouponTypes.TRANSFER.equals(sendMsg.coupon_type)) {
                        summary = MyApplication.getApplicationInstance().getString(R.string.transfer_noti_2,
                                MyApplication.getApplicationInstance().getString(R.string.transfer), senderPrefix, sendMsg.wishing);
                    } else {
                        summary = MyApplication.getApplicationInstance().getString(R.string.luckypacket_noti_2,
                                MyApplication.getApplicationInstance().getString(R.string.luckypacket), senderPrefix, sendMsg.wishing);
                    }
                } else if (sendMsg.coupon_type.equals(CouponTypes.SPECIAL)) {
                    // A group special packet is checked for whether this user is one of its listed
                    // receivers.
                    boolean isReceiver = false;
                    for (int i = 0; i < sendMsg.coupon_recv.size(); i++) {
                        if (selfAccount.equals(sendMsg.coupon_recv.get(i))) {
                            isReceiver = true;
                            break;
                        }
                    }
                    // A receiver gets a targeted notice without the wishing text: the noti_3 form
                    // when this user is also the sender, and the noti_1 form with the sender
                    // prefix otherwise. Non-receivers get the usual wishing line.
                    if (isReceiver) {
                        if (TextUtils.isEmpty(senderPrefix)) {
                            summary = MyApplication.getApplicationInstance().getString(R.string.luckypacket_noti_3,
                                    MyApplication.getApplicationInstance().getString(R.string.luckypacket_special));
                        } else {
                            summary = MyApplication.getApplicationInstance().getString(R.string.luckypacket_noti_1,
                                    MyApplication.getApplicationInstance().getString(R.string.luckypacket_special), senderPrefix);
                        }
                    } else {
                        summary = MyApplication.getApplicationInstance().getString(R.string.luckypacket_noti_2,
                                MyApplication.getApplicationInstance().getString(R.string.luckypacket_special), senderPrefix, sendMsg.wishing);
                    }
                } else if (CouponTypes.TRANSFER.equals(sendMsg.coupon_type)) {
                    // Group transfers and ordinary group packets use the same noti_2 format as
                    // one-to-one chats, with the sender prefix and wishing.
                    summary = MyApplication.getApplicationInstance().getString(R.string.transfer_noti_2,
                            MyApplication.getApplicationInstance().getString(R.string.transfer), senderPrefix, sendMsg.wishing);
                } else {
                    summary = MyApplication.getApplicationInstance().getString(R.string.luckypacket_noti_2,
                            MyApplication.getApplicationInstance().getString(R.string.luckypacket), senderPrefix, sendMsg.wishing);
                }
                break;
            }
            case TYPE_LUCKY_PACKET_RECEIVE: {
                String selfAccount = StringUtils.repNull(AccountData.getInstance().getBindphonenumber());
                LuckyPackeDisburseMessage disburseMsg = new LuckyPacketMsgDealer().parseDisburseMessage(message.textContent);
                // The payee shows as "you" when the account is the one paid; otherwise the
                // resolved contact name is used.
                String payee = selfAccount.equals(disburseMsg.coupon_payto)
                        ? MyApplication.getApplicationInstance().getString(R.string.you)
                        : nameResolver.getContactName(disburseMsg.coupon_payto);
                String payer;
                // The payer shows as "self" when this user opened their own packet, as "you" when
                // this user sent it to someone else, and as the resolved name otherwise.
                if (selfAccount.equals(disburseMsg.coupon_sender)) {
                    if (disburseMsg.coupon_payto.equals(disburseMsg.coupon_sender)) {
                        payer = MyApplication.getApplicationInstance().getString(R.string.self);
                    } else {
                        payer = MyApplication.getApplicationInstance().getString(R.string.you);
                    }
                } else {
                    payer = nameResolver.getContactName(disburseMsg.coupon_sender);
                }
                String packetName;
                // The packet name is appended after the formatted text. For example, a one-to-one
                // transfer gives "<received text><transfer>".
                if (!isGroup) {
                    if (CouponTypes.TRANSFER.equals(disburseMsg.coupon_type)) {
                        packetName = MyApplication.getApplicationInstance().getString(R.string.transfer);
                    } else {
                        packetName = MyApplication.getApplicationInstance().getString(R.string.luckypacket);
                    }
                } else if (CouponTypes.SPECIAL.equals(disburseMsg.coupon_type)) {
                    packetName = MyApplication.getApplicationInstance().getString(R.string.luckypacket_special);
                } else {
                    packetName = MyApplication.getApplicationInstance().getString(R.string.luckypacket);
                }
                // The received-message format takes the payee first and the payer second.
                summary = MyApplication.getApplicationInstance().getString(R.string.luckypacket_received_msg, payee, payer) + packetName;
                break;
            }
            case TYPE_LUCKY_PACKET_EXPIRE: {
                StringUtils.repNull(AccountData.getInstance().getBindphonenumber());
                // The expiry notice shows the parsed packet's title inside the overtime format.
                LuckyPackeOvertimeMessage overtimeMsg = new LuckyPacketMsgDealer().parseOvertimeMessage(message.textContent);
                summary = MyApplication.getApplicationInstance().getString(R.string.transfer_overtime_msg, overtimeMsg.title);
                break;
            }
            case TYPE_LUCKY_PACKET_REFUND: {
                LuckyPackeDisburseMessage refundMsg = new LuckyPacketMsgDealer().parseDisburseMessage(message.textContent);
                // A refund preview distinguishes only a transfer from any other packet type.
                if (CouponTypes.TRANSFER.equals(refundMsg.coupon_type)) {
                    summary = "[" + MyApplication.getApplicationInstance().getString(R.string.transfer_overtime_noti) + "]";
                } else {
                    summary = "[" + MyApplication.getApplicationInstance().getString(R.string.luckypacket_overtime_noti) + "]";
                }
                break;
            }
            case TYPE_CONF_65:
                // Works like the conference branch of TYPE_TEXT: the sender sees the invite-sent
                // text, and a receiver sees who invited them.
                if(message.sourceType== SIXmppMessage.SourceType.SEND_MESSAGE){
                    summary = MyApplication.getApplicationInstance().getString(R.string.video_conf_invite2);
                }else{
                    summary = MyApplication.getApplicationInstance().getString(R.string.video_conf_invite, nameResolver.getContactName(message.from));
                }
                break;
            default:
                // Any content type without a case shows the shared unknown-message text.
                summary = ChatMessageUtils.UNKNOWN_MSG_TEXT;
                break;
        }

        // Comparing ordinals is the same test as comparing the enum constants directly.
        if (SIXmppMessage.ContentType.TYPE_REPEAL.ordinal() == message.contentType.ordinal()) {
            final String name;

            if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
                name = MyApplication.getApplicationInstance().getString(R.string.you);
            } else {
                if (isGroup) {
                    name = nameResolver.getContactName(message.from);
                } else {
                    name = MyApplication.getApplicationInstance().getString(R.string.the_other_side);
                }
            }

            // For example, a repeal received in a group becomes "<sender name><recalled a
            // message>", while the same repeal in a one-to-one chat uses the "other side" word.
            summary = name + summary;

        } else if (SIXmppMessage.ContentType.TYPE_GROUP_TASK.ordinal() != message.contentType.ordinal()
                && SIXmppMessage.ContentType.TYPE_GROUP_TASK_OTHER.ordinal() != message.contentType.ordinal()) {
            // Group task notices skip this block, because their text already names the people
            // involved.
            String s = "";
            // Adds "sender:" only for received group messages. It is left out for the types whose
            // preview already names someone, and for texts that are conference messages.
            if(isGroup && message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE && message.contentType!=SIXmppMessage.ContentType.TYPE_SYSTEM
                    && message.contentType != SIXmppMessage.ContentType.TYPE_INTERCOM && message.contentType != SIXmppMessage.ContentType.TYPE_VIDEO_CONF &&
                    message.contentType != SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_SEND &&
                    message.contentType != SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_RECEIVE &&
                    message.contentType != SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_EXPIRE &&
                    message.contentType != SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END &&
                    message.contentType != SIXmppMessage.ContentType.TYPE_LIVE_OP_61 &&
                    !TextChecker.isConfMessage(message.textContent) &&
                    message.contentType != SIXmppMessage.ContentType.TYPE_CONF_65
            ){
                s = nameResolver.getContactName(message.from) +":";
            }
            summary = s + summary;
        }

        return summary;
    }

    /**
     * Renders group notices (type 15) and conference starts (type 22) from the message's parameter
     * map. notiResult starts as the unknown-type text and is returned unchanged for any
     * combination not handled below.
     */
    public static String getGroupNoticeText(SIXmppMessage message, ContactNameResolver nameResolver) {
        String notiResult = MyApplication.getApplicationInstance().getString(R.string.im_unknown_type_msg);

        HashMap<String,String> map = ChatMessageUtils.parseParams(message.textContent);
        String type = "";
        String subType = "";
        String groupId = "";
        String jid = "";
        String optJid = "";
        String userJid = "";
        String role = "";
        String groupName = "";
        // Each field defaults to "". groupName falls back to the localised word for "group" only
        // when the map has entries; an empty map leaves it as "".
        if(map!=null&&map.size()>0){
            if(map.containsKey("type"))
                type = map.get("type");
            if(map.containsKey("subtype"))
                subType = map.get("subtype");
            if(map.containsKey("groupId"))
                groupId = map.get("groupId");
            if(map.containsKey("jid"))
                jid = map.get("jid");
            if(map.containsKey("optjid"))
                optJid = map.get("optjid");
            if(map.containsKey("userjid"))
                userJid = map.get("userjid");
            if(map.containsKey("role"))
                role = map.get("role");
            if(map.containsKey("groupname") && !TextUtils.isEmpty(map.get("groupname")))
                groupName = map.get("groupname");
            else
                groupName = MyApplication.getApplicationInstance().getString(R.string.group);
        }

        try {
            // type is non-empty only when the map was parsed with entries, so the map.get call in
            // the type-22 branch never runs against a null map.
            if("15".equals(type)){//群通知
                if("1".equals(subType)){//创建群
                    notiResult = MyApplication.getApplicationInstance().getString(R.string.im_create_group_msg);
                }else if("2".equals(subType)){
                    String notiJid = "";
                    // IDs are compared with the bound number case-insensitively in this method; a
                    // match shows the localised "you".
                    if(jid.equalsIgnoreCase(AccountData.getInstance().getBindphonenumber())){
                        notiJid = MyApplication.getApplicationInstance().getString(R.string.you);
                    }else{
                        notiJid = nameResolver.getMemberName(jid);
                    }

                    String notiGroupName = groupName;
                    // A locally cached group's display name takes precedence over the groupname in
                    // the payload.
                    GroupInfo groupInfo = ImDataManager.getInstance().getGroupInfo(groupId);
                    if(groupInfo != null){
                    	notiGroupName = groupInfo.getDisplayName();
                    }

                    notiResult = MyApplication.getApplicationInstance().getString(R.string.im_destory_group_msg, notiJid, notiGroupName);

                }else if("3".equals(subType)){
                    String operator = "";
                    if(optJid.equalsIgnoreCase(AccountData.getInstance().getBindphonenumber())){
                        operator = MyApplication.getApplicationInstance().getString(R.string.you);
                    }else{
                        operator = nameResolver.getMemberName(optJid);
                    }
                    String target = "";
                    // When the operator and the target are the same ID, the target shows as
                    // "self"; otherwise it shows as "you" or as the member name.
                    if(optJid.equals(userJid)){
                        target = MyApplication.getApplicationInstance().getString(R.string.self);
                    }else{
                        if(userJid.equalsIgnoreCase(AccountData.getInstance().getBindphonenumber())){
                            target = MyApplication.getApplicationInstance().getString(R.string.you);
                        }else{
                            target = nameResolver.getMemberName(userJid);
                        }
                    }
                    // Only the roles "owner" and "member" produce a text, matched
                    // case-insensitively. Any other role keeps the unknown-type text.
                    if("owner".equalsIgnoreCase(role))
                        notiResult = MyApplication.getApplicationInstance().getString(R.string.im_set_owner,operator,target);
                    else if("member".equalsIgnoreCase(role))
                        notiResult = MyApplication.getApplicationInstance().getString(R.string.im_cancel_owner,operator,target);
                }
            }else if("22".equals(type)){//会议
                // Only opt "0" produces a conference-start text, and the initiator is taken as the
                // first member parsed into ConfData.
                if("0".equals(map.get("opt"))){
                    ConfData confInfo = new ConfData();
                    confInfo.setConfInfo(map);
                    // An empty member list gives an empty initiator name instead of failing.
                    String initiator = confInfo.members.size()>0?nameResolver.getMemberName(confInfo.members.get(0).mobile):"";
                    notiResult = MyApplication.getApplicationInstance().getString(R.string.im_video_start,initiator);
                }
            }
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return notiResult;
    }

    /**
     * Renders join-request notices from the parameter map. Subtype "1" names the joiner and the
     * group, "2" and "3" name the admin who approved or refused, and any other subtype gives "".
     */
    public static String getGroupJoinText(SIXmppMessage message) {
        String notiResult = "";

        HashMap<String,String> map = ChatMessageUtils.parseParams(message.textContent);
        String groupName = "";
        String joinerName = "";
        String subType = "";
        String adminName = "";
        if(map != null && map.size()>0){
            if(map.containsKey("groupName"))
                groupName = map.get("groupName");
            if(map.containsKey("joinerName"))
                joinerName = map.get("joinerName");
            if(map.containsKey("subtype"))
                subType = map.get("subtype");
            if(map.containsKey("adminName"))
                adminName = map.get("adminName");
        }
        try {
            // Keys here are camel-case ("groupName", "joinerName", "adminName"), unlike the
            // lower-case keys in getGroupNoticeText.
            if("1".equals(subType)){//申请加入讨论组
                notiResult = MyApplication.getApplicationInstance().getString(R.string.join_group_msg, joinerName, groupName);
            }else if("2".equals(subType)){//同意加入讨论组
                notiResult = MyApplication.getApplicationInstance().getString(R.string.audit_ok_msg,adminName);
            }else if("3".equals(subType)){//拒绝加入讨论组
                notiResult = MyApplication.getApplicationInstance().getString(R.string.audit_refuse_msg,adminName);
            }
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return notiResult;
    }

    //提示类消息，文字获取
    public static String getPlainSummary(SIXmppMessage message, final ContactNameResolver nameResolver, final boolean isGroup){
        // Returns a bare label with no brackets and no sender prefix; only ordinal 0 uses the
        // message text itself.
        String summary = "";

        // 按消息类型的枚举序号区分
        switch (message.contentType.ordinal()) {
            // Cases are enum ordinals, so adding, removing or reordering ContentType constants
            // silently changes which label each type gets. Ordinal 0 converts the text from HTML
            // with Html.fromHtml, which drops the markup.
            case 0:
                summary = Html.fromHtml(message.textContent).toString();
                break;
            case 1:
                summary = MyApplication.getApplicationInstance().getString(R.string.image);
                break;
            case 24:
                summary = MyApplication.getApplicationInstance().getString(R.string.link_msg);
                break;
            case 25:
                summary = MyApplication.getApplicationInstance().getString(R.string.m_video);
                break;
            case 2:
                summary = MyApplication.getApplicationInstance().getString(R.string.record);
                break;
            case 10:
            case 73:
                summary = MyApplication.getApplicationInstance().getString(R.string.file_msg);
                break;
            case 4:
                summary = MyApplication.getApplicationInstance().getString(R.string.location);
                break;
            case 7:
                summary = MyApplication.getApplicationInstance().getString(R.string.snap_pic);
                break;
            case 6:
                summary = MyApplication.getApplicationInstance().getString(R.string.talk_pic);
                break;
            case 19:
                summary = MyApplication.getApplicationInstance().getString(R.string.image_text);
                break;
            case 16:
            case 17:
            case 22:
                summary = MyApplication.getApplicationInstance().getString(R.string.post);
                break;
            case 18:
                summary = MyApplication.getApplicationInstance().getString(R.string.name_card);
                break;
            case 3:
                summary = MyApplication.getApplicationInstance().getString(R.string.news);
                break;

            case 9:
                summary = MyApplication.getApplicationInstance().getString(R.string.app_msg);
                break;
            case 14:
                summary = MyApplication.getApplicationInstance().getString(R.string.im_music);
                break;
            case 5:
                summary = MyApplication.getApplicationInstance().getString(R.string.dyn_exp);
                break;
            default:
                summary = ChatMessageUtils.UNKNOWN_MSG_TEXT;
                break;
        }

        return summary;
    }
    
    /**
     * 获取群成员改变通知文字
     * @param message
     * @return
     */
    public static String getMemberChangeText(SIXmppMessage message, ContactNameResolver nameResolver){
    	
    	// Builds invite, kick and agree notices for a group from the parameter map. Every ID list
    	// is "&&"-separated, and the current user shows as "you". Any other opt value, or a
    	// failure while building the text, leaves "".
    	String resultText = "";
		
		// Keys are case-sensitive. For example, "faildMemberJID" must be spelled exactly as it
		// appears in the payload.
		HashMap<String,String> map = ChatMessageUtils.parseParams(message.textContent);
		String 
		roomJID = "",
		userJID = "",
		memberJID = "",
		faildMemberJID = "",
		opt = "",
		groupname = "";
		// Without a parsed map, opt stays "" and none of the branches below match.
		if(map!=null&&map.size()>0){
			if(map.containsKey("roomJID"))
				roomJID = map.get("roomJID");
			if(map.containsKey("userJID"))
				userJID = map.get("userJID");
			if(map.containsKey("memberJID"))
				memberJID = map.get("memberJID");
			if(map.containsKey("faildMemberJID"))
				faildMemberJID = map.get("faildMemberJID");
			if(map.containsKey("opt"))
				opt = map.get("opt");
			if(map.containsKey("groupname") && !TextUtils.isEmpty(map.get("groupname")))
				groupname = map.get("groupname");
			else
				groupname = MyApplication.getApplicationInstance().getString(R.string.group);
		}
		
    	try {
			// An empty memberJID or faildMemberJID splits into one empty element, never into an
			// empty array.
			String[] idArr =  memberJID.split("&&");
			String[] failedIdArr =  faildMemberJID.split("&&");
			String name = "";
			StringBuffer names = new StringBuffer();
			StringBuffer failedNames = new StringBuffer();
			// On an invite, the invited and the failed names are built separately and then
			// combined according to who sent the invite.
			if(opt.equals("invite")&&idArr!=null&&idArr.length>0){
				for (int i = 0; i < idArr.length; i++) {
					name = "";
					// Empty IDs are skipped in invite lists; the kick and agree loops have no such
					// check.
					if (TextUtils.isEmpty(idArr[i]))
						continue;
					if(i > 0 )
						names.append(",");
					
					if(idArr[i].equals(AccountData.getInstance().getBindphonenumber())){
						name = MyApplication.getApplicationInstance().getString(R.string.you);
					}else{
						name = nameResolver.getMemberName(idArr[i]);
					}
					names.append(name);
					// After the name at index 3, "etc." is appended and the loop stops when the
					// list has more than three entries. For example, "a&&b&&c&&d&&e" gives
					// "A,B,C,D" followed by "etc.".
					if(i==3 && idArr.length> 3){
						names.append(MyApplication.getApplicationInstance().getString(R.string.etc));
						break;
					}
				}
				
				// Uses the same rules as the invited list: skip empty IDs, show "you" for the
				// account, and stop after the fourth name.
				for (int i = 0; i < failedIdArr.length; i++) {
					name = "";
					if (TextUtils.isEmpty(failedIdArr[i]))
						continue;
					if(i > 0)
						failedNames.append(",");
					
					if(failedIdArr[i].equals(AccountData.getInstance().getBindphonenumber())){
						name = MyApplication.getApplicationInstance().getString(R.string.you);
					}else{
						name = nameResolver.getMemberName(failedIdArr[i]);
					}
					failedNames.append(name);
					if(i==3 && failedIdArr.length> 3){
						failedNames.append(MyApplication.getApplicationInstance().getString(R.string.etc));
						break;
					}
				}

				// When someone else invited, only the invited names are shown, and the failures
				// are not mentioned.
				if (!userJID.equals(AccountData.getInstance().getBindphonenumber())) {
					resultText = MyApplication.getApplicationInstance().getString(R.string.invite_group_msg, nameResolver.getMemberName(userJID), names);
				} else {
					// When this user invited, the success line appears only if there are names.
					// The failure line follows on a new line, or stands alone if there was no
					// success line.
					if (!TextUtils.isEmpty(names.toString())) {
						resultText = MyApplication.getApplicationInstance().getString(R.string.invite_group_msg,
								MyApplication.getApplicationInstance().getString(R.string.you), names);
					}
					if (!TextUtils.isEmpty(failedNames.toString())) {
						String failedText = MyApplication.getApplicationInstance().getString(R.string.invite_fail_group_msg, failedNames);
						resultText += (TextUtils.isEmpty(resultText) ? "" : "\n") + failedText;
					}
				}
			}else if(opt.equals("kick")&&idArr!=null&&idArr.length>0){
				// isKicked records whether this user's own number is among the removed IDs; it
				// chooses the wording below.
				boolean isKicked = false ;
				for (int i = 0; i < idArr.length; i++) {
					name = "";
					if(i > 0)
						names.append(",");
					
					// Kick IDs are compared with the bound number by exact, case-sensitive equals.
					if(idArr[i].equals(AccountData.getInstance().getBindphonenumber())){
						name = MyApplication.getApplicationInstance().getString(R.string.you);
						isKicked = true;
					}else{
						name = nameResolver.getMemberName(idArr[i]);
					}
					names.append(name);
					if(i==3 && idArr.length> 3){
						names.append(MyApplication.getApplicationInstance().getString(R.string.etc));
						break;
					}
				}
				// When this user performed the kick, removing oneself reads as leaving the group
				// (the you_exist_group text plus the group name), while removing others lists
				// their names.
				if(userJID.equals(AccountData.getInstance().getBindphonenumber())){
					if(isKicked){
						// The locally cached group name is used when available; otherwise the
						// groupname from the payload is used.
						SIXmppGroupInfo groupInfoLocal = ImDataManager.getInstance().getGroupInfo(roomJID);
						String groupNameLocal = groupInfoLocal!=null?groupInfoLocal.name:groupname;
						resultText = MyApplication.getApplicationInstance().getString(R.string.you_exist_group)+groupNameLocal;
					}else{
						resultText = MyApplication.getApplicationInstance().getString(R.string.kick_group_msg2,
								MyApplication.getApplicationInstance().getString(R.string.you), names);
					}
				}else{
					if(isKicked){
						SIXmppGroupInfo groupInfoLocal = ImDataManager.getInstance().getGroupInfo(roomJID);
						String groupNameLocal = groupInfoLocal!=null?groupInfoLocal.name:groupname;
						resultText = MyApplication.getApplicationInstance().getString(R.string.kick_group_msg3,names,nameResolver.getMemberName(userJID),groupNameLocal);
					}else{
						// When the operator's ID equals the whole memberJID string, the operator
						// removed only themselves, and the destroy text is used.
						if (userJID.equals(memberJID)) {
							resultText = MyApplication.getApplicationInstance().getString(R.string.destroy_group_msg,names);
						} else {
							resultText = MyApplication.getApplicationInstance().getString(R.string.kick_group_msg,names,nameResolver.getMemberName(userJID));
						}
					}
				}
			}else if(opt.equalsIgnoreCase("agree") && idArr!=null&&idArr.length>0){
				// The agree branch matches opt case-insensitively ("AGREE" also works) and lists
				// the admitted names with the same four-name limit.
				for (int i = 0; i < idArr.length; i++) {
					name = "";
					if(i > 0)
						names.append(",");
					
					if(idArr[i].equals(AccountData.getInstance().getBindphonenumber())){
						name = MyApplication.getApplicationInstance().getString(R.string.you);
					}else{
						name = nameResolver.getMemberName(idArr[i]);
					}
					names.append(name);
					if(i==3 && idArr.length> 3){
						names.append(MyApplication.getApplicationInstance().getString(R.string.etc));
						break;
					}
				}
				resultText = MyApplication.getApplicationInstance().getString(R.string.join_group_msg2, names);
			}
		} catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}
    	
		return resultText;
    }

    /**
     * Returns a voice clip's length as an int computed from the file. Only ".amr" and ".caf" paths
     * are measured; any other extension, or a missing file, gives 0.
     */
    public static int getAudioDuration(String filePath){
        int length = 0;
        try{
            if(!TextUtils.isEmpty(filePath) && FileUtils.fileExists(filePath)){
                File musicFiole = new File(filePath);
                if(musicFiole.exists()){
                    // For AMR, the frame count from CheapAMR is divided by 200 with integer
                    // division. For example, 1000 frames give 5, and 199 frames give 0.
                    if(filePath.endsWith(".amr")){
                        try {
                            CheapAMR cheapAmr = new CheapAMR();
                            cheapAmr.ReadFile(musicFiole);
                            length = cheapAmr.getNumFrames() / 200;
                        }catch (FileNotFoundException e) {
                            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                        } catch (IOException e) {
                            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                        }

                    }else if(filePath.endsWith(".caf")){
                        // A CAF file is first converted to a sibling file named path + ".ilbc". An
                        // existing file with that name is reused as-is, and its contents are not
                        // checked.
                        String dstFileName = filePath+".ilbc";
                        File dstFile = new File(dstFileName);
                        // The target file is created before the conversion runs. If the conversion
                        // fails, the created file stays and is reused on later calls.
                        if(!dstFile.exists()){
                        	dstFile.createNewFile();
                        	Codec.instance().parseCaffHeaderConfig(filePath,dstFileName);
                        }

                        // The length is (size − 9) / 1900 in long arithmetic, truncated to int.
                        // For example, a 19,009-byte file gives 10, and any file of 1,908 bytes or
                        // less gives 0.
                        length = (int)((dstFile.length() - 9)/1900);

                    }

                }
            }
        }catch (Exception e){
            Log.exception(e);
        }
        return length;
    }
    
    /**
     * Builds "3_android" plus "_" and the last six characters of the device serial, plus "_" and
     * APP_SUFFIX when that is not empty. For example, serial "XY12345678" gives
     * "3_android_345678".
     */
    public static String getClientTag(){
		String strTemp = "3_android";
		try {
			String phoneSN = DeviceHelper.getSerialNumber();
			// A serial shorter than six characters, or a null serial, throws here. The exception
			// is swallowed, so the serial part is left out.
			strTemp = strTemp +"_"+ phoneSN.substring(phoneSN.length() - 6);
        } catch (Exception e) {
        }
    	try {
			// The suffix is appended independently of the serial step, so a failure there does not
			// stop it.
			String suffix = AppConfig.APP_SUFFIX;
			if(!TextUtils.isEmpty(suffix)) {
				strTemp = strTemp +"_"+ suffix;
			}
        } catch (Exception e) {
        }
    	return strTemp;
	}

    /**
     * Sorts in place with MessageOrderComparator. Any exception is logged instead of propagating,
     * so a caller cannot tell whether the sort completed.
     */
    public static void sortMessages(List<SIXmppMessage> SIXmppMessageDatas){
        try {

            Collections.sort(SIXmppMessageDatas, new MessageOrderComparator());
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }

    }
    
    /**
     * Queries the content URI and returns column 1 of the first row. A null URI, no rows or any
     * query error gives null.
     */
    public static String getDisplayName(Uri uri)
    {
        if (uri == null)
            return null;
        ContentResolver resolver = MyApplication.getApplicationInstance().getContentResolver();
        Cursor cursor = null;


        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The column is chosen by position, not by name, so the result depends on the
                // column order of the provider's default projection.
                String str = cursor.getString(1);
                return str;
            }
        } catch (Exception ignore) {
        } finally {
            // The cursor is closed in finally, on every path that opened one, including the early
            // return.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignore) {
            }
        }


        return null;
    }

    /**
     * Like getClientTag, but the last part is the IM app key. If the key is empty, the
     * configuration is loaded first and whatever APPKEY then holds is appended.
     */
    public static String getClientTagWithAppKey(Context context) {
        String strTemp = "3_android";
        try {
            String phoneSN = DeviceHelper.getSerialNumber();
            strTemp = strTemp +"_"+ phoneSN.substring(phoneSN.length() - 6);
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        try {
            // The serial step above logs its failure, while a failure in this step is swallowed
            // without logging.
            String appKey = IMConfig.getInstance().APPKEY;
            if(!TextUtils.isEmpty(appKey)) {
                strTemp = strTemp +"_"+ appKey;
            }else{
                IMConfig.getInstance().loadConfig(MyApplication.getApplicationInstance());
                strTemp = strTemp +"_"+ IMConfig.getInstance().APPKEY;
            }
        } catch (Exception e) {
        }
        return strTemp;
    }



    /**
     * Advances a message's send status only forward, through DRAFT, ERROR, SENT, ARRIVED and
     * READED, and returns whether it changed. For example, SENT followed by READED is applied,
     * while READED followed by a late ARRIVED is ignored.
     */
    public static boolean updateSendStatus( SIXmppMessage message, SIXmppMessage.SendStatus status )
    {
        boolean updated = false;

        // From DRAFT, any later status is accepted. Setting the same status again, or a status
        // earlier in the order, leaves the message unchanged and returns false.
        if((message.status == SIXmppMessage.SendStatus.STATUS_DRAFT) && (status == SIXmppMessage.SendStatus.STATUS_ERROR
                || status == SIXmppMessage.SendStatus.STATUS_SENT || status == SIXmppMessage.SendStatus.STATUS_ARRIVED || status == SIXmppMessage.SendStatus.STATUS_READED))
        {
            message.status = status;
            updated = true;
        }
        else if((message.status == SIXmppMessage.SendStatus.STATUS_ERROR) && (status == SIXmppMessage.SendStatus.STATUS_SENT
                || status == SIXmppMessage.SendStatus.STATUS_ARRIVED || status == SIXmppMessage.SendStatus.STATUS_READED))
        {
            message.status = status;
            updated = true;
        }
        else if((message.status == SIXmppMessage.SendStatus.STATUS_SENT) && (status == SIXmppMessage.SendStatus.STATUS_ARRIVED || status == SIXmppMessage.SendStatus.STATUS_READED))
        {
            message.status = status;
            updated = true;
        }
        else if((message.status == SIXmppMessage.SendStatus.STATUS_ARRIVED) && (status == SIXmppMessage.SendStatus.STATUS_READED))
        {
            message.status = status;
            updated = true;
        }

        // Callers can use the returned flag to decide whether the changed status needs to be saved
        // or shown.
        return updated;
    }

    /**
     * Milliseconds left in the repeal window, never negative. For example, repealtime 1,000,000
     * and now 1,100,000 give 1,000,000 + 300,000 − 1,100,000 = 200,000.
     */
    public static long getRepealRemaining(SIXmppMessage message) {
        // Uses the same repealLimitMs as canRepeal, so the countdown reaches 0 at the point where
        // canRepeal starts returning false.
        long remaining = message.repealtime + repealLimitMs - System.currentTimeMillis();
        if (remaining < 0) {
            remaining = 0;
        }
        return remaining;
    }
    
    /**
     * Sorts with a raw List and Comparator, so element types are not checked at compile time. Any
     * Throwable from the sort, such as a ClassCastException, is logged as a warning and not
     * rethrown.
     */
    public static void sortSafely(List list, Comparator comparator)
	{
		try
		{
			Collections.sort(list, comparator);
		}
		catch (Throwable e)
		{
			Log.warn(e);
		}
	}

    /**
     * A null GroupInfo gives false; otherwise membership is checked against the account's bound
     * number.
     */
    public static boolean containsSelf(GroupInfo info) {
        return info != null && info.containsMember(AccountData.getInstance().getBindphonenumber());
    }
}

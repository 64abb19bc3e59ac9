/*
 * Turns chat message payloads into display text, spans and view state for the chat screens.
 * Extended messages carry "|||"-separated "key=value" fields after a header. parseExtendParams
 * splits those fields, and the location, song, name and instant-meeting readers build on its map.
 * SIP call messages go through SipCallInfo.parse to pick an icon, a status line and a list
 * summary. Bracketed face tags found by faceTagPattern are looked up in FaceHelper and turned into
 * img markup or description text before Html.fromHtml renders them with FaceImageGetter. Labels
 * and pixel sizes are read once from the application's resources when the class loads, and the
 * width helpers subtract them from the display width.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.PersonEnterInfoData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.MsgTextView;
import com.ralreno.oncon.widget.MsgVideoConfView;
import com.ralreno.oncon.widget.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessageUtils {
    public static final String versionText = PathUtils.getVersion();

    /**
     * These labels, and the sizes below, are read from the application instance during class
     * initialisation. That instance must therefore exist before this class is first touched, and
     * the cached text does not follow a later locale change.
     */
    public static final String imageLabel = MyApplication.getApplicationInstance()
            .getString(R.string.image);

    public static final String intercomInitMsg = MyApplication.getApplicationInstance()
            .getString(R.string.im_intercom_init_msg);
    public static final String intercomMsg = MyApplication.getApplicationInstance()
            .getString(R.string.im_intercom_msg);
    public static final String fileMsg = MyApplication.getApplicationInstance()
            .getString(R.string.file_msg);
    public static final String unknownTypeMsg = MyApplication.getApplicationInstance()
            .getString(R.string.im_unknown_type_msg);
    public static final String msgFormatError = MyApplication.getApplicationInstance()
            .getString(R.string.msg_format_error);

    public static final String sipMsgInfo = MyApplication.getApplicationInstance()
            .getString(R.string.sip_msg_info);
    public static final String missedSipMsgInfo = MyApplication.getApplicationInstance()
            .getString(R.string.missed_sip_msg_info);

    public static final String UNKNOWN_MSG_TEXT = unknownTypeMsg;

    /** Texts that ask the other side for a voice or a video call. */
    public static final String INPUT_CALL_VOICE = sipMsgInfo;
    public static final String INPUT_CALL_VIDEO = MyApplication.getApplicationInstance()
            .getString(R.string.im_videophone_2);
    /** The two call texts, which get only the delete options in the long-click menu. */
    public static final String TEXT_A = INPUT_CALL_VOICE;
    public static final String TEXT_B = INPUT_CALL_VIDEO;
    public static final String RESERVED_TEXT = TEXT_A;
    public static final String RESERVED_ALT_TEXT = TEXT_B;
    /** The same two call texts, which cannot be recalled. */
    public static final String NOTICE_CONTENT = TEXT_A;
    public static final String TIP_CONTENT = TEXT_B;
    /** " started an intercom", after the starter's name. */
    public static final String INTERCOM_SUFFIX = intercomMsg;

    /** The summary of a SIP call message (see getConfSummary). */
    public static String getSipCallSummary(SIXmppMessage msg) {
        return getConfSummary(msg);
    }

    /** A text message's summary with its faces shown (see parseFaceText). */
    public static CharSequence formatTextSummary(Context context, String text) {
        return parseFaceText(context, text);
    }

    /** A person's name (with the enterprise) in view. */
    public static void setDisplayName(TextView view, String accountNumber) {
        setEnterNameDefault(view, accountNumber);
    }

    /** The names of a batch chat's members (comma list of ids) in view. */
    public static void setBatchName(TextView view, String ids) {
        setGroupNames(view, ids);
    }

    /** The heads of a batch chat's members (comma list of ids). */
    public static void setBatchHead(HeadImageView view, String ids) {
        setHeadImages(view, ids);
    }

    /** The params of an ext message's text (see parseExtendParams). */
    public static HashMap<String, String> parseContent(String text) {
        return parseExtendParams(text);
    }

    /** The "|||key=value" params of an ext or chatroom message. */
    public static HashMap<String, String> parseParams(String text) {
        return OnconIMMessage.parseExtMsg(text);
    }

    public static final String snapPicLabel = MyApplication.getApplicationInstance()
            .getString(R.string.snap_pic);

    public static final String havePostLabel = MyApplication.getApplicationInstance()
            .getString(R.string.havepost);

    /**
     * Labels and values are paired by index: buildContentText replaces each label with the value
     * at the same position, so appMsgValues must be at least as long as appMsgLabels.
     */
    public static final String[] appMsgLabels = MyApplication.getApplicationInstance()
            .getResources().getStringArray(R.array.param_appmsg_label);
    public static final String[] appMsgValues = MyApplication.getApplicationInstance()
            .getResources().getStringArray(R.array.param_appmsg_value);

    /**
     * The width taken by everything in a message row except the bubble; getMsgMaxWidth subtracts
     * it from the display width.
     */
    public static final int imOtherMsgWidth = MyApplication.getApplicationInstance().getResources()
            .getDimensionPixelSize(R.dimen.app_im_msg_otherwidth);

    /**
     * This and the short padding below are subtracted together in getTitleMaxWidth.
     */
    public static final int longMsgPadding = MyApplication.getApplicationInstance().getResources()
            .getDimensionPixelSize(R.dimen.app_im_msgbg_padding_long);

    public static final int shortMsgPadding = MyApplication.getApplicationInstance().getResources()
            .getDimensionPixelSize(R.dimen.app_im_msgbg_padding_short);

    /**
     * Matches an opening bracket, a run without any brackets, and a closing bracket. So
     * "[a[smile]b]" yields only "[smile]", and "[]" matches with an empty key that the callers
     * skip.
     */
    public static Pattern faceTagPattern = Pattern.compile("\\[[^\\[\\]]*\\]");

    /**
     * 构建消息中具体的内容文字。
     *
     * @param cxt
     * @param msg
     * @return
     */
    public static SpannableString buildContentText(Context cxt, SIXmppMessage msg) {
        SpannableString result;
        // Only three content types are rendered here; every other type shows the unknown-type
        // label.
        switch (msg.contentType) {
            case TYPE_TEXT:
                // Plain text is HTML-escaped and wrapped as it is; no face or link parsing happens
                // on this path.
                String txt = TextUtils.htmlEncode(msg.textContent);
                result = new SpannableString(txt);
                break;
            case TYPE_APP_MSG:
                String content = msg.textContent;
                // The fixed type-7 header is removed by regex, which is why its pipes are escaped.
                content = content.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=7\\|\\|\\|", "");
                // Drops the first remaining field together with its "|||" separator, so the shown
                // text starts at the second field.
                content = content.substring(content.indexOf("|||") + 3);

                if (ChatMessageUtils.appMsgLabels != null && appMsgValues != null) {
                    for (int i = 0; i < ChatMessageUtils.appMsgLabels.length; ++i) {
                        // Labels are used as regex patterns. Each replacement runs over the result
                        // of the previous one, so the order of the arrays matters.
                        content = content.replaceAll(ChatMessageUtils.appMsgLabels[i], appMsgValues[i]);
                    }
                }

                result = new SpannableString(content);
                break;
            case TYPE_HTML_TEXT:
                try {
                    content = msg.textContent;
                    // Everything up to and including "html=" is stripped, and the remainder is
                    // taken as Base64 text.
                    String html = "m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=14\\|\\|\\|html=";
                    content = content.replaceAll(html, "");
                    // Decoded bytes become a String in the platform default charset. Bad Base64
                    // throws IllegalArgumentException, which the catch below turns into the
                    // format-error label.
                    content = new String(Base64.decode(content.getBytes(), Base64.DEFAULT));

                    SpannableString spanable = new SpannableString(content);
                    result = spanable;
                } catch (Throwable e) {
                    result = new SpannableString(msgFormatError);
                }
                break;

            default:
                result = new SpannableString(unknownTypeMsg);
        }
        return result;
    }


    /**
     * 解析附加内容定位信息。</p>
     * <p>
     * String[0]:定位（真实名称） </p>
     * String[1]:经度 </p>
     * String[2]:纬度 </p>
     * String[3]:定位（详细描述） </p>
     * String[4]:地图URL </p>
     *
     * @param location
     * @return
     */
    public static String[] parseLocation(String location) {
        // When the text has no parameters, all five slots stay null. Once any parameter exists,
        // each missing key gives an empty string instead, so callers meet both cases.
        String[] locationElements = new String[5];
        HashMap<String, String> params = parseExtendParams(location);
        if (params == null || params.size() <= 0) {
            return locationElements;
        }

        locationElements[0] = params.containsKey("loc") ? params.get("loc") : "";
        locationElements[1] = params.containsKey("long") ? params.get("long") : "";
        locationElements[2] = params.containsKey("lat") ? params.get("lat") : "";
        locationElements[3] = params.containsKey("address") ? params.get("address") : "";
        locationElements[4] = params.containsKey("url") ? params.get("url") : "";
        return locationElements;
    }

    /**
     * 解析附加内容分享歌曲信息。</p>
     * <p>
     * String[0]:歌曲ID </p>
     * String[1]:歌曲名 </p>
     * String[2]:歌手 </p>
     * String[3]:歌曲文件路径 </p>
     * String[4]:分享歌曲的较大图标的路径 </p>
     * String[5]:分享歌曲的较小图标的路径 </p>
     *
     * @param song
     * @return
     */
    public static String[] parseSong(String song) {
        // Same rule as parseLocation: six nulls when nothing parses, otherwise empty strings for
        // the absent keys.
        String[] songElements = new String[6];
        HashMap<String, String> params = parseExtendParams(song);
        if (params == null || params.size() <= 0) {
            return songElements;
        }

        songElements[0] = params.containsKey("songId") ? params.get("songId") : "";
        songElements[1] = params.containsKey("songName") ? params.get("songName") : "";
        songElements[2] = params.containsKey("singer") ? params.get("singer") : "";
        songElements[3] = params.containsKey("songPath") ? params.get("songPath") : "";
        songElements[4] = params.containsKey("bigImgPath") ? params.get("bigImgPath") : "";
        songElements[5] = params.containsKey("smallImgPath") ? params.get("smallImgPath") : "";
        return songElements;
    }

    /**
     * 解析扩展消息中的参数
     *
     * @param extendsContent
     * @return
     */
    public static HashMap<String, String> parseExtendParams(String extendsContent) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null text throws NullPointerException here, and text without any "|||" yields an empty
        // map.
        String[] elements = extendsContent.split("\\|\\|\\|"); // 以|||分割的子项，第一项跳过，第二项开始以=作为key，value分割内容
        if (elements == null || elements.length <= 1) {
            return params;
        }

        // For "hdr|||loc=Home|||lat=1.5|||bad" the loop reads loc=Home and lat=1.5 and skips
        // "bad", which has no "=".
        for (int index = 1; index < elements.length; ++index) {
            String element = elements[index];
            // indexOf > 0 requires a non-empty key, so an element like "=x" is skipped as well.
            if (element.indexOf("=") > 0) {
                String key = element.substring(0, element.indexOf("="));
                // The value is everything after the first "=", so "url=a=b" gives "a=b", and a
                // trailing "=" gives an empty value. A repeated key keeps its last value.
                String value = element.indexOf("=") < element.length() - 1 ? element.substring(element.indexOf("=") + 1) : "";
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * 根据消息方向和通话类型获取相应的图标
     *
     * @param msg
     * @return
     */
    public static int getConfIcon(SIXmppMessage msg) {
        // Starts from the outgoing voice icon. Received messages take the "_l" drawables and all
        // other source types the "_r" ones, with video chosen only when the parsed call type is
        // VIDEO.
        int result = R.drawable.conf_unhook_r;
        SipCallInfo info = new SipCallInfo();
        info.parse(msg.textContent);
        if (SIXmppMessage.SourceType.RECEIVE_MESSAGE == msg.sourceType) {
            if (SipCallInfo.CallType.VIDEO == info.callType) {
                result = R.drawable.conf_video_l;
            } else {
                result = R.drawable.conf_unhook_l;
            }
        } else {
            if (SipCallInfo.CallType.VIDEO == info.callType) {
                result = R.drawable.conf_video_r;
            } else {
                result = R.drawable.conf_unhook_r;
            }
        }
        return result;
    }

    /**
     * 获取状态的文字内容
     *
     * @param msg
     * @return
     */
    public static String getConfStatusText(SIXmppMessage msg) {
        // Stays empty for states not handled below, for example a received CANCEL or an outgoing
        // REJECT.
        String result = "";
        SipCallInfo info = new SipCallInfo();
        info.parse(msg.textContent);
        if (SIXmppMessage.SourceType.RECEIVE_MESSAGE == msg.sourceType) {
            if (SipCallInfo.CallState.NO_ANSWER == info.callState || SipCallInfo.CallState.REJECT == info.callState) {
                result = MyApplication.getApplicationInstance().getString(R.string.sipcall_incoming_noanswer);
            }
        } else {
            if (SipCallInfo.CallState.NO_ANSWER == info.callState) {
                result = MyApplication.getApplicationInstance().getString(R.string.sipcall_outgoing_noanswer);
            } else if (SipCallInfo.CallState.CANCEL == info.callState) {
                result = MyApplication.getApplicationInstance().getString(R.string.sipcall_outgoing_cancel);
            }
        }

        // HANGUP overrides any text chosen above with the connected duration.
        if (SipCallInfo.CallState.HANGUP == info.callState) {
            Calendar startCal = Calendar.getInstance();
            startCal.setTimeInMillis(info.connectTime);
            // Rebuilding the calendars from their fields truncates both times to whole seconds
            // before subtracting.
            GregorianCalendar connect = new GregorianCalendar(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH),
                    startCal.get(Calendar.DAY_OF_MONTH), startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), startCal.get(Calendar.SECOND));

            startCal.setTimeInMillis(info.disconnectTime);
            GregorianCalendar disconnect = new GregorianCalendar(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH),
                    startCal.get(Calendar.DAY_OF_MONTH), startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), startCal.get(Calendar.SECOND));

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            // The difference is formatted as a time at the epoch in GMT, so 125000 ms prints as
            // "00:02:05"; a local zone would shift the hours.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
            String disconnectTimeStr = formatter.format(disconnect.getTimeInMillis() - connect.getTimeInMillis());
            // A zero hour part is dropped, so the example above shows "02:05".
            if (disconnectTimeStr.startsWith("00:")) {
                disconnectTimeStr = disconnectTimeStr.substring(3);
            }
            result = MyApplication.getApplicationInstance().getString(R.string.sipcall_connectduration, disconnectTimeStr);
        }
        return result;
    }

    /**
     * 构造会话列表中内容摘要文字
     *
     * @param msg
     * @return
     */
    public static String getConfSummary(SIXmppMessage msg) {
        String confSummayText = "";
        SipCallInfo info = new SipCallInfo();
        info.parse(msg.textContent);
        // Any type other than VIDEO, including one that failed to parse, is labelled as voice.
        if (SipCallInfo.CallType.VIDEO == info.callType) {
            confSummayText = "[" + MyApplication.getApplicationInstance().getString(R.string.sipcall_type_video) + "]";
        } else {
            confSummayText = "[" + MyApplication.getApplicationInstance().getString(R.string.sipcall_type_voice) + "]";
        }
        // getConfStatusText parses the same text again. The result is the bracketed type label
        // followed by the status or duration text, or by nothing.
        confSummayText += getConfStatusText(msg);
        return confSummayText;
    }

    /**
     * 从扩充的信息中获取名称
     *
     * @param extendsParamValue
     * @return
     */
    public static String extractName(String extendsParamValue) {
        // Returns an empty string when the text has no params or no "name" key.
        String name = "";
        HashMap<String, String> params = parseExtendParams(extendsParamValue);
        if (params != null && params.size() > 0) {
            if (params.containsKey("name")) {
                name = params.get("name");
            }
        }
        return name;
    }

    /**
     * 屏幕宽度减去消息背景的长短两侧内边距。
     *
     * @param cxt
     * @return
     */
    public static int getTitleMaxWidth(Context cxt) {
        // Stays -1 when the context is not an Activity, since only an Activity gives a window
        // whose display can be measured.
        int maxWidth = -1;
        if (cxt instanceof Activity) {
            Window window = ((Activity) cxt).getWindow();
            maxWidth = window.getWindowManager().getDefaultDisplay().getWidth() - longMsgPadding - shortMsgPadding;
        }
        return maxWidth;
    }

    /**
     * 获得消息内容的最大长度。手机宽 – 其他区域宽度
     *
     * @param cxt
     * @return
     */
    public static int getMsgMaxWidth(Context cxt) {
        // Also -1 for a context that is not an Activity; otherwise the display width minus the
        // fixed non-bubble width.
        int maxWidth = -1;
        if (cxt instanceof Activity) {
            Window window = ((Activity) cxt).getWindow();
            maxWidth = window.getWindowManager().getDefaultDisplay().getWidth() - imOtherMsgWidth;
        }
        return maxWidth;
    }

    /**
     * 构建图片消息。
     *
     * @param cxt
     * @param icon
     * @param title
     * @param label
     * @return
     */
    public static SpannableString buildImageSpan(Context cxt, int icon, String title, String label) {
        // Returns null without a context, so callers receive null rather than a span.
        if (null == cxt) {
            return null;
        }
        ImageSpan span = new ImageSpan(cxt, icon);
        if (title == null) {
            title = "";
        }

        if (label == null) {
            label = "";
        }

        // The placeholder "[图片]" is four characters long, which the span end below relies on. With
        // title "Hi" the icon covers indices 2 to 6 and the label follows.
        SpannableString content = new SpannableString(title + "[图片]" + label);
        content.setSpan(span, title.length(), title.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }

    /**
     * 通过组id，取名字
     *
     * @param view
     * @param groupId
     */
    public static void setGroupNames(TextView view, String groupId) {
        // 组成员名字集合
        String[] nameArray = groupId.split(",");
        // Names are joined with commas in the order of the ids; each id is looked up through the
        // person helper.
        StringBuffer sb = new StringBuffer();
        if (null != nameArray && nameArray.length > 0) {
            int index = 0;
            for (String name : nameArray) {
                if (index > 0) {
                    sb.append(",");
                }
                // id 换成 名
                sb.append(ImDataManager.getInstance().getPersonHelper().getNameByAccount(name));
                index++;
            }
        }
        String nameStr = sb.toString();
        // Falls back to the group-send label only when the joined names come out empty.
        view.setText(TextUtils.isEmpty(nameStr) ? view.getContext().getString(R.string.group_send)
                : nameStr);
    }

    /**
     * 将转义标签(例如:[:*])转化为图片
     *
     * @param context
     * @param html
     * @return
     */
    public static Spanned parseFaceHtml(Context context,
                                        String html,
                                        TextView textView) {
        // Defaults to no online images, and image-name tags become img tags rather than text.
        return parseFaceHtmlWithOptions(context, html, textView, false, true);
    }

    /**
     * 控制是否将转义标签转化成图片的方式加载
     *
     * @param context
     * @param html
     * @param textView
     * @param loadOnLine //是否加载在线图片
     * @param replaceWithTxt //为true时转成图片标签，否则用[image]文字代替
     * @return
     */
    public static Spanned parseFaceHtmlWithOptions(Context context,
                                        String html,
                                        TextView textView,
                                        boolean loadOnLine,
                                        boolean replaceWithTxt) {
        Spanned result;
        Matcher facematcher = faceTagPattern.matcher(html);
        // The first find() only tests whether any tag exists. reset() rewinds the matcher so the
        // loop below sees that first tag again.
        if (facematcher.find()) {
            facematcher.reset();
            StringBuilder builder = new StringBuilder();
            int last = 0;
            while (facematcher.find()) {
                String tag = facematcher.group();
                // Text between tags is HTML-escaped, so only the img tags built here are parsed as
                // markup by Html.fromHtml.
                builder.append(TextUtils.htmlEncode(html.substring(last, facematcher.start())));
                last = facematcher.end();
                // By default an unresolved tag stays as escaped literal text.
                String replacement = TextUtils.htmlEncode(tag);
                if (!TextUtils.isEmpty(tag)) {
                    String key = "";
                    if (tag.indexOf("[") != -1) {
                        // The key is the text inside the brackets, for example "smile" from
                        // "[smile]".
                        key = tag.substring(tag.indexOf("[") + 1, tag.indexOf("]"));
                    }

                    // Any exception during the lookup is swallowed and leaves the escaped tag in
                    // place.
                    if (!TextUtils.isEmpty(key) && FaceHelper.initFace() != null) {
                        try {
                            GifFaceData data = FaceHelper.initFace().get(key);
                            Log.debugObjects(data);
                            if (data != null) {
                                String value = "";
                                int id = -1;
                                // Only default faces are mapped to a resource id through their
                                // image_name. Other known faces keep id -1 and use the escaped key
                                // as the img source.
                                if (data.isDefault()) {
                                    value = data.image_name;
                                    id = FaceResourceUtil.getResourceId(value);
                                    Log.d("face is default "+id);
                                }

                                if(id == -1) {
                                    replacement = "<img src='" + TextUtils.htmlEncode(key) + "'/>";
                                }else{
                                    replacement = "<img src='" + id + "'/>";
                                }
                            } else {
                                // Unknown keys that look like image names become an img tag, or
                                // escaped "[image label]" text when replaceWithTxt is false. Other
                                // unknown keys stay literal.
                                if (StringUtils2.isImageName(key)) {
                                    if (replaceWithTxt) {
                                        replacement = "<img src='" + TextUtils.htmlEncode(key) + "'/>";
                                    } else {
                                        replacement = TextUtils.htmlEncode("["
                                                + MyApplication.getApplicationInstance().getString(R.string.image)
                                                + "]");
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                builder.append(replacement);
            }
            // Appends the escaped tail after the last tag, so "hi [smile]!" becomes escaped "hi ",
            // the img tag, then "!".
            builder.append(TextUtils.htmlEncode(html.substring(last)));
            result = Html.fromHtml(builder.toString(),
                    new FaceImageGetter(context, textView, loadOnLine),
                    new HtmlTagHandler(context));
        } else {
            // Without any tag the whole text is escaped, so it renders as plain text through the
            // same getter and tag handler.
            result =Html.fromHtml(TextUtils.htmlEncode(html),
                    new FaceImageGetter(context, textView, loadOnLine),
                    new HtmlTagHandler(context));
        }

        return result;
    }

    /**
     * 将表情替换成对应的文字
     *
     * @param context
     * @param html
     * @return
     */
    public static CharSequence parseFaceText(Context context, String html) {
        // The matcher scans the original text, so reassigning html below does not disturb the
        // iteration.
        Matcher facematcher = faceTagPattern.matcher(html);
        while (facematcher.find()) {
            String tag = facematcher.group();
            if (!TextUtils.isEmpty(tag)) {
                String key = "";
                if (tag.indexOf("[") != -1) {
                    key = tag.substring(tag.indexOf("[") + 1, tag.indexOf("]"));
                }
                // Empty brackets "[]" are skipped.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                if (FaceHelper.initFace() != null) {
                    try {
                        GifFaceData data = FaceHelper.initFace().get(key);
                        if (data != null) {
                            String value = data.getDes();
                            if (!TextUtils.isEmpty(value) && !TextUtils.equals(key, value)) {
                                // Replaces the key rather than the whole tag, so the brackets stay
                                // and "[smile]" becomes "[" plus the description plus "]".
                                // String.replace changes every occurrence of the key in the text.
                                html = html.replace(key, value);
                            }
                        } else {
                            // Unknown keys that look like image names are replaced, brackets
                            // included, by the bracketed image label.
                            if (StringUtils2.isImageName(key)) {
                                html = html.replace(tag,
                                        "["
                                                + MyApplication.getApplicationInstance().getString(R.string.image)
                                                + "]");
                            }
                        }
                    } catch (Exception e) {
                        Log.error(AppConstants.LOG_TAG, e.getMessage());
                    }
                }
            }
        }

        // Unlike parseFaceHtml, the text is not escaped here and no tag handler is passed.
        return Html.fromHtml(html, new FaceImageGetter(context), null);
    }

    /**
     * 会话列表不打扰标识
     *
     * @param titleView
     */
    public static void showNoDisturb(TitleView titleView) {
        // The cast requires the icon to sit in a LinearLayout. The icon is resized from dimension
        // resources before it is shown.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.noDisturbIcon.getLayoutParams();
        lp.width =
                titleView.getResources()
                        .getDimensionPixelSize(R.dimen.app_im_nodisturb_w_at_title);
        lp.height =
                titleView.getResources()
                        .getDimensionPixelSize(R.dimen.app_im_nodisturb_h_at_title);
        titleView.noDisturbIcon
                .setImageResource(R.drawable.ic_im_nodisturb);
        titleView.noDisturbIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏会话列表不打扰
     *
     * @param titleView
     */
    public static void hideNoDisturb(TitleView titleView) {
        // Uses GONE rather than INVISIBLE, so the icon gives up its space in the title row.
        titleView.noDisturbIcon.setVisibility(View.GONE);
    }

    /**
     * 根据消息内容创建视频会议或文本消息视图
     *
     * @param context
     * @param msg
     * @param peopleNameResolver
     * @param isInCustomOrgContact
     * @param isShowSelf
     * @param setTime
     * @return
     */
    public static MessageView createMsgView(Context context, SIXmppMessage msg,
                                            ContactNameResolver peopleNameResolver,
                                            boolean isInCustomOrgContact,
                                            boolean isShowSelf,
                                            boolean setTime) {
        MessageView chatMsgView;
        // The view class is chosen from the message text alone: a video-conference payload gets
        // MsgVideoConfView, and anything else gets MsgTextView.
        if(TextChecker.isVideoConfMessage(msg.textContent)){
            MsgVideoConfView categoryGroup = new MsgVideoConfView(context);
            chatMsgView = categoryGroup;
        }else{
            MsgTextView categoryGroup = new MsgTextView(context);
            chatMsgView = categoryGroup;
        }

        return chatMsgView;
    }

    /**
     * 生成html，用于展示超链接
     *
     * @param text
     *            要解析的文本
     * @param whichLinks
     *            Linkify 的链接类型掩码
     * @return
     */
    public static Spannable linkifyHtml(String text, int whichLinks) {
        Spanned html = Html.fromHtml(text);

        // The URL spans from the HTML are saved first, because Linkify.addLinks removes URLSpans
        // already in the buffer before adding its own.
        URLSpan[] currentSpans = html.getSpans(0, html.length(), URLSpan.class);
        SpannableString buffer = new SpannableString(html);
        Linkify.addLinks(buffer, whichLinks);
        for (URLSpan span : currentSpans) {
            int end = html.getSpanEnd(span);
            int start = html.getSpanStart(span);
            // Reapplies each saved span at its original range, so links from the HTML sit
            // alongside the linkified ones.
            buffer.setSpan(span, start, end, 0);
        }
        return buffer;
    }

    /**
     * 获取即时会议文字内容
     *
     * @param source
     *            要解析的消息
     * @return
     */
    public static String getInstantMeetingText(SIXmppMessage source) {
        StringBuffer content = new StringBuffer();
        // Returns an empty string when the text has no params, or when the subtype is not one of
        // "1" to "10".
        HashMap<String, String> extendParam = parseExtendParams(source.textContent);
        if (extendParam != null && extendParam.size() > 0) {
            String messageType = "";
            if (extendParam.containsKey("subtype")) {
                messageType = extendParam.get("subtype");
            }

            String confid = "";
            if (extendParam.containsKey("confid")) {
                confid = extendParam.get("confid");
            }

            String username = "";
            if (extendParam.containsKey("username")) {
                username = extendParam.get("username");
            }

            String time = "";
            if (extendParam.containsKey("optime")) {
                time = extendParam.get("optime");
            }
            Calendar calendarTime = Calendar.getInstance();
            // A digits-only optime is read as epoch milliseconds and formatted with "-" and ":"
            // separators; any other value is passed through as it is.
            if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
                calendarTime.setTimeInMillis(Long.parseLong(time));
                time = DateFormatUtils2.formatDateTime("-", ":", calendarTime);
            }

            if ("1".equals(messageType)) {
                // Subtype 1 fills in only the time; subtypes 2 to 10 also take the username.
                content.append(MyApplication.getApplicationInstance().getString(R.string.instant_meeting_subtype1, time));
            } else if ("2".equals(messageType)) {
                content.append(MyApplication.getApplicationInstance().getString(R.string.instant_meeting_subtype2, time, username));
            } else if ("3".equals(messageType)) {
                content.append(MyApplication.getApplicationInstance().getString(R.string.instant_meeting_subtype3, time, username));

            } else if ("4".equals(messageType)) {
                content.append(MyApplication.getApplicationInstance().getString(R.string.instant_meeting_subtype4, time, username));

            } else if ("5".equals(messageType)) {
                content.append(MyApplication.getApplicationInstance().getString(R.string.instant_meeting_subtype5, time, username));

            } else if ("6".equals(messageType)) {
                content.append(MyApplication.getApplicationInstance().getString(R.string.instant_meeting_subtype6, time, username));

            } else if ("7".equals(messageType)) {
                content.append(MyApplication.getApplicationInstance().getString(R.string.instant_meeting_subtype7, time, username));

            } else if ("8".equals(messageType)) {
                content.append(MyApplication.getApplicationInstance().getString(R.string.instant_meeting_subtype8, time, username));

            } else if ("9".equals(messageType)) {
                content.append(MyApplication.getApplicationInstance().getString(R.string.instant_meeting_subtype9, time, username));

            } else if ("10".equals(messageType)) {
                content.append(MyApplication.getApplicationInstance().getString(R.string.instant_meeting_subtype10, time, username));
            }
        }
        return content.toString();
    }

    /**
     * 内容区域最大宽度
     *
     * @param context
     * @return
     */
    public static int getContentMaxWidth(Context context) {
        int maxWidth = -1;
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            // Subtracts from the display width both outer paddings, the multi-chooser and its two
            // margins, the head, two message margins and the error or loading slot.
            maxWidth = window.getWindowManager().getDefaultDisplay().getWidth()
                    - context.getResources().getDimensionPixelSize(R.dimen.app_im_message_out_padding_h) * 2
                    - context.getResources().getDimensionPixelSize(R.dimen.app_im_message_multi_chooser_width)
                    - context.getResources().getDimensionPixelSize(R.dimen.app_im_message_multi_chooser_margin) * 2
                    - context.getResources().getDimensionPixelSize(R.dimen.app_im_message_head_width)
                    - context.getResources().getDimensionPixelSize(R.dimen.app_im_message_margin_h)*2
                    - context.getResources().getDimensionPixelSize(R.dimen.app_im_message_error_or_loading_width);
        }

        return maxWidth;
    }

    /**
     * 设置联系人名称
     *
     * @param view
     * @param accountNumber
     */
    public static void setEnterNameDefault(TextView view, String accountNumber) {
        // Passes an empty channel id to the enterprise lookup.
        setNameWithEnter(view, accountNumber, "");
    }

    /**
     * 根据参数信息获取联系人名称
     *
     * @param view
     * @param accountNumber
     */
    public static void setNameWithEnter(TextView view, String accountNumber, String channelIdInFrom) {
        // The channel id narrows which enterprise entry is used for the person.
        PersonEnterInfoData enterInfoData = ImDataManager.getInstance().getPersonHelper().getPersonEnterInfo(accountNumber, channelIdInFrom);
        String enterName = enterInfoData.getEnterName4IM();
        // Without an enterprise name, only the plain name is shown.
        if (TextUtils.isEmpty(enterName)) {
            view.setText(enterInfoData.name);
        } else {
            StringBuffer enterLabel = new StringBuffer();
            enterLabel.append("@");
            enterLabel.append(enterName);
            int dimension = view.getContext().getResources().getDimensionPixelSize(R.dimen.app_im_thread_listitem_name_enter_textsize);
            // The name is shortened first, so that the "@enterprise" label, measured at its
            // smaller size, fits in the view's max width.
            String name = ellipsizeName(view, enterInfoData.name, enterLabel.toString(), dimension);
            view.setText(name);

            SpannableString enterAppend = new SpannableString(enterLabel.toString());
            int color = view.getContext().getResources().getColor(R.color.app_im_thread_listitem_name_enter);
            ColorStateList enterTextColor = ColorStateList.valueOf(color);
            // The span sets only size and color, with no family or style, and covers the whole
            // label.
            TextAppearanceSpan textSpan = new TextAppearanceSpan(null, 0, dimension, enterTextColor, null);
            enterAppend.setSpan(textSpan, 0, enterAppend.length(),
                    SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            // append() keeps the text already set, so setText must come before it.
            view.append(enterAppend);
        }
    }

    /**
     * 通过组id，取头像
     */
    public static void setHeadImages(HeadImageView view, String groupServerIds) {
        // 组成员id集合
        String[] serverIds = groupServerIds.split(",");
        if (null != serverIds && serverIds.length > 0) {
            ArrayList<String> serverIdList = new ArrayList<String>();
            if (null != serverIds) {
                int index = 0;
                for (String serverId : serverIds) {
                    if (index >= 4) { // 4个值，跳过后面的
                        break;
                    }
                    serverIdList.add(serverId);
                    index++;
                }
            }
            // The full id string goes along with at most the first four ids, so "a,b,c,d,e" passes
            // the list [a, b, c, d].
            view.setGroupHeads(groupServerIds, serverIdList);
        }
    }

    /**
     * 当字符显示超出控件时截断名字
     *
     * @param view
     * @param name
     * @param append
     * @param appendTextSize
     * @return
     */
    public static String ellipsizeName(TextView view, String name, String append, int appendTextSize) {
        String result = name;
        //获取名字的长度
        Paint paint = new Paint();
        paint.setTextSize(view.getTextSize());
        // Both widths are measured with fresh Paint objects at the given text sizes, so the view's
        // own typeface is not taken into account.
        float nameWidth = paint.measureText(name);
        //计算附加文字的长度
        Paint paintGid = new Paint();
        paintGid.setTextSize(appendTextSize);
        float gidLeftWidth = paintGid.measureText(append);
        //两个长度大于限制长度，预留名字至少可以显示一半
        float maxWidth = view.getMaxWidth();
        float halfWidth = maxWidth / 2.0F;
        // Truncation happens only when the two parts together overflow and the name alone takes
        // more than half the width; the name is then cut to about half.
        if ((nameWidth + gidLeftWidth) > maxWidth && nameWidth > halfWidth) {
            //在限制名字的宽度里名字的可以显示多少字
            int ellipsizeNameWidth = (int) (halfWidth / nameWidth * name.length() - 1.0F);
            result = name.substring(0, ellipsizeNameWidth) + "...";
        }
        return result;
    }
}

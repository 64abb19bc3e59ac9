/*
 * Promotion message that parses its JSON fields, renders itself in one of three layouts, and
 * reacts to taps, sound and popup settings. parseFields fills the redirect, sound, title,
 * content-line and button fields after the parent class has parsed its own. bindView picks a
 * renderer from the inherited position value, and the clickable span that bindTextLinks creates
 * calls onClick, which dispatches on redirectType to open a URL or launch an app. handlePlayMode
 * either plays the sound, capped at maxPlayTimes repetitions, or shows a popup on the top
 * activity's UI thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.Msg50TopView;
import com.ralreno.oncon.widget.MsgHtmlTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * N150推广消息
 */
public class N150MessageContent extends DialogMessage {

    /**
     * 最多循环次数
     */
    public static int maxPlayTimes = 3;


    public String sendsysId; // 目前不用

    public String promotionId;

    public String contentType;

    //    1：H5页面跳转 2：SSO页面跳转 3：面板跳转快捷应用
    public String redirectType;
    /**
     * Base URL for redirect types 1 and 2, extended with onconExtra params by buildRedirectUrl;
     * for type 3 it is the key passed to findPersonApp.
     */
    public String redirectValue;


    public String appLogin;
    public String ssoLogin;
    /**
     * Created only when the JSON has an onconExtra object; its params become query parameters in
     * buildRedirectUrl.
     */
    public OnconExtra onconExtra;

    /**
     * Passed to SoundPlayer when playMode is "0"; hasSound checks only that it is non-empty.
     */
    public String sound;
    /**
     * Selects the branch in handlePlayMode: "0" plays the sound, "1" shows the popup, and any
     * other value does nothing.
     */
    public String playMode;

    /**
     * Requested number of repetitions, defaulting to 1 and capped at maxPlayTimes when the sound
     * is played.
     */
    public int playTimes = 1;

    public String contentTitle;
    /**
     * Image shown beside the top layout's title; an empty value hides the image view.
     */
    public String contentTitleLeftImage;

    /**
     * Each entry is {content, leftImage, rightImage}; bindTextLinks uses only the first entry's
     * content.
     */
    public List<String[]> contentLines = new ArrayList<>();

    /**
     * Each entry is {buttonName, buttonOnclick, fillBgColor}, handed unchanged to the top view's
     * buttons.
     */
    public List<String[]> handleList = new ArrayList<>();

    /**
     * Adds nothing to the parent's parsing; this class reads its own fields in parseFields.
     */
    @Override
    public void parseMessage(SIXmppMessage s) {
        super.parseMessage(s);


    }

    /**
     * The text comes from the first content line, else from display.content, else is empty. The
     * part between the first and last '#' becomes a blue link without underline, and every '#' is
     * removed. Example: "ab#cd#ef" gives indexStart 2 and indexLast 5, shows "abcdef" and links
     * the range [2, 4), which is "cd".
     */
    public void bindTextLinks(View view) {
        TextView textview = (TextView) view;
        String text;
        if (contentLines.size() > 0) {
            text = contentLines.get(0)[0];
        } else {
            text = display == null ? "" : StringUtils2.orEmpty(display.content);
        }

        try {
            final int indexStart = text.indexOf("#");
            final int indexLast = text.lastIndexOf("#");


            String content = text.replaceAll("#", "");
            SpannableString ss = new SpannableString(content);
            // indexLast - 1 is the end position in the stripped text, because removing the first
            // '#' shifts the second one left by one. With no '#' the start is -1, and with a
            // single '#' the end falls before the start; in both cases setSpan throws and the
            // catch shows the raw text with its '#' signs.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Routes a tap on the link to this message's onClick with the bound view.
                    N150MessageContent.this.onClick(view);
                }

                @SuppressLint("ResourceAsColor")
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(textview.getResources().getColor(R.color.text_blue));
                    ds.setUnderlineText(false);
                }
            }, indexStart, indexLast - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
            textview.setMovementMethod(LinkMovementMethod.getInstance());
            textview.setText(ss);
        } catch (Throwable e1) {

            Log.error(e1);
            textview.setText(text);
        }
    }

    /**
     * Layout for an empty or "dialogbox" position: the title, image and HTML content all come from
     * display, and a null display blanks all three. The content goes through HtmlUtils.toText only
     * when it is non-empty.
     */
    public void bindHtmlView(View view) {

        MsgHtmlTextView msgHtmlTextView = (MsgHtmlTextView) view;


        msgHtmlTextView.titleView.setText(display == null ? "" : StringUtils2.orEmpty(display.title));
        String httpUrl = display == null ? "" : StringUtils2.orEmpty(display.image);
        AvatarLoader.load(httpUrl, "", R.drawable.file_post, msgHtmlTextView.imageView);
        msgHtmlTextView.contentView.setText(display == null || TextUtils.isEmpty(display.content)
                ? ""
                : HtmlUtils.toText(display.content));

    }

    /**
     * Layout for "window-top-right": the title text, an optional left image loaded with Glide
     * against the application context, then the parsed content lines and buttons.
     */
    public void bindTopView(View view) {

        Msg50TopView msgView = (Msg50TopView) view;

        msgView.titleView.setText(contentTitle);

        // GONE rather than INVISIBLE, so an empty image URL takes no space in the layout.
        if (TextUtils.isEmpty(contentTitleLeftImage)) {
            msgView.imageView.setVisibility(View.GONE);
        } else {
            msgView.imageView.setVisibility(View.VISIBLE);
            Glide.with(MyApplication.getApplicationInstance())
                    .load(contentTitleLeftImage)
                    .into(msgView.imageView);
        }

        msgView.setContents(contentLines);

        msgView.setButtons(handleList);

    }

    /**
     * Does nothing when there is no top activity. The dialog work runs later on that activity's UI
     * thread, so its exceptions are caught by the inner try; the outer try only covers fetching
     * the activity and posting the task.
     */
    public void showPopup() {

        try {

            Activity activity = MyApplication.getApplicationInstance().localeManager.getTopActivity();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(() -> {

                try {

                    Log.debug(ChatNotifier.extraMessageCount);
                    // When ChatNotifier.extraMessageCount is above 1, any DialogHolder that is
                    // showing is dismissed and replaced by a ListDialog that carries the count;
                    // otherwise this message is shown on its own through DialogHolder.
                    if (ChatNotifier.extraMessageCount > 1) {

                        DialogHolder dialogHolder = DialogHolder.get();
                        boolean alreadyShowing = dialogHolder != null && dialogHolder.isShowing();
                        if (alreadyShowing) {
                            try {
                                // A failed dismiss is only logged, so the list dialog is still
                                // created and shown.
                                dialogHolder.dismiss();
                            } catch (Throwable e) {
                                Log.error(e);
                            }
                        }

                        ListDialog listDialog = ListDialog.create(activity);
                        listDialog.setCount(ChatNotifier.extraMessageCount);
                        if (!listDialog.isShowing()) {
                            listDialog.show();
                        }
                    } else {

                        // Inside the lambda, this still refers to the N150MessageContent instance,
                        // not to a Runnable.
                        DialogHolder.show(this, activity);
                    }

                } catch (Throwable e) {
                    Log.error(e);
                }

            });

        } catch (Throwable e) {
            Log.error(e);
        }


    }

    /**
     * Dispatches on redirectType: "1" and "2" both open the built URL, "3" calls
     * addPersonToContacts, and "0", null or any other value does nothing.
     */
    @Override
    public void onClick(View view) {

        if ("0".equals(redirectType)) {
            return;
        }
        // 1	H5页面跳转  url
        else if ("1".equals(redirectType)) {
            openUrl(view.getContext());
        }

        // 2	SSO页面跳转  使用URL
        else if ("2".equals(redirectType)) {

            openUrl(view.getContext());
        }

        // 3	面板跳转快捷应用
        else if ("3".equals(redirectType)) {
            addPersonToContacts(view.getContext());
        }

    }

    /**
     * Chooses the renderer from the inherited position: "" and "dialogbox" use the HTML layout,
     * "dialogbox-middle-tip" the text-link layout and "window-top-right" the top layout; any other
     * value, null included, leaves the view untouched.
     */
    @Override
    public void bindView(View view) {

        if ("".equals(position)) {
            bindHtmlView(view);
        } else if ("dialogbox".equals(position)) {

            bindHtmlView(view);
        } else if ("dialogbox-middle-tip".equals(position)) {

            bindTextLinks(view);
        } else if ("window-top-right".equals(position)) {

            bindTopView(view);
        }
    }


    /**
     * Appends each onconExtra param as key=value, joining the first with "?", or with "&" if the
     * URL already has a "?", and the rest with "&". Example: "page?a=1" with x=2 gives
     * "page?a=1&x=2"; "page" with x=2 and y=3 gives "page?x=2&y=3" or "page?y=3&x=2", since
     * HashMap order is unspecified. With no params, redirectValue is returned unchanged.
     */
    public String buildRedirectUrl() {

        String url = redirectValue;
        if (onconExtra != null) {

            if (onconExtra.params != null && onconExtra.params.size() > 0) {
                int index = 0;
                for (String key : onconExtra.params.keySet()) {

                    String value = onconExtra.params.get(key);
                    if (index == 0) {

                        if (url.contains("?")) {
                            url = url + "&";
                        } else {
                            url = url + "?";
                        }

                    } else {
                        url = url + "&";
                    }

                    url = url + key + "=" + value;

                    index++;
                }
            }
        }
        return url;
    }

    /**
     * Runs the parent's parsing first. Missing string keys become empty strings. A throw at any
     * step is logged and ends parsing, so later fields keep their previous values.
     */
    @Override
    public void parseFields(JSONObject jsonObject) {
        super.parseFields(jsonObject);

        try {

            sendsysId = jsonObject.has("sendsysId") ? jsonObject.getString("sendsysId") : "";
            promotionId = jsonObject.has("promotionId") ? jsonObject.getString("promotionId") : "";
            contentType = jsonObject.has("contentType") ? jsonObject.getString("contentType") : "";
            redirectType = jsonObject.has("redirectType") ? jsonObject.getString("redirectType") : "";
            redirectValue = jsonObject.has("redirectValue") ? jsonObject.getString("redirectValue") : "";

            appLogin = jsonObject.has("appLogin") ? jsonObject.getString("appLogin") : "";
            ssoLogin = jsonObject.has("ssoLogin") ? jsonObject.getString("ssoLogin") : "";

            if (jsonObject.has("onconExtra")) {
                onconExtra = new OnconExtra();
                onconExtra.parseParams(jsonObject.getJSONObject("onconExtra"));
            }

            sound = jsonObject.has("sound") ? jsonObject.getString("sound") : "";
            playMode = jsonObject.has("playMode") ? jsonObject.getString("playMode") : "";

            String strPlayTimes = jsonObject.has("playTimes") ? jsonObject.getString("playTimes") : "";
            // isDigitsOnly is true for an empty string
            if (!TextUtils.isEmpty(strPlayTimes) && TextUtils.isDigitsOnly(strPlayTimes)) {
                playTimes = Integer.parseInt(strPlayTimes);
            } else {
                playTimes = 1;
            }

            contentTitle = jsonObject.has("contentTitle") ? jsonObject.getString("contentTitle") : "";
            contentTitleLeftImage = jsonObject.has("contentTitleLeftImage") ? jsonObject.getString("contentTitleLeftImage") : "";

            // Entries are appended to contentLines without clearing it first, so a second call
            // adds them again; the same holds for handleList below.
            if (jsonObject.has("contentLines")) {

                JSONArray contentLinesArray = jsonObject.getJSONArray("contentLines");
                for (int i = 0; i < contentLinesArray.length(); i++) {

                    JSONObject contentLines = contentLinesArray.getJSONObject(i);

                    String[] contentLine = new String[3];
                    contentLine[0] = contentLines.has("content") ? contentLines.getString("content") : "";
                    contentLine[1] = contentLines.has("leftImage") ? contentLines.getString("leftImage") : "";
                    contentLine[2] = contentLines.has("rightImage") ? contentLines.getString("rightImage") : "";
                    this.contentLines.add(contentLine);
                }
            }

            if (jsonObject.has("handleList")) {
                JSONArray handleListArray = jsonObject.getJSONArray("handleList");

                for (int i = 0; i < handleListArray.length(); i++) {
                    JSONObject handleLines = handleListArray.getJSONObject(i);

                    String[] handleLine = new String[3];
                    handleLine[0] = handleLines.has("buttonName") ? handleLines.getString("buttonName") : "";
                    handleLine[1] = handleLines.has("buttonOnclick") ? handleLines.getString("buttonOnclick") : "";
                    handleLine[2] = handleLines.has("fillBgColor") ? handleLines.getString("fillBgColor") : "";

                    this.handleList.add(handleLine);
                }
            }

        } catch (Throwable e) {
            Log.error(e);
        }
    }


    /**
     * Example: with the default cap of 3, playTimes 5 passes 3 to SoundPlayer.play and playTimes 2
     * passes 2. TextUtils.equals tolerates a null playMode, which matches neither branch.
     */
    public void handlePlayMode(Context context) {
        if (TextUtils.equals("0", playMode)) {
            SoundPlayer soundPlayer = new SoundPlayer();
            soundPlayer.play(context, sound, playTimes >= N150MessageContent.maxPlayTimes ? N150MessageContent.maxPlayTimes : playTimes);
        } else if (TextUtils.equals("1", playMode)) {
            showPopup();
            //悬浮框窗口
        }
    }

    /**
     * Opens the URL from buildRedirectUrl, titled with display's title or with an empty string
     * when display is null. Failures are printed, not rethrown.
     */
    public void openUrl(Context context) {
        try {
            String url = buildRedirectUrl();

            UrlOpener urlOpener = new UrlOpener(context);
            urlOpener.openUrl(url, display == null ? "" : StringUtils2.orEmpty(display.title), true);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    public boolean hasSound() {
        return !TextUtils.isEmpty(sound);
    }

    /**
     * Looks up the person app keyed by redirectValue and the current member by the settings member
     * key and the bound phone number, then launches the app with that member. Returns silently if
     * either lookup gives null.
     */
    public void addPersonToContacts(Context context) {

        AppController appController = new AppController(context);
        PersonAppData personAppData = appController.findPersonApp(redirectValue);
        if (personAppData == null) {
            return;
        }

        MemberHelper memberHelper = new MemberHelper(AccountData.getInstance().getBindphonenumber());

        MemberData memberData = memberHelper.findMem(
                MyApplication.getApplicationInstance().settingsStore.getMemberKey(),
                AccountData.getInstance().getBindphonenumber());
        if (memberData == null) {
            return;
        }
        appController.launchAppWithMember(personAppData, memberData);
    }


    /**
     * A non-static inner class, so each instance holds a reference to its enclosing message.
     */
    public class OnconExtra {
        public HashMap<String, String> params = new HashMap<>();

        /**
         * Copies every key of paramsObj into params as a string, replacing the value of any key
         * already present. A failure stops the copy and keeps the keys added so far.
         */
        public void parseParams(JSONObject paramsObj) {
            try {
                Iterator<String> keyset = paramsObj.keys();
                while (keyset.hasNext()) {
                    String key = keyset.next();
                    params.put(key, paramsObj.getString(key));

                }
            } catch (Throwable e) {
                Log.error(e);
            }
        }
    }
}

/*
 * Status strip shown during a SIP call. refresh labels it as a conference, video or voice call,
 * and a click opens the screen that matches the call. Both read the call state from CallManager
 * and the linphone core at that moment and keep nothing between calls. A click hides the bar when
 * there is no core or no current call.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMIntercomActivity;
import com.ralreno.oncon.app.sip.ui.IncallActivity;
import com.ralreno.oncon.app.sip.ui.IncomingCallActivity;

import org.linphone.core.Call;

import unnamed.CallDialer;
import unnamed.CallManager;
import unnamed.CallMode;
import unnamed.ConfManager;

public class IMMessageIncallStatusBar extends LinearLayout {

    public TextView statusText;

    public IMMessageIncallStatusBar(Context context) {
        super(context);
        initView();
    }

    public IMMessageIncallStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public IMMessageIncallStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_incallstatusbar, this);
        statusText = (TextView) findViewById(R.id.content);

        setOnClickListener(clickListener);

    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Any Throwable is logged and swallowed, so a failed click leaves the bar as it is.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (CallManager.getCore() == null) {
                    hide();
                    return;
                }
                Call currentcall = CallManager.getCore().getCurrentCall();
                if (currentcall == null) {
                    hide();
                    return;
                }

                // The call is routed by the remote party's username.
                String str_incall = currentcall.getRemoteAddress().getUsername();
                if (ConfManager.isConfNumber(str_incall)) {
                    // For conference numbers the first two characters are dropped, and then the
                    // text is cut at the first '*' after index 0; e.g. "ab1234*5" gives "1234",
                    // which is dialed as a VIDEO call.
                    str_incall = str_incall.substring(2);
                    if (str_incall.indexOf("*") > 0) {
                        str_incall = str_incall.substring(0,
                                str_incall.indexOf("*"));
                    }
                    CallDialer starter = new CallDialer(getContext());
                    starter.dial("", str_incall, CallMode.CallType.VIDEO, "");
                } else if (str_incall.startsWith("1*")) {
                    Intent intent = new Intent(getContext(), IMIntercomActivity.class);
                    getContext().startActivity(intent);
                } else {
                    // A call that is still ringing opens the incoming-call screen; otherwise the
                    // in-call screen opens with VideoEnabled set to false.
                    if (currentcall.getState() == Call.State.IncomingReceived
                            || currentcall.getState() == Call.State.IncomingEarlyMedia) {
                        Intent intent = new Intent(getContext(), IncomingCallActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(),
                                IncallActivity.class);
                        intent.putExtra("VideoEnabled",
                                false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }

            } catch (Throwable e) {
                Log.e(e);
            }

        }
    };

    /**
     * The bar is made visible even when the call count is 0, and the text is then left unchanged.
     */
    public void refresh() {
        setVisibility(VISIBLE);

        Call currentcall;
        if (CallManager.getCallCount() == 0) return;
        // The label comes from the first entry of getCalls, while a click uses getCurrentCall, so
        // with several calls the two can refer to different calls.
        currentcall = CallManager.getCore().getCalls()[0];
        if (isConferenceCall(currentcall)) {
            statusText.setText(R.string.sipcal_conf_ing);
        } else {
            if (isVideoCall(currentcall)) {
                statusText.setText(R.string.sipcal_video_ing);
            } else {
                statusText.setText(R.string.sipcal_voice_ing);
            }
        }
    }

    private boolean isConferenceCall(Call call) {
        if (call != null) {
            // Conference detection here uses the call log's to-address, while the click handler
            // uses the remote address.
            String address = call.getCallLog().getToAddress().getUsername();
            return ConfManager.isConfNumber(address);
        } else {
            return false;
        }
    }

    private boolean isVideoCall(Call call) {
        if (call != null) {
            return call.getParams().videoEnabled();
        } else {
            return false;
        }
    }


}

/*
 * Receives Xiaomi push callbacks and keeps the latest values from them in public fields. Message
 * callbacks record the content plus the first non-empty of topic, alias or user account. A clicked
 * notification also passes its content to ThirdIMCore.pushClicked. Command results record the
 * register id, alias, topic or accept times on success. A successful "register" command also hands
 * the register id to ThirdIMCore.registerToken with the Xiaomi app id.
 */
package com.ralreno.oncon.api.xiaomi.push;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.ThirdIMCore;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.CommandMessage;
import unnamed.PushMessage;

public class XiaoMIiPushReceiver extends PushMessageReceiver {
    /**
     * Each field holds the last value written by any callback of this receiver instance.
     */
    public String mRegId;
    public long mResultCode = -1;
    public String mReason;
    public String mCommand;
    public String mMessage;
    public String mTopic;
    public String mAlias;
    public String mUserAccount;
    public String mStartTime;
    public String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, PushMessage message) {
        mMessage = message.getContent();
        // Only the first non-empty of topic, alias and user account is stored; the other two
        // fields keep their earlier values.
        if(!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if(!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if(!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, PushMessage message) {
        mMessage = message.getContent();
        if(!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if(!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if(!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        // Only the content is forwarded, not the topic, alias or account.
        ThirdIMCore.pushClicked( mMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, PushMessage message) {
        mMessage = message.getContent();
        if(!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if(!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if(!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, CommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null, e.g. a single-argument list sets cmdArg1 and leaves
        // cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        Log.e("devXIAOMI:",command+";"+cmdArg1);
        if("register".equals(command)) {
            // Fields change only when the result code is 0; a command with any other code leaves
            // every field as it was.
            if(message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // This is the only place here that registers the token. onReceiveRegisterResult
                // stores mRegId without doing so.
                ThirdIMCore.registerToken(context,IMConfig.getInstance().XIAOMI_APPID,mRegId);
            }
        } else if("set-alias".equals(command)) {
            if(message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }

        } else if("unset-alias".equals(command)) {
            if(message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }

        } else if("subscribe-topic".equals(command)) {
            if(message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }

        } else if("unsubscibe-topic".equals(command)) {
            if(message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }

        } else if("accept-time".equals(command)) {
            if(message.getResultCode() == 0L) {
                // For accept-time, the first argument is stored as the start and the second as the
                // end.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }

        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, CommandMessage message) {
        // Mirrors the register branch of onCommandResult but only stores mRegId, without calling
        // registerToken.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        Log.e("devXIAOMI:",command+";"+cmdArg1);
        if("register".equals(command)) {
            if(message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }

    }
}

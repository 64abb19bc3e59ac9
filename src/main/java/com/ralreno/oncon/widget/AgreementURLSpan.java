/*
 * Clickable link span for agreement text that treats its URL string as an agreement name. On click
 * it picks a screen by comparing that name with string resources. With the AppConstants flag set,
 * any non-empty name opens AgreementActivity. Otherwise the service and privacy names open
 * WebViewActivity on their resource URLs, and the live agreement name opens AgreementActivity.
 * Drawing uses a resource color with no underline.
 */
package com.ralreno.oncon.widget;

import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AgreementActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;

import unnamed.AppConstants;
import unnamed.StringResolver;

/**
 * <p/>
 * 用户协议的富文本类
 */
public class AgreementURLSpan extends URLSpan {
    /**
     * Holds the URL given to the constructor; a null or empty value makes every click do nothing.
     */
    public String agreementName;

    public AgreementURLSpan(String url) {
        super(url);
        agreementName = url;
    }

    @Override
    public void onClick(View widget) {
        try {
            // A non-null tag on the clicked view uses up this one click: the tag is cleared and
            // nothing opens, so the next click goes through normally.
            if (widget.getTag() != null) {
                widget.setTag(null);
                return;
            }
            if (!TextUtils.isEmpty(agreementName)) {
                if (AppConstants.USE_AGREEMENT_ACTIVITY) {
                    Intent intent = new Intent(widget.getContext(), AgreementActivity.class);
                    intent.putExtra("type", agreementName);
                    widget.getContext().startActivity(intent);
                } else {
                    // A name that matches neither string opens nothing in this branch.
                    if (agreementName.equals(StringResolver.getString(R.string.service_protocol))) {
                        Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
                        intent.putExtra("url", widget.getContext().getString(R.string.service_agreement_url));
                        widget.getContext().startActivity(intent);
                    } else if (agreementName.equals(StringResolver.getString(R.string.privacy_policy))) {
                        Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
                        intent.putExtra("url", widget.getContext().getString(R.string.privacy_policy_url));
                        widget.getContext().startActivity(intent);
                    }
                }
                // Runs after the branch above; with the agreement activity enabled that branch
                // already opens AgreementActivity for this name.
                if (!AppConstants.USE_AGREEMENT_ACTIVITY && agreementName.equals(StringResolver.getString(R.string.tv_live_agreement1))) {
                    Intent intent = new Intent(widget.getContext(), AgreementActivity.class);
                    intent.putExtra("type", agreementName);
                    widget.getContext().startActivity(intent);
                }
            }
        } catch (Throwable e) {
            // An error while resolving strings or starting an activity is logged here instead of
            // being thrown out of the click handler.
            Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 去下划线
        ds.setColor(MyApplication.getApplicationInstance().getResources().getColor(R.color.reg1_agreement));
        // The color is read through the application instance, so it does not depend on the view
        // that holds the span.
        ds.setUnderlineText(false);
    }
}

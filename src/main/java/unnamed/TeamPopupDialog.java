package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.activity.WebViewActivity;

/**
 * A notice pushed by the team service: a picture (from its address), a title, a text, a detail
 * button that opens the detail page in the app's browser, and a close button. Buttons without a
 * title are not shown.
 */
public class TeamPopupDialog extends PopupDialog {

    public TeamPopupDialog(final Activity activity, int theme, String imageUrl, String title, String content,
                           String detailTitle, final String detailUrl, String closeTitle) {
        super(activity, theme);
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(imageUrl).into(imageView);
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            setMessage(content);
        }
        if (!TextUtils.isEmpty(closeTitle)) {
            negativeButton.setText(closeTitle);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(detailTitle)) {
            positiveButton.setText(detailTitle);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (!TextUtils.isEmpty(detailUrl)) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", detailUrl);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }
}

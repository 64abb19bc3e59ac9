/*
 * Shows a confirmation screen for a QR-code sign-in and sends the user's answer to the server. The
 * code comes from the launching intent in setValues. The confirm and cancel buttons each start a
 * LoginConfirmTask with an action code, and its result is shown as a toast before the screen
 * closes.
 */
package com.ralreno.oncon.app.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ApiResult;
import unnamed.QrcodeLoginService;

public class QrcodeLoginConfirmActivity extends BaseActivity {

    public TitleView titleView;

    public String qrcodeId;

    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setBG(R.color.transparent);
        // Shrinks the title bar's views child to a dp15 square with a dp20 left margin. The params
        // are read, changed and set back so the view lays out again.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) titleView.views.getLayoutParams();
        llp.width=getResources().getDimensionPixelSize(R.dimen.dp15);
        llp.height=getResources().getDimensionPixelSize(R.dimen.dp15);
        llp.leftMargin=getResources().getDimensionPixelSize(R.dimen.dp20);
        titleView.views.setLayoutParams(llp);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.common_title_TV_left) {
            finish();
        } else if (i == R.id.confirm) {
            // Only confirm shows the wait dialog. Cancel sends "2" with no dialog, and
            // hideProgressDialog in onPostExecute runs in both cases.
            showProgressDialog(R.string.wait, true);
            new LoginConfirmTask().execute("1");

        } else if (i == R.id.cancel) {
            new LoginConfirmTask().execute("2");

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or its findViewById calls would find nothing.
        initContentView(R.layout.app_user_qrcode_login_confirm);
        initController();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initController() {

    }

    public void setValues() {
        // Falls back to an empty string when the extra is absent, so the task never sends a null
        // id.
        qrcodeId = getIntent().hasExtra("qrcodeID")?getIntent().getStringExtra("qrcodeID") : "";
    }

    public void setListeners() {

    }


    public class LoginConfirmTask extends AsyncTask<String, Void, ApiResult> {

        @Override
        public ApiResult doInBackground(String... params) {
            // Runs off the main thread. params[0] is the action code from onClick: "1" for
            // confirm, "2" for cancel.
            return new QrcodeLoginService(QrcodeLoginConfirmActivity.this).confirmLogin(qrcodeId,params[0]);
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            if (result.isSuccess()) {
                toastToMessage(R.string.success);
            } else {
                toastToMessage(result.getMessage());
            }
            // The screen closes after success and failure alike.
            finish();
        }

    }

}

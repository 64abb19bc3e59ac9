/*
 * Lets the user report the contact whose mobile arrives in the "mobile" intent extra, by ticking
 * predefined reasons and/or typing another reason. Ticked rows are kept as 1-based positions in
 * selectedReasonIndexes; when the title bar's submit button is pressed they are joined into a
 * comma list and sent with the typed text from a worker thread. The worker posts the outcome to
 * SubmitHandler, which closes the screen on success or allows submitting again on failure.
 */
package com.ralreno.oncon.activity.connections;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.NetworkUtils2;
import unnamed.ReasonAdapter;
import unnamed.ReasonItem;
import unnamed.TeamsHubApiClient;
import unnamed.TitleBarHelper;

/**
 * 投诉
 */
public class ComplainActivity extends BaseActivity {
    /**
     * Created while the activity is constructed, so this handler is bound to that thread's looper,
     * which is the main thread, and handleMessage runs there.
     */
    public SubmitHandler submitHandler = new SubmitHandler(this);
    /**
     * Guards against a second submit while a request runs; it is set on the worker thread and is
     * cleared when a failure is reported, so the user can try again.
     */
    public boolean submitting = false;

    public TitleBarHelper titleBar;
    public EditText otherReasonInput;
    /**
     * Mobile of the person being reported; it is read from the "mobile" extra and passed unchanged
     * to the report request.
     */
    public String reportedMobile;
    /**
     * 1-based positions of the ticked reasons, in the order they were ticked; ticking the third
     * row and then the first gives [3, 1], which is sent as "3,1".
     */
    public ArrayList<Integer> selectedReasonIndexes;

    public static final int REASON_SECTION_ID_FLAG = 3;
    public static final int RESULT_SUCCESS_CODE = 1;

    public static final int STATE_SELECTED = 1;
    public static final int STATE_SUBMITTING = 2;
    public static final int STATE_FAILED = 2;
    public static final int MAX_REASON_COUNT = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        Intent intent = getIntent();
        if (intent != null) {
            reportedMobile = intent.getStringExtra("mobile");
        }
        // Without a mobile there is nothing to report, so the screen is asked to close; finish()
        // does not return from onCreate, so the views below are still built.
        if (TextUtils.isEmpty(reportedMobile)) {
            finish();
        }
        initViews();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The back button is set on every resume, after initViews has created titleBar in
        // onCreate.
        titleBar.setLeftButton("", R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void initViews() {
        titleBar = TitleBarHelper.attach(this);
        titleBar.setTitle(getString(R.string.report));
        titleBar.setRightButton(getString(R.string.submit), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs at least one ticked reason or non-blank typed text; with
                // neither, only the toast below is shown.
                if (otherReasonInput.getText().toString().trim().length() > 0 || selectedReasonIndexes.size() != 0) {
                    // While a request is running, further taps do nothing.
                    if (!submitting) {
                        hideKeyboard(ComplainActivity.this, otherReasonInput);

                        String reasonDesc = "";
                        if (selectedReasonIndexes.size() > 0) {
                            // reasonDesc stays "" when nothing is ticked, so only the typed reason
                            // is sent.
                            reasonDesc += joinItems(selectedReasonIndexes, ",");
                        }

                        submitComplaint(reasonDesc, otherReasonInput.getText().toString().trim());
                    }
                } else {
                    Toast.makeText(ComplainActivity.this, getString(R.string.please_input_complain_reason), Toast.LENGTH_SHORT).show();
                }
            }
        });
        View reason = findViewById(R.id.section_1);
        TextView section = (TextView) reason.findViewById(R.id.section_flag_txt);
        section.setText(R.string.complain_reason_section);
        // 投诉原因
        String[] arr = getResources().getStringArray(R.array.complain_reason);
        // The adapter is given this same list, so flipping an item's selected flag and then
        // calling notifyDataSetChanged changes what the row shows.
        final List<ReasonItem> reasonItems = new LinkedList<ReasonItem>();
        for (String item : arr) {
            reasonItems.add(new ReasonItem(item, false));
        }

        selectedReasonIndexes = new ArrayList<Integer>();

        final ListView reasonList = (ListView) findViewById(R.id.complain_reasons_listview);

        ReasonAdapter adapter = new ReasonAdapter(this, R.layout.check_list_item_view, reasonItems, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions are stored plus one, so row 0 is reason 1; a second tap on a ticked
                // row unticks it.
                if (selectedReasonIndexes.contains(position + 1)) {
                    reasonItems.get(position).selected = false;
                    // Integer.valueOf makes remove drop the matching value; remove(int) would
                    // remove by index instead, e.g. index 3 of a two-element list.
                    selectedReasonIndexes.remove(Integer.valueOf(position + 1));
                } else {
                    reasonItems.get(position).selected = true;
                    selectedReasonIndexes.add(position + 1);
                }
                ReasonAdapter adapter = (ReasonAdapter) reasonList.getAdapter();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }, STATE_SELECTED);

        reasonList.setAdapter(adapter);

        reason = findViewById(R.id.section_2);
        section = (TextView) reason.findViewById(R.id.section_flag_txt);
        section.setText(R.string.other_complain_reason);
        otherReasonInput = (EditText) findViewById(R.id.other_complain_reason);
    }

    private void submitComplaint(final String reasons, final String otherReason) {
        // With no network the method returns without a message, and submitting stays false.
        if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    submitting = true;
                    TeamsHubApiClient apiClient = new TeamsHubApiClient(ComplainActivity.this);
                    ApiResult result = apiClient.removePersonReport(reportedMobile, reasons, otherReason);
                    // Code "0" means success; any other code is reported as a failure.
                    if ("0".equals(result.getCode())) {
                        Message msg = Message.obtain();
                        msg.obj = result;
                        msg.what = RESULT_SUCCESS_CODE;
                        submitHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.obj = result;
                        msg.what = STATE_FAILED;
                        submitHandler.sendMessage(msg);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Puts replaceStr between items. The first element is appended with String.valueOf, untrimmed
     * and even if null; later ones are trimmed and skipped when null or blank. For example, [2, 5]
     * with "," gives "2,5", and a null or empty list gives "".
     */
    private String joinItems(List<?> list, String replaceStr) {
        if (list != null && list.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(String.valueOf(list.get(0)));
            for (int i = 1; i < list.size(); i++) {
                Object o = list.get(i);
                if (o != null) {
                    String itemStr = String.valueOf(o).trim();
                    if (itemStr.length() > 0) {
                        stringBuilder.append(replaceStr).append(itemStr);
                    }
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a closed screen alive; if
     * the activity is gone the message is dropped.
     */
    public static class SubmitHandler extends Handler {
        public WeakReference<ComplainActivity> activityRef;

        public SubmitHandler(ComplainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ComplainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Success closes the screen; a failure is shown and submitting is allowed again.
            if (msg.what == RESULT_SUCCESS_CODE) {
                Toast.makeText(activity, R.string.complain_submit_success, Toast.LENGTH_SHORT).show();
                activity.finish();
            } else if (msg.what == STATE_FAILED) {
                activity.submitting = false;
                Toast.makeText(activity, "Submit failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

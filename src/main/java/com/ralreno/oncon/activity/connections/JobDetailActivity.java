/*
 * Shows one work-experience record read-only. onCreate reads the parcelable "experience" and some
 * flags from the intent, then initViews fills the title bar, two section headers and three
 * label/content rows, each disabled. It ends with a description field that cannot be edited.
 */
package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.JobInfo;

import unnamed.TitleBarHelper;

public class JobDetailActivity extends BaseActivity {

  /**
   * Must be non-null by the time initViews runs, because its fields are read without a check. A
   * missing "experience" extra throws there.
   */
  public JobInfo job;
  public int unusedIndex = 0;
  public boolean unusedFlag = false;

  public boolean editable = false;
  public boolean showTips;
  public String username;

  public EditText descriptionText;

  public TitleBarHelper titleBar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_experience_detail);

    // Key is "experience", not "job". The booleans default to false when absent.
    job = getIntent().getParcelableExtra("experience");
    username = getIntent().getStringExtra("username");
    editable = getIntent().getBooleanExtra("editable", false);
    showTips = getIntent().getBooleanExtra("showtips", false);

    initViews();
  }

  public void initViews() {
    titleBar = TitleBarHelper.from(this);
    titleBar.setTitle(getString(R.string.job_experience));
    titleBar.setLeftButton("", R.drawable.ic_back, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    TextView sectionTitle;
    TextView selectText;

    ((TextView) findViewById(R.id.experience_detail_section_1).findViewById(R.id.section_flag_txt)).setText(R.string.job_experience);
    ((TextView) findViewById(R.id.experience_detail_section_2).findViewById(R.id.section_flag_txt)).setText(R.string.job_experience_desc);

    // Each row is a form item found by its own id. Inside it, the shared label and content ids are
    // looked up.
    sectionTitle = (TextView) findViewById(R.id.experience_detail_company_item).findViewById(R.id.form_item_view_label);
    sectionTitle.setText(R.string.company);
    selectText = (TextView) findViewById(R.id.experience_detail_company_item).findViewById(R.id.form_item_view_content);
    selectText.setText(job.company);
    // Disabled so the value cannot be interacted with.
    selectText.setEnabled(false);

    sectionTitle = (TextView) findViewById(R.id.experience_detail_position_item).findViewById(R.id.form_item_view_label);
    sectionTitle.setText(R.string.job_position);
    selectText = (TextView) findViewById(R.id.experience_detail_position_item).findViewById(R.id.form_item_view_content);
    selectText.setText(job.jobtitle);
    selectText.setEnabled(false);

    sectionTitle = (TextView) findViewById(R.id.experience_detail_duration_item).findViewById(R.id.form_item_view_label);
    sectionTitle.setText(R.string.job_time);
    selectText = (TextView) findViewById(R.id.experience_detail_duration_item).findViewById(R.id.form_item_view_content);
    selectText.setText(job.time);
    selectText.setEnabled(false);

    descriptionText = (EditText) findViewById(R.id.experience_detail_description_txt);
    // Click, long click and touch focus are all turned off, so the text cannot be edited. The hint
    // is cleared so that an empty description shows nothing.
    descriptionText.setLongClickable(false);
    descriptionText.setClickable(false);
    descriptionText.setFocusableInTouchMode(false);
    descriptionText.setHint("");
    descriptionText.setText(job.jobdesc);

  }
}

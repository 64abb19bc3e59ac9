/*
 * Shows one education record read-only. onCreate reads the parcelable "education" and some flags
 * from the intent, then initViews fills the title bar, two section headers and four label/content
 * rows. It finishes with a description field that cannot be edited. Every content view is disabled
 * after it is filled.
 */
package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.EducationInfo;

import unnamed.TitleBarHelper;

public class EducationDetailActivity extends BaseActivity {

  /**
   * Must be non-null once initViews runs, because its fields are read without a check. A missing
   * "education" extra therefore throws there.
   */
  public EducationInfo education = null;
  public int unusedIndex = 0;
  public boolean unusedFlag = false;

  public boolean editable = false;
  public boolean showTips;
  public String username = null;

  public EditText descriptionText;

  /**
   * Created in initViews. Its left button goes back.
   */
  public TitleBarHelper titleBar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_education_detail);

    // Each extra is read under its own key. The two booleans default to false when absent.
    education = getIntent().getParcelableExtra("education");
    username = getIntent().getStringExtra("username");
    editable = getIntent().getBooleanExtra("editable", false);
    showTips = getIntent().getBooleanExtra("showtips", false);

    initViews();
  }

  public void initViews() {
    titleBar = TitleBarHelper.from(this);
    titleBar.setTitle(getString(R.string.education_experience));
    titleBar.setLeftButton("", R.drawable.ic_back, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    TextView sectionTitle;
    TextView selectText;
    String[] records;

    ((TextView) findViewById(R.id.education_detail_section_1).findViewById(R.id.section_flag_txt)).setText(getString(R.string.education_experience));
    ((TextView) findViewById(R.id.education_detail_section_2).findViewById(R.id.section_flag_txt)).setText(getString(R.string.education_experience_desc));

    // Each row is a form item holding a label view and a content view under the same ids, so the
    // same lookup pair is repeated once per row.
    sectionTitle = (TextView) findViewById(R.id.education_detail_school_item).findViewById(R.id.form_item_view_label);
    sectionTitle.setText(R.string.school);
    selectText = (TextView) findViewById(R.id.education_detail_school_item).findViewById(R.id.form_item_view_content);
    selectText.setText(education.school);
    // Disabled so the row reads as display-only.
    selectText.setEnabled(false);

    sectionTitle = (TextView) findViewById(R.id.education_detail_major_item).findViewById(R.id.form_item_view_label);
    sectionTitle.setText(R.string.major);
    selectText = (TextView) findViewById(R.id.education_detail_major_item).findViewById(R.id.form_item_view_content);
    selectText.setText(education.major);
    selectText.setEnabled(false);

    sectionTitle = (TextView) findViewById(R.id.education_detail_degree_item).findViewById(R.id.form_item_view_label);
    sectionTitle.setText(R.string.degree);
    selectText = (TextView) findViewById(R.id.education_detail_degree_item).findViewById(R.id.form_item_view_content);
    // degree holds an index into the school_record array as a string. "2", for example, shows the
    // third entry. An empty value shows a blank. A non-numeric or out-of-range value throws.
    records = getResources().getStringArray(R.array.school_record);
    selectText.setText(!TextUtils.isEmpty(education.degree) ? records[Integer.parseInt(education.degree)] : "");
    selectText.setEnabled(false);

    sectionTitle = (TextView) findViewById(R.id.education_detail_duration_item).findViewById(R.id.form_item_view_label);
    sectionTitle.setText(R.string.school_duration);
    selectText = (TextView) findViewById(R.id.education_detail_duration_item).findViewById(R.id.form_item_view_content);
    selectText.setText(education.edutime);
    selectText.setEnabled(false);

    descriptionText = (EditText) findViewById(R.id.education_detail_description_txt);
    // Long click, click and touch focus are turned off, so the EditText acts as plain text. The
    // hint is cleared so that an empty description shows nothing.
    descriptionText.setLongClickable(false);
    descriptionText.setClickable(false);
    descriptionText.setFocusableInTouchMode(false);
    descriptionText.setHint("");
    descriptionText.setText(education.edudesc);


  }
}

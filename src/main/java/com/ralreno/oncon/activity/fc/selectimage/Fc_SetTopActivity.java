/*
 * Lets the user choose one of four top-hour options and returns the choice as the "topHour" string
 * extra. The incoming value picks the radio button that starts checked, and the group's listener
 * rewrites topHour whenever the selection changes.
 */
package com.ralreno.oncon.activity.fc.selectimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.BlogInfo;

public class Fc_SetTopActivity extends BaseActivity {
    public RadioGroup modeGroup;
    public RadioButton radio24Hour;
    public RadioButton radioSecondOption;
    public RadioButton radioThirdOption;
    public RadioButton radioFourthOption;
    public String topHour = "0";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left_ll) {
            finish();
        } else if (id == R.id.common_title_left_TV_right) {
            Intent intent = new Intent();
            intent.putExtra("topHour", topHour);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_set_top);
   
        // topHour defaults to "0" when the caller passes no value.
        topHour = getIntent().hasExtra("topHour") ? getIntent().getStringExtra("topHour") : "0";

        modeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radio24Hour = (RadioButton) findViewById(R.id.radioa);
        radioSecondOption = (RadioButton) findViewById(R.id.radiob);
        radioThirdOption = (RadioButton) findViewById(R.id.radioc);
        radioFourthOption = (RadioButton) findViewById(R.id.radiod);

        // "0" and any value not recognized here check the fourth button. The listener is attached
        // only afterwards, so topHour keeps the incoming value until the user picks another
        // option; for example, an incoming "5" is returned unchanged.
        if ("24".equals(topHour)) {
            radio24Hour.setChecked(true);
        } else if (BlogInfo.SECOND_TOP_HOUR.equals(topHour)) {
            radioSecondOption.setChecked(true);
        } else if (BlogInfo.THIRD_TOP_HOUR.equals(topHour)) {
            radioThirdOption.setChecked(true);
        } else {
            radioFourthOption.setChecked(true);
        }

        modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radioa) {
                topHour = "24";
            }else if (checkedId == R.id.radiob) {
                topHour = BlogInfo.SECOND_TOP_HOUR;
            }else if (checkedId == R.id.radioc) {
                topHour = BlogInfo.THIRD_TOP_HOUR;
            }else {
                // The fourth option maps back to "0".
                topHour = "0";
            }
        });
    }
}

/*
 * Adds a tag from a single text field: the right title button passes the field's text to
 * AccountController.addTag. onCreate builds the controller first, then the layout and views.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;

import unnamed.AccountController;
import unnamed.BaseController;

public class AddTagActivity extends BaseActivity {
    public EditText tagEdit;
    /**
     * Declared as BaseController but always built as AccountController in initController, which is
     * why the cast in onClick holds.
     */
    public BaseController tagController;

    public void initController() {
        tagController = new AccountController(this);
    }

    public void initViews() {
        tagEdit = (EditText) findViewById(R.id.addtag_ET_tag);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            ((AccountController) tagController).addTag(tagEdit.getText().toString());
        }
    }

    public void setListeners() {
    }

    public void setValues() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView(R.layout.addtag);
        initViews();
        setValues();
        setListeners();
    }

}

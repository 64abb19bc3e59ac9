package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * Edits the text of a picture share: the picture ("imagepath") above the text ("content").
 * The platforms take at most MAX_LENGTH characters including the @ names ("sum" of them), so the
 * screen shows how many are left. Confirm returns the text as "content_finally".
 */
public class ShareEditContentActivity extends BaseActivity {

    public static final int MAX_LENGTH = 140;

    public EditText contentEdit;
    public TextView countView;
    public int reserved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_edit_content);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        reserved = extras.getInt("sum", 0);
        contentEdit = (EditText) findViewById(R.id.share_edit_content);
        countView = (TextView) findViewById(R.id.share_edit_count);
        ImageView imageView = (ImageView) findViewById(R.id.share_edit_image);
        String imagePath = extras.getString("imagepath");
        if (!TextUtils.isEmpty(imagePath)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        contentEdit.setText(extras.getString("content", ""));
        findViewById(R.id.share_edit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("content_finally", contentEdit.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** Characters still allowed; below zero the text is too long. */
    public int remaining() {
        return MAX_LENGTH - reserved - contentEdit.getText().length();
    }

    public void updateCount() {
        countView.setText(String.valueOf(remaining()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}

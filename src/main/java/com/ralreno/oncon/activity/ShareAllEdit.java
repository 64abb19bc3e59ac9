package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralreno.oncon.R;

import java.io.File;

/**
 * Edits a chat message before it is shared to another app: text (MESSAGE_TYPE 1001) or an
 * image (1002, 1003, with MESSAGE_IMAGE_PATH and MESSAGE_IMAGE_THUM). Sending hands it to the
 * system share sheet.
 */
public class ShareAllEdit extends Activity {

    public EditText contentEdit;
    public ImageView imageView;
    public int messageType;
    public String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_all_edit);
        contentEdit = (EditText) findViewById(R.id.share_edit_content);
        imageView = (ImageView) findViewById(R.id.share_edit_image);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            messageType = extras.getInt("MESSAGE_TYPE");
            String content = extras.getString("MESSAGE_CONTENT");
            if (!TextUtils.isEmpty(content)) {
                contentEdit.setText(content);
            }
            imagePath = extras.getString("MESSAGE_IMAGE_PATH");
            String thumb = extras.getString("MESSAGE_IMAGE_THUM");
            String preview = !TextUtils.isEmpty(thumb) ? thumb : imagePath;
            if (!TextUtils.isEmpty(preview)) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(preview));
                imageView.setVisibility(View.VISIBLE);
            }
        }
        findViewById(R.id.share_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_edit_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        String text = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, null));
        finish();
    }
}

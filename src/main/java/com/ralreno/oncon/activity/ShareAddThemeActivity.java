package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Picks the picture a share is themed with: the gallery opens at once, and the picked picture
 * (as the result's data) goes back with RESULT_OK; backing out of the gallery cancels.
 */
public class ShareAddThemeActivity extends BaseActivity {

    public static final int REQUEST_PICK = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            setResult(resultCode == RESULT_OK && data != null ? RESULT_OK : RESULT_CANCELED, data);
            finish();
        }
    }
}

/*
 * Shows one avatar in a zoomable PhotoView, loading the URL from the "avatar" extra through
 * FaceHelper with a loading placeholder.
 */
package com.ralreno.oncon.activity.connections;

import android.app.Activity;
import android.os.Bundle;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.photoview.PhotoView;

public class AvatarViewerActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview);
		String url = getIntent().getStringExtra("avatar");
		PhotoView iv_photo = (PhotoView) findViewById(R.id.iv_photo);
		FaceHelper.loadPicByGlide(AvatarViewerActivity.this, url, "", R.drawable.face_loading, iv_photo);
	}
}

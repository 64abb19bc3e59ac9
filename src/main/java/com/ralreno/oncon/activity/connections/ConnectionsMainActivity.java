/*
 * Entry screen for connections. It reports page resumes to analytics, and on a click on either
 * distance entry it logs an event and opens the matching list screen. The title's left button logs
 * an event and closes the screen. The init hooks that onCreate calls in order are empty.
 */
package com.ralreno.oncon.activity.connections;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.AnalyticsAgent;
import unnamed.AppConstants;

public class ConnectionsMainActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initContentView(R.layout.activity_connections);
    initController();
    initViews();
    setValues();
    setListeners();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reports the connections page path each time the screen returns to the foreground.
    AnalyticsAgent.onPageResume(AppConstants.connectionsPath);
  }

  public void initController() {

  }

  @SuppressLint("NewApi")
  public void setValues() {

  }

  public void initViews() {

  }

  public void setListeners() {

  }

  @Override
  public void onClick(View v) {
    // The base class handles the click first, then the view id picks the branch. Ids that match
    // none of the three branches do nothing more here.
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.activity_connections_dist1) {
      AnalyticsAgent.onEvent(
              getApplicationContext(),
              AppConstants.connectionsDistOneClick,
              null, null);
      Intent intent = new Intent(this, ConnectionsDistOneActivity.class);
      startActivity(intent);
    }
    else if (id == R.id.activity_connections_dist2) {
      AnalyticsAgent.onEvent(
              getApplicationContext(),
              AppConstants.connectionsDistTwoClick,
              null, null);
      Intent intent = new Intent(this, ConnectionsDistTwoActivity.class);
      startActivity(intent);
    }
    else if (id == R.id.common_title_TV_left) {
      AnalyticsAgent.onEvent(
              getApplicationContext(),
              AppConstants.connectionsBackClick,
              null, null);
      finish();
    }
  }
}

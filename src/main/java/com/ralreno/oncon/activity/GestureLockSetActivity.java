/*
 * Settings page for the gesture lock: a toggle turns the lock on or off, and two rows choose
 * manual mode 1 or automatic mode 0, with both settings kept in the application's settingsStore.
 * Turning the lock on with no saved pattern opens LockPatternActivity to draw one, and another row
 * opens it to change the pattern. onResume loads the stored state into the toggle and icons
 * through GestureLockHandler messages. When opened with the "first" extra, a right title button is
 * shown that leaves for the main or login screen.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.ToggleButton;

import java.lang.ref.WeakReference;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.LockPatternStore;

public class GestureLockSetActivity extends BaseActivity {
	/**
	 * Handler message codes. HAND_LOCK_MODE 1 matches the stored manual mode, but automatic is
	 * stored as 0, so AUTO_LOCK_MODE 2 is only ever a message code.
	 */
	public static final int AUTO_LOCK_MODE = 2;
	public static final int HAND_LOCK_MODE = 1;
	public ToggleButton lockToggle;
	public LinearLayout lockOptionsLayout;
	public RelativeLayout modifyLockLayout;
	public TitleView titleView;
	public ImageView handLockSelectIcon;
	public ImageView handLockExplainIcon;
	public ImageView autoLockSelectIcon;
	public ImageView autoLockExplainIcon;
	public GestureLockHandler lockHandler = new GestureLockHandler(this);
	
	/**
	 * Returns -1 while the lock is off and the stored mode otherwise; for example, an enabled lock
	 * with stored mode 0 returns 0.
	 */
	public static int getLockMode() {
		int mode = -1;
		if(MyApplication.getApplicationInstance().settingsStore.isGestureLockEnabled()){
			mode = MyApplication.getApplicationInstance().settingsStore.getGestureLockMode();
		}
		return mode;
	}

	/**
	 * 手势锁开关ui 处理
	 */
	private void updateLockUi() {
		int lockMode = getLockMode();
		if (lockMode == -1) {
			lockOptionsLayout.setVisibility(View.GONE);
			lockToggle.setChecked(false);
		} else {
			lockOptionsLayout.setVisibility(View.VISIBLE);
			lockToggle.setChecked(true);
			
			 // Maps the stored mode to a message: 0 sends AUTO_LOCK_MODE and 1 sends
			 // HAND_LOCK_MODE, while any other value leaves the icons as they are.
			 if (lockMode == 0) {
				lockHandler.sendEmptyMessage(AUTO_LOCK_MODE);
			} else if (lockMode == 1) {
				lockHandler.sendEmptyMessage(HAND_LOCK_MODE);
			}
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initContentView();
		initViews();
		setValue();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateLockUi();
	}

	public void initContentView() {
		setContentView(R.layout.activity_gesture_lock);
	}

	public void initViews() {
		lockToggle = (ToggleButton) findViewById(R.id.gestruelock_openclose);
		lockToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(ToggleButton toggleButton, boolean on) {
				// The enabled flag is written first and then read back, and the options row and
				// pattern check follow the stored value.
				MyApplication.getApplicationInstance().settingsStore.setGestureLockEnabled(on);
				
				if(MyApplication.getApplicationInstance().settingsStore.isGestureLockEnabled()){
					GestureLockSetActivity.getLockOptionsLayout(GestureLockSetActivity.this).setVisibility(View.VISIBLE);
					// An empty saved pattern means none has been drawn yet, so turning the lock on
					// opens the pattern screen straight away.
					if(TextUtils.isEmpty(new LockPatternStore(
							GestureLockSetActivity.this).getSavedPattern())){
						
						ScreenOrHomeReceiver.homeKeyPressed = false;
						Intent lockPatternIntent = new Intent(GestureLockSetActivity.this, LockPatternActivity.class);
						startActivity(lockPatternIntent);
						
						
					}
				}else{
					GestureLockSetActivity.getLockOptionsLayout(GestureLockSetActivity.this).setVisibility(View.GONE);
				}
			}
		});
		lockOptionsLayout = (LinearLayout) findViewById(R.id.gestruelock_ll);
		handLockSelectIcon = (ImageView) findViewById(R.id.hand_lock_select_iv);
		handLockExplainIcon = (ImageView) findViewById(R.id.hand_lock_explain_iv);
		autoLockSelectIcon = (ImageView) findViewById(R.id.automatic_lock_select_iv);
		autoLockExplainIcon = (ImageView) findViewById(R.id.automatic_lock_explain_iv);
		modifyLockLayout = (RelativeLayout) findViewById(R.id.modify_gestruelock_rl);
		titleView = (TitleView) findViewById(R.id.gesture_title);
	}
	
	private void setValue(){
		// Handling this message also stores mode 0, not just the icons, so each creation of this
		// page saves automatic mode.
		lockHandler.sendEmptyMessage(AUTO_LOCK_MODE);
		if(getIntent()!=null){
			// On first-time setup the right title button is shown and the back image is hidden, so
			// the user leaves through the right button.
			boolean isFirstSet = getIntent().getBooleanExtra("first", false);
			titleView.setRightValueVisible(isFirstSet);
			titleView.setLeftImgVisible(!isFirstSet);
		}else{
			titleView.setRightValueVisible(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();

		} else if (id == R.id.hand_lock_rl) {
			MyApplication.getApplicationInstance().settingsStore.setGestureLockMode(HAND_LOCK_MODE);
			handLockSelectIcon.setVisibility(View.VISIBLE);
			autoLockSelectIcon.setVisibility(View.INVISIBLE);
		} else if (id == R.id.automatic_lock_rl) {
			MyApplication.getApplicationInstance().settingsStore.setGestureLockMode(0);
			handLockSelectIcon.setVisibility(View.INVISIBLE);
			autoLockSelectIcon.setVisibility(View.VISIBLE);
			
		} else if (id == R.id.modify_gestruelock_rl) {
			Intent intent = new Intent(this, LockPatternActivity.class);
			// isChange is true only when a pattern is already saved, which tells the pattern
			// screen whether it is changing a pattern or creating one.
			intent.putExtra("isChange", !TextUtils.isEmpty(new LockPatternStore(
					getApplicationContext()).getSavedPattern()));
			startActivity(intent);
		} else if (id == R.id.common_title_TV_right) {
			
			
			// Without custom login it goes to the main screen; otherwise it loads the login class
			// by name. finish runs afterwards in every case, even when that class cannot be found.
			if (!AppConfig.customLoginEnabled) {
				Intent mainIntent = AppLifecycleManager.getMainIntent(this);
				startActivity(mainIntent);
				finish();
			} else {
				String className = AppLifecycleManager.getLoginClassName();
				try {
					startActivity(new Intent(this, Class.forName(className)));
					finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			finish();
		}
	}

	/**
	 * Inner class: it reads and writes the icon fields through the enclosing activity, and each
	 * case stores the matching mode before updating the icons.
	 */
	public class GestureLockHandler extends Handler {
		public WeakReference<GestureLockSetActivity> activityRef;

		public GestureLockHandler(GestureLockSetActivity activity) {
			super();
			activityRef = new WeakReference<GestureLockSetActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GestureLockSetActivity activity = activityRef.get();
			switch (msg.what) {
			case HAND_LOCK_MODE:
				MyApplication.getApplicationInstance().settingsStore.setGestureLockMode(HAND_LOCK_MODE);
				handLockSelectIcon.setVisibility(View.VISIBLE);
				autoLockSelectIcon.setVisibility(View.INVISIBLE);
				break;
			case AUTO_LOCK_MODE:
				MyApplication.getApplicationInstance().settingsStore.setGestureLockMode(0);
				handLockSelectIcon.setVisibility(View.INVISIBLE);
				autoLockSelectIcon.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Static accessors for the option row and mode icons; the toggle listener uses
	 * getLockOptionsLayout to show or hide the options.
	 */
	public static LinearLayout getLockOptionsLayout(GestureLockSetActivity activity) {
		return activity.lockOptionsLayout;
	}

	public static ImageView getHandLockSelectIcon(GestureLockSetActivity activity) {
		return activity.handLockSelectIcon;
	}

	public static ImageView getAutoLockSelectIcon(GestureLockSetActivity activity) {
		return activity.autoLockSelectIcon;
	}
}

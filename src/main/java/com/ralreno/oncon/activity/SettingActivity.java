/*
 * Builds the settings screen: onCreate inflates the layout, binds the rows, toggles and confirm
 * dialogs, hides rows according to AppConfig flags, then loads the current values.
 * Location-monitoring state is fetched through settingService on worker threads. The results come
 * back as message codes to messageHandler, which on the main thread updates
 * AppConfig.locMoniterEnabled, the row visibility, the switch position and the location services.
 * The exit row opens a chooser or a single confirm dialog depending on AppConfig.exitMode, and a
 * confirmed dialog posts a logout or exit message to the same handler. initView must run before
 * setValue, because setValue fills views that initView binds.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.PrivateConfigActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.ToggleButton;

import java.lang.ref.WeakReference;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AnalyticsAgent;
import unnamed.AppLifecycleManager;
import unnamed.ConfManager;
import unnamed.ConfirmCallback;
import unnamed.ConfirmDialog;
import unnamed.CheckBoxConfirmDialog;
import unnamed.FriendCircleStorage;
import unnamed.LocationHelper;
import unnamed.ProfileKeys;
import unnamed.ServiceKeys;
import unnamed.SkinParser;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Both dialogs are built once in initView and reused. Every caller checks isShowing before
	 * show, so repeated taps do not stack a second copy.
	 */
	public CheckBoxConfirmDialog changeAccountDialog, exitDialog;

	public RelativeLayout offlineMsgNoticeLayout, languageChangeLayout, disturbLayout, storageSpaceLayout, yixinCloudLayout,
			accountAndSafeLayout, feedbackLayout;


	/**
	 * Worker threads never touch views themselves. They post one of these codes, and
	 * ActivityHandler performs the matching UI change on the main thread.
	 */
	public static final int MSG_LOGOUT_ACCOUNT = 1;
	public static final int MSG_EXIT_APP = 2;
	/**
	 * The MONITOR codes decide whether the whole location-monitoring row is visible. The TOGGLE
	 * codes set the switch position and start or stop the location services.
	 */
	public static final int MSG_LOC_MONITOR_ON = 4;
	public static final int MSG_LOC_MONITOR_OFF = 5;
	public static final int MSG_LOC_TOGGLE_ON = 6;
	public static final int MSG_LOC_TOGGLE_OFF = 7;

	//定位监控
	public RelativeLayout locMoniterLayout;
	public ToggleButton locMoniterToggle;
	public TextView locMoniterMemoText;
	/**
	 * Created in setValue before the background check starts. Every location-monitoring query and
	 * update goes through this client with bindPhoneNumber.
	 */
	public	TeamsHubApiClient settingService;
	/**
	 * The normalized bound phone number, set in setValue. It is the key for all three
	 * settingService location calls.
	 */
	public String bindPhoneNumber;
	public LocationHelper locationHelper;

	/**
	 * 禁用LocationHelper。
	 */
	private void disableLocationHelper()
	{
		// Does nothing unless AppConfig.locationHelperEnabled is set. If no helper exists yet, one
		// is created just so it can be disabled.
		if (AppConfig.locationHelperEnabled) {
			if (locationHelper != null) {
				locationHelper.setEnabled(false);
			} else {
				locationHelper = new LocationHelper(this);
				locationHelper.setEnabled(false);
			}
		}
	}

	/**
	 * 定位监控相关UI刷新。如果定位监控显示，则刷新相关UI。
	 * 不设置AppConfig.locMoniterEnabled。
	 */
	private void refreshLocMoniterViews() {
		// Only reads the flag. ActivityHandler sets AppConfig.locMoniterEnabled first and then
		// calls this method through runRefreshLocMoniterViews.
		if (AppConfig.locMoniterEnabled) {
			locMoniterLayout.setVisibility(View.VISIBLE);
			locMoniterMemoText.setVisibility(View.VISIBLE);
		} else {
			locMoniterLayout.setVisibility(View.GONE);
			locMoniterMemoText.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询当前id是否是LBS号码。需要在后台线程中调用。
	 */
	private void checkLocMoniterState() {
		// A blocking settingService call, reached only from the thread in
		// checkLocMoniterInBackground. Result code "1" with data "0" hides the row. Data "1" shows
		// the row and goes on to sync the switch. Any other data under code "1" posts nothing, so
		// the row keeps its state from initView.
		ApiResult apiResult  = settingService.queryLocationAuthorize(bindPhoneNumber);
		if ("1".equalsIgnoreCase(apiResult.getResultCode())) {
			String lbsFlag = (String) apiResult.getResultData();

			if ("0".equalsIgnoreCase(lbsFlag)) {
				messageHandler.sendEmptyMessage(MSG_LOC_MONITOR_OFF);
			} else if ("1".equalsIgnoreCase(lbsFlag)) {
				messageHandler.sendEmptyMessage(MSG_LOC_MONITOR_ON);

				// Runs on the same worker thread right after MONITOR_ON is posted. The switch
				// message is therefore queued behind the row-visibility message, and the handler
				// processes them in that order.
				syncLocMoniterState();
			}
		} else {
			// Any result code other than "1" hides the row, so a failed query ends with location
			// monitoring not shown.
			messageHandler.sendEmptyMessage(MSG_LOC_MONITOR_OFF);
		}
	}

	/**
	 * 查询定位监控当前状态，并进行相关UI更新。
	 * 不设置AppConfig.locMoniterEnabled。
	 */
	private void syncLocMoniterState() {
		// A failed result code, or a status other than "0", "1" or "2", posts nothing, so the
		// switch and the location services stay as they were.
		ApiResult apiResult = settingService.queryPositioning(bindPhoneNumber);
		if ("1".equalsIgnoreCase(apiResult.getResultCode())) {
			String statusFlag = (String) apiResult.getResultData();

			if ("0".equalsIgnoreCase(statusFlag)) {
				messageHandler.sendEmptyMessage(MSG_LOC_TOGGLE_OFF);
			} else if ("1".equalsIgnoreCase(statusFlag)) {
				messageHandler.sendEmptyMessage(MSG_LOC_TOGGLE_ON);
			} else if ("2".equalsIgnoreCase(statusFlag)) {
				// Status "2" is treated the same as "0": the switch goes off and the location
				// services stop.
				messageHandler.sendEmptyMessage(MSG_LOC_TOGGLE_OFF);
			}
		}
	}

	private void checkLocMoniterInBackground() {
		Thread checkThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The flag is read on the worker thread when the thread runs. When it is off, the
				// thread ends without querying and the row keeps its initView visibility.
				if (AppConfig.checkLocMoniterOnStart) {
					runCheckLocMoniterState(SettingActivity.this);
				}
			}
		});
		checkThread.start();
	}

	/**
	 * 设置定位监控状态
	 * @param flag = "1"启用；flag = "0"禁用
	 */
	private void setLocMoniterFlag(String flag) {
		// On success the requested flag is echoed back as the switch state. Any failure posts
		// TOGGLE_OFF, so both a failed enable and a failed disable leave the switch off with the
		// location services stopped.
		ApiResult apiResult = settingService.setPositioningState(bindPhoneNumber, flag);

		if ("1".equalsIgnoreCase(apiResult.getResultCode())) {
			if ("1".equalsIgnoreCase(flag)) {
				messageHandler.sendEmptyMessage(MSG_LOC_TOGGLE_ON);
			} else if ("0".equalsIgnoreCase(flag)) {
				messageHandler.sendEmptyMessage(MSG_LOC_TOGGLE_OFF);
			}
		} else {
			messageHandler.sendEmptyMessage(MSG_LOC_TOGGLE_OFF);
		}
	}

	public TextView cloudTextView;

	public ToggleButton autoUpdateToggle;

	private void setValue() {
		// bindPhoneNumber and settingService must be assigned first, because
		// checkLocMoniterInBackground at the end of this method uses both.
		bindPhoneNumber = StringUtils2.normalizePhone(AccountData.getInstance().getBindphonenumber());
		settingService = new TeamsHubApiClient(this);
		// Order matters: index 0 (change account) and index 1 (exit) are matched by which == 0 in
		// the exit chooser's listener.
		dialogItems = new String[]{getString(R.string.changeaccount), getString(R.string.exit)};
		new Thread(new Runnable() {
			@Override
			public void run() {

				// The thread only hands work to the UI thread, so the profile lookup and the
				// setText both run on the main thread.
				SettingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SkinParser profileService = (SkinParser) FriendCircleStorage.getService(ServiceKeys.PROFILE_SERVICE, MyApplication.getApplicationInstance());

						String cloudName = "";
						// The text falls back to yixin_cloud when the profile service, its data or
						// the CLOUD_NAME attribute is missing or empty. Otherwise it is the name
						// plus the cloud suffix; for example, name "A" gives "A" followed by
						// getString(R.string.cloud).
						if (profileService != null && profileService.data != null) {
							if (profileService.data.attrs.get(ProfileKeys.CLOUD_NAME) != null) {
								cloudName = profileService.data.attrs.get(ProfileKeys.CLOUD_NAME).value;
							}
							if (!TextUtils.isEmpty(cloudName)) {
								cloudTextView.setText(cloudName + getString(R.string.cloud));
							} else {
								cloudTextView.setText(getString(R.string.yixin_cloud));
							}
						} else {
							cloudTextView.setText(getString(R.string.yixin_cloud));
						}
					}
				});
			}
		}).start();

		// Needs autoUpdateToggle, which initView binds. This is why onCreate calls initView before
		// setValue.
		syncAutoUpdateToggle();

		checkLocMoniterInBackground();
	}

	public void initContentView() {
		setContentView(R.layout.activity_setting);
	}

	public void initView() {

		cloudTextView = (TextView) findViewById(R.id.syncpcontact);
		offlineMsgNoticeLayout = (RelativeLayout) findViewById(R.id.setting_offline_msg_notice);
		languageChangeLayout = (RelativeLayout) findViewById(R.id.setting_language_change);
		disturbLayout = (RelativeLayout) findViewById(R.id.setting_disturb);
		storageSpaceLayout = (RelativeLayout) findViewById(R.id.setting_storage_space);
		autoUpdateToggle = (ToggleButton) findViewById(R.id.togglebutton_auto_update);
		autoUpdateToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(ToggleButton view, boolean isOn) {
				// Stores the new state in settingsStore and logs a timed event each time. The
				// event id is turned into a String by concatenating it with "".
				if (isOn) {
					autoUpdateToggle.setChecked(true);
					MyApplication.getApplicationInstance().settingsStore.setAutoUpdateEnabled(true);
				} else {
					autoUpdateToggle.setChecked(false);
					MyApplication.getApplicationInstance().settingsStore.setAutoUpdateEnabled(false);
				}
				AnalyticsAgent.logTimedEvent(SettingActivity.this, AppConstants.eventAutoUpdateToggle+"", null, null, 0L);
			}
		});
		locMoniterToggle = (ToggleButton) findViewById(R.id.togglebutton_loc_moniter_switch);
		locMoniterToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(ToggleButton view, final boolean isOn) {
				// Each change starts a new thread that calls setLocMoniterFlag. The final switch
				// position comes back through a TOGGLE message, so a failed request turns the
				// switch back off.
				Thread switchThread = new Thread(new Runnable() {
					@Override
					public void run() {
						if (isOn) {
							applyLocMoniterSetting(SettingActivity.this, "1");
						} else {
							applyLocMoniterSetting(SettingActivity.this, "0");
						}
					}
				});
				switchThread.start();
			}
		});
		locMoniterLayout = (RelativeLayout) findViewById(R.id.setting_loc_moniter_switch);
		locMoniterMemoText = (TextView) findViewById(R.id.loc_moniter_switch_memo);
		yixinCloudLayout = (RelativeLayout) findViewById(R.id.setting_yixincloud);
		accountAndSafeLayout = (RelativeLayout) findViewById(R.id.setting_accountandsafe);
		feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback);

		// Must follow the findViewById calls for locMoniterLayout and locMoniterMemoText. At this
		// point it uses whatever value AppConfig.locMoniterEnabled already holds.
		refreshLocMoniterViews();

		changeAccountDialog = new CheckBoxConfirmDialog(this);
		// Dialog type 8 is used as passed to CheckBoxConfirmDialog; the exit dialog gets type 0 only when
		// the exit prompt is enabled and its checkbox is not hidden.
		changeAccountDialog.setDialogType(8);
		changeAccountDialog.setMessage(R.string.dialog_change_account_message);
		changeAccountDialog.setPositiveButton(R.string.confirmchangeaccount, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The logout is queued instead of run here. runStopLocHelper therefore executes
				// within this click callback, before the handler processes MSG_LOGOUT_ACCOUNT.
				Message msg = new Message();
				msg.what = MSG_LOGOUT_ACCOUNT;
				SettingActivity.this.messageHandler.sendMessage(msg);
				runStopLocHelper(SettingActivity.this);
			}
		});
		changeAccountDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});


		exitDialog = new CheckBoxConfirmDialog(this);
		// Without both conditions the exit dialog keeps whatever type CheckBoxConfirmDialog starts
		// with.
		if (AppConfig.exitPromptEnabled && !AppConfig.exitCheckboxHidden) {
			exitDialog.setDialogType(0);
		}
		exitDialog.setMessage(R.string.dialog_message);
		exitDialog.setPositiveButton(R.string.confirmexit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Message msg = new Message();
				msg.what = MSG_EXIT_APP;
				// arg1 carries the checkbox state only when the checkbox is shown. Otherwise it
				// keeps its default of 0, and the handler passes false to exitApp.
				if (!AppConfig.exitCheckboxHidden) {
					msg.arg1 = exitDialog.isCheckBoxChecked() ? 1 : 0;
				}
				SettingActivity.this.messageHandler.sendMessage(msg);
			}
		});
		exitDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// One builder is shared by both exit branches in onClick. Each tap on the exit row calls
		// setItems again before show, replacing the earlier listener.
		dialogBuilder = new AlertDialog.Builder(this);

		// Each row's visibility mirrors an AppConfig flag read once here. Changing a flag later
		// has no effect until initView runs again.
		if (AppConfig.privateConfigVisible) {
			findViewById(R.id.setting_private_config).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.setting_private_config).setVisibility(View.GONE);
		}

		if (AppConfig.offlineMsgNoticeVisible) {
			offlineMsgNoticeLayout.setVisibility(View.VISIBLE);
		} else {
			offlineMsgNoticeLayout.setVisibility(View.GONE);
		}

		if(AppConfig.languageChangeVisible) {
			languageChangeLayout.setVisibility(View.VISIBLE);
		} else {
			languageChangeLayout.setVisibility(View.GONE);
		}

		if (AppConfig.accountAndSafeVisible) {
			accountAndSafeLayout.setVisibility(View.VISIBLE);
		} else {
			accountAndSafeLayout.setVisibility(View.GONE);
		}

		if (AppConfig.disturbVisible) {
			disturbLayout.setVisibility(View.VISIBLE);
		} else {
			disturbLayout.setVisibility(View.GONE);
		}

		if (AppConfig.storageSpaceVisible) {
			storageSpaceLayout.setVisibility(View.VISIBLE);
		} else {
			storageSpaceLayout.setVisibility(View.GONE);
		}

		if (AppConfig.yixinCloudVisible) {
			yixinCloudLayout.setVisibility(View.VISIBLE);
		} else {
			yixinCloudLayout.setVisibility(View.GONE);
		}

		if (AppConfig.feedbackVisible) {
			feedbackLayout.setVisibility(View.VISIBLE);
		} else {
			feedbackLayout.setVisibility(View.GONE);
		}

		if (AppConfig.privacySxVisible) {
			findViewById(R.id.setting_privacy_sx).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.setting_privacy_sx).setVisibility(View.GONE);
		}

		if (AppConfig.confVisible) {
			findViewById(R.id.setting_conf).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.setting_conf).setVisibility(View.GONE);
		}

		if (AppConfig.generalVisible) {
			findViewById(R.id.setting_general).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.setting_general).setVisibility(View.GONE);
		}
	}

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a destroyed activity
     * alive. A message that arrives after the activity has been collected is dropped by the null
     * check below.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<SettingActivity> activityRef;

        public ActivityHandler(SettingActivity activity) {
            activityRef = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_LOGOUT_ACCOUNT:
                    AppLifecycleManager.logoutWithPrompt(activity, true);
                    break;

                case MSG_EXIT_APP:
                    // 1 means the exit dialog's checkbox was checked. Any other value, including
                    // the default 0, passes false.
                    boolean checked = 1 == msg.arg1;
                    AppLifecycleManager.exitApp(activity, checked, true);
                    break;

								case MSG_LOC_MONITOR_ON:
										// Sets the shared static flag before refreshing, so later
										// refreshLocMoniterViews calls, including the one in a new
										// initView, show the same state.
										AppConfig.locMoniterEnabled = true;
										runRefreshLocMoniterViews(activity);
										break;
								case MSG_LOC_MONITOR_OFF:
										AppConfig.locMoniterEnabled = false;
										runRefreshLocMoniterViews(activity);
										break;
				case MSG_LOC_TOGGLE_ON:
					// Uses the application context, so starting or stopping the service does not
					// depend on this activity staying alive.
					activity.locMoniterToggle.setChecked(true);
					AppLifecycleManager.startLocationService(activity.getApplicationContext());
					break;
				case MSG_LOC_TOGGLE_OFF:
					activity.locMoniterToggle.setChecked(false);
					AppLifecycleManager.stopLocationServices(activity.getApplicationContext());
					break;

                default:
                    break;
            }
        }
    }

    /**
     * A field initializer, so the Handler is created during construction and binds to the looper
     * of the constructing thread, which is the main thread.
     */
    public ActivityHandler messageHandler = new ActivityHandler(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code is only passed to super. This branch does nothing beyond logging.
		if (requestCode == 10586) {
			Log.debug("setting", "回调成功");
		}
	}

    public String[] dialogItems;
    /**
     * Created in initView. Its items and listener are set in onClick before each show.
     */
    public AlertDialog.Builder dialogBuilder;

	@Override
	public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();

        if (id == R.id.common_title_TV_left) {
            AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventExitBack, null, null);
            finish();

        } else if (id == R.id.setting_about) {
            AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventAbout, null, null);
            startActivity(new Intent(this, AboutActivity.class));

        } else if (id == R.id.setting_yixincloud) {
            AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventYixinCloud, null, null);
            startActivity(new Intent(this, PersonalContactSettingActivity.class));

        } else if (id == R.id.setting_accountandsafe) {
            AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventAccountSafe,null, null);
            startActivity(new Intent(this, AccountAndSafeActivity.class));

        } else if (id == R.id.setting_private_config) {
            AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventPrivateConfig, null, null);
            startActivity(new Intent(this, PrivateConfigActivity.class));

        } else if (id == R.id.setting_offline_msg_notice) {
            AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventOffMsgNotice, null, null);
            startActivity(new Intent(this, OffMsgNoticeActivity.class));

        } else if (id == R.id.setting_privacy) {
            startActivity(new Intent(this, PrivacyActivity.class));

        } else if (id == R.id.setting_privacy_sx) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", getString(R.string.privacy_policy_url));
            startActivity(intent);

        } else if (id == R.id.setting_feedback) {
            AnalyticsAgent.logEventWithParams(this, AppConstants.eventFeedback, null, null);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", AppConfig.feedbackUrl);
            startActivity(intent);

        } else if (id == R.id.setting_exit) {
			// Only for this package name, exit and logout are blocked while settingsStore holds a
			// non-empty dispatch id. Instead, a fixed prompt with a single OK button appears, and
			// both of its callbacks do nothing.
			if ("com.ralreno.yxcl".equals(this.getPackageName())) {
				MyApplication applicationInstance = MyApplication.getApplicationInstance();
				String dispatchId = applicationInstance.settingsStore.getDispatchId();
				if (TextUtils.isEmpty(dispatchId)) {
					// exitMode 0 offers a chooser, 1 goes straight to the exit dialog and 2
					// straight to the change-account dialog. Any other value makes the tap do
					// nothing.
					if (AppConfig.exitMode == 0) {
						//提供 退出  切换账号
						AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventExitClick, null, null);
						dialogBuilder.setItems(dialogItems, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Index 0 is the change-account item from dialogItems. Every other
								// index leads to the exit dialog.
								if (which == 0) {
									//切换账号
									AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventLogout, null, null);
									if (!changeAccountDialog.isShowing()) {
										changeAccountDialog.show();
									}
								} else {
									//退出
									AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventExitApp, null, null);
									if (!exitDialog.isShowing()) {
										exitDialog.show();
									}
								}
							}
						});
						dialogBuilder.show();
					} else if (AppConfig.exitMode == 1) {
						// 只单纯提供退出
						AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventExitApp, null, null);
						if (!exitDialog.isShowing()) {
							exitDialog.show();
						}
					} else if (AppConfig.exitMode == 2) {
						// 只单纯提供切换账号
						AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventLogout, null, null);
						if (!changeAccountDialog.isShowing()) {
							changeAccountDialog.show();
						}
					}
				} else {
					String msg = "当前出车中，请先收车再退出登录";
					ConfirmDialog.show(this, msg, -1, R.string.ok, false, new ConfirmCallback() {
						@Override
						public void onConfirm() {

						}

						@Override
						public void onCancel() {

						}
					});
				}
			} else {
				// 配置参数
				if (AppConfig.exitMode == 0) {
					//提供 退出  切换账号
					AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventExitClick, null, null);
					dialogBuilder.setItems(dialogItems, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								//切换账号
								AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventLogout, null, null);
								if (!changeAccountDialog.isShowing()) {
									changeAccountDialog.show();
								}
							} else {
								//退出
								AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventExitApp, null, null);
								if (!exitDialog.isShowing()) {
									exitDialog.show();
								}
							}
						}
					});
					dialogBuilder.show();
				} else if (AppConfig.exitMode == 1) {
					// 只单纯提供退出
					AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventExitApp, null, null);
					if (!exitDialog.isShowing()) {
						exitDialog.show();
					}
				} else if (AppConfig.exitMode == 2) {
					// 只单纯提供切换账号
					AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventLogout, null, null);
					if (!changeAccountDialog.isShowing()) {
						changeAccountDialog.show();
					}
				}
			}
        } else if (id == R.id.setting_disturb) {
            AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventDisturb, null, null);
            startActivity(new Intent(this, DisturbOpenOrCloseSetActivity.class));

        } else if (id == R.id.setting_storage_space) {
            AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventStorageSpace, null, null);
            startActivity(new Intent(this, RetainMsgActivity.class));

        } else if (id == R.id.setting_skin_rl) {
            startActivity(new Intent(this, SettingSkinActivity.class));

        } else if (id == R.id.setting_language_change) {
            startActivity(new Intent(this, LanguageChangeActivity.class));

        } else if (id == R.id.setting_conf) {
            ConfManager.openConfSettings(this);

        } else if (id == R.id.setting_general) {
            startActivity(new Intent(this, SettingGeneralActivity.class));
        }
    }

    /**
     * 同步自动更新项UI。
     */
    private void syncAutoUpdateToggle() {
        // Reads the stored state that the autoUpdateToggle listener writes, so the switch reflects
        // the last saved choice.
        if (MyApplication.getApplicationInstance().settingsStore.isAutoUpdateEnabled()) {
            autoUpdateToggle.setChecked(true);
        } else {
            autoUpdateToggle.setChecked(false);
        }
    }

    /**
     * Static bridges let the anonymous runnables, the click listener and the static handler reach
     * the private methods through an explicit activity reference. Each runs on the caller's
     * thread.
     */
    public static void applyLocMoniterSetting(SettingActivity activity, String flag) {
        activity.setLocMoniterFlag(flag);
    }

    public static void runStopLocHelper(SettingActivity activity) {
        activity.disableLocationHelper();
    }

    /**
     * Called only from the thread in checkLocMoniterInBackground, which keeps the blocking query
     * off the main thread.
     */
    public static void runCheckLocMoniterState(SettingActivity activity) {
        activity.checkLocMoniterState();
    }

    public static void runRefreshLocMoniterViews(SettingActivity activity) {
        activity.refreshLocMoniterViews();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bind the layout, then the views, then the values. setValue and the refresh in initView
		// both depend on views bound earlier.
		initContentView();
		initView();
		setValue();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every return to the foreground, so the page and the resume event are logged each
		// time, not just once at creation.
		AnalyticsAgent.setCurrentPage(AppConstants.settingPath);
		AnalyticsAgent.logEventWithParams(getApplicationContext(), AppConstants.eventResume, null, null);
	}
}

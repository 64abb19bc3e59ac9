/*
 * Builds a settings panel with two rows. One row opens the visibility settings screen. The other
 * opens the pinned-post duration screen for enterprise admins and shows the chosen duration.
 * topHour holds that duration as a string of hours, with "0" meaning not pinned; it starts at "0",
 * is sent to the top screen, and changes only in handleTopResult, to which the host activity must
 * forward its activity results. updateOrgPubText reads the shared selected-company map in
 * AlbumSelectionHolder to describe the visibility, and canEnterTop checks the same map against the
 * pinned duration.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.fc.selectimage.Fc_SetActivity;
import com.ralreno.oncon.activity.fc.selectimage.Fc_SetTopActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;

import java.util.HashMap;

import unnamed.AppLifecycleManager;
import unnamed.AlbumSelectionHolder;
import unnamed.AppConfig;
import unnamed.BlogInfo;

public class Fc_SetPermissionView extends LinearLayout {

	/**
	 * Request code for the top screen; handleTopResult ignores results that carry any other code.
	 */
	public static int requestCodeTop = 11001;

	public LinearLayout setLayout;
	public LinearLayout topLayout;


	public static int getRequestCodeTop() {
		return requestCodeTop;
	}

	public TextView descText;
	public TextView descLabel;
	public ImageView descIcon;

	public TextView topDescText;
	public TextView topLabel;
	public ImageView topIcon;

	public String topHour = "0";

	public String eipRole;

	public Fc_SetPermissionView(Context context) {
		this(context, null);
	}

	public Fc_SetPermissionView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Fc_SetPermissionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public Fc_SetPermissionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fc_set_permissions, this);
		setLayout = (LinearLayout) findViewById(R.id.frientcircle_set_ll);
		topLayout = (LinearLayout) findViewById(R.id.fc_set_top_ll);
		descText = (TextView) findViewById(R.id.fc_set_des_tv);
		descLabel = (TextView) findViewById(R.id.fc_set_des_label_tv);
		descIcon = (ImageView) findViewById(R.id.fc_set_des_iv);
		topDescText = (TextView) findViewById(R.id.fc_set_top_des_tv);
		topLabel = (TextView) findViewById(R.id.fc_set_top_label_tv);
		topIcon = (ImageView) findViewById(R.id.fc_set_top_iv);

		// The role is looked up once, at construction, for the enterprise that is current then;
		// the click handler below decides admin rights from this stored value.
		eipRole = new CompanyListHelper(AccountData.getInstance().getUsername()).findEipRole(MyApplication.getApplicationInstance().settingsStore.getCurrentEnterId());
		updateTopText();
		setLayout.setOnClickListener(v -> {//----------------------------朋友圈可见性
			Intent intent = new Intent(getContext(), Fc_SetActivity.class);   //修改朋友圈可见性
			getContext().startActivity(intent);
		});

		// When the feature flag is off the row is hidden, and canEnterTop also skips its check.
		topLayout.setVisibility(AppConfig.fcTopEnabled?VISIBLE:GONE);
		topLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CompanyData.isEipAdmin(eipRole)) {
					AppLifecycleManager.toastMessageRes(getContext(), R.string.fc_set_top_eip_admin_has_right);
				} else {
					// The cast requires the view's context to be an Activity; the chosen duration
					// comes back through the host's result callback into handleTopResult.
					Intent intent = new Intent(getContext(), Fc_SetTopActivity.class);
					intent.putExtra("topHour", topHour);
					((Activity) getContext()).startActivityForResult(intent, requestCodeTop);
				}
			}
		});
	}

	private void updateTopText() {
		// "24" gives the one-day text, the week and month constants from BlogInfo give theirs, and
		// any other value, including "0", falls back to fc_set_top_N.
		topDescText.setText("24".equals(topHour) ? R.string.fc_set_top_1D : BlogInfo.TOP_HOUR_WEEK.equals(topHour) ? R.string.fc_set_top_1W : BlogInfo.TOP_HOUR_MONTH.equals(topHour) ? R.string.fc_set_top_1M : R.string.fc_set_top_N);

		// Icon, label and text are highlighted whenever any duration other than "0" is set.
		topIcon.setSelected(!"0".equals(topHour));
		topLabel.setSelected(!"0".equals(topHour));
		topDescText.setSelected(!"0".equals(topHour));
	}

	public void handleTopResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result, a different request code, a null intent or a missing extra all leave
		// topHour and the label unchanged.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCodeTop == requestCode && data != null) {
				if (data.hasExtra("topHour")) {
					topHour = data.getStringExtra("topHour");
					updateTopText();
				}
			}
		}
	}

	public boolean canEnterTop() {
		if (AppConfig.fcTopEnabled) {
			// Example: topHour "24" with two selected companies shows a toast and returns false;
			// topHour "0" passes with any number of companies.
			if (!"0".equals(topHour)) {
				if (AlbumSelectionHolder.selectedCompanies.size() > 1) {
					AppLifecycleManager.toastMessageRes(getContext(), R.string.fc_set_top_more_enter_fail);
					return false;
				}
			}
		}

		return true;
	}

	//----------------------------------------朋友圈可见性
	public void updateOrgPubText() {
		HashMap<String, CompanyData> orgPubs = AlbumSelectionHolder.selectedCompanies;

		StringBuffer sb = new StringBuffer();
		int cur = 0;
		boolean isSelected = false;
		if (orgPubs != null) {
			for (String entId : orgPubs.keySet()) {
				if (cur > 0) {
					sb.append(",");
				}
				sb.append(orgPubs.get(entId).enterName);

				// isSelected turns true as soon as any selected company differs from the current
				// enterprise; a map holding only the current enterprise keeps it false.
				if (!MyApplication.getApplicationInstance().settingsStore.getCurrentEnterId().equals(entId)) {//公开的企业圈包含非本企业
					isSelected = true;
				}

				cur++;
			}
		}

		descText.setSelected(isSelected);
		descLabel.setSelected(isSelected);
		descIcon.setSelected(isSelected);

		if (isSelected) {
			// isSelected can only be true after the loop ran over a non-null map, so size() is
			// safe here; more than one entry picks the multi-company text.
			descText.setText(orgPubs.size() > 1 ? R.string.fc_set_multi_orgpub : R.string.fc_set_orgpub);
		} else {
			// With no outside company selected, the stored publish scope decides: 0 gives
			// fc_set_allpub, 1 gives fc_set_orgpub, and any other value gives
			// fc_set_attention_pub.
			int attenType = MyApplication.getApplicationInstance().settingsStore.getFcPublishScope();
			if (attenType == 0) {
				descText.setText(getResources().getString(R.string.fc_set_allpub));
			} else if (attenType == 1) {
				descText.setText(getResources().getString(R.string.fc_set_orgpub));
			} else {
				descText.setText(getResources().getString(R.string.fc_set_attention_pub));
			}
		}
	}

}

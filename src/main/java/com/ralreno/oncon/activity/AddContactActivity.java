/*
 * Builds the "add contact" menu screen, where each row opens a separate flow: friend or group
 * search, a new phone contact, group or team creation, business-card scanning, conferences,
 * joining a team, or cooperation-company pages. onCreate creates the helpers first, then inflates
 * the layout, then lets initViews show or hide rows from AppConfig flags and the user's enterprise
 * role. onClick routes each row id to its target screen. onActivityResult handles one returned
 * image path by passing it to card recognition and opening the recognized card.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BusiCard;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;

import unnamed.AccountController;
import unnamed.AppConfig;
import unnamed.BusiCardHelper;
import unnamed.FlagFormat;
import unnamed.GroupController;
import unnamed.PublicAccountManager;

/**
 * 添加联系人
 *
 */
public class AddContactActivity extends BaseActivity {
	public static final int MODE_CREATE = 0;
	public static final int MODE_JOIN = 1;
	public PublicAccountManager linkmanController;
	public BusiCardHelper busiCardController;
	public CompanyListHelper companyListHelper;



	/**
	 * Empty hook; onCreate calls it last, after setValues.
	 */
	public void setListeners() {

	}

	public void setValues() {

	}

	/**
	 * 通过是否支持菜单配置，来动态显示对应的菜单选项
	 */
	public void initViews() {
		// Rows with both branches are explicitly set either way, so the layout's own default does
		// not matter for them.
		if (AppConfig.createCompanyEnabled) {
			findViewById(R.id.creat_my_company).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.creat_my_company).setVisibility(View.GONE);
		}
		if(AppConfig.busiCardEnabled) {
			findViewById(R.id.add_busi_card).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.add_busi_card).setVisibility(View.GONE);
		}
		if (AppConfig.groupEnabled) {
			findViewById(R.id.creat_my_group).setVisibility(View.VISIBLE);
			findViewById(R.id.search_add_my_group).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.creat_my_group).setVisibility(View.GONE);
			findViewById(R.id.search_add_my_group).setVisibility(View.GONE);
		}

		if (AppConfig.searchFriendEnabled) {
			findViewById(R.id.search_friend).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.search_friend).setVisibility(View.GONE);
		}
		// These two rows are only ever made visible, never hidden, so when their config is off the
		// layout default decides.
		if (AppConfig.confEnabled) {
			findViewById(R.id.add_conf).setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(AppConfig.joinTeamConfig)) {
			findViewById(R.id.join_team).setVisibility(View.VISIBLE);
		}
		// Depends on companyListHelper, so onCreate must build the helper before calling
		// initViews. The role is looked up for the enterprise id currently held in the
		// application's settings store.
		String roleFromLocal = companyListHelper.findEipRole(MyApplication.getApplicationInstance().settingsStore.getEnterpriseId());
		// The cooperation rows are touched only for an admin role; for other roles they keep their
		// layout visibility. For admins, each row is shown only when its config string is
		// non-empty.
		if (CompanyData.isEipAdmin(roleFromLocal)) {
			findViewById(R.id.create_coop_company_space).setVisibility(TextUtils.isEmpty(AppConfig.coopCompanySpaceConfig) ? View.GONE : View.VISIBLE);
			findViewById(R.id.create_coop_company).setVisibility(TextUtils.isEmpty(AppConfig.coopCompanyConfig) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1002 is handled; any other request code or
		// result code is ignored. data is dereferenced without a check, so a RESULT_OK reply must
		// carry an Intent.
		if (Activity.RESULT_OK == resultCode && 1002 == requestCode) {
			String path = data.getStringExtra("path");
			// Recognition reports back through the listener; a failed scan is dropped silently and
			// no detail page opens.
			busiCardController.recognizeCard(path, new BusiCardHelper.ScanListener() {
				@Override
				public void scanBusiCard(boolean success, BusiCard card) {
					if (success) {
						BusiCardHelper.openCardDetail(AddContactActivity.this, card, "1");
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_title_TV_left) {
			finish();

		} else if (v.getId() == R.id.search_friend) {
			startActivity(new Intent(this, SearchAddLinkmanActivity.class));

		} else if (v.getId() == R.id.add_mobile_contact) {
			// Any exception from launching the system insert-contact screen, such as no app
			// handling ACTION_INSERT, is swallowed, so the click then does nothing.
			try {
				startActivity(new Intent(Intent.ACTION_INSERT,
						ContactsContract.Contacts.CONTENT_URI));
			} catch (Exception e) {

			}

		} else if (v.getId() == R.id.creat_my_group) {
			startActivity(GroupController.selectGroupTypeIntent(this));

		} else if (v.getId() == R.id.search_add_my_group) {
			startActivity(new Intent(this, SearchGroupActivity.class));
		} else if (v.getId() == R.id.creat_my_company) {
			AccountController.openCreateTeamPage(this);
		} else if (v.getId() == R.id.add_busi_card) {
			BusiCardHelper.openScanner(this);
		} else if (v.getId() == R.id.add_conf) {
			FlagFormat.openAddConference(this);
		} else if (v.getId() == R.id.join_team) {
			AccountController.openJoinTeamPage(this);
		} else if (v.getId() == R.id.create_coop_company_space) {
			AccountController.openCoopSpacePage(this);
		} else if (v.getId() == R.id.create_coop_company) {
			AccountController.openManageCoopPage(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Helpers are built before initViews, because initViews reads companyListHelper. The
		// helper is scoped to the current account's username.
		linkmanController = new PublicAccountManager(this);
		busiCardController = new BusiCardHelper(this);
		companyListHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
		initContentView(R.layout.add_contact);
		initViews();
		setValues();
		setListeners();
	}


}

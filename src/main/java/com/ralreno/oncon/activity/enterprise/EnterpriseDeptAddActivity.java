/*
 * Lets the user create a sub-department under a chosen parent branch of an enterprise. onCreate
 * must run initController first, because it reads the parent from the "key_dept" extra and builds
 * the local store helper that initViews then uses to fill the parent picker with branches of the
 * same enterprise code. Tapping the right title image checks the name and calls the create API on
 * a worker thread. The result goes into shared fields, and message 1 goes to resultHandler, which
 * hides the progress dialog and either closes the screen or shows the failure reason. Picking a
 * row in the dialog replaces the chosen parent.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.db.RegDeptHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BranchSelectDialog;
import unnamed.EnterpriseApiClient;
import unnamed.EnterpriseListLoader;
import unnamed.NetworkUtils2;

public class EnterpriseDeptAddActivity extends BaseActivity
	{
	/**
	 * Parent under which the new department is created; it starts as the branch passed in and
	 * changes when the user picks another one in the dialog.
	 */
	public EnterpriseBranch selectBranch;
	/**
	 * Branches of the parent's enterprise in the same order as the dialog rows, so a clicked
	 * position indexes straight into this list.
	 */
	public ArrayList<EnterpriseBranch> branchList = new ArrayList<EnterpriseBranch>();

	public EditText nameEditText;
	public EditText spareEditText;
	public EditText sortEditText;
	public TitleView titleView;
	public RelativeLayout chooseBranchLayout;
	public TextView chooseBranchText;
	public BranchSelectDialog branchDialog;

	public EnterpriseApiClient branchService;
	public RegDeptHelper deptHelper;
	public EnterpriseListLoader popupHelper;

	public NetworkUtils2 networkChecker;

	// 向父机构添加下级机构的结果相关变量
	public String resultStatus;
	/**
	 * The worker thread writes these and resultHandler reads them on the main thread; status "0"
	 * means success, and a null response is recorded as "1" with a generic failure text.
	 */
	public String resultDesc;

	public void initContentView()
		{
		setContentView(R.layout.enter_dept_add);
		}

	public void initController()
		{
		networkChecker = new NetworkUtils2(EnterpriseDeptAddActivity.this);
		branchService = new EnterpriseApiClient(EnterpriseDeptAddActivity.this);
		deptHelper = new RegDeptHelper(AccountData.getInstance().getUsername());

		Bundle bundle = getIntent().getExtras();
		if (null != bundle)
			{
			selectBranch = (EnterpriseBranch) bundle.getSerializable("key_dept");
			}
		}

	public void initViews()
		{
		nameEditText = (EditText) findViewById(R.id.nameEdit);
		sortEditText = (EditText) findViewById(R.id.sortEdit);
		titleView = (TitleView) findViewById(R.id.dept_add_title);
		chooseBranchLayout = (RelativeLayout) findViewById(R.id.chooseBranchLayout);
		chooseBranchText = (TextView) findViewById(R.id.chooseBTV);
		chooseBranchText.setText(selectBranch.name);
		// The picker is filled from the local store, not the network, using the enterprise code of
		// the branch passed in.
		branchList = deptHelper.getAll(selectBranch.enterCode);
		branchDialog = new BranchSelectDialog(EnterpriseDeptAddActivity.this, branchList, branchClickListener);
		}

	public void setListeners()
		{
		chooseBranchLayout.setOnClickListener(new View.OnClickListener()
			{

			@Override
			public void onClick(View v)
				{
				// Keeps a second show() from stacking on a dialog that is already open.
				if (!branchDialog.isShowing())
					{
					branchDialog.show();
					}
				}
			});

		titleView.setLeftImageOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				finish();
				}
			});

		titleView.setRightImageOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{

				// A name of only spaces counts as empty because the text is trimmed before the
				// check.
				if ("".equals(nameEditText.getText().toString().trim()))
					{
					toastToMessage(R.string.empty_enter_deptname);
					return;
					}
				else
					{
					if (networkChecker.isNetworkAvailable())
						{
						showProgressDialog(R.string.toast_enter_adding_branch, false);

						new Thread(new Runnable()
							{
							@Override
							public void run()
								{
								// The fields are read on the worker thread; a blank sort field is
								// sent as "0", so blank input gives "0" and " 5 " gives "5".
								String sort_no = sortEditText.getText().toString().trim();
								if (sort_no.equals(""))
									sort_no = "0";
								// This blocking call runs off the main thread; the parent id and
								// enterprise code come from selectBranch as it stands when the
								// save is tapped, together with the account's bound phone number.
								JSONObject jsonObject = branchService.createDepartment(nameEditText.getText().toString().trim(),
										selectBranch.id, selectBranch.enterCode, AccountData.getInstance().getBindphonenumber(),
										sort_no);
								if (null != jsonObject)
									{
									try
										{
										resultStatus = jsonObject.getString("status");
										resultDesc = jsonObject.getString("resp_desc");
										}
									catch (JSONException e)
										{
										e.printStackTrace();
										}
									}
								else
									{
									resultStatus = "1";
									resultDesc = getString(R.string.enter_getenter_fail);
									}
								// Message 1 carries no data, so the handler learns the outcome
								// only through resultStatus and resultDesc.
								resultHandler.sendEmptyMessage(1);
								}
							}).start();
						}
					else
						{
						new AlertDialog.Builder(EnterpriseDeptAddActivity.this).setTitle(getString(R.string.memo))
								.setMessage(getString(R.string.im_warning_network_check))
								.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
									{
									@Override
									public void onClick(DialogInterface dialog, int which)
										{
										dialog.cancel();
										}
									}).show();
						}
					}
				}
			});
		}

	public void setValues()
		{
		}

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
		}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * can touch views and dialogs.
	 */
	public Handler resultHandler = new Handler()
		{
		@Override
		public void handleMessage(Message msg)
			{
			super.handleMessage(msg);

			if (msg.what == 1)
				{
				hideProgressDialog();
				if ("0".equals(resultStatus))
					{
					// 添加成功
					EnterpriseEditTreeActivity.needRefresh = true;
					toastToMessage(R.string.toast_enter_add_branch_suc);
					// currentMode is shared static state: MAIN returns result code 1 to the
					// caller, while LISTITEM (set by EnterpriseEditActivity) starts a fresh tree
					// screen for the shared currentEnterprise; in both cases this screen then
					// finishes.
					if (EnterpriseEditTreeActivity.currentMode == EnterpriseEditTreeActivity.EditMode.MAIN)
						{
						EnterpriseDeptAddActivity.this.setResult(1);
						}
					else if (EnterpriseEditTreeActivity.currentMode == EnterpriseEditTreeActivity.EditMode.LISTITEM)
						{
						Intent intent = new Intent(EnterpriseDeptAddActivity.this, EnterpriseEditTreeActivity.class);
						intent.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
						startActivity(intent);
						}
					EnterpriseDeptAddActivity.this.finish();
					}
				else
					{
					// 添加失败
					new AlertDialog.Builder(EnterpriseDeptAddActivity.this)
							.setTitle(getString(R.string.memo))
							.setMessage(getString(R.string.toast_enter_add_branch_fail) + resultDesc)
							.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
								{
								@Override
								public void onClick(DialogInterface dialog, int which)
									{
									dialog.cancel();
									}
								}).show();
					}
				}
			}
		};

	public AdapterView.OnItemClickListener branchClickListener = new AdapterView.OnItemClickListener()
		{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			// The dialog is dismissed first, then the row at the same position in branchList,
			// which backs the dialog, becomes the parent.
			branchDialog.dismiss();
			selectBranch = branchList.get(position);
			chooseBranchText.setText(selectBranch.name);
			}
		};
	}

/*
 * Shows the action menu for one department passed as "key_dept": add a sub-department, edit it,
 * add an employee, import from phone contacts, or delete it. initContentView copies the branch
 * fields and sets the shared tree mode to LISTITEM, which makes the add and edit screens start the
 * tree screen again after a successful save. All five buttons route through onClick. Four of them
 * forward the same branch to another screen, and import asks for contact read permission first.
 * Delete confirms and then calls the remove API on a worker thread. Root departments, which have
 * an empty parentId, get edit and delete disabled.
 */
package com.ralreno.oncon.activity.enterprise;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.db.RegDeptHelper;
import com.ralreno.oncon.data.db.RegEmployeeHelper;
import com.ralreno.oncon.widget.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceHelper;
import unnamed.EnterpriseApiClient;
import unnamed.NetworkUtils2;
import unnamed.PermissionCallback;
import unnamed.SelectionManager;

public class EnterpriseEditActivity extends BaseActivity
	{

	/**
	 * Department this menu acts on; it is forwarded unchanged as "key_dept" to each follow-up
	 * screen.
	 */
	public EnterpriseBranch branch;
	/**
	 * These copies of the branch fields stay as empty strings when no branch is passed.
	 */
	public String enterCode = "";
	public String deptName = "";
	/**
	 * Id sent to the remove API in deleteBranch.
	 */
	public String deptId = "";
	public String parentId = "";

	public TextView deptNameText;

	public Button addBranchButton;
	public Button delBranchButton;
	public Button modifyBranchButton;
	public Button addEmployeeButton;
	public Button importContactsButton;

	public TitleView titleView;

	public EnterpriseApiClient branchService;
	public RegEmployeeHelper employeeHelper;
	public RegDeptHelper deptHelper;
	public NetworkUtils2 networkChecker;

	// 删除公司机构的结果相关变量
	public String resultStatus;
	/**
	 * Filled by the worker thread in deleteBranch; "0" means the department was removed.
	 */
	public String resultDesc;

	public void initContentView()
		{
		setContentView(R.layout.enter_edit);

		Bundle bundle = getIntent().getExtras();
		if (null != bundle)
			{
			branch = (EnterpriseBranch) bundle.getSerializable("key_dept");
			}

		if (null != branch)
			{
			enterCode = branch.enterCode;
			deptName = branch.name;
			deptId = branch.id;
			parentId = branch.parentId;
			}
		deptNameText = (TextView) findViewById(R.id.dept_name);
		deptNameText.setText(branch.name);
		// Static state that the add and edit screens read after a successful save; LISTITEM makes
		// them start a new tree screen instead of returning result 1.
		EnterpriseEditTreeActivity.currentMode = EnterpriseEditTreeActivity.EditMode.LISTITEM;
		}

	public void initController()
		{
		branchService = new EnterpriseApiClient(EnterpriseEditActivity.this);
		networkChecker = new NetworkUtils2(EnterpriseEditActivity.this);
		deptHelper = new RegDeptHelper(AccountData.getInstance().getUsername());
		employeeHelper = new RegEmployeeHelper(AccountData.getInstance().getUsername());
		}

	public void initViews()
		{
		addBranchButton = (Button) findViewById(R.id.addBranch);
		delBranchButton = (Button) findViewById(R.id.delBranch);
		modifyBranchButton = (Button) findViewById(R.id.modifyBranch);
		addEmployeeButton = (Button) findViewById(R.id.addEmployee);
		importContactsButton = (Button) findViewById(R.id.importFromContacts);

		titleView = (TitleView) findViewById(R.id.dept_edit_title);
		addBranchButton.setOnClickListener(this);
		delBranchButton.setOnClickListener(this);
		modifyBranchButton.setOnClickListener(this);
		addEmployeeButton.setOnClickListener(this);
		importContactsButton.setOnClickListener(this);

		// Greying only changes the look; setEnabled(false) is what keeps the clicks from reaching
		// onClick.
		if ("".equals(branch.parentId))
			{
			// 根节点，修改和删除不可用
			modifyBranchButton.setTextColor(getResources().getColor(R.color.grey));
			delBranchButton.setTextColor(getResources().getColor(R.color.grey));
			modifyBranchButton.setEnabled(false);
			delBranchButton.setEnabled(false);
			}
		}

	public void setListeners()
		{
		titleView.setLeftImageOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				EnterpriseEditActivity.this.finish();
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

	@Override
	public void onClick(View v)
		{
		super.onClick(v);
		int id = v.getId();

		if (id == R.id.addBranch)
			{
			Intent intent = new Intent(EnterpriseEditActivity.this, EnterpriseDeptAddActivity.class);
			intent.putExtra("key_dept", branch);
			startActivity(intent);
			}
		else if (id == R.id.modifyBranch)
			{
			Intent intent = new Intent(EnterpriseEditActivity.this, EnterpriseDeptEditActivity.class);
			intent.putExtra("key_dept", branch);
			startActivity(intent);
			}
		else if (id == R.id.importFromContacts)
			{
			// The shared selection is cleared before the permission request, so it is cleared even
			// if permission is then denied.
			SelectionManager.getInstance().clearSelection();
			String[] mReadPermissions = { Manifest.permission.READ_CONTACTS };
			// The import screen opens only from onPermissionGranted; a denial does nothing and
			// leaves the user on this menu.
			DeviceHelper.requestPermissions(new PermissionCallback()
				{

					@Override
					public void onPermissionGranted(String[] grantedPermissions)
					{
						Intent intent = new Intent(EnterpriseEditActivity.this, EnterpriseImportContactActivity.class);
						intent.putExtra("key_dept", branch);
						startActivity(intent);
					}
				@Override
				public void onDenied(String[] deniedPermissions) {

						}
				}, mReadPermissions);
			}
		else if (id == R.id.addEmployee)
			{
			Intent intent = new Intent(EnterpriseEditActivity.this, EmployeeAddActivity.class);
			intent.putExtra("key_dept", branch);
			startActivity(intent);
			}
		else if (id == R.id.delBranch)
			{

			// The network is checked before the confirmation dialog, so an offline user sees only
			// the network warning and is never asked to confirm.
			if (networkChecker.isNetworkAvailable())
				{
				new AlertDialog.Builder(EnterpriseEditActivity.this).setTitle(getString(R.string.memo))
						.setMessage(String.format(getString(R.string.enter_deldept_confirm), "\"" + branch.name + "\""))
						.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
							{
							@Override
							public void onClick(DialogInterface dialog, int which)
								{
								dialog.cancel();
								// Deletion starts only from the positive button, after the dialog
								// has been cancelled.
								deleteBranch();
								}
							}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
							{
							@Override
							public void onClick(DialogInterface dialog, int which)
								{
								dialog.cancel();
								}
							}).show();
				}
			else
				{
				new AlertDialog.Builder(EnterpriseEditActivity.this).setTitle(getString(R.string.memo))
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

	/**
	 * Removes deptId within the branch's enterprise on a worker thread. On status "0" it sets the
	 * tree refresh flag and starts a new tree screen for currentEnterprise. On any other status it
	 * shows the server's description in a dialog, and a parse failure shows the fixed failure text
	 * alone.
	 */
	public void deleteBranch()
		{
		showProgressDialog(R.string.toast_enter_deling_branch, false);
		new Thread(new Runnable()
			{
			@Override
			public void run()
				{

				// A null response (no answer, or one that is not JSON) throws on getString below
				// and takes the same failure path as a JSONException.
				JSONObject jsonObject = branchService.removeDepartment(deptId, branch.enterCode,
						AccountData.getInstance().getBindphonenumber(), "1");
				// Both fields are read before the status test, so a response without resp_desc
				// goes to the catch path even when its status is "0".
				try
					{
					resultStatus = jsonObject.getString("status");
					resultDesc = jsonObject.getString("resp_desc");
					if ("0".equals(resultStatus))
						{
						// This is the same static flag the add and edit screens set on success.
						EnterpriseEditTreeActivity.needRefresh = true;
						hideProgressDialog();
						Intent intent = new Intent(EnterpriseEditActivity.this, EnterpriseEditTreeActivity.class);
						intent.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
						startActivity(intent);
						}
					else
						{
						// 删除失败，对话框须在主线程显示
						runOnUiThread(new Runnable()
							{
							@Override
							public void run()
								{
								hideProgressDialog();
								new AlertDialog.Builder(EnterpriseEditActivity.this)
										.setTitle(getString(R.string.memo))
										.setMessage(getString(R.string.toast_enter_del_branch_fail) + resultDesc)
										.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
											{
											@Override
											public void onClick(DialogInterface dialog, int which)
												{
												dialog.cancel();
												}
											}).show();
								}
							});
						}
					}
				catch (JSONException | NullPointerException e)
					{
					// Unlike the failure path for a non-zero status, this dialog shows no server
					// text, and its button has no listener, so it only closes.
					e.printStackTrace();
					runOnUiThread(new Runnable()
						{
						@Override
						public void run()
							{
							hideProgressDialog();
							new AlertDialog.Builder(EnterpriseEditActivity.this)
									.setTitle(getString(R.string.memo))
									.setMessage(getString(R.string.toast_enter_del_branch_fail))
									.setPositiveButton(getString(R.string.confirm), null).show();
							}
						});
					}
				}
			}).start();
		}

	}

/*
 * Edits an existing department's name, sort number and parent. onCreate builds the helpers first
 * because initContentView reads the "key_dept" branch, looks its parent up in the local store and
 * fills the fields; initViews and setListeners then wire the title bar and the parent picker.
 * Saving rejects a department chosen as its own parent and a blank name, then calls the modify API
 * on a worker thread. The status and description go into shared fields, and message 1 is sent to
 * resultHandler. The handler hides the progress dialog and either closes the screen or shows the
 * failure reason.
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

public class EnterpriseDeptEditActivity extends BaseActivity
	{
	/**
	 * Parent to send when saving; it is null until it is found locally or picked in the dialog.
	 */
	public EnterpriseBranch parentBranch;
	/**
	 * Department being edited, taken from the "key_dept" extra; its id, enterprise code and
	 * original parentId are used by both the picker and the save call.
	 */
	public EnterpriseBranch currentBranch;
	public ArrayList<EnterpriseBranch> branchList = new ArrayList<EnterpriseBranch>();
	public ArrayList<String> nameList = new ArrayList<String>();
	public int savedIndex;
	/**
	 * Copy of currentBranch.id, sent as the department to modify and compared against the chosen
	 * parent.
	 */
	public String deptId;

	public EditText nameEditText;
	public EditText sortEditText;
	public TitleView titleView;
	public RelativeLayout chooseBranchLayout;
	public TextView chooseBranchText;
	public BranchSelectDialog branchDialog;

	public String[] deptNames;
	public String[] deptIds;
	public String[] parentIds;

	public EnterpriseApiClient branchService;
	public RegDeptHelper deptHelper;
	public EnterpriseListLoader popupHelper;

	public NetworkUtils2 networkChecker;

	// 更改公司机构的结果相关变量
	public String resultStatus;
	/**
	 * Shared between the worker thread and resultHandler; "0" means success.
	 */
	public String resultDesc;

	public void initContentView()
		{
		setContentView(R.layout.enter_dept_edit);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle)
			{
			currentBranch = (EnterpriseBranch) bundle.getSerializable("key_dept");
			deptId = currentBranch.id;
			// Needs deptHelper, which is why onCreate calls initController before initContentView.
			// Stays null if the parent is not in the local store, and saving then sends the
			// branch's existing parentId.
			parentBranch = deptHelper.getEnterpriseBranchById(currentBranch.enterCode, currentBranch.parentId);
			}

		nameEditText = (EditText) findViewById(R.id.nameEdit);
		sortEditText = (EditText) findViewById(R.id.sortEdit);

		nameEditText.setText(currentBranch.name);
		// A stored sort number of 0 leaves the field blank, and saving turns a blank field back
		// into "0", so an untouched 0 survives a save; a stored 3 is shown as "3".
		if (0 != currentBranch.sort_no)
			{
			sortEditText.setText(currentBranch.sort_no + "");
			}
		chooseBranchLayout = (RelativeLayout) findViewById(R.id.chooseBranchLayout);
		chooseBranchText = (TextView) findViewById(R.id.chooseBTV);
		// With no known parent, the label keeps whatever text the layout gives it.
		if (null != parentBranch)
			{
			chooseBranchText.setText(parentBranch.name);
			}
		}

	public void initController()
		{
		branchService = new EnterpriseApiClient(EnterpriseDeptEditActivity.this);
		networkChecker = new NetworkUtils2(EnterpriseDeptEditActivity.this);
		deptHelper = new RegDeptHelper(AccountData.getInstance().getUsername());
		}

	public void initViews()
		{
		titleView = (TitleView) findViewById(R.id.dept_edit_title);
		}

	public void setListeners()
		{

		chooseBranchLayout.setOnClickListener(new View.OnClickListener()
			{

			@Override
			public void onClick(View v)
				{
				// The list is reloaded and the dialog rebuilt on every tap, so the choices reflect
				// the local store at that moment; if the department itself is picked, the save
				// check rejects it.
				branchList = getDeptHelper(EnterpriseDeptEditActivity.this).getAll(currentBranch.enterCode);
				branchDialog = new BranchSelectDialog(EnterpriseDeptEditActivity.this, branchList, branchClickListener);
				// 菜单弹出
				branchDialog.show();
				}
			});

		titleView.setLeftImageOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				EnterpriseDeptEditActivity.this.finish();
				}
			});

		titleView.setRightImageOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				// Runs before every other check and before any network use; for example, editing
				// id "12" with "12" picked as parent shows the wrong-parent dialog and returns.
				if (null != parentBranch && deptId.equals(parentBranch.id))
					{
					new AlertDialog.Builder(EnterpriseDeptEditActivity.this).setTitle(getString(R.string.memo))
							.setMessage(getString(R.string.enter_modifydept_parentwrong))
							.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
								{
								@Override
								public void onClick(DialogInterface dialog, int which)
									{
									dialog.cancel();
									}
								}).show();
					return;
					}
				// Names made only of whitespace are rejected because the text is trimmed first.
				if ("".equals(nameEditText.getText().toString().trim()))
					{
					toastToMessage(R.string.empty_enter_deptname);
					return;
					}
				else
					{
					// The static accessor returns the same networkChecker field that
					// initController set.
					if (getNetworkChecker(EnterpriseDeptEditActivity.this).isNetworkAvailable())
						{
						showProgressDialog(R.string.toast_enter_saveing_branch, false);

						new Thread(new Runnable()
							{
							@Override
							public void run()
								{
								// A blank sort field is sent as "0", as on the add screen.
								String sort_no = sortEditText.getText().toString().trim();
								if (sort_no.equals(""))
									sort_no = "0";
								// When no parent is known, currentBranch.parentId is sent, so the
								// department keeps its place; the name is trimmed before it is
								// sent.
								JSONObject jsonObject = branchService.modifyDepartment(deptId,
										nameEditText.getText().toString().trim(),
										null != parentBranch ? parentBranch.id : currentBranch.parentId, currentBranch.enterCode,
										AccountData.getInstance().getBindphonenumber(), sort_no);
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
								// Message 1 has no payload; the handler reads resultStatus and
								// resultDesc.
								resultHandler.sendEmptyMessage(1);
								}
							}).start();
						}
					else
						{
						new AlertDialog.Builder(EnterpriseDeptEditActivity.this).setTitle(getString(R.string.memo))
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

	@Override
	public void onClick(View v)
		{
		super.onClick(v);
		int id = v.getId();
		}

	/**
	 * The handler is built on the main thread with the activity, so handleMessage may update
	 * views.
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
					// 修改成功
					EnterpriseEditTreeActivity.needRefresh = true;
					// 吐司
					toastToMessage(R.string.toast_enter_save_branch_suc);
					// Same exit rule as the add screen: MAIN returns result 1, LISTITEM starts a
					// new tree screen for the shared currentEnterprise, and the screen finishes
					// either way.
					if (EnterpriseEditTreeActivity.currentMode == EnterpriseEditTreeActivity.EditMode.MAIN)
						{
						EnterpriseDeptEditActivity.this.setResult(1);
						}
					else if (EnterpriseEditTreeActivity.currentMode == EnterpriseEditTreeActivity.EditMode.LISTITEM)
						{
						Intent intent = new Intent(EnterpriseDeptEditActivity.this, EnterpriseEditTreeActivity.class);
						intent.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
						startActivity(intent);
						}
					EnterpriseDeptEditActivity.this.finish();
					}
				else
					{
					// 修改失败
					new AlertDialog.Builder(EnterpriseDeptEditActivity.this)
							.setTitle(getString(R.string.memo))
							.setMessage(getString(R.string.toast_enter_save_branch_fail) + resultDesc)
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
			branchDialog.dismiss();
			// The picked row becomes the parent to send; branchList is the list the current dialog
			// was built from, so positions line up.
			parentBranch = branchList.get(position);
			chooseBranchText.setText(parentBranch.name);
			}
		};

	/**
	 * Static accessors that only return the activity's fields; the save and picker listeners reach
	 * networkChecker and deptHelper through them.
	 */
	public static NetworkUtils2 getNetworkChecker(EnterpriseDeptEditActivity activity)
		{
		return activity.networkChecker;
		}

	public static RegDeptHelper getDeptHelper(EnterpriseDeptEditActivity activity)
		{
		return activity.deptHelper;
		}
	}

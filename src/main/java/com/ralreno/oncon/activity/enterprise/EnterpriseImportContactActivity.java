/*
 * Lets the user pick phone contacts and import them as employees into the enterprise branch passed
 * under the "key_dept" extra. onCreate builds the API client and a Handler, loads the contact list
 * on a worker thread, wires listeners and adds a floating letter overlay. Worker threads report
 * back through the Handler by message code: 3008 attaches the loaded adapter, 3003 and 3004 add or
 * remove a selected contact, and 3033 delivers the import result. selectedEmployees is the
 * selection the OK button sends, and resultStatus and resultDesc carry the server reply from the
 * worker thread to the handler.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.contact.ChooserSelectedListView;
import com.ralreno.oncon.app.im.ui.IMPerContactListView;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ContactSelectAdapter;
import unnamed.EnterpriseApiClient;
import unnamed.MemberListAdapter2;
import unnamed.NetworkUtils2;
import unnamed.SelectionManager;
import unnamed.StringUtils2;

public class EnterpriseImportContactActivity extends BaseActivity implements
		MyLetterListView.OnTouchingLetterChangedListener {
	public static int importFlags;
	public static int importCounter;
	public TitleView titleView;
	public SearchBar searchBar;
	public RelativeLayout phoneContactLayout;
	public IMPerContactListView contactListView;
	public MyLetterListView letterListView;
	public ChooserSelectedListView selectedListView;
	public TextView emptyHintView;
	public EditText inputEditText;
	public EditText searchEditText;
	public TextView overlayView;
	public int position;

	public String searchKeyword = "";
	public EnterpriseImportContactActivity.HideOverlayTask hideOverlayTask;
	public MemberListAdapter2 sectionIndexer;
	public ContactSelectAdapter.Listener adapterListener;
	public EnterpriseApiClient importController;
	public boolean isSearching;
	public EnterpriseBranch branch;

	public ArrayList<EnterpriseEmployee> selectedEmployees = new ArrayList<EnterpriseEmployee>();
	public ArrayList<EnterpriseEmployee> searchResults = new ArrayList<EnterpriseEmployee>();;
	public ContactSelectAdapter contactAdapter;
	public String resultStatus;
	public String resultDesc;
	public Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initController must run first, because the loader thread started in initViews posts to
		// handler and the OK button uses importController.
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
		showOverlay();
	}

	public void setValues() {
	}

	public void setListeners() {
		letterListView.setOnTouchingLetterChangedListener(this);
		titleView.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Leaving through the title's back icon also clears the shared SelectionManager
				// singleton.
				SelectionManager.getInstance().clear();
			}
		});
		
		selectedListView.getmOKButton().setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty selection only shows a toast and sends no request.
						if(selectedEmployees.size()==0){
							toastToMessage("您还没有选中联系人");
							return;
						}
						if (!NetworkUtils2.isNetworkAvailable(
								EnterpriseImportContactActivity.this)) {
							toastToMessage(R.string.im_warning_network_check2);
							return;
						}
						// The progress dialog stays up until case 3033 hides it.
						showProgressDialog(R.string.toast_enter_import_emp, false);
						new Thread(new Runnable() {
							public void run() {
								// addMembers runs on this worker thread and returns the reply
								// JSON, or null. A null reply becomes status "1" with a local
								// failure text.
								JSONObject object = importController
										.addMembers(selectedEmployees,
												branch.id,
												branch.enterCode,
												AccountData
														.getInstance()
														.getBindphonenumber());
								try {
									if (object != null) {
										resultStatus = object.getString("status");
										resultDesc = object
												.getString("resp_desc");
									} else {
										resultStatus = "1";
										resultDesc = getString(R.string.enter_getenter_fail);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The result goes back through the handler because hiding the
								// dialog and showing toasts must happen on the UI thread.
								handler.sendEmptyMessage(3033);
							}
						}).start();
					}
				});
	}

	public void initContentView() {
		setContentView(R.layout.enter_import_contact);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			branch = (EnterpriseBranch) b
					.getSerializable("key_dept");
		}
	}

	public void initController() {
		importController = new EnterpriseApiClient(this);
		// Built in onCreate with no Looper argument, so this Handler belongs to the main thread
		// and handleMessage runs on the UI thread.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 3033: {
					hideProgressDialog();
					// Only "0" counts as success. Any other status, including the "1" set for a
					// null reply, shows the failure dialog with resultDesc appended.
					if ("0".equals(resultStatus)) {
						EnterpriseEditTreeActivity.needRefresh = true;
						toastToMessage(R.string.toast_enter_add_branch_suc);
						// In MAIN mode the result code 1 is returned to the caller. In LISTITEM
						// mode EnterpriseEditTreeActivity is reopened with currentEnterprise. The
						// finish below runs in every success case.
						if (EnterpriseEditTreeActivity.currentMode == EnterpriseEditTreeActivity.EditMode.MAIN) {
							EnterpriseImportContactActivity.this.setResult(1);
							EnterpriseImportContactActivity.this.finish();
						} else if (EnterpriseEditTreeActivity.currentMode == EnterpriseEditTreeActivity.EditMode.LISTITEM) {
							Intent intent = new Intent(
									EnterpriseImportContactActivity.this,
									EnterpriseEditTreeActivity.class);
							intent.putExtra("enter_info",
									EnterpriseEditTreeActivity.currentEnterprise);
							startActivity(intent);
						}
						EnterpriseImportContactActivity.this.finish();
					} else {
						new AlertDialog.Builder(EnterpriseImportContactActivity.this)
								.setTitle(getString(R.string.memo))
								.setMessage(
										getString(R.string.toast_enter_add_branch_fail)
												+ resultDesc)
								.setPositiveButton(
										getString(R.string.confirm),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialoginterface,
													int i) {
												dialoginterface.cancel();
											}
										}).show();
					}
					break;
				}
				case 3008: {
					contactListView.setAdapter(contactAdapter);
					break;
				}
				case 3004: {
					// msg.obj is a mobile number. Every selected employee with that number is
					// removed.
					String mobile = (String) msg.obj;
					selectedListView.removeSelected(mobile, contactAdapter);
					// Matches are collected first and removed afterwards, because removing from
					// selectedEmployees while the for-each loop iterates it would throw
					// ConcurrentModificationException.
					ArrayList<EnterpriseEmployee> rs = new ArrayList<EnterpriseEmployee>();
					for (EnterpriseEmployee employee : selectedEmployees) {
						if (employee.mobile.equals(mobile)) {
							rs.add(employee);
						}
					}
					selectedEmployees.removeAll(rs);
					break;
				}
				case 3003: {
					EnterpriseEmployee employee = (EnterpriseEmployee) msg.obj;
					// Before an employee is added, sex is set to "-1" and email is looked up from
					// the phone contact by contactid.
					employee.sex = "-1";
					String email = ContactManager.instance(
							EnterpriseImportContactActivity.this)
							.getEmailById(employee.contactid);
					Log.debug("robin", " email："+email);
					employee.email =email;
					selectedListView.addSelected(employee.mobile, employee,
							contactAdapter);
					selectedEmployees.add(employee);
					break;
				}
				default:
					break;
				}
			};
		};
	}

	public void initViews() {
		titleView = (TitleView) findViewById(R.id.contact_title);
		titleView.setTitle(getString(R.string.chooser_contact_title));

		// 搜索控件
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		searchBar.onSearchListener = new SearchBar.SearchListener() {

			@Override
			public void search() {
				// Search and clear both re-run doSearch, which reads the current text of the
				// search box.
				refreshSearch(EnterpriseImportContactActivity.this);
			}

			@Override
			public void clear() {
				refreshSearch(EnterpriseImportContactActivity.this);
			}
		};

		phoneContactLayout = (RelativeLayout) findViewById(R.id.phoneContactLayout);
		contactListView = (IMPerContactListView) findViewById(R.id.friend_LV);
		letterListView = (MyLetterListView) findViewById(R.id.friend_MLLV);

		selectedListView = (ChooserSelectedListView) findViewById(R.id.im_contactchooser_selectedlist);

		// The first load uses the empty initial searchKeyword. contactAdapter stays null until
		// this thread finishes, so a search or letter touch before then does not reach it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				searchResults = ContactManager.instance(
						EnterpriseImportContactActivity.this).searchNorepeatE(
						searchKeyword);
				contactAdapter = new ContactSelectAdapter(
						EnterpriseImportContactActivity.this, searchResults,
						handler);
				handler.sendEmptyMessage(3008);
			}
		}).start();

	}

	/**
	 * 进行搜索
	 */
	private void doSearch() {
		if (contactAdapter == null) {
			return;
		}
		// The box text is normalized before the query, which runs on the calling thread.
		// searchKeyword is not updated here.
		String searchText = StringUtils2.normalize(searchBar.searchEdit.getText()
				.toString());
		ArrayList<EnterpriseEmployee> results = ContactManager
				.instance(EnterpriseImportContactActivity.this)
				.searchNorepeatE(searchText);
		contactAdapter.setData(results);
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * Static entry point that the search bar listener uses to run doSearch on the given activity.
	 */
	public static void refreshSearch(EnterpriseImportContactActivity activity) {
		activity.doSearch();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_button:
			doSearch();
			break;

		default:
			break;
		}
	}

	/**
	 * Posted through handler to hide the letter overlay after a delay.
	 */
	public class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlayView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		// The alpha indexer maps a letter to a list position. A letter with no entry still shows
		// the overlay but does not scroll the list.
		if (contactAdapter != null && contactAdapter.getAlphaIndexer().get(letter) != null) {
			int j = (contactAdapter.getAlphaIndexer().get(letter))
					.intValue();
			contactListView.setSelection(j);
		}
		overlayView.setText(letter);
		overlayView.setVisibility(View.VISIBLE);
		// Removing and then re-posting restarts the timer on each letter change, so the overlay
		// hides 1500 ms after the last one.
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 1500L);
	}

	public void showOverlay() {
		hideOverlayTask = new HideOverlayTask();
		// The overlay is inflated with no parent and added straight to the WindowManager. Its
		// not-focusable and not-touchable flags let it float over the list without taking input,
		// and it starts INVISIBLE.
		overlayView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlayView.setVisibility(View.INVISIBLE);
		android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams(
				android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.TYPE_APPLICATION,
				android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				android.graphics.PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayView, layoutParams);
	}

	@Override
	public void onDestroy() {
		// A view added through WindowManager is not removed with the activity, so it is detached
		// here together with any pending hide task before super.onDestroy.
		if (overlayView != null) {
			handler.removeCallbacks(hideOverlayTask);
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlayView);
		}
		super.onDestroy();
	}

}

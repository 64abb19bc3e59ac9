/*
 * Browses an enterprise's department tree one level at a time. From it the user can open member
 * lists or a department's circle. refreshList builds each level's rows from the department and
 * member databases. It puts a synthetic "zs" row first, carrying the level's member count. It
 * stores the rows in deptCache and the level's department id in deptIdCache, both keyed by
 * depLevel as a string. onItemClick descends a level or opens MemberActivity, and go_back climbs
 * by reading those caches back. Callers set needReload, useCache and skipFirstItem, which
 * refreshList reads, so they must be set before each refreshList call.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.SettingInfoData;
import com.ralreno.oncon.data.TitleTopCenterData;
import com.ralreno.oncon.data.db.DepRoomRelationHelper;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AccountController;
import unnamed.AnalyticsAgent;
import unnamed.ImDataManager;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.DepartmentAdapter;
import unnamed.CircleSpaceDialog;
import unnamed.ApiResult;
import unnamed.NetworkRequestManager;
import unnamed.TitlePopup;
import unnamed.AppConstants;

public class DepartmentActivity extends BaseActivity implements OnItemClickListener{
	public ListView listView;
	public TitleView titleView;
	public DepRoomRelationHelper roomHelper;  // 部门与圈子的关联数据
	public String enterCode;  // 企业code
	public String enterName;  // 企业名称
	public String centerTitle = "";  // 回退时中间显示的标题

	public ArrayList<DepartmentData> listData;
	public DepartmentAdapter adapter;
	public DepartmentHelper departmentHelper;
	public MemberHelper memberHelper;
	public ArrayList<DepartmentData> parentDepartments;
	public ArrayList<DepartmentData> childDepartments; // 子部门
	
	public ArrayList<DepartmentData> displayList;
	public DepartmentData zsDepartment;
	/**
	 * "0" stands for the enterprise root; onClick and updateRightButtons test for it to choose the
	 * root behaviour.
	 */
	public String currentDeptId = "0"; // 当前部门id，默认为0
	/**
	 * Keys are depLevel as a string ("0", "1", ...), and values are that level's row lists,
	 * including the zs row when one was added.
	 */
	public HashMap<String, Object> deptCache = new HashMap<String, Object>(); // 按层级缓存的部门列表
	/**
	 * Depth in the tree, where 0 is the root; go_back finishes the screen when it is 0.
	 */
	public int depLevel = 0;
	public int memberCount = 0;
	public int directMemberCount = 0; // 本部门的人数，不包括下一级
	public HashMap<String, String> deptIdCache = new HashMap<String, String>();
	
	/**
	 * When false, refreshList uses the childDepartments the caller already set instead of querying
	 * findDep. refreshList sets it back to true after every render.
	 */
	public boolean needReload = true; // 是否需要重新加载数据
	/**
	 * When false, refreshList leaves deptCache untouched and only redraws the cached rows of
	 * depLevel.
	 */
	public boolean useCache = true;
	/**
	 * When true, list positions are one less than cache indexes because the zs row is hidden.
	 */
	public boolean skipFirstItem = true; // zs无直属成员时跳过第一条
	
	public TitlePopup titlePopup;
	public RoomHandler roomHandler = new RoomHandler();
	/**
	 * These values match the order in which initTitlePopup adds the menu items: go up first, then
	 * organization.
	 */
	public static final int ITEM_GO_UP = 0;
	public static final int ITEM_EXIT = 1;

	public void initContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_department);
	}

	public void initViews() {
		listView = (ListView) findViewById(R.id.dep_listview);
		titleView = (TitleView) findViewById(R.id.department_title);
		
		// At the root the right image is the close-team icon, shown only when organization
		// management is enabled.
		boolean showNav = MyApplication.getApplicationInstance().settingsStore.isOrgManageEnabled();
		if (showNav){
			titleView.setRightImg(R.drawable.ic_close_team);
		}else{
			titleView.setRightImgVisible(false);
		}
		updateRightButton();
		
		// Assumes the launching intent carries extras; refreshList only queries the database when
		// enterCode is non-empty.
		Bundle extras = getIntent().getExtras();
		enterCode = extras.getString("org_enter_code");
		enterName = extras.getString("org_enter_name");
		titleView.setTitle(enterName);
		roomHelper = new DepRoomRelationHelper(AccountData.getInstance().getUsername());
	}



	/**
	 * 配置了“添加联系人到部门或成员”页面地址时显示添加按钮
	 */
	private void updateRightButton() {
		if (!TextUtils.isEmpty(AppConfig.ADD_CONTACT_URL)) {
			titleView.setRight2Img(R.drawable.ic_add_contact_depandmem);
		}
	}

	/**
	 * At the root, finishes the screen and empties both caches. Otherwise it steps depLevel down,
	 * restores that level's children and department id from the caches, and re-renders. useCache
	 * is cleared first so refreshList shows the parent level's cached rows instead of rebuilding
	 * and overwriting them.
	 */
	private void go_back(){
		if (depLevel == 0) {
			this.finish();
			deptCache.clear();
			deptIdCache.clear();
		} else {
			depLevel -= 1;
			useCache = false;
			childDepartments = (ArrayList<DepartmentData>) deptCache.get(depLevel+ "");
			currentDeptId = deptIdCache.get(depLevel+"");
			// The title falls back to the enterprise name when the department has no detail row or
			// no name.
			DepartmentData dept = departmentHelper.findDetail(enterCode,currentDeptId);
			refreshList(dept);
			if (dept!=null && !StringUtils2.isEmpty(dept.deptname)) {
				titleView.setTitle(dept.deptname);
			} else {
				titleView.setTitle(enterName);
			}
			updateRightButtons(dept);
		}
	}

	public void setListeners() {
		listView.setOnItemClickListener(this);
	}
	

	 /**
     * 初始化弹出菜单
     */
    private void initTitlePopup(){
    	ArrayList<TitleTopCenterData> titleTopData = new ArrayList<TitleTopCenterData>();
		TitleTopCenterData d = new TitleTopCenterData();
		d.name = getResources().getString(R.string.org_go_up);
		titleTopData.add(d);
	    d = new TitleTopCenterData();
		d.name = getResources().getString(R.string.tab_organization);
		titleTopData.add(d);
		
        // The popup exists only when SHOW_TITLE_MENU is set; otherwise titlePopup stays null and
        // the guard in onClick ignores taps on the centre title.
        if(AppConfig.SHOW_TITLE_MENU == true){
            titlePopup = new TitlePopup(this); 
            titlePopup.setData(titleTopData);
            ImageView iv = (ImageView)findViewById(R.id.common_title_IV_center);
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.new_dot);
            titlePopup.setItemOnClickListener(this.popupListener);
        }
    }

    public OnItemClickListener popupListener=new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
              switch(arg2) {
              case ITEM_GO_UP:
            	  go_back();
                 break;
              
              case ITEM_EXIT:
            	  clear();
                  finish();
                  break;
              default:
                  break;
              }
            // Dismissed after every item, including exit.
            titlePopup.dismiss();
        }
    };	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			go_back();
		} else if (id == R.id.dep_go_back) {
			go_back();
		} else if (id == R.id.dep_go_home) {
			AnalyticsAgent.onEvent(this.getApplicationContext(),
					AppConstants.EVENT_DEP_GO_HOME, null, null);
			clear();
			finish();
		} else if (id == R.id.common_title_TV_center_linear) { // 中间标题点击
			 if(titlePopup != null){
				 titlePopup.show(v);
			 }
		} else if (id == R.id.common_title_TV_right) {
			 // At the root the right button opens the organization management web page for this
			 // enterprise; inside a department it opens the department's circle.
			 if ("0".equals(currentDeptId)) {
				Intent wIntent = new Intent(this, WebViewActivity.class);
				wIntent.putExtra("url", AppConfig.ORG_MANAGE_URL);
				wIntent.putExtra("manageentercode", enterCode);
				this.startActivity(wIntent);
				
			 }else {
				// Looks up the room in the local relation table first; when none is stored,
				// queryRoom fetches it and RoomHandler carries on asynchronously.
				String roomid = roomHelper.getRoomIdByDepId(this.currentDeptId, this.enterCode);
				boolean s = StringUtils2.isEmpty(roomid);
				if (s) { // 查询部门关联的圈子
					queryRoom(this.enterCode, "0", this.currentDeptId);
				}else {
					boolean imRoom = ImDataManager.getInstance().isGroupExist(roomid);
					if (imRoom) { // 去群聊
						Intent intent = new Intent(this, IMGroupMessageListActivity.class);
						intent.putExtra("data", roomid);
						this.startActivity(intent);	
					}else {
						// Type 0 dialog: the room id is known but no matching group exists in the
						// local IM data.
						CircleSpaceDialog dialog = new CircleSpaceDialog(this, getResources().getString(R.string.no_exit_room)
								, 0, R.style.CircleSpaceDialog
								, roomid
								, AccountData.getInstance().getBindphonenumber());
						dialog.show();
					}
				}
			}
		} else if (id == R.id.common_title_TV_right2) { // 添加机构成员
			// Opens the invite page for the current enterprise.
			AccountController.openInviteMemberPage(this, enterCode);
		}
	}
	
	public void clear(){
		if (deptCache != null) {
    		deptCache.clear();
    	}
    	if (deptIdCache != null) {
    		deptIdCache.clear();
    	}
    	if (childDepartments != null ) {
    		childDepartments.clear();
    	}
    	if (parentDepartments != null) {
    		parentDepartments.clear();
    	}
    	if (displayList != null) {
    		displayList.clear();
    	}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initViews();
		refreshList(null);
		setListeners();
		initTitlePopup();
	}

	/**
	 * Rows map to the current level's cached list. For example, a cache of [zs, A, B] with zs
	 * hidden shows [A, B], and tapping position 1 reads cache index 2, which is B.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.dep_listview) {
			DepartmentData item = new DepartmentData();
			if (deptCache != null) {
				if (skipFirstItem) {
					item = ((ArrayList<DepartmentData>) deptCache.get(depLevel + "")).get(position + 1);
				}else {
					item = ((ArrayList<DepartmentData>) deptCache.get(depLevel + "")).get(position);
				}
			}
			this.enterCode = item.enter_code;
			// This local hides the field; the field is only updated further down when descending
			// into sub-departments.
			String currentDeptId = item.deptid;
			
			if (departmentHelper == null) {
				departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());
			}
			if (memberHelper == null) {
				memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
			}
			// The zs row opens the members placed directly in this department, with parent "0".
			// centerTitle is saved first so onResume can restore the title after the member screen
			// closes.
			if ("zs".equals(item.deptname))
			{
				directMemberCount = memberHelper.selectMemberCountByEntAndDep(enterCode, item.deptid);
				if (directMemberCount == 0) {	// zs为空
					toastToMessage(R.string.department_no_directly_person);
					return;
				}
				centerTitle = titleView.getCenterValue();
				Intent in = new Intent();
				in.setClass(DepartmentActivity.this, MemberActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("dep_enter_code", enterCode);
				bundle.putString("dep_dep_id", currentDeptId);
				bundle.putString("parent", "0");
				bundle.putString("dep_name", item.deptname);
				bundle.putString("dep_coop", item.coop);
				bundle.putString("dep_power", item.power);
				in.putExtras(bundle);
				startActivity(in);
			}
			else {
				// 子部门数据
				parentDepartments = departmentHelper.findParent2(enterCode, currentDeptId);
				
				// A non-null result means the tapped department has sub-departments, so the screen
				// descends into it.
				if (parentDepartments != null) {
					childDepartments = parentDepartments;
					this.currentDeptId = currentDeptId;
					
					directMemberCount = memberHelper.selectMemberCountByEntAndDep(enterCode, this.currentDeptId);
					if (directMemberCount>0) {
						memberCount = directMemberCount;
					}
					
					// depLevel must be raised before refreshList because the caches are keyed by
					// it. needReload false makes refreshList use childDepartments set above.
					// useCache true builds and caches the new level's rows.
					depLevel += 1;
					needReload  = false;
					useCache = true;
					refreshList(item);
					
					updateRightButtons(item);
					
				} else {
					// Leaf department: opens its members with itself as parent, or shows a toast
					// when it has none.
					directMemberCount = memberHelper.selectMemberCountByEntAndDep(enterCode, item.deptid);
					if (directMemberCount == 0) {	// 子部门和直个部门都为空
						toastToMessage(R.string.department_no_person);
						return;
					}
					centerTitle = titleView.getCenterValue();
					Intent in = new Intent();
					in.setClass(DepartmentActivity.this, MemberActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("dep_enter_code", enterCode);
					bundle.putString("dep_dep_id", currentDeptId);
					bundle.putString("parent", currentDeptId);
					bundle.putString("dep_name", item.deptname);
					bundle.putString("dep_coop", item.coop);
					bundle.putString("dep_power", item.power);
					in.putExtras(bundle);
					startActivity(in);
				}
			}
			// Runs after descending or opening MemberActivity, but not after the early returns
			// that only show a toast.
			titleView.setTitle(item.deptname);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and mapped to go_back, so system back climbs one level instead
		// of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			go_back();
			return true;
		}
		return false;
	}
	
	/**
	 * 更新前端右侧按钮
	 * @param dept
	 */
	private void updateRightButtons(DepartmentData dept) {
		// Does nothing unless SHOW_CIRCLE_SPACE is set.
		if (AppConfig.SHOW_CIRCLE_SPACE) {
			if (!"0".equals(currentDeptId) && dept!=null) {
				// A department with this power gets the add-contact and circle icons. The feature
				// guide is shown once because the first-load flag is cleared before launching it.
				if (DepartmentData.isMPower(dept.power)) {
					updateRightButton();
					titleView.setRightImg(R.drawable.ic_add_circle_space);

					if (SettingInfoData.getInstance().isFirstLoadContact()) {
						SettingInfoData.getInstance().setIsFirstLoadContact(false);
						Intent i = new Intent(this,NewFuncGuideActivity.class);
						i.putExtra("from", 1);
						startActivity(i);
					}

				}else {
					titleView.setRightValue2Visible(false);
					titleView.setRightImgVisible(false);
				}
			}else {
				// Root or unknown department: restores the root buttons.
				updateRightButton();
				titleView.setRightImg(R.drawable.ic_close_team);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// centerTitle is set just before MemberActivity is launched, so returning shows the title
		// from before the tap.
		if (!StringUtils2.isEmpty(centerTitle)) {
			titleView.setTitle(centerTitle);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void refreshList(DepartmentData dept){
		// refreshList runs three steps in turn. With needReload, it reloads the children and
		// member count of currentDeptId. With useCache, it builds and caches the rows for
		// depLevel. In all cases, it renders deptCache at depLevel into listData.
		if (needReload){
			if (departmentHelper == null) {
				departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());
			}
			if(memberHelper == null){
				memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
			}
			
			if(!TextUtils.isEmpty(enterCode)){
				childDepartments = departmentHelper.findDep(enterCode, currentDeptId);
				memberCount =  memberHelper.selectMemberCountByEntAndDep(enterCode, currentDeptId);
			}
		}


		if (useCache){
			// Example: memberCount 3 with children A and B gives [zs(count "3"), A, B], cached
			// under the current depLevel.
			if (memberCount > 0) {
				deptIdCache.put(depLevel+"", currentDeptId);
				// The zs row takes the current department id, so tapping it counts and lists this
				// department's own members.
				zsDepartment = new DepartmentData();
				zsDepartment.deptid = deptIdCache.get(depLevel+"");
				zsDepartment.deptname = "zs";
				zsDepartment.enter_code = this.enterCode;
				zsDepartment.count = "" + memberCount;
				
				if (dept!=null) {
					zsDepartment.power = dept.power;
				}
				
				displayList = new ArrayList<DepartmentData>();
				
				displayList.add(zsDepartment);
				if (childDepartments != null && childDepartments.size()>0) {
					displayList.addAll(childDepartments);
				}else {
					// The department has members but no sub-departments, so the list is skipped:
					// the member screen opens and this screen finishes.
					Intent in = new Intent();
					in.setClass(DepartmentActivity.this, MemberActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("dep_enter_code", enterCode);
					// Passes the current department id under "dep_dep_id".
					bundle.putString("dep_dep_id", currentDeptId);
					bundle.putString("parent", currentDeptId);
					in.putExtras(bundle);
					startActivity(in);
					this.finish();
				}
			}else {
				// With no members, the children are shown without a zs row.
				if (childDepartments != null)
				{
					displayList = childDepartments;
					deptIdCache.put(depLevel+"", currentDeptId);
				}
			}
			
			if (displayList != null){
				deptCache.put(depLevel+"", displayList);
			}
		}

		if (deptCache!= null && deptCache.size()>0){
			// Reset here so the next call queries the database unless the caller clears it again
			// first.
			needReload = true;
			if (listData==null) {
				listData = new ArrayList<DepartmentData>();
			}else {
				listData.clear();
			}
			// Expects a non-empty cached list for the current depLevel.
			ArrayList<DepartmentData> list = (ArrayList<DepartmentData>) deptCache.get(depLevel+"");
			
			DepartmentData d = list.get(0);
			if ("zs".equals(d.deptname)) { // 第一项为zs时
				memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
				directMemberCount = memberHelper.selectMemberCountByEntAndDep(enterCode, d.deptid);
				// The zs row is hidden when its department has no direct members, and
				// skipFirstItem lets onItemClick shift positions by one.
				if (directMemberCount == 0) {	// 显示子部门数据
					for (int i=1;i<list.size();i++) {
						listData.add(list.get(i));
						skipFirstItem = true;
					} 
				}else {
					listData.addAll(list);	// 显示zs数据和子部门数据
					skipFirstItem = false;
				}
			}else {
				listData.addAll(list);	// 显示子部门数据
				skipFirstItem = false;
			}
			
			// The adapter is created once and keeps the listData reference, so later renders
			// refill listData in place and notify it.
			if (adapter == null){
				adapter = new DepartmentAdapter(this, listData);
				listView.setAdapter(adapter);
			}
			else {
				adapter.notifyDataSetChanged();
			}
		}
	
	}
	
	/**
	 * Created as a field while the activity is being constructed, so messages from the network
	 * callback run on that thread's looper. what 0 carries a room id (possibly empty), and what 1
	 * means no relation was returned.
	 */
	public class RoomHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String roomId = (String) msg.obj;
				boolean b = StringUtils2.isEmpty(roomId);
				if (b) {
					// Type 1 dialog, shown when the room id is empty.
					CircleSpaceDialog dialog = new CircleSpaceDialog(DepartmentActivity.this
							, getResources().getString(R.string.no_circle_or_create), 1, R.style.CircleSpaceDialog
							, roomId, AccountData.getInstance().getBindphonenumber());
					dialog.show();
				}else {
					boolean imRoom = ImDataManager.getInstance().isGroupExist(roomId);
					if (imRoom) {
						Intent i = new Intent(DepartmentActivity.this, IMGroupMessageListActivity.class);
						i.putExtra("data", roomId);
						startActivity(i);
					}else {
						CircleSpaceDialog dialog = new CircleSpaceDialog(DepartmentActivity.this
								, getResources().getString(R.string.no_exit_room)
								, 0, R.style.CircleSpaceDialog, roomId, AccountData.getInstance().getBindphonenumber());
						dialog.show();
					}
				}
				
				break;

			case 1: // 当前部门没有关联的圈子，或者没有组织圈子
				toastToMessage(R.string.dep_circle);
				break;
			}
		}
	}
	
	/**
	 * temp is the enterprise code, and qd is passed through to fetchFour unchanged. Fetched
	 * relations are stored in roomHelper before the first room id is posted, so the next
	 * right-button tap finds the room locally. Exceptions from building or sending the request are
	 * caught here.
	 */
	public void queryRoom(final String temp,String qd,String deptid){
		try {
			NetworkRequestManager nrm = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {

				@Override
				public void finish(ApiResult apiResult) {
					ArrayList<DepRoomRelationData> roomList = (ArrayList<DepRoomRelationData>) apiResult.getData();
					// A failed result, or a null or empty list, is reported as message 1.
					if (apiResult.isSuccess() && roomList!=null && roomList.size()>0) {
						DepRoomRelationHelper helper = roomHelper;
						helper.add(roomList, temp, false);
						String roomId = "";
						if (roomList.size()>0) {
							 roomId = roomList.get(0).roomid;
						}
						roomHandler.obtainMessage(0, roomId).sendToTarget();
					}else {
						roomHandler.obtainMessage(1).sendToTarget();
					}
				}
			});
			nrm.fetchFour(temp,
					AccountData.getInstance().getBindphonenumber(),
					qd, deptid);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}

/*
 * Browses a tree of product directories stored in the local product catalogue database one level
 * at a time, and opens ProductActivity for a directory that has no children. Visited levels are
 * cached by depth: mMap holds each level's list and pMap its parent node, both under the key
 * ""+which, so going back needs no query. setValues draws mMap[which], and the flag fields decide
 * whether it re-queries, caches or reruns on resume. A keyword search replaces the shown list with
 * database matches for a while, and the refresh button fetches product groups from the network
 * before the current level is reloaded.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.onloc.adapter.ProductDirectoryAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.ProductCatalogDbAdapter;
import com.ralreno.onloc.entry.ProductDirectoryBean;
import com.ralreno.onloc.entry.ProductDirectorytoProductBean;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.RefreshRightTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.StringUtils2;

public class ProductDirectoryActivity  extends BaseActivity implements AdapterView.OnItemClickListener {
	/** * 消息 处理 */
	public static final int MESSAGE_SUCCESS = 0;
	public static final int MESSAGE_NETWORK_OVER = MESSAGE_SUCCESS + 1;
	public static final int MESSAGE_UPDATE_SEARCH = 1001;
	public static final int MESSAGE_UPDATE_ALL = 1002;
	
	
	//搜索结果展示状态
	public int search_in_out = 0;
	
	public String parentnode = "root";
	/**
	 * Current depth and cache key; the root level is 0, and each step into a directory that has
	 * children adds 1.
	 */
	public int which = 0;
	public RefreshRightTitleView title;
	public ProductCatalogDbAdapter dbAdapter;
	public ArrayList<ProductDirectoryBean> productDirList;
	public ArrayList<ProductDirectorytoProductBean> productList;
	public ProductDirectoryAdapter productDirAdapter;
	//展示列表
	public ListView productdir_list_list;
	//搜索栏
	public SearchBar search_bar;
	//搜索输入栏
	public EditText search_word;
	//商品展示标签
	public TextView product_tv;
	
	/**
	 * The one list given to the adapter; each load and each search empties it and refills it in
	 * place.
	 */
	public ArrayList<ProductDirectoryBean> alneed;
	public HashMap<String, Object> mMap = new HashMap<String,Object>();
	public HashMap<String, String> pMap = new HashMap<String,String>();
	/**
	 * flag makes setValues query the children of parentnode; flag2 makes setValues cache the
	 * loaded list at the current depth; flag3 makes onResume redraw, and is set after opening
	 * ProductActivity.
	 */
	public boolean flag = true;
	public boolean flag2 = true;
	public boolean flag3 = false;
	
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			title.endRefreshAnimation();
			switch (msg.what) {
			case MESSAGE_SUCCESS:
				// After a successful fetch the search text is cleared and the flags are reset, so
				// a later setValues queries and caches the current level again.
				search_bar.editText.setText("");
				flag = true;
				flag2 = true;
				flag3 = false;
				ProductDirectoryActivity.this.onRefresh();
				break;
			case MESSAGE_NETWORK_OVER:
				publicDilog(msg);
				break;
			case MESSAGE_UPDATE_SEARCH:
				if (search_in_out == 1) {
					doSearch();
				}
				break;
			case MESSAGE_UPDATE_ALL:
				if (search_in_out == 1) {
					doSearch();
				} else {
					mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void initContentView() {
		this.setContentView(R.layout.w_product_directory_list);
	}

	@Override
	public void initViews() {
		title = (RefreshRightTitleView) findViewById(R.id.title);
		title.setTitle(getResources().getString(R.string.title_product_director));
		search_bar = (SearchBar) findViewById(R.id.search_bar);
		search_word = (EditText) findViewById(R.id.search_word);
		search_word.setHint(R.string.w_search_key);
		productdir_list_list = (ListView) findViewById(R.id.productdir_list_list);
		productdir_list_list.setCacheColorHint(0);
		product_tv = (TextView) findViewById(R.id.product_tv);
	}

	@Override
	public void initAbility() {
	}

	@Override
	public void setListeners() {
		productdir_list_list.setOnItemClickListener(this);
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go_back();
			}
		});
		title.setRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRequestData();
			}
		});
		search_bar.searchListener = new SearchBar.SearchListener() {
			
			@Override
			public void search() {
				doSearch();
			}
			
			@Override
			public void clear() {
				if (search_in_out == 1) {
					clearSearch();
				}
			}
		};
	}

	@Override
	public void setKeyCodeBackAnim() {
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_scale_out;
	}
	private void clearSearch() {
		search_in_out = 0;
		mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
	}
	
	/**
	 * Trims the keyword and searches the catalogue. Matches refill alneed and switch to search
	 * mode; no match, or a blank keyword, only shows a toast and leaves the list as it is. Needs
	 * alneed and productDirAdapter to exist already, which an earlier setValues provides.
	 */
	private void doSearch() {
		String search = search_bar.editText.getText().toString();
		search = StringUtils2.trim(search);
		if (!StringUtils2.isEmpty(search)) {
			dbAdapter = (ProductCatalogDbAdapter) DatabaseMan.getInstance(this).getDbAdapter("ProductCatalogDbAdapter");
			ArrayList<ProductDirectoryBean> list = dbAdapter.search(search);
			if (list.size()<=0) {
				toastToMessage(R.string.no_search_data);
			} else {
				alneed.clear();
				alneed.addAll(list);
				productDirAdapter.setmList(alneed);
				productDirAdapter.notifyDataSetChanged();
				search_in_out = 1;
			}
		} else {
			toastToMessage(R.string.no_search_word);
		}
	}
	/**
	 * With flag set, the children of parentnode are loaded; with flag2 set, a non-empty result and
	 * parentnode are cached at the current depth. Then mMap[which] is copied into alneed and
	 * shown. If nothing has ever been cached, the list is hidden and product_tv is shown instead.
	 */
	@Override
	public void setValues() {
		if (flag) {
			dbAdapter = (ProductCatalogDbAdapter) DatabaseMan.getInstance(this).getDbAdapter("ProductCatalogDbAdapter");
			productDirList = dbAdapter.selectProductDirectoryListtoParentnode(parentnode);
		}
		if (flag2) {
			if (productDirList!=null&&productDirList.size()>0) {
				pMap.put(""+which, parentnode);
				mMap.put(""+which, productDirList);
			}
		}
		
		if (mMap != null && mMap.size()>0) {
			if (alneed == null) {
				alneed = new ArrayList<ProductDirectoryBean>();
			} else {
				alneed.clear();
			}
			ArrayList<ProductDirectoryBean> allist = (ArrayList<ProductDirectoryBean>) mMap.get(""+which);
			alneed.addAll(allist);
			if (productDirAdapter==null) {
				productDirAdapter = new ProductDirectoryAdapter(this, alneed);
				productdir_list_list.setAdapter(productDirAdapter);
			} else {
				productDirAdapter.setmList(alneed);
				productDirAdapter.notifyDataSetChanged();
			}
			productdir_list_list.setVisibility(View.VISIBLE);
			product_tv.setVisibility(View.GONE);
		} else {
			productdir_list_list.setVisibility(View.GONE);
			product_tv.setVisibility(View.VISIBLE);		
		}
	}

	/**
	 * Takes the clicked directory from the shown search results or from the cached level, and
	 * queries its children. If it has children it descends: parentnode becomes that node, which
	 * rises by 1, and setValues caches and shows the list already loaded without querying again.
	 * If it has none, ProductActivity opens with the group id, name and count, and flag3 is set so
	 * the list is redrawn on resume.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both states are handled here. In search mode, position is read from the search results
		// shown, held in alneed.
		if (search_in_out == 0 || search_in_out == 1) {	
			ProductDirectoryBean bean = new ProductDirectoryBean();
			bean = (search_in_out == 1 ? alneed : (ArrayList<ProductDirectoryBean>)mMap.get(""+which)).get(position);
			String bean_productgroup = bean.getProduct_selfnode();
			productDirList = dbAdapter.selectProductDirectoryListtoParentnode(bean_productgroup);
			if (productDirList != null && productDirList.size() > 0) {
				parentnode = bean_productgroup;
				which++;
				flag = false;
				flag2 = true;
				setValues();
			} else {
				flag3 = true;
				flag2 =false;
				Intent intent = new Intent();
				intent.setClass(this, ProductActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("groupid", bean.getProduct_groupid());
				bundle.putString("groupname", bean.getProduct_groupname());
				bundle.putString("groupcount", bean.getProduct_productcount());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
	}
	
	/**
	 * Status "1" posts MESSAGE_SUCCESS; any other status posts MESSAGE_NETWORK_OVER with the
	 * server's message as its obj, which is shown through publicDilog.
	 */
	private void startRequestData() {
		NetInterfaceWithUI ui = new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {
			@Override
			public void finish(NetInterfaceStatusDataStruct result) {
				
				if("1".equals(result.getStatus())){
					mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
				} else {
					Message msg = new Message();
					msg.what = MESSAGE_NETWORK_OVER;
					msg.obj = result.getMessage();
					mHandler.sendMessage(msg);
				}
			}
		});
		ui.productGroupGet();
		title.startRefreshAnimation();
	}
	
	/**
	 * In browse mode, back goes up one level and the key is consumed; in search mode, back leaves
	 * search mode and false is returned. Other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (search_in_out) {
		case 0:
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				go_back();
				return true;
			}
			break;
		case 1:
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:	
				clearSearch();
				return false;
			}
			break;
		}
		return false;
	}
	
	/**
	 * At depth 0 the activity finishes and both caches are emptied. Deeper, it steps back one
	 * level and restores productDirList and parentnode from the caches, with flag2 off so
	 * setValues leaves those entries unchanged. For example, going from depth 1 to 0 shows
	 * mMap["0"] again, with parentnode "root".
	 */
	private void go_back(){
		if (which == 0) {
			finish();
			mMap.clear();
			pMap.clear();
		} else {
			which--;
			flag2 = false;
			productDirList = (ArrayList<ProductDirectoryBean>) mMap.get(""+which);
			parentnode = pMap.get(""+which);
			setValues();
		}
	}
	
	/**
	 * The list is redrawn only after returning from ProductActivity; flag3 stays set until the
	 * next MESSAGE_SUCCESS.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (flag3) {
			setValues();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
	}

	/**
	 * Empties the caches and lists on destroy.
	 */
	public void clear() {
		if (mMap != null) {
			mMap.clear();
		}
		if (pMap != null) {
			pMap.clear();
		}
		if (productDirList != null) {
			productDirList.clear();
		}
		if (alneed!=null) {
			alneed.clear();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		clear();
	}
	
	
}

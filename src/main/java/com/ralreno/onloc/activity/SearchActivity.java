/*
 * Lets the user choose a search keyword and returns it to the caller as the "name" extra before
 * finishing; the keyword comes from typed text, a saved history entry or one of three fixed
 * categories. History lives in the SharedPreferences file "config" as a count under Status_size
 * plus entries Status_0 to Status_{n-1}. It is loaded into hisList at creation and rewritten after
 * each typed search. A two-page ViewPager shows the history list and the category grid, and a
 * cursor image under the two tab labels slides between the pages.
 */
package com.ralreno.onloc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.onloc.adapter.HistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
	/**返回按钮*/
	public Button gobackBT;
	/**清除搜索历史按钮*/
	public Button clearHisBT;
	public EditText ET_search;
	public Button BT_search;
	public ArrayList<String> hisList;
	public ViewPager viewPager;
	/** Tab显示内容TextView */
	public TextView history, inspoi;
	/** Tab的那个引导线  */
	public ImageView imageView;
	/** 动画图片偏移量  */
	public int offset = 0;
	/** 当前页卡编号  */
	public int currIndex = 0;
	/** 动画图片宽度  */
	public int bmpW;
	/** 页卡内容  */
	public List<View> views;
	public View view1, view2;
	public LayoutInflater inflater;
	/**保存搜索历史*/
	public SharedPreferences sp;
	/**搜索相关地点名称*/
	public int[] names = new int[]{R.string.food,R.string.travel,R.string.health};
	/**搜索相关地点图标*/
	public int[] icons = new int[]{R.drawable.w_icon_class_meishi,R.drawable.w_icon_class_bus_station,R.drawable.w_icon_class_hospital};
	
	/**GridView*/
	public GridView gv_search_item;
	/**搜索历史列表*/
	public ListView historyLV;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_search);
		inflater=LayoutInflater.from(this);
		ET_search = (EditText) findViewById(R.id.ET_search);
		gv_search_item = (GridView) findViewById(R.id.gv_search_item);
		historyLV = (ListView) findViewById(R.id.historyLV);
		gobackBT = (Button) findViewById(R.id.gobackBT);
		clearHisBT = (Button) findViewById(R.id.clearHisBT);
		BT_search = (Button) findViewById(R.id.BT_search);
		//保存搜索历史
		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		
		this.getIntent();
		hisList = new ArrayList<String>();
		loadArray();//加载搜索历史
		gobackBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		clearHisBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// clearArray runs before hisList is replaced because it removes keys up to the old
				// list's size; the history ListView then gets a new adapter over the empty list.
				boolean isclear = clearArray();
				if (isclear) {
					hisList = new ArrayList<String>();
					historyLV.setAdapter(new HistoryAdapter(SearchActivity.this.getApplicationContext(),hisList));
				}
			}
		});
		
		InitImageView();
		InitTextView();
		InitViewPager();
	}
	
	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hoverb)
				.getWidth();//获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;//获取分辨率宽度
		// The cursor's start is computed from half the screen width, minus the image width, plus
		// 17, all halved; for example, a 720 px screen and a 100 px image give (360 - 100 + 17) /
		// 2 = 138.
		offset = (screenW / 2 - bmpW + 17) / 2;//计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}
	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		history = (TextView) findViewById(R.id.history);
		inspoi = (TextView) findViewById(R.id.inspoi);

		// Each tab label moves the pager to its page index: 0 for history and 1 for the grid.
		history.setOnClickListener(new MyOnClickListener(0));
		inspoi.setOnClickListener(new MyOnClickListener(1));

	}
	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.w_history, null);
		view2 = inflater.inflate(R.layout.w_inspoi, null);
		views.add(view1);
		views.add(view2);
		// Both pages are inflated once and kept in views, and the adapter adds and removes these
		// same instances.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	/** 头标点击监听  */
	public class MyOnClickListener implements View.OnClickListener {
		public int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	/**
	 * 页卡切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between the cursor's two positions; with the example offset of 138 and an image
		 * of 100 it is 376, so selecting page 1 slides the cursor from x 0 to 376, and page 0
		 * slides it back.
		 */
		public int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageSelected(int index) {
			// The animation starts from the previous page's position, so currIndex is updated only
			// after the animation is built; fill-after keeps the cursor where it lands.
			Animation animation = new TranslateAnimation(one * currIndex, one*index, 0, 0);
			currIndex = index;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			
			// On every page selection the grid is looked up again and given a fresh adapter and
			// click listener. Each of the three cells puts its category name in the field, returns
			// it as "name" and finishes.
			gv_search_item=(GridView)findViewById(R.id.gv_search_item);
			//通过GridView展示数据
			gv_search_item.setAdapter(new SearchItemAdapter());
			gv_search_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 0:
						String itemname = getString(names[0]);
						ET_search.setText(itemname);
						Intent intent = new Intent();
						intent.putExtra("name", itemname);
						SearchActivity.this.setResult(0, intent);
						finish();
						break;
					case 1:
						String itemname2 = getString(names[1]);
						ET_search.setText(itemname2);
						
						Intent intent2 = new Intent();
						intent2.putExtra("name", itemname2);
						SearchActivity.this.setResult(0, intent2);
						finish();
						break;
					case 2:
						String itemname3 = getString(names[2]);
						ET_search.setText(itemname3);
						
						Intent intent3 = new Intent();
						intent3.putExtra("name", itemname3);
						SearchActivity.this.setResult(0, intent3);
						finish();
						break;
					default:
						break;
					}
				}
			});
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
	/**
	 * 定义适配器
	 * 
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		public List<View> mListViews;
		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Page 0 is the history page: its ListView is bound to hisList here, and a tapped entry is
		 * returned as "name" before finishing. The page view itself is both added to the pager and
		 * returned as the key, which is why isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			if (arg1==0) {
				historyLV = (ListView)mListViews.get(arg1).findViewById(R.id.historyLV);
				historyLV.setAdapter(new HistoryAdapter(SearchActivity.this.getApplicationContext(),hisList));
				historyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String name = hisList.get(position);
						ET_search.setText(name);
						Intent intent = new Intent();
						intent.putExtra("name", name);
						SearchActivity.this.setResult(0, intent);
						finish();
					}
				});
			}
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	
	/**
	 * Grid adapter over the category arrays; the item and the id are both just the position.
	 */
	public class SearchItemAdapter extends BaseAdapter{
		
		private SearchItemAdapter() {
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are recycled through a ViewHolder stored as the view's tag, so the two
		 * findViewById calls run only when a new cell is inflated.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				convertView = inflater.inflate(R.layout.w_gv_item, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_icon.setImageResource(icons[position]);
			holder.tv_name.setText(names[position]);
			return convertView;
		}
		
	}
	public class ViewHolder{
		public ImageView iv_icon;
		public TextView tv_name;

		private ViewHolder() {
		}
	}
	/**
	 * Reads Status_size, which is 0 when absent and gives an empty history, and then reads that
	 * many entries in order.
	 */
	public void loadArray(){
	    hisList.clear();
	    int size =  sp.getInt("Status_size", 0);
	    for(int i=0;i<size;i++)
	    {
	        hisList.add(sp.getString("Status_" + i, null));
	    }
	}
	/**
	 * Writes the current size and every entry in a single commit and returns whether the commit
	 * succeeded. Keys past the new size stay in place, but loadArray never reads beyond
	 * Status_size.
	 */
	public boolean saveArray(){
	    SharedPreferences.Editor mEdit1 = sp.edit();
	    mEdit1.putInt("Status_size", hisList.size());
	    for(int i=0;i<hisList.size();i++)
	    {
	        mEdit1.remove("Status_" + i);
	        mEdit1.putString("Status_" + i, hisList.get(i));
	    }
	    return mEdit1.commit();
	}
	/**
	 * Sets the count to 0 and removes the keys for the current size of hisList, so it must run
	 * while hisList still holds the old entries.
	 */
	public boolean clearArray(){
	    SharedPreferences.Editor mEdit1 = sp.edit();
	    mEdit1.putInt("Status_size", 0);
	    for(int i=0;i<hisList.size();i++)
	    {
	        mEdit1.remove("Status_" + i);
	    }
	    return mEdit1.commit();
	}
	/**
	 * A blank keyword is rejected with a toast. Otherwise the keyword is appended to history only
	 * if it is not already there, the history is saved either way, and the trimmed text is
	 * returned as "name".
	 */
	public void BTsearchOnClick(View v){
		String uuu = ET_search.getText().toString().trim();
		if(uuu!=null&&"".equals(uuu)){
			Toast.makeText(SearchActivity.this, getResources().getString(R.string.inspoinull), Toast.LENGTH_SHORT).show();
		}else{
			//没有重复的关键字就保存
			if (!hisList.contains(uuu.trim())) {
				hisList.add(uuu.trim());
			}
			saveArray();
			Intent intent = new Intent();
			intent.putExtra("name", uuu);
			SearchActivity.this.setResult(0, intent);
			finish();
		}
	}
}

/*
 * A full-screen popup that lists preset accounts built from four parallel string-array resources
 * and reports the tapped row's position to a listener. The constructor reads the arrays, inflates
 * the layout, fills the list through getAccountList and sets up item-click, touch and back-key
 * handling. toggleShowing then shows the popup centred on a view or dismisses it. setListener must
 * run before a row can be tapped, because onItemClick calls listener directly.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.ExperienceAccountData;

import java.util.ArrayList;

public class ExperienceMenuPopup extends PopupWindow implements AdapterView.OnItemClickListener{
	
	/**
	 * getAccountList reads indices 0 to 4 of each array, so every ex_ array resource needs at
	 * least five entries; a shorter one throws ArrayIndexOutOfBoundsException while the popup is
	 * being built.
	 */
	public static final int MAX_ACCOUNTS = 5;
	
	public View contentView;
	public OnMenuItemSelectedListener listener;
	public Context context;
	
	public ListView listView;
	public TextView titleView;
	
	public ArrayList<ExperienceAccountData> accountList;
	
	public String[] titles;
	public String[] names;
	public String[] accountNames;
	public String[] accountPasswords;
	
	public ExperienceMenuPopup(Activity context) {
		super(context);
		titles = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.ex_title);
		names = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.ex_name);
		accountNames = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.ex_account_name);
		accountPasswords = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.ex_account_pwd);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.experience_menu_pop_window, null);
		titleView = (TextView)contentView.findViewById(R.id.menu_title);
		// The title string resource receives app_name as its format argument.
		titleView.setText(context.getString(R.string.please_choise_capacity, context.getString(R.string.app_name)));
		listView = (ListView) contentView.findViewById(R.id.menu_LV);
		ExperienceAccountAdapter adapter = new ExperienceAccountAdapter(this.context, getAccountList());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		setContentView(contentView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		// Making the content view focusable in touch mode lets it hold focus and receive the key
		// events that the OnKeyListener below checks.
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		
		setAnimationStyle(R.style.AnimTop);
		setBackgroundDrawable(null);
		
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches consumed by a child, such as the list, do not reach this listener. On
				// ACTION_UP, any y other than exactly the top of menu_LL dismisses: with that top
				// at 200, y 10 and y 500 both close the popup, while y 200 does not. Every event
				// is consumed by returning true.
				int height = contentView.findViewById(R.id.menu_LL).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y>height){
						ExperienceMenuPopup.this.dismiss();
					}
					if(y<height){
						ExperienceMenuPopup.this.dismiss();
					}
				}				
				return true;
			}
		});
		
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					ExperienceMenuPopup.this.dismiss();
                }
				// Returning false leaves the back key unconsumed, so other handlers still receive
				// it after the dismiss.
				return false;
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position follows getAccountList order, 0 to 4.
		listener.onSelected(position);
	}
	
	public ArrayList<ExperienceAccountData> getAccountList() {
		// The list is built on the first call and cached; later calls return the same list object,
		// so changes made to it persist.
		if (accountList == null) {
			accountList = new ArrayList<ExperienceAccountData>();
			for (int i = 0; i < MAX_ACCOUNTS; i++) {
				ExperienceAccountData data = new ExperienceAccountData();
				data.title = titles[i];
				data.name = names[i];
				data.accountName = accountNames[i];
				data.accountPassword = accountPasswords[i];
				switch (i) {
				case 0:
					data.headImage = R.drawable.experience_0;
					break;
				case 1:
					data.headImage = R.drawable.experience_1;
					break;
				case 2:
					data.headImage = R.drawable.experience_2;
					break;
				case 3:
					data.headImage = R.drawable.experience_3;
					break;
				case 4:
					data.headImage = R.drawable.experience_4;
					break;
				}
				accountList.add(data);
			}
		}
		return accountList;
	}
	
	public void setListener(OnMenuItemSelectedListener listener) {
		// Only the first listener is kept; later calls are ignored, including calls that pass
		// null.
		if(this.listener == null)
			this.listener = listener;
	}
	
	public interface OnMenuItemSelectedListener {
		public void onSelected(int position);
	}
	
	public void toggleShowing(View v) {
		if (isShowing())
			dismiss();
		else 
			showAtLocation(v, Gravity.CENTER, 0, 0);
	}
}

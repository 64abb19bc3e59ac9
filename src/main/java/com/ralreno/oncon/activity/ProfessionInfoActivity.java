/*
 * Two-level picker: the list first shows professions, a tap on one swaps in that profession's
 * directions, and a tap on a direction returns the chosen ids and names. Choices build up in
 * selectedIds and selectedNames. adapter.showingDirections tells each handler which level is on
 * screen. The result goes back with result code 10003 and the extras "ID" and "Info".
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.ProfessionArrayData;
import com.ralreno.oncon.data.ProfessionData;

import java.util.ArrayList;

import unnamed.ProfessionAdapter;

public class ProfessionInfoActivity extends BaseActivity {
	public ListView listView;

	public String selectedIds;

	public String selectedNames;

	public ProfessionAdapter adapter;

	public ProfessionArrayData professionArray;

	private ArrayList<ProfessionData> getProfessions() {
		return professionArray.getProfessionDatas();
	}

	private ArrayList<ProfessionData> getDirectionsByProfession(String id) {
		return professionArray.getdirectionDataByProfession(id);
	}

	public void initContentView() {
		setContentView(R.layout.activity_professioninfo);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.professionLV);
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read from the list's adapter, because after the first tap that same
				// adapter is refilled with directions.
				ProfessionData data = (ProfessionData) listView.getAdapter().getItem(position);
				if (adapter.showingDirections) {
					appendId(data.directionID);
					appendName(data.directionName);

					Intent intent = new Intent();
					intent.putExtra("ID", selectedIds);
					intent.putExtra("Info", selectedNames);
					// For profession id 12 named A and direction 34 named B, this returns ID
					// "12,34" and Info "A B".
					setResult(10003, intent);
					finish();
				} else {
					appendId(data.professionID);
					appendName(data.professionName);
					ArrayList<ProfessionData> directions = getDirectionsByProfession(data.professionID);
					adapter.setData(directions, true);
				}
			}
		});
	}

	private void setValue() {
		professionArray = ProfessionArrayData.getArrayData(this);
		adapter = new ProfessionAdapter(this, getProfessions());
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setValue uses the listView found by initView, so these calls must stay in this order.
		initContentView();
		initView();
		setValue();
		setListener();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			// On the direction level, back discards both selections and shows the professions
			// again; on the first level it closes the screen.
			if (adapter.showingDirections) {
				selectedIds = "";
				selectedNames = "";
				ArrayList<ProfessionData> parents = getProfessions();
				adapter.setData(parents, false);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	public void appendId(String id) {
		// TextUtils.isEmpty treats null and "" the same way, so the first id gets no leading
		// comma.
		if (TextUtils.isEmpty(selectedIds)) {
			selectedIds = id;
		} else {
			selectedIds += "," + id;
		}
	}

	public void appendName(String Name) {
		if (TextUtils.isEmpty(selectedNames)) {
			selectedNames = Name;
		} else {
			selectedNames += " " + Name;
		}
	}

}

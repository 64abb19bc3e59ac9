package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;

/**
 * Picks the area (region) of the user or of a workplace from the list of areas. The chosen
 * area's name ("areaInfo") and code ("areaCode") go back with result SelfInfoActivity.RESULT_AREA.
 */
public class SettingAreaActivity extends BaseActivity {

    public ListView listView;
    public String[] areas;
    public String[] areaCodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_area);
        areas = getResources().getStringArray(R.array.enterprise_validate_area);
        areaCodes = getResources().getStringArray(R.array.enterprise_validate_areacode);
        listView = (ListView) findViewById(R.id.area_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, areas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("areaInfo", areas[position]);
                data.putExtra("areaCode", position < areaCodes.length ? areaCodes[position] : "");
                setResult(SelfInfoActivity.RESULT_AREA, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}

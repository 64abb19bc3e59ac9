package com.ralreno.oncon.app.im.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.CurrentData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows what was picked ("selectdatalist", CurrentData items); a tap takes an item out, and
 * confirming returns the items kept under the same key.
 */
public class SelectConfirmActivity extends Activity {

    public ArrayList<CurrentData> selected = new ArrayList<CurrentData>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("selectdatalist");
        if (extra instanceof List) {
            selected.addAll((List<CurrentData>) extra);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected.remove(position);
                refresh();
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText(R.string.confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("selectdatalist", (Serializable) selected));
                finish();
            }
        });
        layout.addView(ok);
        setContentView(layout);
        refresh();
    }

    private void refresh() {
        adapter.clear();
        for (CurrentData d : selected) {
            adapter.add(d.name == null || d.name.length() == 0 ? d.mobile : d.name);
        }
        adapter.notifyDataSetChanged();
    }
}

package com.ralreno.oncon.module.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.activity.MoreAppByClassActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.db.AllAppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * All the services: the app classes the app center has (as cached); a class opens its apps.
 */
public class MoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        final List<AppClassData> classes = new AllAppHelper(AccountData.getInstance().getUsername()).findAppClass();
        List<String> names = new ArrayList<>();
        for (AppClassData c : classes) {
            names.add(c.name);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(MoreActivity.this, MoreAppByClassActivity.class).putExtra("classname", classes.get(position).name)));
    }
}

package com.ralreno.oncon.module.service;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;

import java.util.HashMap;

import unnamed.AppGridAdapter;
import unnamed.AppRefresher;
import unnamed.ServiceDao;

/**
 * Edits the user's own apps on the service tab: the apps of the user's classes can be added; each
 * addition makes the service screens reload.
 */
public class EditMyAppActivity extends Activity {

    /** Told that an app was added to the user's own apps. */
    public interface AppAddListener {
        void onAppAdded();
    }

    public GridView gridView;
    public AppGridAdapter<PersonAppData> adapter;
    public boolean changed = false;

    public final AppAddListener editListener = new AppAddListener() {
        @Override
        public void onAppAdded() {
            changed = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView = new GridView(this);
        gridView.setNumColumns(4);
        setContentView(gridView);
        ServiceDao dao = new ServiceDao(AccountData.getInstance().getUsername());
        ArrayList<PersonAppData> mine = dao.getMyServices();
        adapter = new AppGridAdapter<>(this, mine, new ArrayList<PersonAppData>(), new HashMap<>(),
                getPackageManager().getInstalledPackages(0));
        adapter.editMode = true;
        adapter.editListener = editListener;
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (changed) {
            AppRefresher.refresh();
        }
    }
}

/*
 * Lets the user browse directories under a root and pick one file, then returns its path in
 * FILE_PATH_EXTRA with RESULT_OK. The root is the "sRoot" extra, or external storage when that
 * extra is absent. Navigation first sets currentPath, then posts MSG_GO_UP or MSG_OPEN_DIR to
 * NavigationHandler, which updates the path label, reloads entries and refreshes the adapter.
 * loadFiles refills the entries list that the adapter shows, with directories first and then
 * files. The back key and both back buttons go up one level until the label equals the root, then
 * close the screen.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AlbumSelectionHolder;
import unnamed.FileCopier;
import unnamed.FileListAdapter;

public class FileSelectActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    public static final String FILE_PATH_EXTRA = "oncon_file_path";
    public static final String ROOT_EXTRA = "sRoot";

    public ListView fileList;
    public FileListAdapter fileAdapter;
    public TextView pathText;

    public static final int MSG_GO_UP = 1;
    public static final int MSG_OPEN_DIR = 2;

    /**
     * Only a default; onCreate reassigns it before initList reads it.
     */
    public String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String currentPath;
    /**
     * Shared with the adapter and refilled in place, so notifyDataSetChanged is enough to show a
     * new listing.
     */
    public ArrayList<HashMap<String, Object>> entries = new ArrayList<HashMap<String, Object>>();

    public class NavigationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            //change path text
            switch (msg.what) {
                case MSG_GO_UP:
                case MSG_OPEN_DIR:
                    // Both messages are handled alike; they differ only in how currentPath was set
                    // beforehand.
                    pathText.setText(currentPath);
                    loadFiles();
                    fileAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }

    }

    public NavigationHandler handler = new NavigationHandler();


    private void initList() {
        // Must run after onCreate has set rootPath and found fileList.
        currentPath = rootPath;
        loadFiles();
        fileAdapter = new FileListAdapter(this, entries);
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener(this);
    }

    /**
     * 加载目录下的文件
     */
    private void loadFiles() {
        File[] files = null;
        try {
            files = FileCopier.listSortedFiles(new File(currentPath));
        } catch (Throwable t) {
            Log.e(t);
        }

        // When listing fails, the error toast shows and entries keep the previous directory's
        // contents, while the label already shows the new path.
        if (files == null) {
            toastToMessage(R.string.sd_card_read_err);
        } else {
            // 分别添加
            ArrayList<HashMap<String, Object>> folders = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> fileList = new ArrayList<HashMap<String, Object>>();

            for (File f : files) {
                // Directories whose listFiles returns null are left out, so they cannot be opened;
                // entries that are neither directory nor file are skipped too.
                if (f.isDirectory() && !(f.listFiles() == null)) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("name", f.getName());
                    map.put("path", f.getPath());
                    map.put("type", FileListAdapter.FileType.DIR);
                    folders.add(map);
                } else if (f.isFile()) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("name", f.getName());
                    map.put("path", f.getPath());
                    // f.length() autoboxes to Long, which onItemClick casts back for the size
                    // check.
                    map.put("length", f.length());
                    map.put("type", FileListAdapter.FileType.FILE);
                    fileList.add(map);
                }
            }
            // Folders go before files, and each group keeps the order returned by listSortedFiles.
            entries.clear();
            entries.addAll(folders);
            entries.addAll(fileList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_TV_right:
                finish();
                break;
            case R.id.common_title_TV_left:
            case R.id.app_im_file_select_path_bak: {

                // Compares the displayed label, ignoring case, with rootPath; for example, from
                // "/sdcard/Download" the parent "/sdcard" becomes currentPath.
                if (!pathText.getText().toString()
                        .equalsIgnoreCase(rootPath)) {
                    File file = new File(pathText.getText().toString());
                    currentPath = file.getParentFile().getAbsolutePath();
                    handler.sendEmptyMessage(MSG_GO_UP);
                } else {
                    finish();
                }

            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.app_im_file_select);

        rootPath = getIntent().hasExtra(ROOT_EXTRA) ? getIntent().getStringExtra(ROOT_EXTRA) : Environment.getExternalStorageDirectory().getAbsolutePath();

        pathText = (TextView) findViewById(R.id.app_im_file_select_path);
        pathText.setText(rootPath);


        fileList = (ListView) findViewById(R.id.app_im_file_select_list);


        initList();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Guards against a position beyond the current entries.
        if (entries != null && entries.size() > position) {
            if (entries.get(position).get("type") == FileListAdapter.FileType.DIR) {
                currentPath = (String) entries.get(position).get("path");
                handler.sendEmptyMessage(MSG_OPEN_DIR);
            } else if (entries.get(position).get("type") == FileListAdapter.FileType.FILE) {
                // Files that fail the length check are ignored without any message, and the screen
                // stays open.
                if (AlbumSelectionHolder.isValidLength((Long) (entries.get(position).get("length")))
                        ) {
                    Intent i = new Intent();
                    i.putExtra(FILE_PATH_EXTRA, (String) entries.get(position).get("path"));
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back navigates like the title back button; other keys return false so the default
            // handling applies.
            if (!pathText.getText().toString().equalsIgnoreCase(rootPath)) {
                File file = new File(pathText.getText().toString());
                currentPath = file.getParentFile().getAbsolutePath();
                handler.sendEmptyMessage(MSG_GO_UP);
            } else {
                finish();
            }
        } else {
            return false;
        }

        return true;
    }
}

/*
 * Collects search keywords and returns them to the screen that opened this one. A keyboard editor
 * action, a tap on the search text, or a tap on the bar's root each normalize the typed text. Each
 * then returns it as the "keywords" extra with REQUEST_RESULT_OK and finishes. The back key
 * instead returns RESULT_BACK with no data. PublicAccountSearchActivity's onActivityResult
 * switches on these two codes.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.PublicAccSearchBar;

import unnamed.StringUtils;

/**
 *
 * 从{@link PublicAccountSearchActivity}  点搜索框打开此页面
 * 公众号子搜索 界面
 */

public class PublicAccountSubSearchActivity extends BaseActivity {


    /**
     * A custom result code, kept distinct from REQUEST_RESULT_OK (1001) so the caller can tell
     * "back" from "search".
     */
    public static final int RESULT_BACK = 1002;


    public PublicAccSearchBar searchBar;


    public static final int REQUEST_RESULT_OK = 1001;


    private void initView() {
        setContentView(R.layout.activity_public_acc_sub_search);
        searchBar = (PublicAccSearchBar) findViewById(R.id.searchBar);
    }

    /**
     * 编辑结束后软件盘点“搜索”返回 上一个页面执行搜索
     */
    private void setListener() {

        searchBar.edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // actionId is not checked, so any editor action submits the text. Returning true
                // consumes the event.
                String keywords = StringUtils.normalize(searchBar.edittext.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("keywords", keywords);
                setResult(REQUEST_RESULT_OK, intent);
                finish();
                return true;
            }
        });

        searchBar.tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keywords = StringUtils.normalize(searchBar.edittext.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("keywords", keywords);
                setResult(REQUEST_RESULT_OK, intent);
                finish();
            }
        });

        // A tap anywhere on the bar's root submits too, even if the text is empty.
        searchBar.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keywords = StringUtils.normalize(searchBar.edittext.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("keywords", keywords);
                setResult(REQUEST_RESULT_OK, intent);
                finish();
            }
        });


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }


    /**
     * 重写返回按钮，销毁此界面，返回到公众号搜索界面。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports RESULT_BACK so the caller restores its title. Other keys return false,
        // marking them unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_BACK);
            finish();
            return true;
        }
        return false;

    }
}

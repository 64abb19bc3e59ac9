/*
 * Lets the user pick the app language from a list built from two parallel string-array resources
 * and then apply it. setValue marks the stored language as selected, and a list click only moves
 * the selection. Below Android N, the right title button sets the locale directly and restarts the
 * app at once. On N and later, an unchanged choice only shows a toast; otherwise the locale is
 * applied on a background thread and LanguageHandler restarts the app from the main thread. Every
 * press of that button also sets refresh flags and clears the user's face cache.
 */
package com.ralreno.oncon.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LanguageData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.PublicAccountIndicatorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppBadgeHelper;
import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.LanguageListAdapter;
import unnamed.LocaleUtil;

/**
 * 语言切换页面
 * 
 */
public class LanguageChangeActivity extends BaseActivity {

    public static final int MESSAGE_LANGUAGE_CHANGED = 1;

    /**
     * 语言列表适配器
     */
    public LanguageListAdapter adapter;
    /**
     * 语言列表 控件
     */
    public ListView listView;

    public ArrayList<LanguageData> languages = new ArrayList<LanguageData>();
    public PublicAccountIndicatorHelper indicatorHelper;
    public String[] fullNames;
    public String[] abbreviations;
    /**
     * Index into languages; it stays 0 when no entry matches the stored language, so entry 0 is
     * what gets applied in that case.
     */
    public int selectedIndex;
    /**
     * Constructed during field initialization on the main thread, so restart messages are handled
     * there.
     */
    public LanguageHandler handler = new LanguageHandler(this);
    public AllPublicAccountHelper allAccountHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        setValue();
        setListener();
    }

    /**
     * 加载布局
     */
    public void initContentView() {
        setContentView(R.layout.activity_language_change);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.language_list);
    }

    /**
     * 全部赋值
     */
    private void setValue() {
        loadCountryNames();
        String localLanguage = MyApplication.getInstance().settingsStore.getLanguage();
        adapter = new LanguageListAdapter(this, languages);
        for (int i = 0; i < languages.size(); i++) {
            // If several entries match the stored value, the last one wins.
            if (languages.get(i).languageAbbreviation.equals(localLanguage)) {
                adapter.setSelectedIndex(i);
                selectedIndex = i;
            }
        }
        listView.setAdapter(adapter);
    }

    private void loadCountryNames() {
        fullNames = getResources().getStringArray(R.array.language_country_full_name);
        abbreviations = getResources().getStringArray(R.array.language_country_abbreviation);
        // The two arrays are paired by position, so abbreviations must hold at least as many items
        // as fullNames.
        for (int i = 0; i < fullNames.length; ++i) {
            LanguageData language = new LanguageData();
            language.languageFullName = fullNames[i];
            language.languageAbbreviation = abbreviations[i];
            languages.add(language);
        }
    }

    /**
     * 添加listener
     */
    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedIndex = position;
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 控件点击
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {// 头部左点击事件
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {// 头部右点击事件
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                final String language = languages.get(selectedIndex).languageAbbreviation;
                // Entry 0 is treated as the default choice, and the true flag passes that to
                // setLocale.
                if (selectedIndex == 0) {
                    //默认值
                    AppLifecycleManager.setLocale(this, language, true);
                } else {
                    AppLifecycleManager.setLocale(this, language, false);
                }
                AppLifecycleManager.onLanguageChanged();
                // All other activities are closed before the main screen starts again, so each
                // screen is rebuilt in the new language.
                MyApplication.getInstance().localeManager.finishAllExcept(LanguageChangeActivity.class);
                startActivity(AppLifecycleManager.getMainIntent(this));
                finish();
            } else {
                final String language = languages.get(selectedIndex).languageAbbreviation;
                // This compares the chosen abbreviation with the stored setting; the pre-N branch
                // has no such check and always restarts.
                if (!language.equals(MyApplication.getInstance().settingsStore.getLanguage())) {
                    // The language is captured before the thread starts, but selectedIndex is read
                    // inside run when it executes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (selectedIndex == 0) {
                                applyDefaultLanguage();
                            } else {
                                applyLanguage(language);
                            }
                            AppLifecycleManager.onLanguageChanged();
                            handler.obtainMessage(MESSAGE_LANGUAGE_CHANGED).sendToTarget();
                        }
                    }).start();
                } else {
                    toastToMessage(R.string.language_not_change);
                }

            }
            // These run on every right-button press, even when the language is unchanged and only
            // a toast is shown.
            AppConfig.languageChanged = true;
            AppBadgeHelper.setNeedRefresh(true);
            FaceHelper.getInstance(AccountData.getInstance().getUsername()).clearFace();
        }
    }

    /**
     * 设置语言为默认值 跟随系统
     */
    private void applyDefaultLanguage() {
        // Stores the literal "Default" instead of an abbreviation; setValue later matches this
        // value against the abbreviation array.
        MyApplication.getInstance().settingsStore.setLanguage("Default");
        LocaleUtil.setFollowSystem(this, true);
        // The device's current language and country are saved only when nothing is saved yet, so
        // an earlier saved locale is reused as is.
        if (TextUtils.isEmpty(LocaleUtil.getSavedLocale(this))) {
            LocaleUtil.saveLocale(this, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        }
        String language = LocaleUtil.getSavedLocale(this);
        // The split result is read at indexes 0 and 1, as language and country.
        String[] locale = LocaleUtil.splitLocale(language);
        LocaleUtil.applyLocale(MyApplication.getInstance(), locale[0],
                locale[1]);
    }

    /**
     * 设置语言
     */
    private void applyLanguage(String language) {
        MyApplication.getInstance().settingsStore.setLanguage(language);
        LocaleUtil.setFollowSystem(this, false);
        // The abbreviation itself is split into language and country for applyLocale, so it must
        // yield at least two parts.
        String[] locale = LocaleUtil.splitLocale(language);
        LocaleUtil.applyLocale(MyApplication.getInstance(), locale[0],
                locale[1]);
    }

    public static class LanguageHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while a message is still pending.
         */
        public WeakReference<LanguageChangeActivity> activityRef;

        public LanguageHandler(LanguageChangeActivity activity) {
            super();
            activityRef = new WeakReference<LanguageChangeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LanguageChangeActivity activity = activityRef.get();
            switch (msg.what) {
                case MESSAGE_LANGUAGE_CHANGED:
                    // Restarts the same way as the pre-N branch, but only after the background
                    // work has posted its message.
                    MyApplication.getInstance().localeManager.finishAllExcept(LanguageChangeActivity.class);
                    activity.startActivity(AppLifecycleManager.getMainIntent(activity));
                    activity.finish();
                    break;
            }
        }
    }
}

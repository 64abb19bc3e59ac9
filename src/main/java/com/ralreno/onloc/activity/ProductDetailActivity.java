/*
 * Shows the attributes of one product as a list of rows built from locally stored template data.
 * initAbility reads productid, templateid and productname from the extras that ProductActivity
 * sends, and initViews titles the screen with the name. setValues fetches the catalog database
 * adapter and turns each template attribute of templateid into a text or spinner entry for
 * SelfControlInfoAdapter, which backs the SelfControlInfoListView. The screen density is read in
 * onCreate before any of this runs.
 */
package com.ralreno.onloc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.onloc.adapter.ProductAdapter;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.SimpleSpinnerProductEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.ProductCatalogDbAdapter;
import com.ralreno.onloc.entry.ProductDirectorytoProductBean;
import com.ralreno.onloc.entry.ProductTemplatAttrBean;
import com.ralreno.onloc.entry.ProductTemplatAttrOptionsBean;
import com.ralreno.onloc.widget.SelfControlInfoListView;

import java.util.ArrayList;

import unnamed.ContactHelper;

/**
 * 
 *         产品属性展示
 */
public class ProductDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    public static final int MESSAGE_SUCCESS = 0;
    public static final int MESSAGE_FAIL = 1;
    public ArrayList<ProductDirectorytoProductBean> memList;
    public ContactHelper mCurrentController;
    public TitleView product_title;
    public ProductAdapter productAapter;

    public String productid = "";
    public String templateid = "";
    public String productname = "";

    public SelfControlInfoAdapter mSelfControlInfoAdapter;
    public SelfControlInfoListView mListView;
    public ProductCatalogDbAdapter dbAdapter;
    public ArrayList<BaseSelfControlInfoEntry> dataList;
    public float screenDensity = 0; // 屏幕点阵相对于标准点阵的比率

    /**
     * MESSAGE_SUCCESS refreshes through onRefresh; MESSAGE_FAIL hands the whole message to the
     * base class's publicDilog.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SUCCESS:
                    onRefresh();
                    break;
                case MESSAGE_FAIL:
                    publicDilog(msg);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // density is the factor from dp to pixels, for example 2.0 on an xhdpi screen, so 40 dp
        // becomes 80 px.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenDensity = metric.density;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title's left view closes the screen; every click is still passed to the base
        // handler first.
        if (v.getId() == R.id.common_title_TV_left) {
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductDirectorytoProductBean beanData = memList.get(position);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        productAapter.notifyDataSetChanged();
    }

    @Override
    public void initAbility() {
        Bundle b = getIntent().getExtras();
        // Reads the extras without a null check on the bundle; these keys match what
        // ProductActivity.onItemClick puts in.
        productid = b.getString("productid");
        templateid = b.getString("templateid");
        productname = b.getString("productname");
    }

    @Override
    public void initViews() {
        product_title = (TitleView) findViewById(R.id.product_title);
        mListView = (SelfControlInfoListView) findViewById(R.id.icau_lv);
        // Needs productname from initAbility to be set already.
        product_title.setTitle(productname);

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_activity_productdetail);
    }

    @Override
    public void setValues() {
        // Looks up the catalog adapter by its registered name; it must be set before
        // getTemplateView queries it.
        dbAdapter = (ProductCatalogDbAdapter) DatabaseMan.getInstance(this).getDbAdapter("ProductCatalogDbAdapter");
        mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);
        // The rows are built before the adapter is attached, so the list shows them all from the
        // start.
        dataList = getTemplateView();
        mSelfControlInfoAdapter.setList(dataList);
        mListView.setAdapter(mSelfControlInfoAdapter);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void setKeyCodeBackAnim() {

    }

    /**
     * 解析产品属性
     */
    private ArrayList<BaseSelfControlInfoEntry> getTemplateView() {
        // The result keeps the order of the template attributes; a null or empty attribute list
        // gives an empty result, never null.
        ArrayList<BaseSelfControlInfoEntry> base = new ArrayList<BaseSelfControlInfoEntry>();
        ArrayList<ProductTemplatAttrBean> subList = dbAdapter.selectProductTemplatAttrListToTemplateid(templateid);

        LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parames.setMargins(0, 0, 10, 0);
        parames.height = (int) (40 * screenDensity);
        parames.width = (int) (40 * screenDensity);
        if (subList != null && subList.size() > 0) {
            for (int i = 0; i < subList.size(); i++) {
                ProductTemplatAttrBean productTemplatAttrBean = subList.get(i);
                // typeid picks the row: "1" shows the attribute name with its stored value as
                // text, "2" and "3" each show a spinner filled from the attribute's options, and
                // any other typeid adds no row.
                if ("1".equals(productTemplatAttrBean.getTypeid())) {
                    // 文本
                    SimpleTextViewEntry simpleTextView = new SimpleTextViewEntry(productTemplatAttrBean.getKeyname(), productTemplatAttrBean.getKeyvalue(), this);
                    base.add(simpleTextView);
                } else if ("2".equals(productTemplatAttrBean.getTypeid())) {
                    // Options are looked up by the attribute key with the "1" argument; type "3"
                    // below uses the same query and spinner setup.
                    ArrayList<ProductTemplatAttrOptionsBean> _list = dbAdapter.selectProductTemplatAttrOptionShowListToKey(productTemplatAttrBean.getKey(), "1");
                    SimpleSpinnerProductEntry simpleSpinnerEntry = new SimpleSpinnerProductEntry(productTemplatAttrBean.getKeyname(), _list, "0", this, -1);
                    base.add(simpleSpinnerEntry);
                } else if ("3".equals(productTemplatAttrBean.getTypeid())) {

                    ArrayList<ProductTemplatAttrOptionsBean> _list = dbAdapter.selectProductTemplatAttrOptionShowListToKey(productTemplatAttrBean.getKey(), "1");

                    SimpleSpinnerProductEntry simpleSpinnerEntry = new SimpleSpinnerProductEntry(productTemplatAttrBean.getKeyname(), _list, "0", this, -1);
                    base.add(simpleSpinnerEntry);
                }

            }
        }
        return base;
    }
}

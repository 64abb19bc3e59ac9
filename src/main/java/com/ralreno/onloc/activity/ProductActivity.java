/*
 * Lists the products of one group fetched over the network, and opens a product's detail screen
 * when a row is tapped. initAbility reads groupid, groupname and groupcount from the intent extras
 * and starts the request. The network listener stores the result in memList and posts
 * MESSAGE_SUCCESS or MESSAGE_FAIL to mHandler, which either builds the adapter or swaps the list
 * for the empty-state text. memList is shared by the listener, the handler and the click handler,
 * which indexes it by row position.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.onloc.adapter.ProductAdapter;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.ProductDirectorytoProductBean;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;

import java.util.ArrayList;

import unnamed.ContactHelper;

/**
 * 
 *         产品目录下的产品列表
 */
public class ProductActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Handler codes: the request came back with status "1", or with any other status, in which
     * case its message text is in obj.
     */
    public static final int MESSAGE_SUCCESS = 0;
    public static final int MESSAGE_FAIL = 1;
    /**
     * Result of the last request; written by the network callback and read by mHandler and
     * onItemClick.
     */
    public ArrayList<ProductDirectorytoProductBean> memList;
    public ContactHelper mCurrentController;
    public TitleView product_title;
    public ListView memListview;
    public TextView productdirector_no_product;
    public ProductAdapter productAapter;

    /**
     * Group name and count from the extras, shown together in the title by initViews.
     */
    public String groupname = "";
    public String groupcount = "";

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SUCCESS:
                    // A successful status with no list object still falls back to the empty-state
                    // view.
                    if (memList != null) {
                        productAapter = new ProductAdapter(ProductActivity.this, memList);
                        memListview.setAdapter(productAapter);
                        onRefresh();
                    } else {
                        memListview.setVisibility(View.GONE);
                        productdirector_no_product.setVisibility(View.VISIBLE);
                    }
                    break;
                case MESSAGE_FAIL:
                    String msgValue = "";
                    if (StringUtil.isNull((String) msg.obj)) {
                        msgValue = getString(R.string.tip_network_error);
                    } else {
                        msgValue = (String) msg.obj;
                    }
                    // Any failure hides the list and shows the empty-state text.
                    memListview.setVisibility(View.GONE);
                    productdirector_no_product.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title's left view closes the screen; all other clicks go only to the base
        // handler.
        if (v.getId() == R.id.common_title_TV_left) {
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes memList directly, so the adapter must list memList in the same order.
        // The three extras are the keys ProductDetailActivity.initAbility reads.
        if (parent.getId() == R.id.mem_listview) {
            ProductDirectorytoProductBean bb = memList.get(position);
            Intent intent = new Intent();
            intent.setClass(ProductActivity.this, ProductDetailActivity.class);
            Bundle b = new Bundle();
            b.putString("productid", bb.getProductid());
            b.putString("templateid", bb.getTemplateid());
            b.putString("productname", bb.getProductname());
            intent.putExtras(b);
            this.startActivity(intent);
        }
    }

    /**
     * 
     * 请求产品信息
     */
    private void startRequestData(String groupid) {
        NetInterfaceWithUI netInterfaceWithUI = new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void finish(NetInterfaceStatusDataStruct msg) {
                // Status "1" is the only success value; the result object is cast to the product
                // bean list without a check.
                if ("1".equals(msg.getStatus())) {
                    memList = (ArrayList<ProductDirectorytoProductBean>) msg.getObj();
                    mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
                } else {
                    // The failure text travels in obj, where the handler tests it with
                    // StringUtil.isNull.
                    Message message = new Message();
                    message.what = MESSAGE_FAIL;
                    message.obj = msg.getMessage();
                    mHandler.sendMessage(message);
                }
            }
        });

        // Starts the request for this group; the listener above receives the outcome.
        netInterfaceWithUI.productGet(groupid);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Before the first successful response there is no adapter, so nothing is refreshed.
        if (productAapter != null) {
            productAapter.notifyDataSetChanged();
            memListview.postInvalidate();
        }
    }

    @Override
    public void initAbility() {
        Bundle b = getIntent().getExtras();
        // Reads the extras without a null check on the bundle. Without a groupid only a toast is
        // shown and no request starts, so the list stays as the layout defines it.
        String groupid = b.getString("groupid");
        groupname = b.getString("groupname");
        groupcount = b.getString("groupcount");
        if (groupid == null) {
            toastToMessage(R.string.productdirector_no_product);
        } else {
            startRequestData(groupid);
        }
    }

    @Override
    public void initViews() {
        product_title = (TitleView) findViewById(R.id.product_title);
        memListview = (ListView) findViewById(R.id.mem_listview);
        productdirector_no_product = (TextView) findViewById(R.id.productdirector_no_product);
        memListview.setOnItemClickListener(this);
        // Example: groupname "Tools" and groupcount "12" give the title "Tools[12]"; an empty name
        // keeps the layout's title.
        if (!StringUtil.isNull(groupname)) {
            product_title.setTitle(groupname.concat("[").concat(groupcount).concat("]"));
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_activity_product);
    }

    @Override
    public void setValues() {

    }

    @Override
    public void setListeners() {

    }

    @Override
    public void setKeyCodeBackAnim() {

    }

}

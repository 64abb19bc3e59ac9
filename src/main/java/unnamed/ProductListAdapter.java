package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.mall.widget.ProductView;

import java.util.ArrayList;

/**
 * The mall's goods two to a row, each tile itemWidth wide. A tap opens the product page of the
 * mall app in the web view.
 */
public class ProductListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<MallProduct> products;
    public int itemWidth;
    public String appId;

    public ProductListAdapter(Context context, ArrayList<MallProduct> products, int itemWidth, String appId) {
        this.context = context;
        this.products = products;
        this.itemWidth = itemWidth;
        this.appId = appId;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : (products.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = position * 2; i < Math.min(products.size(), position * 2 + 2); i++) {
            final MallProduct product = products.get(i);
            ProductView tile = new ProductView(context);
            tile.bind(product, itemWidth, i % 2 == 0);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", MallApi.PRODUCT_URL + product.id + "&app_id=" + appId);
                    context.startActivity(intent);
                }
            });
            row.addView(tile);
        }
        return row;
    }
}

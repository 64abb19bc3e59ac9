/*
 * Shows one mall product as a picture above a name and a price, in a column of fixed width. Each
 * constructor inflates the layout and caches its child views. bind then sizes the column and the
 * square picture, fills in the text, and passes the picture URL to loadImage, which builds a local
 * file path under imageDir.
 */
package com.ralreno.oncon.app.mall.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.io.File;

import unnamed.PathUtils;
import unnamed.MallProduct;
import unnamed.AvatarLoader;

public class ProductView extends LinearLayout {

	public String productId;
	public LinearLayout rootLayout;
	public ImageView ivProduct;
	public TextView nameText;
	public TextView priceText;
	/**
	 * Directory where product pictures are stored locally; initViews sets it, and buildImagePath
	 * joins it with a file name.
	 */
	public String imageDir = "";
	
	public ProductView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		imageDir = PathUtils.getBasePath() + "mall" + File.separator;

		LayoutInflater.from(getContext()).inflate(R.layout.app_mall_widget_product, this);
		rootLayout = (LinearLayout) findViewById(R.id.goods_root);
		ivProduct = (ImageView)findViewById(R.id.goods_pic);
		nameText = (TextView)findViewById(R.id.goods_name);
		priceText = (TextView)findViewById(R.id.goods_price);
	}

	public ProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ProductView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * imageSize sets both the column width and the side of the square picture. isFirst drops the
	 * left margin, so the first product sits flush and later ones are spaced apart.
	 */
	public void bind(MallProduct product, int imageSize, boolean isFirst) {
		LayoutParams layoutParams = new LayoutParams(imageSize, LayoutParams.WRAP_CONTENT);
		if (!isFirst) {
			layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.mall_product_margin_left);
		}
		rootLayout.setLayoutParams(layoutParams);
		
		productId = product.id;
		ivProduct.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
		loadImage(product.picUrl, ivProduct);
		nameText.setText(product.name);
		priceText.setText(product.price);
	}
	
	private void loadImage(String url, ImageView ivProduct2) {
		// The file name is the text after the last slash, so "a/b/c.png" gives "c.png". With no
		// slash, lastIndexOf gives -1 and the whole URL is kept. A URL ending in a slash gives an
		// empty name, which hides the picture.
		String fileName = url.substring(url.lastIndexOf("/")+1);
		String path = buildImagePath(fileName);
		if (!TextUtils.isEmpty(fileName)) {
			ivProduct2.setVisibility(View.VISIBLE);
			AvatarLoader.loadImage(url, path, R.drawable.h_ic_product_default, ivProduct2);
		} else {
			ivProduct2.setVisibility(View.GONE);
		}
	}

	private String buildImagePath(String fileName) {
		return imageDir + fileName;
	}

}

/*
 * Shows one blog entry of a date-grouped list, either as a text-only panel or as an image panel
 * with a one-, two-, three- or four-image grid. Both constructors inflate the item layout and look
 * up every child view through initViews, so the fields are set before bindData runs. bindData is
 * called for each entry, so a reused view gets the right panels. It sets the visibility of every
 * panel in each branch, loads pictures through loadImage and attaches a click listener that opens
 * the detail screen.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;

import unnamed.AdvertiseImage;
import unnamed.AppConstants;
import unnamed.BlogInfo;
import unnamed.ContentTextBinder;
import unnamed.PathConfig;
import unnamed.StringUtils2;

/** 按照时间分类的Item */
public class MyDomainClassFromDateView extends LinearLayout {

    /**
     * Kept from the constructor and handed to each ItemClickListener, which starts the detail
     * activity from it.
     */
    public Context context;
    public LinearLayout rootLayout;
    public RelativeLayout imageTxtLayout;
    public LinearLayout headImageTextLayout;
    public FrameLayout firstImageLayout;
    public ImageView firstImage;
    public LinearLayout twoImageLayout;
    public ImageView twoImage1;
    public ImageView twoImage2;
    public LinearLayout threeImageLayout;
    public ImageView threeImage1;
    public ImageView threeImage2;
    public ImageView threeImage3;
    public LinearLayout fourImageLayout;
    public ImageView fourImage1;
    public ImageView fourImage2;
    public ImageView fourImage3;
    public ImageView fourImage4;
    //文字
    public TextView imageContentText;
    public TextView imageNumText;
    public RelativeLayout textLayout;
    public TextView contentText;
    /**
     * The entry most recently passed to bindData.
     */
    public BlogInfo dynamic;
    public ImageView playIcon;

    public MyDomainClassFromDateView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MyDomainClassFromDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflates with this view as parent, so the layout's root is added as a child and the
     * findViewById lookups below search inside it.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.fc_activity_domain_classfromdate_item, this);

        rootLayout = (LinearLayout) findViewById(R.id.domain_classfromdate_item_root);

        imageTxtLayout = (RelativeLayout) findViewById(R.id.domain_image_txt_rl);
        headImageTextLayout = (LinearLayout) findViewById(R.id.head_ll_image_text);

        firstImageLayout = (FrameLayout) findViewById(R.id.first_image_ll);
        playIcon = (ImageView) findViewById(R.id.play);
        firstImage = (ImageView) findViewById(R.id.first_image1);
        twoImageLayout = (LinearLayout) findViewById(R.id.two_image_ll);
        twoImage1 = (ImageView) findViewById(R.id.two_image1);
        twoImage2 = (ImageView) findViewById(R.id.two_image2);
        threeImageLayout = (LinearLayout) findViewById(R.id.three_image_ll);
        threeImage1 = (ImageView) findViewById(R.id.three_image1);
        threeImage2 = (ImageView) findViewById(R.id.three_image2);
        threeImage3 = (ImageView) findViewById(R.id.three_image3);
        fourImageLayout = (LinearLayout) findViewById(R.id.four_image_ll);
        fourImage1 = (ImageView) findViewById(R.id.four_image1);
        fourImage2 = (ImageView) findViewById(R.id.four_image2);
        fourImage3 = (ImageView) findViewById(R.id.four_image3);
        fourImage4 = (ImageView) findViewById(R.id.four_image4);
        imageContentText = (TextView) findViewById(R.id.domain_image_tv_content);

        imageNumText = (TextView) findViewById(R.id.domain_image_num);

        textLayout = (RelativeLayout) findViewById(R.id.domain_txt_rl);
        contentText = (TextView) findViewById(R.id.domain_tv_content);

    }

    /**
     * Expects a non-null blog, since its fields are read without a check.
     */
    public void bindData(BlogInfo blog) {
        this.dynamic = blog;
        // A new listener is made on every bind so that it holds the current blog, not one from an
        // earlier bind of this reused view.
        rootLayout.setOnClickListener(new ItemClickListener(context, blog));

        // A null or empty image list selects the text-only panel. Any other list has at least one
        // image and falls into exactly one of the count branches below.
        if (blog.images == null || (blog.images != null && blog.images.size() == 0)) {
        	imageTxtLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            // Empty content hides the text view, so an entry with neither images nor text shows an
            // empty text panel.
            if (!StringUtils2.isEmpty(blog.content)) {
                contentText.setVisibility(View.VISIBLE);
                ContentTextBinder.bindContent(blog, contentText);
            } else {
                contentText.setVisibility(View.GONE);
            }
        } else {
        	imageTxtLayout.setVisibility(View.VISIBLE);
        	textLayout.setVisibility(View.GONE);
        	// Each count branch sets all four grids, because a reused view may still show the grid
        	// from its previous entry.
        	if(blog.images!=null && blog.images.size()==1){
        	    headImageTextLayout.setVisibility(View.VISIBLE);
        		firstImageLayout.setVisibility(View.VISIBLE);
                // The play icon is only shown on the single-image grid, and only when the entry
                // has a video URL.
                if(TextUtils.isEmpty(blog.videoUrl)){
                    playIcon.setVisibility(View.GONE);
                }else{
                    playIcon.setVisibility(View.VISIBLE);
                }
        		twoImageLayout.setVisibility(View.GONE);
        		threeImageLayout.setVisibility(View.GONE);
        		fourImageLayout.setVisibility(View.GONE);
            	loadImage(blog.images.get(0), firstImage);
        	}else if(blog.images!=null && blog.images.size() ==2){
        	    headImageTextLayout.setVisibility(View.VISIBLE);
        	    firstImageLayout.setVisibility(View.GONE);
        		twoImageLayout.setVisibility(View.VISIBLE);
        		threeImageLayout.setVisibility(View.GONE);
        		fourImageLayout.setVisibility(View.GONE);
            	loadImage(blog.images.get(0), twoImage1);
            	loadImage(blog.images.get(1), twoImage2);
        	}else if(blog.images!=null && blog.images.size() ==3){
        	    headImageTextLayout.setVisibility(View.VISIBLE);
        		firstImageLayout.setVisibility(View.GONE);
        		twoImageLayout.setVisibility(View.GONE);
        		threeImageLayout.setVisibility(View.VISIBLE);
        		fourImageLayout.setVisibility(View.GONE);
            	loadImage(blog.images.get(0), threeImage1);
            	loadImage(blog.images.get(1), threeImage2);
            	loadImage(blog.images.get(2), threeImage3);
        	}else if(blog.images!=null && blog.images.size() >=4 ){
        	    headImageTextLayout.setVisibility(View.VISIBLE);
        		firstImageLayout.setVisibility(View.GONE);
        		twoImageLayout.setVisibility(View.GONE);
        		threeImageLayout.setVisibility(View.GONE);
        		fourImageLayout.setVisibility(View.VISIBLE);
            	loadImage(blog.images.get(0), fourImage1);
            	loadImage(blog.images.get(1), fourImage2);
            	loadImage(blog.images.get(2), fourImage3);
            	loadImage(blog.images.get(3), fourImage4);
        	}
            // The count label appears only for two or more images. For example, 5 images show the
            // four-image grid, and the label is filled with "5" through domain_photo_ngm. One
            // image hides the label.
            if(blog.images!=null && blog.images.size()>1){
            	// 显示照片的数量
            	imageNumText.setVisibility(View.VISIBLE);
            	// The size is turned into a string by appending "" and passed as the format
            	// argument of the string resource.
            	String text = MyApplication.getApplicationInstance().getString(R.string.domain_photo_ngm, blog.images.size()+"");
            	imageNumText.setText(text);
            } else {
            	imageNumText.setVisibility(View.GONE);
            }

            // The caption under the images is bound without the emptiness check used in the
            // text-only branch.
            ContentTextBinder.bindContent(blog, imageContentText);
        }
    }

    
    /**
     * Builds two URLs from the same image path with different prefixes and passes both to
     * FaceHelper, with defaultpic as the placeholder drawable.
     */
    private void loadImage(AdvertiseImage obj, ImageView imgView){
    	String largeUrl = AppConstants.imageUrlPrefix+obj.path;
    	String smallUrl = PathConfig.imagePathPrefix+obj.path;
        FaceHelper.loadPicByGlide(getContext(),largeUrl,smallUrl, R.drawable.defaultpic,imgView);
    }
    

    /**
     * Opens the detail screen for the blog, passing the whole BlogInfo as the "dynamic" extra.
     */
    public class ItemClickListener implements View.OnClickListener {

        public Context context;
        public BlogInfo dynamic;

        public ItemClickListener(Context context, BlogInfo dynamic) {
            this.context = context;
            this.dynamic = dynamic;
        }

        @Override
        public void onClick(View v) {
            // Both branches start UI_MyDomainTextDetailActivity with the blog under the "dynamic"
            // extra, whatever its image count.
            if (dynamic != null && dynamic.images != null && dynamic.images.size() > 0) {
                Intent intent = new Intent(context, UI_MyDomainTextDetailActivity.class);
                intent.putExtra("dynamic", dynamic);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, UI_MyDomainTextDetailActivity.class);
                intent.putExtra("dynamic", dynamic);
                context.startActivity(intent);
            }
        }
    }

}

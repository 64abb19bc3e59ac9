/*
 * Shows a preview of a post (title and image) and lets the user share it to WeChat friends, WeChat
 * Moments or Sina Weibo through the UMeng social SDK. onCreate inflates the views, hides the
 * buttons of platforms that are not configured, then fills the preview from the launching Intent.
 * A tap on a platform button makes onClick build the title, content and target URL from the
 * BlogInfo extra and pass them to shareWeb, which picks the platform. When Weibo is not yet
 * authorized, shareWeb hands off to authorizeAndShareSina, which runs OAuth first and then shares.
 */
package com.ralreno.oncon.activity.fc.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.FaceHelper;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

import unnamed.ApiVersions;
import unnamed.AppConfig;
import unnamed.BlogInfo;
import unnamed.ShareUtils;
import unnamed.StringUtils2;

public class Fc_ShareActivity extends BaseActivity {
    /**
     * Post being shared, read from the "source_Dynamic" Intent extra; when it is null the preview
     * stays empty and every platform button just shows the failure toast and closes the screen.
     */
    public BlogInfo shareData;
    /**
     * Drawable id from the "IMGRESID" extra; it is -1 when absent, and only positive values are
     * shown.
     */
    public int imageResId;
    public String imageUrl = "", thumbUrl="";
    /**
     * Fallback URL, replaced in onCreate by the share_wx_link string; it is used when the post has
     * no usable image path, and shareWeb compares against it to decide whether the target URL can
     * also serve as the thumbnail.
     */
    public String shareLink = "http://www.share.example/";

    public ImageView shareIcon;
    public TextView shareContent;
    /**
     * Local file path from the "imagePath" extra; only the Weibo authorization path decodes it
     * into a shared bitmap.
     */
    public String imagePath;
    public LinearLayout weixinFriendLayout, weixinFcLayout, weiboLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up first, because updateShareButtons and setValue both
        // dereference them.
        initContentView();
        shareLink = getString(R.string.share_wx_link);
        updateShareButtons();
        setValue();
    }

    /**
     * Hides a platform's buttons when its UMeng platform entry is not configured; the WeChat check
     * covers both the friend layout and the Moments layout.
     */
    public void updateShareButtons(){
        if(!PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured()){
            weixinFriendLayout.setVisibility(View.GONE);
            weixinFcLayout.setVisibility(View.GONE);
        }
        if(!PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()){
            weiboLayout.setVisibility(View.GONE);
        }
    }

    private void setValue(){
        imagePath = getIntent().getStringExtra("imagePath");
        shareData = (BlogInfo) getIntent().getSerializableExtra("source_Dynamic");
        imageResId = getIntent().getIntExtra("IMGRESID", -1);
        if(shareData != null){
            shareContent.setText(shareData.title);
            // The resource icon is set first so that a network image loaded below, when there is
            // one, replaces it.
            if(imageResId>0){
                shareIcon.setImageResource(imageResId);
            }
            // Image source priority is the first attached image, then pictureUrl, then the
            // resource icon or the layout default; the full URL and the thumbnail URL share the
            // same relative path with different prefixes.
            if(shareData.images != null
                    && shareData.images.size()>0) {
                imageUrl = AppConfig.baseUrl + shareData.images.get(0).path;
                thumbUrl = ApiVersions.thumbPathPrefix + shareData.images.get(0).path;
                FaceHelper.loadPicByGlide(MyApplication.getApplicationInstance(),
                        imageUrl,thumbUrl, R.drawable.icon_group_small, shareIcon);
            }else if(!TextUtils.isEmpty(shareData.pictureUrl)){
                Glide.with(MyApplication.getApplicationInstance())
                        .load(shareData.pictureUrl)
                        .placeholder(R.drawable.icon_group_small)
                        .into(shareIcon);
            }

        }
    }

    public void initContentView() {
        setContentView(R.layout.fc_activity_share);

        shareIcon= (ImageView) findViewById(R.id.share_icon);
        shareContent= (TextView) findViewById(R.id.share_content);

        weixinFriendLayout= (LinearLayout) findViewById(R.id.weixin_friend_ll);
        weixinFcLayout= (LinearLayout) findViewById(R.id.weixin_fc_ll);
        weiboLayout= (LinearLayout) findViewById(R.id.weibo_ll);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        //内容
        String content= "";
        //图片
        String picture= "";
        //标题
        String title = "";
        //跳转
        String jump= "";

        // The back title and comment_btn both close the screen, while the three platform ids share
        // the payload-building code and branch on the id afterwards.
        switch (v.getId()){
            case R.id.common_title_TV_left :
            case R.id.comment_btn:
                finish();
                break;

            case R.id.weixin_friend_tv:
            case R.id.weixin_fc_tv:
            case R.id.weibo_tv:

            //微信朋友 微信朋友圈
                if(shareData != null){
                    // Takes the first image with a non-empty path; for example, paths ["",
                    // "a.jpg"] give baseUrl + "a.jpg", and all-empty paths leave picture empty.
                    if(shareData.images != null
                            && shareData.images.size()>0){
                        for(int i=0; i< shareData.images.size(); i++){
                            if(!StringUtils2.isEmpty(shareData.images.get(i).path)){
                                picture = AppConfig.baseUrl + shareData.images.get(i).path;
                                break;
                            }else{
                                picture = "";
                            }
                        }
                    }
                    // With no image URL, the shareLink fallback stands in for the picture.
                    if(StringUtils2.isEmpty(picture)){
                        picture = shareLink;
                    }
                    // The post's own link is the share target when present; otherwise the image
                    // URL (or shareLink) is shared as the page itself.
                    if(!StringUtils2.isEmpty(shareData.link)){
                        jump = shareData.link;
                    }else{
                        jump=picture;
                    }

                    // The post description feeds the share title and the post title feeds the
                    // content; each defaults to fc_share_string when empty.
                    title= TextUtils.isEmpty(shareData.description) ? getString(R.string.fc_share_string) :shareData.description;
                    content= TextUtils.isEmpty(shareData.title) ? getString(R.string.fc_share_string) : shareData.title;

                    // The WeChat targets check that WeChat is configured and then that the app is
                    // installed before sharing; Weibo goes straight to shareWeb, which handles
                    // authorization itself.
                    if(v.getId() == R.id.weixin_friend_tv){
                        //判断是否配置微信
                        if(PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured()){
                            //判断是否安装微信
                            if(UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)){
                                shareWeb(this, "1", title, content, jump);
                            }else{
                                toastToMessage(R.string.app_not_install_wechat);
                            }
                        }else{
                            toastToMessage(R.string.app_not_config_wechat);
                        }
                    }else if(v.getId() == R.id.weixin_fc_tv){
                        if(PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured()){
                            if(UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)){
                                shareWeb(this, "2", title, content, jump);
                            }else{
                                toastToMessage(R.string.app_not_install_wechat);
                            }
                        }else{
                            toastToMessage(R.string.app_not_config_wechat);
                        }
                    }else if(v.getId() == R.id.weibo_tv){
                        shareWeb(this, "3", title, content, jump);
                    }
                }else {
                    toastToMessage(R.string.more_weibo_sharefail);
                    finish();
                }
                break;
        }
    }

    /**
     * Static accessor that the anonymous auth listener in authorizeAndShareSina uses to read
     * imagePath from the activity.
     */
    public static String getImagePath(Fc_ShareActivity shareActivity){
        return shareActivity.imagePath;
    }

    /**
     * 分享网页
     * @param activity
     * @param type      类型<br>分享类型 1为朋友 2为朋友圈  3为微博
     * @param Title			标题
     * @param content		比标题小一点的文字
     * @param jump			点进去跳去的连接
     */
    private void shareWeb(final Activity activity,final String type,String Title, final String content, String jump){
        // jump is the page the recipient opens; type "1" selects WEIXIN, "2" WEIXIN_CIRCLE and "3"
        // SINA, and any other type leaves platform null.
        UMWeb web = new UMWeb(jump);

        SHARE_MEDIA platform = null;
        if(type.equalsIgnoreCase("1")){
            platform = SHARE_MEDIA.WEIXIN;
            // Title is set first but is overwritten by content whenever content is non-empty, so
            // with onClick's defaults the WeChat card shows content as both its title and its
            // description.
            web.setTitle(Title);
            if(!StringUtils2.isEmpty(content)) {
                web.setTitle(content);
                web.setDescription(content);
            }
            // jump doubles as the thumbnail URL unless it equals the shareLink fallback.
            if(!StringUtils2.isEmpty(jump) && !shareLink.equals(jump)) {
                web.setThumb(new UMImage(activity, jump));
            }
        }else if(type.equalsIgnoreCase("2")){
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            web.setTitle(Title);
            if(!StringUtils2.isEmpty(content)) {
                web.setTitle(content);
                web.setDescription(content);
            }
            if(!StringUtils2.isEmpty(jump) && !shareLink.equals(jump)) {
                web.setThumb(new UMImage(activity, jump));
            }
        }else if(type.equalsIgnoreCase("3")){
            try {
                // An already authorized Weibo account shares the web card directly; otherwise
                // authorizeAndShareSina runs OAuth and then shares text with an optional local
                // image instead.
                if (UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.SINA)) {
                    platform = SHARE_MEDIA.SINA;
                    if (!TextUtils.isEmpty(Title)) {
                        web.setTitle(Title);
                    } else {
                        web.setTitle(content);
                    }
                    if (!StringUtils2.isEmpty(jump) && !shareLink.equals(jump)) {
                        web.setThumb(new UMImage(activity, jump));
                    } else {
                        // Weibo always gets a thumbnail, falling back to the bundled
                        // share_default_image.
                        web.setThumb(new UMImage(activity, R.drawable.share_default_image));
                    }
                    // The link is also appended to the description text; for example, content "Hi"
                    // with jump "u" gives "Hi u ".
                    web.setDescription(content + " " + jump + " ");
                    ShareUtils.share(activity, platform, web);
                } else {
                    authorizeAndShareSina(SHARE_MEDIA.SINA, Title, content, jump);
                }
            } catch (Throwable e) {
                toastToMessage(R.string.share_sina_f);
            }
            // Returns early because the Weibo branch has already shared or delegated, so the
            // common share call below must not run as well.
            return;
        }

        //调用分享
        ShareUtils.share(activity,platform,web);
    }

    /**
     * Runs UMeng OAuth for the platform through mShareAPI and, on success, builds a ShareAction
     * whose text is content followed by the sharefrom_sina suffix.
     */
    public void authorizeAndShareSina(final SHARE_MEDIA platform, final String title, final String content, final String jump){
        mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ShareAction shareAction = new ShareAction(Fc_ShareActivity.this).setPlatform(platform).setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Only a successful share gives feedback; the error, cancel and start
                        // callbacks do nothing.
                        toastToMessage(R.string.share_sina_s);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }
                }).withText(content + getString(R.string.sharefrom_sina));
                // When imagePath is set, the file is decoded to a Bitmap and attached; otherwise
                // only the text is shared.
                if (!TextUtils.isEmpty(getImagePath(Fc_ShareActivity.this))) {
                    Bitmap bitmap = BitmapFactory.decodeFile(getImagePath(Fc_ShareActivity.this));
                    shareAction.withMedia(new UMImage(Fc_ShareActivity.this, bitmap)).share();
                } else {
                    shareAction.share();
                }
            }

            // Authorization failure or cancellation only shows a toast, and nothing is shared.
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(Fc_ShareActivity.this, "Authorize fail", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(Fc_ShareActivity.this, "Authorize cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
        });
    }
}

/*
 * Shows a list of picked media items as swipeable full-screen pages: images as Fc_LocalImageView
 * and videos as looping VideoPlayerContainer players. The user can either finish the selection or,
 * in the "preview" channel, delete the current item. onCreate binds the views and calls initData,
 * which reads the intent extras and queues a count update and loadTask on the main handler.
 * loadTask builds the pages and the adapter from imageList and is posted again after each
 * deletion. Page callbacks and deletions update the title text through handler messages, and a
 * deletion also removes the matching entry from the shared AlbumSelectionHolder.selectedItems
 * list.
 */
package com.ralreno.oncon.activity.friendcircle.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.linj.video.view.VideoPlayerContainer;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.adapter.ViewPageAdapter;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumSelectionHolder;
import unnamed.StringUtils2;
import unnamed.MediaItem;

/**
 * 选择图片大图预览、删除(前一channel参数为preview)
 */

public class Fc_PicPreviewOrDeleteActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Title bar; its right button image and text depend on channel, and clicks on its left and
     * right views arrive in onClick.
     */
    public TitleView titleView;
    /**
     * Center title text, shared by the "current/total" page counter and, outside "preview", the
     * selected-count message; whichever update runs last is what shows.
     */
    public TextView pageIndicator;
    public ViewPager viewPager;
    /**
     * Pages shown by the pager, rebuilt by loadTask; an item in imageList that yields no page
     * makes this list shorter than imageList.
     */
    public List<View> views;

    /**
     * Items received through the "imagelist" extra; in "preview", deletions remove items from it.
     */
    public List<MediaItem> imageList;
    /**
     * Index of the shown page; also used to index imageList when deleting.
     */
    public int currentIndex;
    /**
     * Size of imageList at the last loadTask run; bounds the positions that onPageSelected
     * accepts.
     */
    public int pageCount;
    /**
     * Selection limit from "need_select"; passed to each image page and shown in the count text.
     */
    public int maxSelect;
    /**
     * Mode from the intent: "preview" enables deletion, "btn_im_image" makes the right button just
     * return RESULT_OK, and any other value, null included, opens the send screen.
     */
    public String channel = "";


    /**
     * Reads the launch extras and sets up the title button. The count message and loadTask are
     * queued in that order on the main-thread handler, so both run after onCreate returns, and
     * loadTask's "n/total" text replaces the count text at startup.
     */
    private void initData() {
        imageList = (List<MediaItem>) getIntent().getSerializableExtra("imagelist");
        currentIndex = getIntent().getExtras().getInt("position");
        maxSelect = getIntent().getExtras().getInt("need_select");
        channel = getIntent().getExtras().getString("channel");
        if (!"preview".equals(channel)) {
            titleView.setRightImg(R.drawable.fc_but_finish_bg);
            titleView.setRightValue(getResources().getString(
                    R.string.fc_message_finish));

        } else if ("preview".equals(channel)) {
            titleView.setRightImg(R.drawable.fc_select_image_remove);
        }
        // The count travels as a string; the handler parses it back to an int.
        handler.obtainMessage(MSG_UPDATE_COUNT, String.valueOf(AlbumSelectionHolder.getSelectedCount())).sendToTarget();
        handler.post(loadTask);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_image_preview_or_select);
        titleView = findViewById(R.id.title);
        titleView.setBGColor(R.color.app_im_pic_preview_or_select_title_bg);
        pageIndicator = findViewById(R.id.common_title_TV_center);
        viewPager = findViewById(R.id.content);
        findViewById(R.id.select_image_rl).setVisibility(View.GONE);
        // initData writes to titleView, and the tasks it queues use pageIndicator and viewPager,
        // so these lookups must come first.
        initData();
        // The first page is loaded eagerly by loadTask, not through this listener.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception thrown while releasing the pages is swallowed so that destruction always
        // completes. Video pages stop their player; image pages release their image.
        try {
            if (views != null) {
                for (View view : views) {
                    if (view instanceof VideoPlayerContainer) {
                        ((VideoPlayerContainer) view).stopPlayback();
                    } else {
                        ((Fc_LocalImageView) view).release();
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds one page per usable item and a fresh adapter. Image items with a path become
     * Fc_LocalImageView pages, video items become players that start looping at once, and anything
     * else is logged and skipped. Only the image page whose pager index equals currentIndex loads
     * its picture here; the rest load when they are selected.
     */
    public Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            if (imageList != null && imageList.size() > 0) {
                pageCount = imageList.size();
                // Only on the first build, while views is still null, and only if the first item
                // has isPlaceholder set, the received position is shifted down by one; for
                // example, position 3 becomes page 2. Rebuilds after a deletion keep currentIndex
                // as it is.
                if (views == null && imageList.get(0) != null && imageList.get(0).isPlaceholder) {
                    currentIndex -= 1;
                }
                views = new ArrayList<View>();
                for (int i = 0; i < pageCount; i++) {
                    MediaItem info = imageList.get(i);
                    if (info != null && !StringUtils2.isNull(info.path)) {

                        Fc_LocalImageView view = new Fc_LocalImageView(Fc_PicPreviewOrDeleteActivity.this);
                        // pos is the index in imageList, not the page index, and it is what the
                        // page receives in setData.
                        int pos = i;
                        view.setData(imageList, pos, maxSelect, channel);
                        view.setImageLimitListener(new Fc_LocalImageView.ImageLimitListener() {
                            @Override
                            public void onImageLimit() {
                                // This callback and onLimitReached below both end in the same
                                // MSG_LIMIT_REACHED toast.
                                handler.obtainMessage(MSG_LIMIT_REACHED).sendToTarget();
                            }
                        });
                        view.setTextcallback(new Fc_PicPreviewOrSelectActivity.TextCallback() {
                            @Override
                            public void onSelectCountChanged(int count) {
                                // Sent as a string through MSG_UPDATE_COUNT, like the initial
                                // count in initData.
                                handler.obtainMessage(MSG_UPDATE_COUNT, String.valueOf(count)).sendToTarget();

                            }

                            @Override
                            public void onLimitReached() {
                                handler.obtainMessage(MSG_LIMIT_REACHED).sendToTarget();
                            }
                        });
                        views.add(view);
                        // views.size() - 1 is this page's index in the pager; for example,
                        // currentIndex 2 loads the third page added.
                        if (currentIndex == views.size() - 1) {
                            view.loadImage();
                        }
                    } else if (info.isVideo()) {
                        VideoPlayerContainer player = new VideoPlayerContainer(Fc_PicPreviewOrDeleteActivity.this);
                        // Playback starts while the pages are built, not when the page is
                        // selected.
                        playVideo(player, info.videoPath);
                        views.add(player);
                    } else {
                        System.out.println("未加入VIEW：" + i + "   " + info.toString());
                    }

                }
                // For example, currentIndex 1 with 4 pages shows "2/4".
                pageIndicator.setText((currentIndex + 1) + "/" + views.size());
                // A new adapter replaces any previous one, so after a deletion the pager shows
                // only the rebuilt pages.
                adapter = new ViewPageAdapter(views);
                viewPager.setAdapter(adapter);

                viewPager.setCurrentItem(currentIndex);
            }
        }
    };

    public ViewPageAdapter adapter;

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int positon, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The guard ignores out-of-range positions and reselection of the page already shown, so
        // an image is loaded only when the page actually changes.
        if (position >= 0 && position <= pageCount - 1
                && currentIndex != position) {
            // Video pages are not image views and have nothing to load
            if (views.get(position) instanceof Fc_LocalImageView) {
                ((Fc_LocalImageView) views.get(position)).loadImage();
            }
            currentIndex = position;
            pageIndicator.setText((currentIndex + 1) + "/" + views.size());
        }

    }

    /**
     * Message codes for the handler below; MSG_REFRESH_VIEWS is sent only after a deletion.
     */
    public static final int MSG_LIMIT_REACHED = 0;
    public static final int MSG_UPDATE_COUNT = 1;
    public static final int MSG_REFRESH_VIEWS = 2;
    /**
     * Created with the default constructor while the activity is constructed, so it is bound to
     * the main thread's looper and handleMessage runs there.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIMIT_REACHED:
                    // The limit shown is the static maxSelectCount of
                    // FriendCicleSelectImageActivity, not this screen's maxSelect.
                    String mess = String.format(getResources().getString(R.string.fc_message_limit_num),
                            FriendCicleSelectImageActivity.maxSelectCount);
                    toastToMessage(mess);
                    break;

                case MSG_UPDATE_COUNT:
                    // A null or empty payload counts as 0; the count and maxSelect, for example 3
                    // and 9, are then formatted into the title text.
                    int index = Integer.parseInt(TextUtils.isEmpty((String) msg.obj) ? "0" : (String) msg.obj);
                    if (!"preview".equals(channel)) {
                        String message = String.format(Fc_PicPreviewOrDeleteActivity.this.getResources().getString(R.string.fc_message_select_imagenum), index,
                                maxSelect);
                        pageIndicator.setText(message);
                    }
                    break;
                case MSG_REFRESH_VIEWS:
                    // Runs after loadTask, which was posted just before it, has rebuilt views and
                    // the adapter.
                    pageIndicator.setText((currentIndex + 1) + "/" + views.size());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left title view closes the screen without setting a result.
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            if (!"preview".equals(channel)
                    && !"btn_im_image".equals(channel)
            ) {
                startActivity(new Intent(this, FriendCircleNewSendImgTxtActivity.class));
                setResult(Activity.RESULT_OK);
                finish();
            } else if ("preview".equals(channel)) {
                // In preview, the right button asks for confirmation; the positive button carries
                // the cancel label and only dismisses, while the negative button carries the
                // confirm label and deletes.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.memo))
                        .setPositiveButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                dialog.dismiss();
                                if (views.size() == 0) {
                                    finish();
                                } else {
                                    MediaItem entity = imageList.get(currentIndex);
                                    if (entity != null) {
                                        // The shared selection entry is matched by videoPath for
                                        // videos and by path for images, and the loop breaks after
                                        // the first match, so at most one entry is removed.
                                        for (int i = 0; i < AlbumSelectionHolder.selectedItems.size(); i++) {
                                            MediaItem info = AlbumSelectionHolder.selectedItems.get(i);
                                            if (info != null) {
                                                if (entity.isVideo()) {
                                                    if (entity.videoPath.equals(info.videoPath)) {
                                                        AlbumSelectionHolder.selectedItems.remove(i);
                                                        break;
                                                    }
                                                } else {
                                                    if (AlbumSelectionHolder.selectedItems.get(i).path
                                                            .equals(entity.path)) {
                                                        AlbumSelectionHolder.selectedItems.remove(i);
                                                        break;
                                                    }
                                                }

                                            }
                                        }

                                        // remove(Object) drops the first element equal to entity.
                                        imageList.remove(entity);
                                        // The old pages are cleared here because loadTask rebuilds
                                        // views and the adapter from imageList; their players stop.
                                        for (View view : views) {
                                            if (view instanceof VideoPlayerContainer) {
                                                ((VideoPlayerContainer) view).stopPlayback();
                                            }
                                        }
                                        viewPager.removeAllViews();
                                    }
                                    // The first check uses the page count from before the rebuild;
                                    // the second keeps the index inside the shortened list. For
                                    // example, deleting the last of 3 items at index 2 leaves 2
                                    // items and index 1.
                                    currentIndex = currentIndex == views.size() ? currentIndex - 1 : currentIndex;
                                    if (currentIndex == imageList.size()) {
                                        currentIndex--;
                                    }
                                    // Deleting the only item closes the screen; otherwise loadTask
                                    // is queued before MSG_REFRESH_VIEWS, so the refresh sees the
                                    // new pages and adapter.
                                    if (imageList != null && imageList.size() <= 0) {
                                        finish();
                                    } else {
                                        handler.post(loadTask);
                                        handler.sendEmptyMessage(MSG_REFRESH_VIEWS);
                                    }
                                }
                            }
                        }).setMessage(
                        getString(R.string.fc_detele_select_image))
                        .show();
            } else {
                // "btn_im_image" returns RESULT_OK without opening another screen.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and consumes the key, so the default handling does not run and no
        // result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the video and, on completion, calls itself with the same container and url, so the
     * video loops until stopPlayback. Exceptions from play are printed and ignored.
     */
    public void playVideo(final VideoPlayerContainer container, final String url) {
        try {
            container.play(url, new VideoPlayerContainer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    playVideo(container,url);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

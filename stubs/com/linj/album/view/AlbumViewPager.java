// Stand-in for the linj album library (com.linj.album.view.AlbumViewPager): pages through the album's
// pictures and videos, one MatrixImageView each; a tap on a picture goes to the single-tap listener, a tap
// on a video to the play-video listener.
package com.linj.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumViewPager extends ViewPager {

    public interface OnPlayVideoListener {
        void onPlayVideo(String filePath);
    }

    private final List<String> paths = new ArrayList<>();
    private MatrixImageView.OnSingleTapCallback singleTapCallback;
    private OnPlayVideoListener playVideoListener;
    private TextView counter;

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleTapListener(MatrixImageView.OnSingleTapCallback callback) {
        singleTapCallback = callback;
    }

    public void setOnPlayVideoListener(OnPlayVideoListener listener) {
        playVideoListener = listener;
    }

    /** Loads the album and shows the file whose name (without extension) is given; counter shows "n/total". */
    public void loadAlbum(String name, TextView counter) {
        this.counter = counter;
        paths.clear();
        paths.addAll(Album.files(Album.folder(getContext(), "Photo"), ".jpg"));
        paths.addAll(Album.files(Album.folder(getContext(), "Video"), ".mp4"));
        setAdapter(new AlbumAdapter());
        int current = 0;
        for (int i = 0; i < paths.size(); i++) {
            String fileName = new File(paths.get(i)).getName();
            int dot = fileName.lastIndexOf('.');
            if ((dot > 0 ? fileName.substring(0, dot) : fileName).equals(name)) {
                current = i;
                break;
            }
        }
        setCurrentItem(current);
        if (counter != null) {
            counter.setText(paths.isEmpty() ? "0/0" : (current + 1) + "/" + paths.size());
        }
    }

    /** Deletes the file on the current page; gives the new "n/total" text, or null when there was none. */
    public String deleteCurrentPath() {
        if (paths.isEmpty()) {
            return null;
        }
        int current = getCurrentItem();
        new File(paths.remove(current)).delete();
        setAdapter(new AlbumAdapter());
        if (paths.isEmpty()) {
            return "0/0";
        }
        current = Math.min(current, paths.size() - 1);
        setCurrentItem(current);
        return (current + 1) + "/" + paths.size();
    }

    private class AlbumAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final String path = paths.get(position);
            MatrixImageView page = new MatrixImageView(getContext());
            page.setImageBitmap(Album.load(path, 1280));
            if (Album.isVideo(path)) {
                page.setOnClickListener(v -> {
                    if (playVideoListener != null) {
                        playVideoListener.onPlayVideo(path);
                    }
                });
            } else {
                page.setOnSingleTapCallback(singleTapCallback);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}

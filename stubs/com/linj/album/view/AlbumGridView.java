// Stand-in for the linj album library (com.linj.album.view.AlbumGridView): a grid of the album's
// thumbnails (its Thumbnail folder), after a first cell that stands for the camera (its tag empty; each
// thumbnail's cell has its path as tag). In edit mode each cell has a check box; up to setNeed_select(n)
// items can be picked, the callback hears every change and when the limit is reached.
package com.linj.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AlbumGridView extends GridView {

    public interface OnSelectCallback {
        void onSelectionChanged(Set<String> selected);

        void onSelectLimitReached();
    }

    /** The selection listener the grid's adapter is given; the app's adapter only keeps it. */
    public interface b {
    }

    private final List<String> paths = new ArrayList<>();
    private final Set<String> selected = new LinkedHashSet<>();
    private boolean editable;
    private OnSelectCallback selectCallback;
    private int needSelect = Integer.MAX_VALUE;

    public AlbumGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        setAdapter(new GridAdapter());
    }

    public void loadAlbum(String suffix) {
        paths.clear();
        paths.addAll(Album.files(Album.folder(getContext(), "Thumbnail"), suffix));
        selected.retainAll(paths);
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setEditable(boolean editable, OnSelectCallback callback) {
        this.editable = editable;
        this.selectCallback = callback;
        if (!editable) {
            selected.clear();
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setNeed_select(int count) {
        needSelect = count;
    }

    public Set<String> getSelectedItems() {
        return selected;
    }

    private void toggle(String path, CheckBox box) {
        if (selected.remove(path)) {
            box.setChecked(false);
        } else if (selected.size() >= needSelect) {
            box.setChecked(false);
            if (selectCallback != null) {
                selectCallback.onSelectLimitReached();
            }
            return;
        } else {
            selected.add(path);
            box.setChecked(true);
        }
        if (selectCallback != null) {
            selectCallback.onSelectionChanged(selected);
        }
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? "" : paths.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(getContext());
                int size = getWidth() > 0 ? getWidth() / 4 : 200;
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                cell.addView(new CheckBox(getContext()));
            }
            final String path = (String) getItem(position);
            cell.setTag(path);
            final CheckBox box = (CheckBox) cell.getChildAt(1);
            if (position == 0) {
                ((ImageView) cell.getChildAt(0)).setImageResource(android.R.drawable.ic_menu_camera);
                box.setVisibility(GONE);
                return cell;
            }
            ((ImageView) cell.getChildAt(0)).setImageBitmap(Album.load(path, 200));
            box.setVisibility(editable ? VISIBLE : GONE);
            box.setChecked(selected.contains(path));
            box.setOnClickListener(v -> toggle(path, box));
            return cell;
        }
    }
}

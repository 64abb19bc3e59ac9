package com.ralreno.oncon.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.data.PersonAppData;

/**
 * The detail tab of an app's page: its description, author and version. The page's header views
 * (region, rating and download progress) are handed in and filled from the app too.
 */
public class AppDetailFragment extends Fragment {

    public TextView regionView;
    public RatingBar ratingBar;
    public ProgressBar downloadProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        body.setPadding(pad, pad, pad, pad);
        scroll.addView(body);
        PersonAppData app = getArguments() == null ? null : (PersonAppData) getArguments().getSerializable("data");
        if (app != null) {
            addText(body, app.app_desc);
            addText(body, app.app_author);
            addText(body, app.app_version);
            addText(body, app.app_remarks);
            if (regionView != null && app.region != null) {
                regionView.setText(app.region);
            }
            if (ratingBar != null && app.grade != null) {
                try {
                    ratingBar.setRating(Float.parseFloat(app.grade));
                } catch (NumberFormatException e) {
                    ratingBar.setRating(0);
                }
            }
            if (downloadProgressBar != null) {
                downloadProgressBar.setVisibility(View.GONE);
            }
        }
        return scroll;
    }

    private void addText(LinearLayout body, String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        TextView tv = new TextView(getContext());
        tv.setText(text);
        body.addView(tv);
    }
}

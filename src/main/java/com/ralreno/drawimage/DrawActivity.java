package com.ralreno.drawimage;

import android.app.Activity;
import android.os.Bundle;

import com.ralreno.oncon.R;

import unnamed.ColorPaletteBinder;

/**
 * The drawing board screen: a DrawView and a palette of seven pens (an eraser and six colours).
 */
public class DrawActivity extends Activity {

    public DrawView drawView;
    public ColorPaletteBinder paletteBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_activity);
        drawView = (DrawView) findViewById(R.id.draw_view);
        paletteBinder = new ColorPaletteBinder(this, drawView);
        paletteBinder.bindColorViews();
    }
}

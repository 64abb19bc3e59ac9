package com.ralreno.photoedit.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The drawing tools under the photo being edited: a row of colour swatches (the listener hears the
 * index tapped), a size bar (the listener hears the new size) and an undo button.
 */
public class DrawToolBar extends LinearLayout {

    public interface OnColorSelectListener {
        void onColorSelected(int index);

        /** The colour was set back to the first one. */
        default void onColorReset() {
        }

        /** The free colour picker was opened. */
        default void onColorPickerOpen() {
        }
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int size);
    }

    public static final int MAX_SIZE = 100;

    public OnColorSelectListener colorListener;
    public OnSizeChangeListener sizeListener;
    public LinearLayout colorLayout;
    public LinearLayout sizeLayout;
    public SeekBar sizeBar;
    /** The same bar as sizeBar. */
    public SeekBar sizeSeekBar;
    public ImageView undoButton;

    public DrawToolBar(Context context) {
        super(context);
        init(context);
    }

    public DrawToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        sizeLayout = new LinearLayout(context);
        sizeLayout.setOrientation(HORIZONTAL);
        sizeLayout.setGravity(Gravity.CENTER_VERTICAL);
        sizeBar = new SeekBar(context);
        sizeBar.setMax(MAX_SIZE);
        sizeSeekBar = sizeBar;
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && sizeListener != null) {
                    sizeListener.onSizeChanged(Math.max(1, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sizeLayout.addView(sizeBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        undoButton = new ImageView(context);
        undoButton.setImageResource(android.R.drawable.ic_menu_revert);
        sizeLayout.addView(undoButton);
        colorLayout = new LinearLayout(context);
        colorLayout.setOrientation(HORIZONTAL);
        addView(sizeLayout);
        addView(colorLayout);
    }

    /** One swatch per colour resource, in order. */
    public void setColorlist(int[] colorIds) {
        colorLayout.removeAllViews();
        int side = (int) (32 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < colorIds.length; i++) {
            final int index = i;
            View swatch = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(getResources().getColor(colorIds[i]));
            swatch.setBackground(shape);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (colorListener != null) {
                        colorListener.onColorSelected(index);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(side, side);
            lp.setMargins(side / 4, side / 4, side / 4, side / 4);
            colorLayout.addView(swatch, lp);
        }
    }
}

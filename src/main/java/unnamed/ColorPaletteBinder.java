/*
 * Connects seven palette image views in a drawing screen to the pen of a DrawView. bindColorViews
 * looks the views up in the activity and gives them one shared click listener. The listener sets
 * the pen from the id of the clicked view: the first view selects the eraser, and the other six
 * select the CASUAL_WATER pen type with a color from resources. bindColorViews must run after the
 * activity's layout is set, because the views are found by id.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.ralreno.drawimage.DrawActivity;
import com.ralreno.drawimage.DrawView;
import com.ralreno.oncon.R;

public class ColorPaletteBinder {
    public DrawView drawView;
    public DrawActivity activity;
    public ColorPaletteBinder(DrawActivity activity, DrawView drawView) {
        this.drawView = drawView;
        this.activity = activity;
    };
    public void bindColorViews(){
        // The array follows the ids color0 to color6. A view missing from the layout comes back as
        // null here.
        ImageView[] imageViews = new ImageView[]{
                (ImageView) activity.findViewById(R.id.color0_iv),
                (ImageView) activity.findViewById(R.id.color1_iv),
                (ImageView) activity.findViewById(R.id.color2_iv),
                (ImageView) activity.findViewById(R.id.color3_iv),
                (ImageView) activity.findViewById(R.id.color4_iv),
                (ImageView) activity.findViewById(R.id.color5_iv),
                (ImageView) activity.findViewById(R.id.color6_iv),
        };
        // One listener serves every view and tells them apart by view id, not by position in the
        // array.
        ColorClickListener listener = new ColorClickListener(imageViews);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setOnClickListener(listener);
        }
    }
    
    public class ColorClickListener implements View.OnClickListener {
        public ImageView[] colorViews;
        public ColorClickListener(ImageView[] variableColorViews) {
            this.colorViews = variableColorViews;
        }

        @Override
        public void onClick(View v) {
            // The eraser is set with 2 as its second argument, where the other branches pass a
            // color.
            if (v.getId() == R.id.color0_iv) {
                // Each branch skips the call when no DrawView was supplied, so clicks then have no
                // effect.
                if (drawView != null) {
                    drawView.setPen(DrawPen.PenType.ERASER, 2);
                }
            }else if (v.getId() == R.id.color1_iv) {
                if (drawView != null) {
                    // The color is read from the activity's resources again on every click.
                    drawView.setPen(DrawPen.PenType.CASUAL_WATER, activity.getResources().getColor(R.color.drawcolor1));
                }
            }else if (v.getId() == R.id.color2_iv) {
                if (drawView != null) {
                    drawView.setPen(DrawPen.PenType.CASUAL_WATER, activity.getResources().getColor(R.color.drawcolor2));
                }

            }else if (v.getId() == R.id.color3_iv) {
                if (drawView != null) {
                    drawView.setPen(DrawPen.PenType.CASUAL_WATER, activity.getResources().getColor(R.color.drawcolor3));
                }

            }else if (v.getId() == R.id.color4_iv) {
                if (drawView != null) {
                    drawView.setPen(DrawPen.PenType.CASUAL_WATER, activity.getResources().getColor(R.color.drawcolor4));
                }
            }else if (v.getId() == R.id.color5_iv) {
                if (drawView != null) {
                    drawView.setPen(DrawPen.PenType.CASUAL_WATER, activity.getResources().getColor(R.color.drawcolor5));
                }
            }else if (v.getId() == R.id.color6_iv) {
                if (drawView != null) {
                    drawView.setPen(DrawPen.PenType.CASUAL_WATER, activity.getResources().getColor(R.color.drawcolor6));
                }
            }

        }
    }
}

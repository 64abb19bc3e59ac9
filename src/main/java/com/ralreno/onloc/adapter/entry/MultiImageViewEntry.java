/*
 * Builds a titled block that places supplied image views in a RelativeLayout grid, giving
 * positions to the first nine. getView inflates the block and clears the container. It then adds
 * each view with position rules keyed to its index, which place later images to the right of or
 * below earlier ones by their R.id.iv ids.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.widget.InfoCollImageView;

import java.util.List;

public class MultiImageViewEntry extends BaseSelfControlInfoEntry {

    public TextView titleTv;
    public RelativeLayout valueLL;
    public String title;// 标题
    public List<InfoCollImageView> values;// 多个ImageView

    public MultiImageViewEntry(String title, List<InfoCollImageView> values, Context context) {
        this.title = title;
        this.values = values;
        mContext = context;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.w_selfcontrol_info_miv, null);
        titleTv = (TextView) view.findViewById(R.id.sci_mv_title);
        valueLL = (RelativeLayout) view.findViewById(R.id.sci_mv_ll);
        // Clears anything the inflated layout placed in the container, so only the supplied images
        // remain.
        valueLL.removeAllViews();
        if (values != null && values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                InfoCollImageView imageView = values.get(i);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Each rule names a sibling by id, so the views in the list must carry the ids
                // iv1, iv2 and so on for the placement to resolve. Index 0 and any index above 8
                // get no rule and sit at the top left.
                switch (i) {
                case 1:
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.iv1);
                    break;
                case 2:
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.iv2);
                    break;
                case 3:
                    params.addRule(RelativeLayout.BELOW, R.id.iv1);
                    break;
                case 4:
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.iv4);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.iv4);
                    break;
                case 5:
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.iv4);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.iv5);
                    break;
                case 6:
                    params.addRule(RelativeLayout.BELOW, R.id.iv6);
                    break;
                case 7:
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.iv7);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.iv7);
                    break;
                case 8:
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.iv7);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.iv8);
                    break;
                case 0:
                default:
                    break;
                }
                // Each image view must not already have a parent, since addView throws otherwise;
                // a view from the list can be shown in only one block at a time.
                valueLL.addView(imageView, params);
            }
        }

        titleTv.setText(title);
        titleTv.getPaint().setFakeBoldText(true);
        return view;
    }

}

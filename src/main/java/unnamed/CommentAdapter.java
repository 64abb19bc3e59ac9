package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralreno.oncon.data.CommentData;

import java.util.ArrayList;

/**
 * Reviews of an app or a merchant: reviewer (hidden for anonymous reviews), score as stars, date
 * and text.
 */
public class CommentAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<CommentData> comments;

    public CommentAdapter(Context context, ArrayList<CommentData> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static float stars(CommentData c) {
        String value = c.score != null && c.score.length() > 0 ? c.score : c.grade;
        try {
            return value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new TextView(context));
            RatingBar bar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
            bar.setNumStars(5);
            bar.setIsIndicator(true);
            row.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new TextView(context));
            row.addView(new TextView(context));
        }
        CommentData c = comments.get(position);
        String name = "1".equals(c.isanonymous) ? "***" : StringUtils2.nonNull(c.user_name);
        ((TextView) row.getChildAt(0)).setText(name);
        ((RatingBar) row.getChildAt(1)).setRating(stars(c));
        ((TextView) row.getChildAt(2)).setText(StringUtils2.nonNull(c.create_date));
        ((TextView) row.getChildAt(3)).setText(StringUtils2.nonNull(c.content));
        return row;
    }
}

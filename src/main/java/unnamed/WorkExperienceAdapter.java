package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.WorkExperienceData;

import java.util.ArrayList;
import java.util.List;

/**
 * The work history: company and position, then the time.
 */
public class WorkExperienceAdapter extends SimpleRowAdapter {

    public WorkExperienceAdapter(Context context, List<WorkExperienceData> items) {
        super(context, items);
    }

    public void setData(ArrayList<WorkExperienceData> items) {
        list = items == null ? new ArrayList() : items;
    }

    @Override
    public String title(Object item) {
        WorkExperienceData d = (WorkExperienceData) item;
        return d.company + (d.position == null || d.position.length() == 0 ? "" : " " + d.position);
    }

    @Override
    public String detail(Object item) {
        String t = ((WorkExperienceData) item).time;
        return t == null ? "" : t;
    }
}

package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.EduExperienceData;

import java.util.ArrayList;
import java.util.List;

/**
 * The education history: school and speciality, then the time.
 */
public class EduExperienceAdapter extends SimpleRowAdapter {

    public EduExperienceAdapter(Context context, List<EduExperienceData> items) {
        super(context, items);
    }

    public void setData(ArrayList<EduExperienceData> items) {
        list = items == null ? new ArrayList() : items;
    }

    @Override
    public String title(Object item) {
        EduExperienceData d = (EduExperienceData) item;
        return d.school + (d.speciality == null || d.speciality.length() == 0 ? "" : " " + d.speciality);
    }

    @Override
    public String detail(Object item) {
        String t = ((EduExperienceData) item).time;
        return t == null ? "" : t;
    }
}

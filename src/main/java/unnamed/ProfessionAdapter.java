package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.ProfessionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Professions, or the directions of one profession (showingDirections).
 */
public class ProfessionAdapter extends SimpleRowAdapter {

    public boolean showingDirections;

    public ProfessionAdapter(Context context, List<ProfessionData> professions) {
        super(context, professions);
    }

    public void setData(ArrayList<ProfessionData> data, boolean directions) {
        list = data == null ? new ArrayList() : data;
        showingDirections = directions;
        notifyDataSetChanged();
    }

    @Override
    public String title(Object item) {
        ProfessionData p = (ProfessionData) item;
        return showingDirections ? p.directionName : p.professionName;
    }
}

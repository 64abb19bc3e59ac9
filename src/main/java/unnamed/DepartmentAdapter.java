package unnamed;

import android.content.Context;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.DepartmentData;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments of an enterprise level: name and member count.
 */
public class DepartmentAdapter extends SimpleRowAdapter {

    public DepartmentAdapter(Context context, List list) {
        super(context, list);
    }

    public void setList(ArrayList<DepartmentData> departments) {
        list = departments == null ? new ArrayList() : departments;
    }

    public void setData(ArrayList<DepartmentData> departments) {
        setList(departments);
    }

    /** The "zs" row (DepartmentActivity) stands for the department's direct members. */
    @Override
    public String title(Object item) {
        if (item instanceof DepartmentData && "zs".equals(((DepartmentData) item).deptname)) {
            return context.getString(R.string.contacts_direct_members);
        }
        return item instanceof DepartmentData ? ((DepartmentData) item).deptname : String.valueOf(item);
    }

    @Override
    public String detail(Object item) {
        return item instanceof DepartmentData && ((DepartmentData) item).count != null ? ((DepartmentData) item).count : "";
    }
}

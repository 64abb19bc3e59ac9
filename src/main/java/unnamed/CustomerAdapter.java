package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ralreno.oncon.app.im.data.CustomerData;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's customers in the contact center; a tap asks to add (3003) or remove (3004, arg1
 * 9876) a customer.
 */
public class CustomerAdapter extends SimpleRowAdapter {

    public CustomerAdapter(Context context, List list, Handler handler) {
        super(context, list, handler);
        removeArg1 = 9876;
    }

    public void setData(ArrayList data) {
        list = data == null ? new ArrayList() : data;
    }

    public List getData() {
        return list;
    }

    @Override
    public String detail(Object item) {
        return item instanceof CustomerData && ((CustomerData) item).companyName != null
                ? ((CustomerData) item).companyName : "";
    }
}

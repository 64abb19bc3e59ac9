/*
 * Binds one data value to a ListView through a subclass hook: bind refuses null data or an empty
 * List and returns false, otherwise stores the data in item and calls bindItem.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListView;

import java.util.List;

public abstract class ListViewBinder<T> {
    public Activity activity;
    public LayoutInflater inflater;
    public T item;

    public abstract void bindItem(T publicAccountData, ListView listView);

    public ListViewBinder(Activity activity){
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public boolean bind(T data,ListView listView){
        if(null==data){
            return false;
        }
        // Checked on the raw List type, so any List with zero elements counts as no data.
        if(data instanceof List && ((List)data).size()==0){
            return false;
        }
        this.item = data;
        bindItem(data,listView);
        return true;
    }
}

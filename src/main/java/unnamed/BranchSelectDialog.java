package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.data.EnterpriseBranch;

import java.util.ArrayList;

/**
 * Lets the user choose a department of the enterprise being edited; the listener hears the
 * position of the choice in the list given.
 */
public class BranchSelectDialog extends Dialog {

    public ListView listView;
    public ArrayAdapter<String> adapter;

    public BranchSelectDialog(Context context, ArrayList<EnterpriseBranch> branches,
                              AdapterView.OnItemClickListener listener) {
        super(context);
        listView = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setBranches(branches);
    }

    public void setBranches(ArrayList<EnterpriseBranch> branches) {
        adapter.clear();
        if (branches != null) {
            for (EnterpriseBranch b : branches) {
                adapter.add(b.name);
            }
        }
        adapter.notifyDataSetChanged();
    }
}

/*
 * Mutable holder pairing a name with an Android Adapter; the public fields and the getter/setter
 * pairs read and write the same two values.
 */
package unnamed;

import android.widget.Adapter;

public class OrgHeaderItem {
    public String name;
    public Adapter adapter;

    public OrgHeaderItem(String name, Adapter adapter) {
        this.name = name;
        this.adapter = adapter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public Adapter getAdapter() {
        return adapter;
    }
}

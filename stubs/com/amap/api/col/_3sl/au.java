// Stand-in for the AMap SDK (obfuscated internal com.amap.api.col._3sl.au, the overlay list RemoveOperation works
// on): b(i) is the i-th overlay, a(o) removes one, d and e are the primary and secondary overlays,
// g() is the part that redraws and h() asks for a redraw. Nothing is drawn, so a redraw is only counted.
package com.amap.api.col._3sl;

import java.util.ArrayList;
import java.util.List;

public class au {

    public Object d;
    public Object e;
    public final List<Object> overlays = new ArrayList<>();
    public int redraws;

    public Object b(int index) {
        return index >= 0 && index < overlays.size() ? overlays.get(index) : null;
    }

    public void a(Object overlay) {
        overlays.remove(overlay);
        if (overlay == d) {
            d = null;
        }
        if (overlay == e) {
            e = null;
        }
    }

    public au g() {
        return this;
    }

    public void h() {
        redraws++;
    }
}

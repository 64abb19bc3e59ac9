/*
 * Each of the three removal actions calls prepare on an object taken from target, passes that same
 * object to target.a, then calls target.g().h(); removeAt looks it up twice with the same index,
 * and refresh only calls target.h().
 */
package unnamed;

import com.amap.api.col._3sl.au;

public final class RemoveOperation extends BaseAction {

    public RemoveOperation(au c) {
        super(0, c);
    }

    @Override
    public final void removeAt(final int markerIndex) {
        prepare(target.b(markerIndex));
        target.a(target.b(markerIndex));
        target.g().h();
    }

    @Override
    public final void clearPrimary() {
        prepare(target.d);
        target.a(target.d);
        target.g().h();
    }

    @Override
    public final void clearSecondary() {
        prepare(target.e);
        target.a(target.e);
        target.g().h();
    }

    @Override
    public final void refresh() {
        target.h();
    }
}

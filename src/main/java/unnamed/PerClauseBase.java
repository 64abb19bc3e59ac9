package unnamed;

/**
 * Per-clause of an aspect; the kind comes from the aspect's context.
 */
public abstract class PerClauseBase implements Provider {

    public enum Kind {
        SINGLETON, PERTHIS, PERTARGET, PERCFLOW, PERCFLOWBELOW, PERTYPEWITHIN
    }

    public final AspectContext context;

    public PerClauseBase(AspectContext context) {
        this.context = context;
    }

    @Override
    public AspectContext getHolder() {
        return context;
    }

    public Kind getKind() {
        return context.getPerClauseKind();
    }
}

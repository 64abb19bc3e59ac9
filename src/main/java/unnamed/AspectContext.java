package unnamed;

/**
 * The aspect a per-clause belongs to: its name and how its instances are made.
 */
public class AspectContext {
    public final String name;
    public final PerClauseBase.Kind perClauseKind;

    public AspectContext(String name, PerClauseBase.Kind perClauseKind) {
        this.name = name;
        this.perClauseKind = perClauseKind;
    }

    public String getName() {
        return name;
    }

    public PerClauseBase.Kind getPerClauseKind() {
        return perClauseKind;
    }
}

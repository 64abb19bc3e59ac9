/*
 * Module base type whose getPriority always returns the fixed value 9.
 */
package unnamed;

public abstract class PriorityModule extends BaseModule {

    @Override
    public int getPriority() {
        return 9;
    }
}

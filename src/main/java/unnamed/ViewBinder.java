/*
 * Contract for filling a HolderView from an ItemEvent and an ItemState, and for supplying a title.
 */
package unnamed;

public interface ViewBinder {

    void bindItem(HolderView holder, ItemEvent event, ItemState state);

    String getTitle();

}

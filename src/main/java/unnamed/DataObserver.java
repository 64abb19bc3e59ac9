package unnamed;

/** Told when a BaseRecyclerAdapter's items or one of its listener kinds change. */
public interface DataObserver {

    void onChanged();

    /** type is one of BaseRecyclerAdapter's TYPE_ codes. */
    void onTypeChanged(int type);
}

/*
 * Holds an item list, four click and long-click listeners and an optional data callback, and tells
 * every DataObserver in the shared ObserverRegistry when they change. Replacing the items goes
 * through setItemsWithCallback, which stores the list and callback and then fires notifyChanged;
 * each listener setter stores its listener and then fires notifyTypeChanged with a TYPE_ constant
 * saying which listener was replaced. Subclasses create and bind the view holders for items and
 * titles. Observers hear only changes made after they register.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 数据与监听器的封装，变化时通知已注册的观察者
 */

public abstract class BaseRecyclerAdapter<T extends ItemBean> {

    /**
     * Codes passed to notifyTypeChanged so observers can tell which listener changed; no setter in
     * this class passes TYPE_DEFAULT.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ITEM_CLICK = 1;
    public static final int TYPE_ITEM_LONG_CLICK = 2;
    public static final int TYPE_CHILD_CLICK = 3;
    public static final int TYPE_CHILD_LONG_CLICK = 4;

    /**
     * Stored by reference as given, so changing the list in place sends no notification until
     * refresh is called.
     */
    public List<T> items; /* 数据 */

    public ChildClickListener childClickListener;
    public ItemClickListener itemClickListener;

    public ChildLongClickListener childLongClickListener;
    public ItemLongClickListener itemLongClickListener;

    public DataCallback<T> getDataCallback() {
        return dataCallback;
    }

    /**
     * Only setItemsWithCallback assigns this, so a plain setItems call resets it to null.
     */
    public DataCallback<T> dataCallback;

    /**
     * @return viewHolder 类似于 普通ListAdapter中的convertView
     */
    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    /**
     * 创建 title 布局
     */
    public abstract RecyclerView.ViewHolder createTitleViewHolder(ViewGroup parent);

    /**
     * 使用 title 填充数据
     *
     * @param holder ViewHolder
     * @param title  title 标题
     */
    public abstract void bindTitle(RecyclerView.ViewHolder holder, String title);

    /**
     * @param holder ViewHolder
     * @param bean   数据项
     */
    public abstract void bindItem(RecyclerView.ViewHolder holder, T bean);

    /**
     * Passing null as the callback means any callback from an earlier setItemsWithCallback call is
     * cleared.
     */
    public void setItems(List<T> items) {
        setItemsWithCallback(items, null);
    }

    public List<T> getItems() {
        return items;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public ItemLongClickListener getItemLongClickListener() {
        return itemLongClickListener;
    }

    public ChildClickListener getChildClickListener() {
        return childClickListener;
    }

    public ChildLongClickListener getChildLongClickListener() {
        return childLongClickListener;
    }

    public interface ItemClickListener<T> {
        void onItemClick(View itemView, int position, int subPosition, T bean);
    }

    public interface DataCallback<Data> {
        void onDataLoaded(List<ItemWrapper<Data>> showList);
    }

    public interface DataSetCallback<Data> {
        void dataSetChanged(java.util.ArrayList<Data> items);
    }

    public interface ChildClickListener {
        void onChildClick(View childView, int position, String bean);
    }

    public interface ItemLongClickListener<T> {
        boolean onItemLongClick(View itemView, int position, int subPosition, T bean);
    }

    public interface ChildLongClickListener {
        boolean onChildLongClick(View childView, int position, String name);
    }

    /**
     * Fires the same notification as setting items, for use after the current list has been
     * changed in place.
     */
    public void refresh() {
        observers.notifyChanged();
    }

    private void notifyDataChanged() {
        observers.notifyChanged();
    }

    /**
     * Final and created with the adapter, so registrations survive every setItems call.
     */
    public final ObserverRegistry observers = new ObserverRegistry();

    /**
     * Both fields are assigned before notifying, so an observer that reads getItems or
     * getDataCallback during the notification already sees the new values.
     */
    public void setItemsWithCallback(List<T> items, DataCallback<T> callback) {
        this.dataCallback = callback;
        this.items = items;
        notifyDataChanged();
    }

    public void registerObserver(DataObserver observer) {
        observers.registerObserver(observer);
    }

    public void unregisterObserver(DataObserver observer) {
        observers.unregisterObserver(observer);
    }

    /**
     * The observers are notified even when the new listener is null, so clearing a listener also
     * reaches them.
     */
    public void setChildClickListener(ChildClickListener clickListener) {
        this.childClickListener = clickListener;
        dispatchTypeChanged(TYPE_CHILD_CLICK);
    }

    public void setItemClickListener(ItemClickListener<T> clickListener) {
        this.itemClickListener = clickListener;
        dispatchTypeChanged(TYPE_ITEM_CLICK);
    }

    public void setChildLongClickListener(ChildLongClickListener clickListener) {
        this.childLongClickListener = clickListener;
        dispatchTypeChanged(TYPE_CHILD_LONG_CLICK);
    }

    public void setItemLongClickListener(ItemLongClickListener<T> clickListener) {
        this.itemLongClickListener = clickListener;
        dispatchTypeChanged(TYPE_ITEM_LONG_CLICK);
    }

    private void dispatchTypeChanged(int type) {
        observers.notifyTypeChanged(type);
    }
}

package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows shown above (or below) an indexed list under their own index entry (index, indexTitle):
 * datas are the rows; a tap goes to the click listener with the row's position and item.
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface OnItemClickListener<T> {
		void onItemClick(View view, int originalPosition, T item);
	}

	public String index;
	public String indexTitle;
	public List<T> datas;
	public OnItemClickListener<T> onItemClickListener;

	public HeaderFooterAdapter(String index, String indexTitle, List<T> datas) {
		this.index = index;
		this.indexTitle = indexTitle;
		this.datas = datas;
	}

	public void setOnItemClickListener(OnItemClickListener<T> listener) {
		this.onItemClickListener = listener;
	}

	/** The rows changed (in place): draws them again. */
	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent);

	public abstract void bindContent(RecyclerView.ViewHolder holder, T item);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createContentViewHolder(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final T item = datas.get(position);
		bindContent(holder, item);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, position, item);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas == null ? 0 : datas.size();
	}
}

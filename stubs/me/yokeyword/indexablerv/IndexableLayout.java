// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv.IndexableLayout): a RecyclerView showing
// the header adapters added with a(...) above the main adapter. The sort mode and the index overlay
// colour are kept; the stand-in draws no index bar.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class IndexableLayout extends FrameLayout {

    private final RecyclerView recyclerView;
    private final List<RecyclerView.Adapter> headers = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private int compareMode;
    private int overlayColor;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(new MergedAdapter());
    }

    /** Adds a header adapter, shown above the main list. */
    public void a(RecyclerView.Adapter header) {
        headers.add(header);
        recyclerView.setAdapter(new MergedAdapter());
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    public void setOverlayStyle_MaterialDesign(int color) {
        overlayColor = color;
    }

    private List<RecyclerView.Adapter> parts() {
        List<RecyclerView.Adapter> parts = new ArrayList<>(headers);
        if (adapter != null) {
            parts.add(adapter);
        }
        return parts;
    }

    /** Shows the parts one after another; view types are kept apart by part. */
    @SuppressWarnings("unchecked")
    private class MergedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<RecyclerView.Adapter> parts = parts();
        /** Combined view type i stands for types.get(i) = {part, view type in that part}. */
        private final List<int[]> types = new ArrayList<>();

        MergedAdapter() {
            for (RecyclerView.Adapter part : parts) {
                part.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(int start, int count) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeInserted(int start, int count) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeRemoved(int start, int count) {
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (RecyclerView.Adapter part : parts) {
                count += part.getItemCount();
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            for (int i = 0; i < parts.size(); i++) {
                RecyclerView.Adapter part = parts.get(i);
                if (position < part.getItemCount()) {
                    int[] type = {i, part.getItemViewType(position)};
                    for (int t = 0; t < types.size(); t++) {
                        if (types.get(t)[0] == type[0] && types.get(t)[1] == type[1]) {
                            return t;
                        }
                    }
                    types.add(type);
                    return types.size() - 1;
                }
                position -= part.getItemCount();
            }
            throw new IndexOutOfBoundsException();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int[] type = types.get(viewType);
            return parts.get(type[0]).onCreateViewHolder(parent, type[1]);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            for (RecyclerView.Adapter part : parts) {
                if (position < part.getItemCount()) {
                    part.onBindViewHolder(holder, position);
                    return;
                }
                position -= part.getItemCount();
            }
        }
    }
}

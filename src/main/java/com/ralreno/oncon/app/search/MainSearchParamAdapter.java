/*
 * RecyclerView adapter for the filter chips of the search views. The key list decides which chips
 * appear and in what order. The values map is the same object the owner passes in as its params,
 * and it decides each chip's label and selected state. A chip click hands its key to
 * OnParamClickListener. After editing the map, the owner calls notifyDataSetChanged so the labels
 * refresh.
 */
package com.ralreno.oncon.app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;

import java.util.HashMap;
import java.util.List;

public class MainSearchParamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Chip keys in display order; a null list shows no chips.
     */
    public List<String> params;
    /**
     * Filter values by key. A key present here marks its chip as selected, even if its list is
     * empty.
     */
    public HashMap<String, Object> values;
    public OnParamClickListener listener;

    public MainSearchParamAdapter(Context context, List<String> params, HashMap<String, Object> values, OnParamClickListener listener) {
        this.context = context;
        this.params = params;
        this.values = values;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return params != null ? params.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MainSearchParamAdapter.ParamViewHolder) holder).bind(params.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_search_main_param_item, parent, false);
        return new MainSearchParamAdapter.ParamViewHolder(view);
    }

    public interface OnParamClickListener {
        void onParamClick(String key);
    }

    public class ParamViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        /**
         * Key of the chip this holder currently shows. It is reset on each bind because holders
         * are recycled, and the click handler reads it at click time.
         */
        public String paramKey;

        public ParamViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.param_item);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onParamClick(paramKey);
                    }
                }
            });
        }

        public void bind(String key) {
            paramKey = key;
            if ("Search_Param_Key_SendPerson".equals(key)) {
                label.setText(R.string.app_search_main_param_sendperson);
                // List-valued filters append their size, so two chosen senders show the sender
                // label followed by "(2)"; an empty list adds nothing.
                if (values.get(key) instanceof List && ((List) values.get(key)).size() > 0) {
                    label.append("(" + ((List) values.get(key)).size() + ")");
                }
            } else if ("Search_Param_Key_Thread".equals(key)) {
                label.setText(R.string.app_search_main_param_thread);
                if (values.get(key) instanceof List && ((List) values.get(key)).size() > 0) {
                    label.append("(" + ((List) values.get(key)).size() + ")");
                }
            } else if ("Search_Param_Key_Time".equals(key)) {
                // A chosen time is a String and replaces the label entirely, so a stored value s
                // shows as "(s)"; any other value shows the plain time label.
                if (values.get(key) instanceof String) {
                    label.setText("(" + (String) values.get(key) + ")");
                } else {
                    label.setText(R.string.app_search_main_param_time);
                }
            } else if ("Search_Param_Key_GroupMember".equals(key)) {
                label.setText(R.string.app_search_main_param_groupmember);
                if (values.get(key) instanceof List && ((List) values.get(key)).size() > 0) {
                    label.append("(" + ((List) values.get(key)).size() + ")");
                }
            }
            // A chip counts as selected when its key exists in the map, whatever the value.
            label.setSelected(values != null && values.containsKey(key));
        }
    }

}

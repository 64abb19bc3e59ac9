/*
 * Lists companies in a RecyclerView, one row per company showing its name, and reports a tapped
 * row to selectionListener. Each view holder keeps the company it was last bound to, and its click
 * handler reads that field when the tap happens. After the holder is recycled for another
 * position, a tap therefore reports the company now shown, not the one bound first.
 */
package com.ralreno.oncon.app.im.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.onloc.common.util.StringUtil;

import java.util.List;

public class ChooseCompanyAdapter extends RecyclerView.Adapter<ChooseCompanyAdapter.CompanyViewHolder> {
    public List<CompanyData> companies;
    public Context context;
    public LayoutInflater inflater;

    /**
     * May be null, in which case row taps are ignored.
     */
    public OnCompanySelectedListener selectionListener;

    public ChooseCompanyAdapter(Context context, List<CompanyData> companies) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.companies = companies;
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder holder, int position) {
        holder.bind(companies.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bind is never asked for a position.
        return companies == null ? 0 : companies.size();
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanyViewHolder(inflater.inflate(R.layout.app_im_group_create_company_item, parent, false));
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        /**
         * Reassigned on every bind. The click handler reads it at tap time rather than capturing
         * it.
         */
        public CompanyData company;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            itemView.setOnClickListener(v -> {
                if (selectionListener != null) {
                    selectionListener.onCompanySelected(company);
                }
            });
        }

        public void bind(CompanyData data) {
            this.company = data;
            // repNull guards against a missing name before it reaches setText.
            nameText.setText(StringUtil.repNull(data.enterName));
        }
    }
    public interface OnCompanySelectedListener {
        void onCompanySelected(CompanyData selectedCompany);
    }
}

/*
 * Lists country entries, each showing an area name and a country code, in a RecyclerView. It
 * reports a tapped row's position to an OnItemClickListener, so the caller can look the entry up
 * in the list it passed in.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.bean.CountryCodeBean.CountryCode;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> {
    private Context context;
    private List<CountryCode> countries;
    private OnItemClickListener listener;

    public CountryCodeAdapter(Context context, List<CountryCode> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, because size is called without a check.
        return countries.size();
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is found by name at runtime through ResourceHelper.
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_country_code"), parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CountryViewHolder holder, final int position) {
        holder.nameView.setText(countries.get(position).getAreaName());
        holder.codeView.setText(countries.get(position).getCountryCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time through getAdapterPosition rather than the
                // position captured when the row was bound. A listener must be set before any row
                // is tapped.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * click one item
         */
        void onItemClick(int position);
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceHelper.getViewId(context, "global_tv_country_name"));
            codeView = itemView.findViewById(ResourceHelper.getViewId(context, "global_tv_country_code"));
        }
    }
}

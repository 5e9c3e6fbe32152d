/*
 * Shows a list of country entries and reports which row was tapped; each row pairs an area name
 * with its country code. The list passed in is kept by reference, so the row count follows its
 * size, and a reported position indexes that same list. A listener must be set with
 * setOnItemClickListener before rows are tapped.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import lib.sdk.common.res.ResourceUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_lib.bean.CountryCodeBean;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.ViewHolder>
{
    private List<CountryCodeBean.CountryCode> countries;
    private Context context;
    private OnItemClickListener listener;

    public CountryCodeAdapter(Context context, List<CountryCodeBean.CountryCode> countries)
    {
        this.context = context;
        this.countries = countries;
    }

    @NonNull
    @Override
    public CountryCodeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new CountryCodeAdapter.ViewHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_item_country_code"), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CountryCodeAdapter.ViewHolder holder, final int position)
    {
        // Both texts come from the entry at this position and are shown exactly as returned.
        holder.areaNameView.setText(countries.get(position).getAreaName());
        holder.countryCodeView.setText(countries.get(position).getCountryCode());
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reports the position captured when the row was bound, not the entry itself.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return countries.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView areaNameView;
        TextView countryCodeView;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            // The holder is an inner class so it can use the adapter's context to resolve view ids
            // by name.
            areaNameView = (TextView) itemView.findViewById(ResourceUtil.getViewId(context, "global_tv_country_name"));
            countryCodeView = (TextView) itemView.findViewById(ResourceUtil.getViewId(context, "global_tv_country_code"));
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }
}

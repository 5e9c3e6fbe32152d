/*
 * Shows the available login methods as rows, each built from an integer type code. ConvertUtil
 * maps the code to a logo name and a text name, and ResourceUtil resolves those names to a
 * drawable and a string, so every code in the list needs both names defined. Taps report the row
 * position to the listener set through setOnItemClickListener.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import lib.sdk.common.res.ResourceUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

import java.util.List;

public class LoginTypeAdapter extends RecyclerView.Adapter<LoginTypeAdapter.ViewHolder>
{
    private List<Integer> types;
    private Context context;
    private OnItemClickListener listener;

    public LoginTypeAdapter(Context context, List<Integer> types)
    {
        this.context = context;
        this.types = types;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_item_login_type"), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position)
    {
        // Icon and label are looked up by name on each bind rather than cached per type.
        holder.iconView.setImageResource(ResourceUtil.getDrawableId(context, ConvertUtil.getTypeLogoName(types.get(position))));
        holder.textView.setText(ResourceUtil.getString(context, ConvertUtil.getTypeName(types.get(position))));
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes the row index, not the type code; the code is the types entry at that
                // index.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return types.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iconView;
        TextView textView;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            // Ids are resolved by name with the adapter's context, which this inner class reads
            // directly.
            iconView = (ImageView) itemView.findViewById(ResourceUtil.getViewId(context, "global_img_login_type"));
            textView = (TextView) itemView.findViewById(ResourceUtil.getViewId(context, "global_tv_login_type"));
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

/*
 * Renders user-center function entries as rows of icon and text, taken from a FunctionBean list
 * the caller supplies. A row tap reports the entry's image resource id rather than its position,
 * so the listener tells entries apart by that id. The list is held by reference, and its size is
 * the row count.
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

import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;

import java.util.List;

public class CenterFunctionAdapter extends RecyclerView.Adapter<CenterFunctionAdapter.ViewHolder>
{

    private List<FragmentUserCenter.FunctionBean> functions;
    private Context context;
    private OnItemClickListener listener;

    public CenterFunctionAdapter(Context context, List<FragmentUserCenter.FunctionBean> functions)
    {
        this.context = context;
        this.functions = functions;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_item_user_center"), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position)
    {
        // Image and text are read from the bean at this position on every bind, because holders
        // are recycled across rows.
        holder.iconView.setImageResource(functions.get(position).getFunctionImage());
        holder.textView.setText(functions.get(position).getFuncText());
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes getFunctionImage as the id, so two entries sharing one image report the
                // same id. setOnItemClickListener must have been called before a row is tapped.
                listener.onItemClick(functions.get(position).getFunctionImage());
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return functions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {

        ImageView iconView;
        TextView textView;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            // Views are resolved by resource name with the adapter's context, which is why this
            // holder is an inner, non-static class.
            iconView = (ImageView) itemView.findViewById(ResourceUtil.getViewId(context, "img_item_user_center_function"));
            textView = (TextView) itemView.findViewById(ResourceUtil.getViewId(context, "tv_item_user_center_function"));
        }
    }

    /**
     * The int received is the image resource id of the tapped entry, not a row index.
     */
    public interface OnItemClickListener
    {
        void onItemClick(int id);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

}

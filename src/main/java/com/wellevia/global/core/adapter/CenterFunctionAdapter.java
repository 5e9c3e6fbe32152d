/*
 * Shows user-center function entries in a RecyclerView, each with an icon and text taken from a
 * FunctionBean. A tapped entry is reported to the listener by its image id. The list given to the
 * constructor is kept, and replaceFunctions edits it in place, so the caller's list and the
 * adapter share the same contents.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.ui.FragmentUserCenter.FunctionBean;

import java.util.List;

public class CenterFunctionAdapter extends RecyclerView.Adapter<CenterFunctionAdapter.FunctionViewHolder> {
    private Context context;
    private List<FunctionBean> functions;
    private OnItemClickListener listener;

    public CenterFunctionAdapter(Context context, List<FunctionBean> functions) {
        this.context = context;
        this.functions = functions;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, because size is called without a check.
        return functions.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills the held list instead of replacing the reference, then redraws every row.
     * If the argument is the held list itself, clear empties it first and the list ends up empty.
     */
    public void replaceFunctions(List<FunctionBean> functionBeans) {
        if (null != functions) {
            functions.clear();
        }
        functions.addAll(functionBeans);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_user_center"), parent, false);
        return new FunctionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FunctionViewHolder holder, int position) {
        // The function image value is used directly as a drawable resource id.
        holder.iconView.setImageResource(functions.get(position).getFunctionImage());
        holder.textView.setText(functions.get(position).getFuncText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is taken at click time through getAdapterPosition, so it stays
                // correct after earlier rows change. The image id then serves as the entry's key
                // for the listener, which must be set before any tap.
                listener.onItemClick(functions.get(holder.getAdapterPosition()).getFunctionImage());
            }
        });
    }

    public interface OnItemClickListener {
        /**
         * click one item
         */
        void onItemClick(int imageId);
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView textView;

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceHelper.getViewId(context, "img_item_user_center_function"));
            textView = itemView.findViewById(ResourceHelper.getViewId(context, "tv_item_user_center_function"));
        }
    }
}

/*
 * Shows one button per login type integer in a RecyclerView. Each button's left logo and its label
 * are resolved by name from ConvertUtil mappings through ResourceHelper. A tapped button's
 * position is reported to an OnItemClickListener.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;

public class LoginTypeAdapter extends RecyclerView.Adapter<LoginTypeAdapter.LoginTypeViewHolder> {
    private Context context;
    private List<Integer> loginTypes;
    private OnItemClickListener listener;

    public LoginTypeAdapter(Context context, List<Integer> logins) {
        this.context = context;
        this.loginTypes = logins;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, because size is called without a check.
        return loginTypes.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public LoginTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_login_type"), parent, false);
        return new LoginTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LoginTypeViewHolder holder, final int position) {
        // Only the left compound drawable is set, and the other three sides are cleared with null.
        // The label comes from server2ClientLoginTextName, which is a different mapping from the
        // text name that BindListAdapter uses.
        holder.button.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtil.getDrawable(context, ResourceHelper.getDrawableId(context, ConvertUtil.server2ClientLogoName(loginTypes.get(position)))),
                null, null, null);
        holder.button.setText(ResourceHelper.getString(context, ConvertUtil.server2ClientLoginTextName(loginTypes.get(position))));
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses getBindingAdapterPosition at click time so the position matches this
                // adapter's current data. A listener must be set before any button is tapped.
                listener.onItemClick(holder.getBindingAdapterPosition());
            }
        });

    }

    class LoginTypeViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public LoginTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(ResourceHelper.getViewId(context, "global_other_login_item"));
        }
    }

    public interface OnItemClickListener {
        /**
         * on loginType item click
         */
        void onItemClick(int position);
    }
}

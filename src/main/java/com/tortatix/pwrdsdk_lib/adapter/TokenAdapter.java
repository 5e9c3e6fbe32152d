/*
 * Lists saved accounts for quick login, showing a name, a type icon and the last login date for
 * each, with a common mark on the first row. Accounts of type 0 show the guest label followed by
 * their uid. Others show their name, or the uid when the name is empty. Row taps and delete taps
 * both go to one OnTokenActionListener as positions, and after the first delete tap the common
 * mark is no longer shown on rows bound later. The accounts list is held by reference, so its size
 * is the row count.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import lib.sdk.common.res.ResourceUtil;
import lib.sdk.common.util.DateUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

import java.util.List;
import java.util.Locale;

public class TokenAdapter extends RecyclerView.Adapter<TokenAdapter.ViewHolder>
{
    private List<AccountInfo> accounts;
    private Context context;
    private OnTokenActionListener listener;

    // 默认显示“常用”图标
    private boolean showCommonIcon = true;

    public TokenAdapter(Context context, List<AccountInfo> accounts)
    {
        this.context = context;
        this.accounts = accounts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_item_token"), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position)
    {
        // Visibility is reset to GONE for other rows, so a recycled holder does not keep the icon
        // on a later row.
        if (showCommonIcon && position == 0)
        {
            holder.commonView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.commonView.setVisibility(View.GONE);
        }

        // Type 0 joins the guest string and the uid with one space, so uid 123 shows as the guest
        // text, a space, then 123.
        if(accounts.get(position).getType() ==  0)
        {
            holder.nameView.setText(String.format(Locale.getDefault(),"%s %s", ResourceUtil.getString(context,"global_lib_guest"), accounts.get(position).getUid()));
        }
        else
        {
            // A null or empty name falls back to the uid.
            String strName = TextUtils.isEmpty(accounts.get(position).getName()) ? accounts.get(position).getUid() : accounts.get(position).getName();
            holder.nameView.setText(strName);
        }

        String timeFormat = "%s %s";
        // The last login label and the date from DateUtil, in month-day form, are joined with one
        // space.
        String strTime = String.format(Locale.getDefault(),timeFormat, ResourceUtil.getString(context,"global_lib_last_login"), DateUtil.format(accounts.get(position).getLastLoginTime(),"MM-dd"));
        holder.timeView.setText(strTime);

        // The icon is set only when ConvertUtil returns a logo name for the account type.
        if(!TextUtils.isEmpty(ConvertUtil.getTypeLogoName(accounts.get(position).getType())))
        {
            holder.typeView.setImageResource(ResourceUtil.getDrawableId(context, ConvertUtil.getTypeLogoName(accounts.get(position).getType())));
        }

        holder.deleteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag is cleared after the listener runs, so it affects rows bound
                // afterwards; a row already on screen keeps its mark until it is rebound.
                listener.onDeleteClick(position);
                showCommonIcon = false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both click paths need setOnTokenActionListener to have been called first.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return accounts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView typeView;
        TextView nameView;
        TextView timeView;
        ImageView commonView;
        ImageView deleteView;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            // Views are found by resource name with the adapter's context.
            typeView = (ImageView) itemView.findViewById(ResourceUtil.getViewId(context, "img_item_token_type"));
            nameView = (TextView) itemView.findViewById(ResourceUtil.getViewId(context, "tv_item_token_name"));
            timeView = (TextView) itemView.findViewById(ResourceUtil.getViewId(context, "tv_item_token_time"));
            commonView = (ImageView) itemView.findViewById(ResourceUtil.getViewId(context, "img_item_token_common"));
            deleteView = (ImageView) itemView.findViewById(ResourceUtil.getViewId(context, "img_item_token_delete"));
        }
    }

    public interface OnTokenActionListener
    {
        void onDeleteClick(int position);

        void onItemClick(int position);
    }

    public void setOnTokenActionListener(OnTokenActionListener listener)
    {
        this.listener = listener;
    }
}

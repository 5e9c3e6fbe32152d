/*
 * Builds and shows a list of account-binding options, one row per bind type, each with an icon, a
 * label and either a bound mark or a go button. The static getBindData turns a list of type codes
 * into BindData rows, resolving icon and label by resource name, and markBound then flags each row
 * whose type matches one of the signed-in user's third-party accounts. The adapter holds that list
 * by reference and renders it. Tapping the go button of an unbound row reports the row position to
 * the listener set through setOnBindClickListener. For type 13 the button text shows the user's
 * inherit code when one exists.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import lib.sdk.common.res.ResourceUtil;
import lib.sdk.common.util.ColorUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.manager.SdkManager;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BindListAdapter extends RecyclerView.Adapter<BindListAdapter.ViewHolder>
{
    private Context context;

    /**
     * Shared by reference with the caller and may be null, which getItemCount reports as zero
     * rows.
     */
    private List<BindData> items;

    /**
     * Set after construction; while it is null, go-button taps do nothing.
     */
    private OnBindClickListener listener;

    public BindListAdapter(Context context, List<BindData> bindDataList)
    {
        this.context = context;
        this.items = bindDataList;
    }


    @Override
    public int getItemCount()
    {
        if (items == null)
        {
            return 0;
        }
        return items.size();
    }

    /**
     * Returns null when bindTypes is null, otherwise a new list in the order of bindTypes. A type
     * is skipped when it is 0 or when ConvertUtil gives an empty logo name or type name for it.
     * For example, with bindTypes [0, 13, 5] and a user type of "1", 0 and 13 are dropped and only
     * 5 gets a row, provided its names resolve. The user info from SdkManager must be present,
     * because its third users are read before any check.
     */
    public static List<BindData> getBindData(Context context, List<Integer> bindTypes)
    {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        List<UserInfo.ThirdUser> thirdUsers = userInfo.getThirdUsers();
        List<BindData> data = null;
        if (bindTypes != null)
        {
            data = new ArrayList<>();
            for (int bindType : bindTypes)
            {
                BindData bindData = null;
                if (!TextUtils.isEmpty(ConvertUtil.getTypeLogoName(bindType)) && !TextUtils.isEmpty(ConvertUtil.getTypeName(bindType)) && bindType != 0)
                {
                    if (bindType != 13)
                    {
                        bindData = new BindData();
                        bindData.typeDrawableId = ResourceUtil.getDrawableId(context, ConvertUtil.getTypeLogoName(bindType));
                        bindData.typeText = ResourceUtil.getString(context, ConvertUtil.getTypeName(bindType));
                        bindData.bindType = bindType;
                    } else if (String.valueOf(0).equals(userInfo.getType()))
                    {
                        // type 13 is only offered when the user's account type is 0
                        bindData = new BindData();
                        bindData.typeDrawableId = ResourceUtil.getDrawableId(context, ConvertUtil.getTypeLogoName(bindType));
                        bindData.typeText = ResourceUtil.getString(context, ConvertUtil.getTypeName(bindType));
                        bindData.bindType = bindType;
                    }
                }
                if (bindData != null)
                {
                    data.add(bindData);
                }
            }
            // Runs after the loop, so every kept row is checked against the user's third accounts;
            // the list is changed in place and that same list is returned.
            markBound(thirdUsers, data);
            return data;
        }

        return data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new BindListAdapter.ViewHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_item_account_bind_list_view"), parent, false));
    }


    /**
     * Mutates data in place and returns it. When either list is null or empty it returns data
     * untouched, so the type 13 removal below runs only when the user has at least one third
     * account. Each thirdType string goes through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException. A row becomes bound when any third user's parsed type equals its
     * bindType; for example, third types "5" and "7" mark rows 5 and 7.
     */
    public static List<BindData> markBound(List<UserInfo.ThirdUser> thirdUsers, List<BindData> data)
    {
        if(data == null || data.isEmpty() || thirdUsers == null || thirdUsers.isEmpty())
        {
            return data;
        }
        // An explicit Iterator is used so rows can be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<BindData> iterator = data.iterator();

        while (iterator.hasNext())
        {
            BindData bindData = iterator.next();
            UserInfo userInfo = SdkManager.getInstance().getUserInfo();
            // The user is read again for each row; type 13 is removed unless the user type equals
            // "0", the same rule getBindData applies.
            if(userInfo != null && bindData.bindType == 13 && !String.valueOf(0).equals(userInfo.getType()))
            {
                iterator.remove();
                continue;
            }
            for (UserInfo.ThirdUser thirdUser : thirdUsers)
            {
                if (bindData.bindType == Integer.parseInt(thirdUser.getThirdType()))
                {
                    bindData.isBind = true;
                }
            }
        }

        return data;
    }

    public void setOnBindClickListener(OnBindClickListener listener)
    {
        this.listener = listener;
    }


    /**
     * 对应生成的xml里面layout里面对应的元素，类似findViewById
     */
    final class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView typeIcon;

        private TextView typeText;

        private ImageView bindImage;

        private ConstraintLayout goLayout;
        private TextView goText;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            // Each view is looked up by its resource name through ResourceUtil, so the item layout
            // must define all five ids.
            typeIcon = itemView.findViewById(ResourceUtil.getViewId(context, "global_account_bind_type_icon"));
            typeText = itemView.findViewById(ResourceUtil.getViewId(context, "global_account_bind_type_text"));
            bindImage = itemView.findViewById(ResourceUtil.getViewId(context, "global_account_have_bind_img"));
            goLayout = itemView.findViewById(ResourceUtil.getViewId(context, "global_account_bind_go"));
            goText = itemView.findViewById(ResourceUtil.getViewId(context, "global_account_bind_go_text"));

        }
    }

    /*
     * 每一个元素的相关数据bean
     */
    public static class BindData
    {
        public int typeDrawableId;

        public String typeText;

        /**
         * Stays false until markBound finds a matching third account; when true, the row hides the
         * go button and shows the bound image.
         */
        public boolean isBind;

        public int bindType;

        @Override
        public String toString()
        {
            return "BindData{" +
                    "typeDrawableId=" + typeDrawableId +
                    ", typeText='" + typeText + '\'' +
                    ", isBind=" + isBind +
                    ", bindType=" + bindType +
                    '}';
        }
    }

    public interface OnBindClickListener
    {
        void onItemClick(View v, int position);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        BindData bindData = items.get(position);
        holder.typeIcon.setBackground(ColorUtil.getDrawable(context, bindData.typeDrawableId));
        holder.typeText.setText(bindData.typeText);
        // For type 13 the button text is the user's inherit code when present, otherwise a prompt
        // to set one; every other type uses one shared hint.
        if(bindData.bindType == 13)
        {
            UserInfo userInfo = SdkManager.getInstance().getUserInfo();
            if(userInfo != null && !TextUtils.isEmpty(userInfo.getInheritCode()))
            {
                holder.goText.setText(userInfo.getInheritCode());
            }
            else
            {
                holder.goText.setText(ResourceUtil.getString(context,"global_lib_go_set_text"));
            }
        }
        else
        {
            holder.goText.setText(ResourceUtil.getString(context,"global_lib_bind_hint_go"));
        }

        // A bound row gets no click listener. Its go layout is hidden, so a listener left on a
        // recycled holder from an unbound row cannot be reached.
        if (bindData.isBind)
        {
            holder.goLayout.setVisibility(View.GONE);
            holder.bindImage.setVisibility(View.VISIBLE);
        } else
        {
            holder.goLayout.setVisibility(View.VISIBLE);
            holder.bindImage.setVisibility(View.GONE);
            // The position is captured at bind time and passed on unchanged.
            holder.goLayout.setOnClickListener(v -> handleBindClick(holder, position, v));
        }
    }

    /**
     * Hands the listener the go layout view, not the clicked view v, together with the position.
     */
    private void handleBindClick(@NonNull ViewHolder holder, int position, View v)
    {
        if(listener != null)
        {
            listener.onItemClick(holder.goLayout, position);
        }
    }

}

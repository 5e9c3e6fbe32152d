/*
 * Shows saved login accounts as rows with a type logo, a display name, the last login date and a
 * delete icon, and badges the top row while firstItemBadge is true. Row taps and delete taps
 * report the holder's current adapter position to one OnTokenActionListener, which has to be set
 * before any tap. A delete tap also clears the badge flag for the rest of the adapter's life, so
 * later binds drop the badge. The account list is only read here; the adapter never removes
 * entries itself.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DateUtils;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;
import java.util.Locale;

public class TokenAdapter extends RecyclerView.Adapter<TokenAdapter.TokenViewHolder> {

    /**
     * Must not be null, since getItemCount reads its size directly.
     */
    private List<AccountInfo> accounts;
    private Context context;
    private OnTokenActionListener clickListener;

    /**
     * Starts true and is cleared only by a delete tap; nothing here sets it back.
     */
    private boolean firstItemBadge = true;

    /**
     * Looked up once in the constructor and checked against 0 before use, so when the lookup
     * yields 0 the layout's own delete icon stays.
     */
    private int deleteIconRes = 0;//帐号名后面删除按钮的图标

    public TokenAdapter(Context context, List<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
        deleteIconRes = ResourceHelper.getDrawableId(context, "global_lib_login_delete_img");
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    class TokenViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, timeText;
        ImageView typeImage, commonImage, deleteImage;
        View divider;

        TokenViewHolder(View itemView) {
            super(itemView);

            typeImage = itemView.findViewById(ResourceHelper.getId(context, "img_item_token_type"));
            nameText = itemView.findViewById(ResourceHelper.getId(context, "tv_item_token_name"));
            timeText = itemView.findViewById(ResourceHelper.getId(context, "tv_item_token_time"));
            commonImage = itemView.findViewById(ResourceHelper.getId(context, "img_item_token_common"));//最新登录帐号的默认图标
            deleteImage = itemView.findViewById(ResourceHelper.getId(context, "img_item_token_delete"));//帐号后面的删除叉
            divider = itemView.findViewById(ResourceHelper.getId(context, "global_token_divider"));
        }
    }

    public void setClickListener(OnTokenActionListener listener) {
        this.clickListener = listener;
    }

    @Override
    public TokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TokenViewHolder(LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_token"), parent, false));
    }

    @Override
    public void onBindViewHolder(final TokenViewHolder holder, int position) {
        // The badge drawable is looked up by name on each bind and applied only when the id is
        // non-zero; otherwise the layout's image shows.
        if (firstItemBadge && position == 0) {//最上面最新登录帐号的图标
            holder.commonImage.setVisibility(View.VISIBLE);
            int defaultIconRes = ResourceHelper.getDrawableId(context, "global_lib_login_default_img");
            if (0 != defaultIconRes) {
                holder.commonImage.setImageResource(defaultIconRes);
            }
        } else {
            holder.commonImage.setVisibility(View.GONE);
        }
        // While the flag is on, the last row hides its divider; with 3 accounts that is position
        // 2.
        if (firstItemBadge && position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        }
        //游客帐号显示“游客+uid”，其他帐号显示名字，名字为空时显示uid
        if (accounts.get(position).getType() == 0) {
            holder.nameText.setText(String.format(Locale.getDefault(), "%s %s", ResourceHelper.getString(context, "global_lib_guest"), accounts.get(position).getUid()));
        } else {
            String name = TextUtils.isEmpty(accounts.get(position).getName()) ?
                    accounts.get(position).getUid() : accounts.get(position).getName();
            holder.nameText.setText(name);
        }


        // The date uses the pattern MM-dd, so only month and day are shown, after the localized
        // last-login label.
        String time = String.format(Locale.getDefault(), "%s %s", ResourceHelper.getString(context, "global_lib_last_login"),
                DateUtils.formatDate(accounts.get(position).getLastLoginTime(), "MM-dd"));//上次登录的日期显示
        holder.timeText.setText(time);//时间的标签
        //按帐号类型显示对应的Logo
        if (!TextUtils.isEmpty(ConvertUtil.server2ClientLogoName(accounts.get(position).getType()))) {
            holder.typeImage.setImageResource(
                    ResourceHelper.getDrawableId(context,
                            ConvertUtil.server2ClientLogoName(accounts.get(position).getType())));
        }

        if (0 != deleteIconRes) {
            holder.deleteImage.setImageResource(deleteIconRes);
        }

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; the flag is cleared after the callback, so the
                // badge goes only when the top row is bound again.
                clickListener.onDeleteClick(holder.getAdapterPosition());
                //去除最上面的logo显示
                firstItemBadge = false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same position rule as delete: it can be -1 if the row is being removed.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public interface OnTokenActionListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }
}

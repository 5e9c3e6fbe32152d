/*
 * Builds and shows the list of account-binding options in a RecyclerView. createBindList turns
 * server type integers into BindData rows, taking a drawable and a label from ConvertUtil name
 * mappings through ResourceHelper. markBoundItems then flags each row whose type matches one of
 * the session user's third-party accounts. The adapter draws each row with a bind or unbind state
 * icon and reports clicks to an OnBindClickListener along with the row's bound flag. Type 13 rows
 * follow their own rules: they appear only when the user's type is "0", and their icon depends on
 * the user's inherit code rather than the bound flag.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BindListAdapter extends RecyclerView.Adapter<BindListAdapter.BindViewHolder> {
    private Context context;
    private List<BindData> bindItems;
    private OnBindClickListener listener;

    public BindListAdapter(Context context, List<BindData> list) {
        this.context = context;
        this.bindItems = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data exists.
        return bindItems == null ? 0 : bindItems.size();
    }

    public static List<BindData> createBindList(Context context, List<Integer> integerList) {
        // The session user is read once here; its type decides whether type 13 appears, and its
        // third-party accounts decide which rows are bound.
        UserInfo user = SdkSessionManager.getInstance().getUserInfo();
        List<UserInfo.ThirdUser> thirdUsers = user.getThirdUsers();
        // A null input returns null rather than an empty list.
        if (integerList != null) {
            List<BindData> bindDataList = new ArrayList<>();
            for (int integer : integerList) {

                // 类型 18 不加入列表
                if (integer == 18) {
                    continue;
                }

                BindData bindData = null;
                // A type becomes a row only if both its logo name and text name map to non-empty
                // strings and it is not 0. Otherwise bindData stays null and the type is dropped.
                // For example, input [18, 0, 5] yields at most one row, for 5.
                if (!TextUtils.isEmpty(ConvertUtil.server2ClientLogoName(integer))
                        && !TextUtils.isEmpty(ConvertUtil.server2ClientTextName(integer)) && integer != 0) {
                    // Type 13 is built only when the user's type string equals "0"; for any other
                    // user type it is left out here.
                    if (integer == 13) {
                        if(String.valueOf(0).equals(user.getType())){
                            bindData = new BindData();
                            bindData.typeDrawableId = ResourceHelper.getDrawableId(context, ConvertUtil.server2ClientLogoName(integer));
                            bindData.typeText = ResourceHelper.getString(context, ConvertUtil.server2ClientTextName(integer));
                            bindData.bindType = integer;
                        }
                    } else {
                        bindData = new BindData();
                        bindData.typeDrawableId = ResourceHelper.getDrawableId(context, ConvertUtil.server2ClientLogoName(integer));
                        bindData.typeText = ResourceHelper.getString(context, ConvertUtil.server2ClientTextName(integer));
                        bindData.bindType = integer;
                    }

                }
                if(bindData != null){
                    bindDataList.add(bindData);
                }
            }

            // Bound flags are set only after the whole list is built; this pass can also remove
            // type 13 rows.
            markBoundItems(thirdUsers, bindDataList);
            return bindDataList;
        } else {
            return null;
        }
    }

    /**
     * Edits the given list in place and returns that same list. An empty or null list is returned
     * untouched.
     */
    public static List<BindData> markBoundItems(final List<UserInfo.ThirdUser> thirdUsers, List<BindData> bindDataList) {
        if (bindDataList != null && !bindDataList.isEmpty()) {
            Iterator<BindData> iterator = bindDataList.iterator();
            while (iterator.hasNext()) {
                BindData next = iterator.next();
                UserInfo user = SdkSessionManager.getInstance().getUserInfo();
                // The row is removed through the iterator, not the list, so the ongoing iteration
                // does not throw ConcurrentModificationException. This is a second check on type
                // 13 against the current session user.
                if(user!=null && next.bindType == 13
                        && !String.valueOf(0).equals(user.getType())){
                    iterator.remove();
                    continue;
                }
                if (thirdUsers != null && !thirdUsers.isEmpty()) {
                    // Scans the accounts until one's thirdType, parsed as a decimal integer,
                    // equals the row's bindType; bound ends true on a match and false otherwise.
                    // Example: for third types "3" and "7" and a row of type 7, the first pass
                    // sets false, then the second sets true and breaks.
                    for (UserInfo.ThirdUser thirdUser : thirdUsers) {
                        int thirdType = Integer.parseInt(thirdUser.getThirdType());
                        if (next.bindType == thirdType) {
                            next.bound = true;
                            break;
                        } else {
                            next.bound = false;
                        }
                    }
                } else {
                    // With no third-party accounts, every remaining row is marked unbound.
                    next.bound = false;
                }
            }
        }

        return bindDataList;
    }

    public void setListener(OnBindClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_account_bind_list_view"), parent, false);
        return new BindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BindViewHolder holder, final int position) {
        final BindData bindData = bindItems.get(position);

        holder.typeIcon.setBackground(DrawableUtil.getDrawable(context, bindData.typeDrawableId));
        holder.typeText.setText(bindData.typeText);
        // For type 13 the bound flag is ignored: the bind icon shows when there is no session user
        // or no inherit code, and the unbind icon shows otherwise.
        if(bindData.bindType==13){
            boolean isNull = true;
            UserInfo user = SdkSessionManager.getInstance().getUserInfo();
            if(user!=null && !TextUtils.isEmpty(user.getInheritCode())){
                isNull = false;
            }
            holder.stateIcon.setImageResource(ResourceHelper.getDrawableId(context, isNull?"global_common_account_go_bind":"global_common_account_go_unbind"));
        }else{
            holder.stateIcon.setImageResource(ResourceHelper.getDrawableId(context, !bindData.bound ? "global_common_account_go_bind" : "global_common_account_go_unbind"));
        }

        // The listener is read at click time, so one set after binding still receives clicks, and
        // a click does nothing while it is null.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null)
                listener.onItemClick(holder.stateIcon, position, bindData.bound);
        });
    }


    public static class BindData {
        /**
         * image id
         */
        public int typeDrawableId;
        /**
         * account type text
         */
        public String typeText;
        /**
         * if the account bind
         */
        public boolean bound;

        public int bindType;

        /**
         * Equality depends only on bindType, so two rows of the same type are equal whatever their
         * icon, text or bound flag.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BindData bindData = (BindData) o;

            return bindType == bindData.bindType;

        }

        @Override
        public String toString() {
            return "BindData{" +
                    "typeDrawableId=" + typeDrawableId +
                    ", typeText='" + typeText + '\'' +
                    ", isBind=" + bound +
                    ", bindType=" + bindType +
                    '}';
        }
    }

    public interface OnBindClickListener {
        /**
         * on Bind item click
         *
         * @param isBound  if the item is bound, true is bound
         */
        void onItemClick(View view, int position, boolean isBound);
    }

    /**
     * The holder is a non-static inner class so its constructor can look up view ids by name with
     * the adapter's context.
     */
    final class BindViewHolder extends RecyclerView.ViewHolder {
        private ImageView typeIcon;
        private TextView typeText;
        private ImageView stateIcon;
        private View buttonContainer;

        public BindViewHolder(@NonNull View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(ResourceHelper.getViewId(context, "global_account_bind_type_icon"));
            typeText = itemView.findViewById(ResourceHelper.getViewId(context, "global_account_bind_type_text"));
            stateIcon = itemView.findViewById(ResourceHelper.getViewId(context, "global_account_state"));
            buttonContainer = itemView.findViewById(ResourceHelper.getViewId(context, "global_button_container"));
        }
    }
}

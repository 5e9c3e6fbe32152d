/*
 * One adapter serves three pickers for the registration age agreement, showing countries, age
 * scopes or plain integers as one line of text in the same row layout. Each factory method fills
 * one list and sets mode to match, and getItemCount and onBindViewHolder branch on mode so only
 * that list is read. A tap passes the bound item itself, not its position, to the listener for
 * that mode, so the matching listener has to be set before rows can be tapped.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.bean.UserPrivacyMap;

import java.util.ArrayList;
import java.util.List;

public class RegisterAgreementAdapter extends RecyclerView.Adapter<RegisterAgreementAdapter.AgreementViewHolder> {
    /**
     * Each list starts empty so the count is zero for any mode not in use; a factory replaces one
     * of them with the caller's list.
     */
    private List<UserPrivacyMap.AgeAgreement.Country> countries = new ArrayList<>();
    private List<UserPrivacyMap.AgeAgreement.AgeScope> ageScopes = new ArrayList<>();
    private List<Integer> integers = new ArrayList<>();
    private Context context;
    private OnCountryClickListener countryClickListener;
    private OnAgeScopeClickListener ageScopeClickListener;
    private OnIntegerClickListener integerClickListener;
    private int mode; //0表示使用countries，1表示使用ageScopes，2表示使用integers

    /**
     * Used on its own this leaves mode 0 with the empty country list, so no rows are shown until
     * fields are filled by a factory.
     */
    public RegisterAgreementAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (mode == 0) {
            return countries.size();
        } else if (mode == 1) {
            return ageScopes.size();
        } else if (mode == 2) {
            return integers.size();
        }
        // Any mode value other than 0, 1 or 2 shows no rows.
        return 0;
    }

    /**
     * The caller's list is used directly, so it must not be null: getItemCount calls size on it.
     */
    public static RegisterAgreementAdapter createForAgeScopes(Context context, List<UserPrivacyMap.AgeAgreement.AgeScope> ageScopes) {
        RegisterAgreementAdapter adapter = new RegisterAgreementAdapter(context);
        adapter.ageScopes = ageScopes;
        adapter.mode = 1;
        return adapter;
    }

    public static RegisterAgreementAdapter createForCountries(Context context, List<UserPrivacyMap.AgeAgreement.Country> countries) {
        RegisterAgreementAdapter adapter = new RegisterAgreementAdapter(context);
        adapter.countries = countries;
        adapter.mode = 0;
        return adapter;
    }

    public static RegisterAgreementAdapter createForIntegers(Context context, List<Integer> integers) {
        RegisterAgreementAdapter adapter = new RegisterAgreementAdapter(context);
        adapter.integers = integers;
        adapter.mode = 2;
        return adapter;
    }

    @Override
    public AgreementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AgreementViewHolder(LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_register_agreement_selector"), parent, false));
    }

    @Override
    public void onBindViewHolder(AgreementViewHolder holder, int position) {
        // The holder's position within this adapter; during binding it equals position.
        int adapterPosition = holder.getBindingAdapterPosition();
        if (mode == 0) {
            // The Country is captured at bind time, so a tap reports this object even if the list
            // is reordered later.
            UserPrivacyMap.AgeAgreement.Country country = countries.get(adapterPosition);
            holder.contentText.setText(country.getCountryName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countryClickListener.onItemClick(country);
                }
            });
        } else if (mode == 1) {
            // As with countries, the tap reports the AgeScope captured here.
            UserPrivacyMap.AgeAgreement.AgeScope ageScope = ageScopes.get(adapterPosition);
            holder.contentText.setText(ageScope.getContent());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ageScopeClickListener.onItemClick(ageScope);
                }
            });
        } else if (mode == 2) {
            // The text uses position, while the tap below reads the list again when clicked, using
            // the index captured at bind time.
            holder.contentText.setText(String.valueOf(integers.get(position))); // 设置整数值
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    integerClickListener.onItemClick2(integers.get(adapterPosition));
                }
            });
        }
    }


    public void setCountryClickListener(OnCountryClickListener listener) {
        this.countryClickListener = listener;
    }

    public void setAgeScopeClickListener(OnAgeScopeClickListener listener) {
        this.ageScopeClickListener = listener;
    }

    public interface OnIntegerClickListener {
        /**
         * Gets the tapped Integer as stored in the list.
         */
        void onItemClick2(Integer grade);
    }

    // 设置整数点击监听器
    public void setIntegerClickListener(OnIntegerClickListener listener) {
        this.integerClickListener = listener;
    }

    public interface OnCountryClickListener {
        void onItemClick(UserPrivacyMap.AgeAgreement.Country country);
    }

    public interface OnAgeScopeClickListener {
        void onItemClick(UserPrivacyMap.AgeAgreement.AgeScope ageScope);
    }

    /**
     * An inner class rather than static so it can use the adapter's context for the id lookup by
     * name.
     */
    class AgreementViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;

        public AgreementViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(ResourceHelper.getId(context, "global_tv_content"));
        }
    }
}

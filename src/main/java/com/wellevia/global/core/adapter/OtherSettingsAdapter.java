/*
 * Feeds a RecyclerView with settings rows, each showing an icon and a label from a SettingData
 * entry; rows whose itemType is 1 also get a toggle switch plus two indicator views that mirror
 * its state. One adapter-wide checked flag, set through setChecked, decides the starting state of
 * every switch row, and toggles are forwarded to the optional checked-change listener. Row taps go
 * to the optional item-click listener with the holder's current adapter position.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;

import java.util.List;

public class OtherSettingsAdapter extends RecyclerView.Adapter<OtherSettingsAdapter.SettingViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows and nothing is bound.
     */
    private List<SettingData> settings;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * Shared by all switch rows and read on each bind, so every switch row starts in the same
     * state.
     */
    private boolean checked;

    public OtherSettingsAdapter(Context context, List<SettingData> settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public int getItemCount() {
        return settings == null ? 0 : settings.size();
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * Stores the flag only; rows already on screen keep their look until they are bound again.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout and, in the holder, the view ids are found by resource name, so the inflated
        // layout must contain them; attachToRoot is false because RecyclerView attaches the row
        // itself.
        return new SettingViewHolder(LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_setting"), parent, false), context);
    }

    @Override
    public void onBindViewHolder(final SettingViewHolder holder, int position) {
        holder.typeImage.setImageResource(settings.get(position).typeImgId);
        holder.typeText.setText(settings.get(position).typeText);

        // Only itemType 1 gets the switch; the two-argument SettingData constructor gives 0, so
        // those rows take the else branch.
        if (settings.get(position).itemType == 1) {
            // The two indicators are always opposite: with checked true, switchOn is VISIBLE and
            // switchOff INVISIBLE, which keeps their space so the row does not shift.
            holder.switchOn.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            holder.switchOff.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);

            holder.funSwitch.setVisibility(View.VISIBLE);
            holder.funSwitch.setChecked(checked);
            holder.funSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }

                    // Updates this holder's indicators directly so they follow the switch without
                    // a rebind.
                    holder.switchOn.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    holder.switchOff.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);

                }
            });
        } else {
            // GONE rather than INVISIBLE drops the views from layout, needed because a recycled
            // holder may have shown them for a switch row.
            holder.switchOn.setVisibility(View.GONE);
            holder.switchOff.setVisibility(View.GONE);
            holder.funSwitch.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time, not captured at bind, so it follows
                    // later inserts and removals; it can be -1 (NO_POSITION) while the row is
                    // being removed.
                    itemClickListener.onClickItem(v, holder.getAdapterPosition());
                }
            }
        });
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {

        public SettingViewHolder(View itemView, Context context) {
            super(itemView);
            typeImage = (ImageView) itemView.findViewById(ResourceHelper.getId(context, "global_setting_type_img"));
            typeText = (TextView) itemView.findViewById(ResourceHelper.getId(context, "global_setting_type_text"));
            funSwitch = (Switch) itemView.findViewById(ResourceHelper.getId(context, "global_settings_fun_switch"));
            switchOn = itemView.findViewById(ResourceHelper.getId(context, "global_switch_on"));
            switchOff = itemView.findViewById(ResourceHelper.getId(context, "global_switch_off"));
        }

        ImageView typeImage;
        TextView typeText;
        Switch funSwitch;
        View switchOn, switchOff;
    }

    public interface OnItemClickListener {
        void onClickItem(View v, int position);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }


    /**
     * typeImgId is a drawable resource id passed straight to setImageResource, typeText is the
     * label, and itemType 1 selects the switch row.
     */
    public static class SettingData {
        public int typeImgId;
        String typeText;
        int itemType;

        @Override
        public String toString() {
            return "SettingData{" +
                    "typeImgID=" + typeImgId +
                    ", typeText='" + typeText + '\'' +
                    ", itemType=" + itemType +
                    '}';
        }

        public SettingData(int typeImgId, String typeText) {
            this(typeImgId, typeText, 0);
        }

        public SettingData(int typeImgId, String typeText, int itemType) {
            this.typeImgId = typeImgId;
            this.typeText = typeText;
            this.itemType = itemType;
        }

    }
}

/*
 * Shows a settings list in which each row has an icon and a label, and rows of item type 1 also
 * have a switch. All switch rows share one checked state, settingChecked, set through
 * setSettingChecked and applied when rows are bound. Toggling a switch is passed to the checked
 * listener, and tapping any row sends its position to the click listener. Both listeners are
 * optional and are skipped while null. The settings list is held by reference, and a null list
 * gives zero rows.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import lib.sdk.common.res.ResourceUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class OtherSettingsAdapter extends RecyclerView.Adapter<OtherSettingsAdapter.ViewHolder>
{


    /**
     * A single flag applied to every switch row at bind time; toggling a switch does not update
     * it.
     */
    private boolean settingChecked;
    private List<SettingData> settings;
    private Context context;
    private OnSettingCheckedListener checkedListener;
    private OnSettingClickListener clickListener;


    public OtherSettingsAdapter(Context context, List<SettingData> settingData)
    {
        this.context = context;
        this.settings = settingData;
    }

    @Override
    public int getItemCount()
    {
        if (settings == null)
        {
            return 0;
        }
        return settings.size();
    }


    public void setOnSettingClickListener(OnSettingClickListener onSettingClickListener)
    {
        clickListener = onSettingClickListener;
    }

    /**
     * typeImgID is a drawable resource id set directly on the icon view; itemType 1 marks a row
     * that has a switch.
     */
    public static class SettingData
    {
        public int typeImgID;
        String typeText;
        int itemType;

        /**
         * Defaults itemType to 0, which gives a row without a switch.
         */
        public SettingData(int typeImgID, String typeText)
        {
            this(typeImgID, typeText, 0);
        }

        public SettingData(int typeImgID, String typeText, int itemType)
        {
            this.typeImgID = typeImgID;
            this.typeText = typeText;
            this.itemType = itemType;
        }

        @Override
        public String toString()
        {
            return "SettingData{" +
                    "typeImgID=" + typeImgID +
                    ", typeText='" + typeText + '\'' +
                    ", itemType=" + itemType +
                    '}';
        }
    }


    @NonNull
    @Override
    public OtherSettingsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The context is passed in because the ViewHolder is a static nested class and cannot read
        // the adapter's fields.
        return new OtherSettingsAdapter.ViewHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_item_setting"), parent, false), context);
    }

    public void setOnSettingCheckedListener(OnSettingCheckedListener listener)
    {
        checkedListener = listener;
    }

    /**
     * A new value reaches switch rows only as they are next bound.
     */
    public void setSettingChecked(boolean checked)
    {
        settingChecked = checked;
    }

    @Override
    public void onBindViewHolder(@NonNull OtherSettingsAdapter.ViewHolder holder, final int position)
    {

        holder.iconView.setImageResource(settings.get(position).typeImgID);
        holder.textView.setText(settings.get(position).typeText);
        // Any itemType other than 1 hides the switch, so a recycled holder that came from a switch
        // row shows none.
        if (settings.get(position).itemType != 1)
        {
            holder.switchView.setVisibility(View.GONE);
        } else
        {
            holder.switchView.setVisibility(View.VISIBLE);
            // The switch shows the shared flag, not a value stored per row.
            holder.switchView.setChecked(settingChecked);
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (checkedListener != null)
                    {
                        checkedListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
        }

        // Every row, with or without a switch, gets a click listener that reports the position
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                {
                    clickListener.onClickItem(v, position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {

        ImageView iconView;
        TextView textView;
        Switch switchView;

        public ViewHolder(@NonNull View itemView, Context context)
        {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(ResourceUtil.getViewId(context, "global_setting_type_img"));
            textView = (TextView) itemView.findViewById(ResourceUtil.getViewId(context, "global_setting_type_text"));
            switchView = (Switch) itemView.findViewById(ResourceUtil.getViewId(context, "global_settings_fun_switch"));
        }
    }

    public interface OnSettingCheckedListener
    {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    public interface OnSettingClickListener
    {
        void onClickItem(View v, int position);
    }


}

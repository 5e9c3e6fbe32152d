/*
 * Shows the devices in a RecyclerView, choosing each icon from the device's OS type code. The
 * current device shows a fixed label, while any other device shows its last login date and a
 * delete action. A delete tap goes to the OnDeviceClickListener with the row's position.
 * removeDevice drops a row by index and redraws the list.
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
import com.wellevia.global.base.utils.DateUtils;
import com.wellevia.global.core.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    private Context context;
    private List<DeviceBean> devices;
    private OnDeviceClickListener listener;

    public DeviceAdapter(Context context, List<DeviceBean> devices, OnDeviceClickListener listener) {
        this.context = context;
        // A null list is replaced with an empty one so that getItemCount and binding work before
        // data arrives.
        if (null == devices) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = devices;
        }
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Unlike the constructor, this does not replace a null list and does not notify the adapter,
     * so the caller must pass a non-null list and trigger a redraw itself.
     */
    public void setDevices(List<DeviceBean> deviceBeans) {
        this.devices = deviceBeans;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(this.context, "global_item_device"), parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DeviceViewHolder holder, int position) {
        DeviceBean deviceBean = devices.get(position);
        holder.nameView.setText(deviceBean.getDeviceName());

        // OS type codes map to icons: 2 gives android, 3 or 5 give ios, 4 gives pc, and any other
        // value gives unknown. For example, type 5 shows the ios icon.
        if (deviceBean.getOsType() == 2) {
            holder.typeIcon.setImageResource(ResourceHelper.getDrawableId(context, "global_common_device_android"));
        } else if (deviceBean.getOsType() == 3 || deviceBean.getOsType() == 5) {
            holder.typeIcon.setImageResource(ResourceHelper.getDrawableId(context, "global_common_device_ios"));
        } else if (deviceBean.getOsType() == 4) {
            holder.typeIcon.setImageResource(ResourceHelper.getDrawableId(context, "global_common_device_pc"));
        } else {
            holder.typeIcon.setImageResource(ResourceHelper.getDrawableId(context, "global_common_device_unknown"));
        }

        // An isSelf value of 1 marks the current device. Its operate slot becomes a plain label,
        // and its click listener is cleared because a recycled holder may still hold one from an
        // earlier row. The last-login text and the divider are also hidden.
        if (deviceBean.getIsSelf() == 1) {
            holder.lastLoginView.setVisibility(View.GONE);
            holder.deleteView.setText(ResourceHelper.getString(context, "global_lib_current_device"));
            holder.deleteView.setOnClickListener(null);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.nameView.setText(deviceBean.getDeviceName());
            // Visibility is set back explicitly because a recycled holder may have been hidden
            // while showing the current device.
            holder.lastLoginView.setVisibility(View.VISIBLE);
            // Combines the last-login label and the date, formatted as two-digit month and day,
            // separated by one space.
            holder.lastLoginView.setText(String.format("%s %s", ResourceHelper.getString(context, "global_lib_last_login"),
                    DateUtils.formatDate(deviceBean.getLastLoginTime(), "MM-dd")));
            holder.deleteView.setText(ResourceHelper.getString(context, "global_lib_delete"));
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it stays correct after removeDevice
                    // shifts the rows.
                    listener.onClick(v, holder.getAdapterPosition());
                }
            });
        }

    }

    /**
     * Removes by index and redraws every row; the index must lie within the list.
     */
    public void removeDevice(int position) {
        devices.remove(position);
        notifyDataSetChanged();
    }

    public interface OnDeviceClickListener {
        /**
         * the delete button click
         */
        void onClick(View view, int position);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        ImageView typeIcon;
        TextView lastLoginView;
        TextView deleteView;
        View divider;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceHelper.getViewId(context, "tv_item_device_name"));

            typeIcon = itemView.findViewById(ResourceHelper.getViewId(context, "img_item_device_type"));
            lastLoginView = itemView.findViewById(ResourceHelper.getViewId(context, "tv_item_device_lastLogin"));
            deleteView = itemView.findViewById(ResourceHelper.getViewId(context, "tv_item_device_operate"));
            divider = itemView.findViewById(ResourceHelper.getViewId(context, "view_item_device_divider"));
        }
    }

}

/*
 * Lists the devices of an account. The device at position 0 is treated as the current one, and
 * every other row shows its last login date and a delete action. The constructor replaces a null
 * list with an empty one, so counting and binding work from the start. Delete taps go with the row
 * position to the OnDeviceDeleteListener given at construction, and removeDevice drops a row and
 * redraws the list. Login times are held as seconds and shown as month-day.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import lib.sdk.common.res.ResourceUtil;
import lib.sdk.common.util.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_lib.bean.DeviceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder>
{

    private List<DeviceBean> devices;
    private Context context;
    private OnDeviceDeleteListener deleteListener;

    private static String TAG = "DeviceAdapter---";

    public DeviceAdapter(Context context, List<DeviceBean> devices, OnDeviceDeleteListener listener)
    {
        this.context = context;
        if (devices == null)
        {
            this.devices = new ArrayList<DeviceBean>();
        } else
        {
            this.devices = devices;
        }
        this.deleteListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_item_device"), parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position)
    {
        final DeviceBean device = devices.get(position);
        bindDeviceInfo(holder, device);
        // Row 0 gets a null click listener, so a recycled holder that earlier showed a delete row
        // loses its old handler here.
        if (position == 0)
        {
            // 当前设备
            holder.lastLoginView.setVisibility(View.GONE);
            holder.operateView.setText(ResourceUtil.getString(context, "global_lib_current_device"));
            holder.operateView.setOnClickListener(null);
        } else
        {
            // 其他设备
            String date = formatDate(device.getLastLoginTime());

            Logger.log(TAG + date);
            holder.lastLoginView.setVisibility(View.VISIBLE);
            holder.lastLoginView.setText(ResourceUtil.getString(context, "global_lib_last_login") + " " + date);
            holder.operateView.setText(ResourceUtil.getString(context, "global_lib_delete"));
            holder.operateView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    deleteListener.onClick(v, position);
                }
            });
        }
    }

    private void bindDeviceInfo(ViewHolder holder, DeviceBean device)
    {
        holder.nameView.setText(device.getDeviceName());
        // Only OS types 2 and 3 set an image on the type view.
        if (device.getOsType() == 2)
        {
            holder.typeView.setImageResource(ResourceUtil.getDrawableId(context, "global_lib_android_logo"));
        } else if (device.getOsType() == 3)
        {
            holder.typeView.setImageResource(ResourceUtil.getDrawableId(context, "global_lib_ios_logo"));
        }
    }


    @Override
    public int getItemCount()
    {
        return devices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView nameView;
        ImageView typeView;
        TextView lastLoginView;
        TextView operateView;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ResourceUtil.getViewId(context, "tv_item_device_name"));
            typeView = (ImageView) itemView.findViewById(ResourceUtil.getViewId(context, "img_item_device_type"));
            lastLoginView = (TextView) itemView.findViewById(ResourceUtil.getViewId(context, "tv_item_device_lastLogin"));
            operateView = (TextView) itemView.findViewById(ResourceUtil.getViewId(context, "tv_item_device_operate"));
        }
    }

    /**
     * Replaces only the list reference; rows on screen change once the adapter is notified.
     */
    public void setDevices(List<DeviceBean> devices)
    {
        this.devices = devices;
    }

    /**
     * Takes seconds since the epoch. Multiplying by the long 1000L keeps the product from
     * overflowing int: 1700000000 * 1000 would wrap as an int, but as a long it is 1700000000000
     * ms. The pattern gives only month and day, in the default time zone.
     */
    private String formatDate(int dateSeconds)
    {
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
        return sf.format(dateSeconds * 1000L);
    }

    /**
     * notifyDataSetChanged rebinds every row. That refreshes the positions captured by the delete
     * listeners, since the removal shifts each later row down by one.
     */
    public void removeDevice(int position)
    {
        devices.remove(position);
        notifyDataSetChanged();
    }

    public interface OnDeviceDeleteListener
    {
        void onClick(View v, int position);
    }
}

/*
 * Feeds a RecyclerView with one row per android.hardware.Sensor, showing its name and vendor.
 * onCreateViewHolder inflates sensor_list_item, and the holder caches its two TextViews.
 * onBindViewHolder fills those views for the sensor at the given position, and setSensorArrayList
 * swaps in a new list and redraws every row.
 */
package com.welvoza.magnetometer.adapters;

import android.content.Context;
import android.hardware.Sensor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvoza.magnetometer.R;

import java.util.List;

public class SensorListAdapter extends RecyclerView.Adapter<SensorListAdapter.SensorViewHolder> {
    private List<Sensor> sensorArrayList;
    private Context context;

    public SensorListAdapter(Context context, List<Sensor> sensorArrayList) {
        this.context = context;
        this.sensorArrayList = sensorArrayList;
    }

    @NonNull
    @Override
    public SensorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sensor_list_item,
                parent, false);
        return new SensorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SensorViewHolder holder, int position) {
        Sensor sensor = sensorArrayList.get(position);

        holder.tvName.setText(sensor.getName());
        holder.tvVendor.setText(sensor.getVendor());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any sensors are
        // supplied, and onBindViewHolder is then never called.
        return sensorArrayList == null ? 0 : sensorArrayList.size();
    }


    public class SensorViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvVendor;

        public SensorViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvItemName);
            tvVendor = itemView.findViewById(R.id.tvItemVendor);
        }
    }

    /**
     * Keeps the given list reference as is. notifyDataSetChanged rebinds all rows, since no finer
     * change information is computed.
     */
    public void setSensorArrayList(List<Sensor> sensorArrayList) {
        this.sensorArrayList = sensorArrayList;
        notifyDataSetChanged();
    }
}

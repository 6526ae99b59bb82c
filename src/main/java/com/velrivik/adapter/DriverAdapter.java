/*
 * Feeds an Android list view one row per DriverObj, showing its driverId, driverChi and driverEng
 * text. Two lists are kept: the shown list, which is the caller's own list object and is what
 * getCount, getItem and getView read, and a separate full copy that filter searches when it
 * refills the shown list. Both filter and UpdateList change the data, call notifyDataSetChanged so
 * the view redraws, and then report the new row count to the optional OnDataChangeListener.
 */
package com.velrivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrivik.R;
import com.velrivik.object.DriverObj;

import java.util.ArrayList;
import java.util.Locale;

public class DriverAdapter extends BaseAdapter {
    /**
     * Caches the row's three TextViews in the row's tag, so a recycled row is rebound without
     * findViewById.
     */
    private static class ViewHolder {
        TextView txtView_driverCode, txtView_driverNameChi, txtView_driverNameEng;
    }
    private LayoutInflater inflater;
    /**
     * Rows currently shown; filter clears and refills this same object, so the list the caller
     * passed in changes too.
     */
    private ArrayList<DriverObj> driverList = null;
    /**
     * Full unfiltered copy that filter reads from; only the constructor and UpdateList replace it.
     */
    public ArrayList<DriverObj> arraylist;
    private Context rootAct = null;
    private DriverAdapter ctnSkuAdapter;

    /**
     * Optional; filter and UpdateList skip the callback while it is null.
     */
    OnDataChangeListener mOnDataChangeListener;
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }

    public interface OnDataChangeListener {
        public void onDataChanged(int size);
    }

    public DriverAdapter(Context context, ArrayList<DriverObj> driverList) {
        inflater = LayoutInflater.from(context);
        this.rootAct = context;
        this.driverList = driverList;
        this.arraylist = new ArrayList<DriverObj>();
        this.arraylist.addAll(driverList);
    }

    @Override
    public int getCount() {
        return driverList.size();
    }

    @Override
    public Object getItem(int position) {
        return driverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder attached; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.driver_item, null);
            viewHolder = new ViewHolder();
            viewHolder.txtView_driverCode = (TextView) convertView.findViewById(R.id.txtView_driverCode);
            viewHolder.txtView_driverNameChi = (TextView) convertView.findViewById(R.id.txtView_driverNameChi);
            viewHolder.txtView_driverNameEng = (TextView) convertView.findViewById(R.id.txtView_driverNameEng);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtView_driverCode.setText(driverList.get(position).driverId);
        viewHolder.txtView_driverNameChi.setText(driverList.get(position).driverChi);
        viewHolder.txtView_driverNameEng.setText(driverList.get(position).driverEng);

        return convertView;
    }

    // Keeps only drivers whose code or names contain the text, case-insensitively
    public void filter(String charText) {
        // Both sides are lowercased with the device locale, so the match ignores case; for example
        // "ab" matches a driverEng of "Abel". A null charText or a null name field throws here or
        // in the loop.
        String newText = charText.toLowerCase(Locale.getDefault());
        driverList.clear();
        if (newText.length() == 0) {
            // Empty text restores every driver from the full copy.
            driverList.addAll(arraylist);
        } else {
            for (DriverObj driver : arraylist) {
                if (driver.driverId.toLowerCase(Locale.getDefault()).contains(newText) ||
                        driver.driverChi.toLowerCase(Locale.getDefault()).contains(newText) ||
                        driver.driverEng.toLowerCase(Locale.getDefault()).contains(newText)) {
                    driverList.add(driver);
                }
            }
        }
        notifyDataSetChanged();
        // Reports the filtered count, which is 0 when nothing matches.
        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onDataChanged(driverList.size());
        }
    }

    /**
     * Replaces the shown list and the copy that filter refills it from, then notifies the listener
     * with the new size.
     */
    public void UpdateList(ArrayList<DriverObj> driverList) {
        this.driverList = driverList;
        this.arraylist = new ArrayList<DriverObj>(driverList);
        notifyDataSetChanged();
        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onDataChanged(driverList.size());
        }
    }
}

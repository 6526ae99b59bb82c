/*
 * Feeds an Android list view one row per OrderObj and narrows the rows by search text and by
 * assignment status. orderList is the shown list and the caller's own object, while arraylist is a
 * full copy that filter refills orderList from; UpdateList replaces both. An order counts as
 * assigned when its driverId is non-empty, and that one test drives the status label and colour in
 * getView as well as the status match in filter. Status values are compared as localized string
 * resources, so callers must pass the same txt_all, txt_assigned or txt_not_assigned text.
 */
package com.velrivik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivik.R;
import com.velrivik.object.OrderObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends BaseAdapter {
    public List<OrderObj> orderList = null;
    public ArrayList<OrderObj> arraylist;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Holds the row's views so a recycled row is rebound without findViewById; the LinearLayouts
     * wrap optional sections that getView shows or hides.
     */
    private class ViewHolder {
        LinearLayout linearLayout_driver, linearLayout_remarks2, linearLayout_contactPpl, linearLayout_contactNo;
        TextView txtView_orderRef, txtView_vehicle, txtView_customerName, txtView_Loc, txtView_dumpingLoc, txtView_job, txtView_startTime, txtView_driver, txtView_status, txtView_remarks2, txtView_contactPpl, txtView_contactNo;
    }

    /**
     * orderList keeps the caller's list object, so filtering also changes the caller's list;
     * arraylist is a separate copy of the orders as they are now.
     */
    public OrderAdapter(Context context, List<OrderObj> orderList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orderList = orderList;
        this.arraylist = new ArrayList<OrderObj>();
        this.arraylist.addAll(orderList);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and tags a new row only when there is none to recycle.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_item, null);
            viewHolder = new ViewHolder();
            viewHolder.linearLayout_driver = (LinearLayout) convertView.findViewById(R.id.linearLayout_driver);
            viewHolder.linearLayout_remarks2 = (LinearLayout) convertView.findViewById(R.id.linearLayout_remarks2);
            viewHolder.linearLayout_contactPpl = (LinearLayout) convertView.findViewById(R.id.linearLayout_contactPpl);
            viewHolder.linearLayout_contactNo = (LinearLayout) convertView.findViewById(R.id.linearLayout_contactNo);
            viewHolder.txtView_orderRef = (TextView) convertView.findViewById(R.id.txtView_orderRef);
            viewHolder.txtView_vehicle = (TextView) convertView.findViewById(R.id.txtView_vehicle);
            viewHolder.txtView_customerName = (TextView) convertView.findViewById(R.id.txtView_customerName);
            viewHolder.txtView_Loc = (TextView) convertView.findViewById(R.id.txtView_Loc);
            viewHolder.txtView_dumpingLoc = (TextView) convertView.findViewById(R.id.txtView_dumpingLoc);
            viewHolder.txtView_job = (TextView) convertView.findViewById(R.id.txtView_job);
            viewHolder.txtView_startTime = (TextView) convertView.findViewById(R.id.txtView_startTime);
            viewHolder.txtView_driver = (TextView) convertView.findViewById(R.id.txtView_driver);
            viewHolder.txtView_status = (TextView) convertView.findViewById(R.id.txtView_status);
            viewHolder.txtView_remarks2 = (TextView) convertView.findViewById(R.id.txtView_remarks2);
            viewHolder.txtView_contactPpl = (TextView) convertView.findViewById(R.id.txtView_contactPpl);
            viewHolder.txtView_contactNo = (TextView) convertView.findViewById(R.id.txtView_contactNo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtView_orderRef.setText(orderList.get(position).orderRef);
        // Combined fields are joined with a slash, so vehicle "V1" and vehicleType "T" show as
        // "V1/T"; a null part prints as "null".
        viewHolder.txtView_vehicle.setText(orderList.get(position).vehicle + "/" + orderList.get(position).vehicleType);
        viewHolder.txtView_customerName.setText(orderList.get(position).customerName);
        viewHolder.txtView_Loc.setText(orderList.get(position).loc);
        viewHolder.txtView_dumpingLoc.setText(orderList.get(position).dumpingLoc);
        viewHolder.txtView_job.setText(orderList.get(position).job + "/" + orderList.get(position).jobProduct);
        viewHolder.txtView_startTime.setText(orderList.get(position).startTime);
        viewHolder.txtView_driver.setText(orderList.get(position).driverName);
        // Each optional section sets its visibility in both branches because a recycled row may
        // still carry an earlier order's state; the driver text is set even when its section is
        // hidden.
        if (!TextUtils.isEmpty(orderList.get(position).driverName)) {
            viewHolder.linearLayout_driver.setVisibility(View.VISIBLE);
        } else {
            viewHolder.linearLayout_driver.setVisibility(View.GONE);
        }
        // The remarks, contact person and contact number text is only written when non-empty, so a
        // hidden section may keep an older order's text but is not shown.
        if (!TextUtils.isEmpty(orderList.get(position).remarks)) {
            viewHolder.linearLayout_remarks2.setVisibility(View.VISIBLE);
            viewHolder.txtView_remarks2.setText(orderList.get(position).remarks);
        } else {
            viewHolder.linearLayout_remarks2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderList.get(position).contactPpl)) {
            viewHolder.linearLayout_contactPpl.setVisibility(View.VISIBLE);
            viewHolder.txtView_contactPpl.setText(orderList.get(position).contactPpl);
        } else {
            viewHolder.linearLayout_contactPpl.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderList.get(position).contactNo)) {
            viewHolder.linearLayout_contactNo.setVisibility(View.VISIBLE);
            viewHolder.txtView_contactNo.setText(orderList.get(position).contactNo);
        } else {
            viewHolder.linearLayout_contactNo.setVisibility(View.GONE);
        }

        // An empty or null driverId means not assigned and gives a red label; otherwise the label
        // reads assigned in green.
        String jobType = TextUtils.isEmpty(orderList.get(position).driverId) ? context.getString(R.string.txt_not_assigned) : context.getString(R.string.txt_assigned);
        viewHolder.txtView_status.setText(jobType);
        if (TextUtils.isEmpty(orderList.get(position).driverId)) {
            viewHolder.txtView_status.setTextColor(viewHolder.txtView_status.getResources().getColor(R.color.red));
        } else {
            viewHolder.txtView_status.setTextColor(viewHolder.txtView_status.getResources().getColor(R.color.green));
        }

        return convertView;
    }

    // Keeps orders matching the text and, unless type is "all", the assignment status
    public void filter(String charText, String type) {
        // Expects non-null charText and type, and non-null searched fields on every order, since
        // each is lowercased or compared with equals.
        String newText = charText.toLowerCase(Locale.getDefault());
        // orderList is emptied first, so every branch below rebuilds it from the full copy.
        orderList.clear();
        // No text and type all means no filtering: every order comes back in its stored order.
        if (type.equals(context.getString(R.string.txt_all)) && newText.length() == 0) {
            orderList.addAll(arraylist);
        } else {
            for (OrderObj order : arraylist) {
                // Same rule as getView, so the status filter matches the label each row shows.
                String jobType = TextUtils.isEmpty(order.driverId) ? context.getString(R.string.txt_not_assigned) : context.getString(R.string.txt_assigned);
                // With type all only the text matters; empty text keeps everything, since every
                // string contains the empty string.
                if (type.equals(context.getString(R.string.txt_all))) {
                    // Keeps the order if any of the nine fields, vehicleTonne among them, contains
                    // the text.
                    if (order.orderRef.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.vehicle.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.vehicleTonne.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.customerName.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.loc.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.dumpingLoc.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.job.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.jobProduct.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.driverName.toLowerCase(Locale.getDefault()).contains(newText)) {
                        orderList.add(order);
                    }
                } else if (type.equals(jobType)) {
                    if (order.orderRef.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.vehicle.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.vehicleTonne.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.customerName.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.loc.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.dumpingLoc.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.job.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.jobProduct.toLowerCase(Locale.getDefault()).contains(newText) ||
                            order.driverName.toLowerCase(Locale.getDefault()).contains(newText)) {
                        orderList.add(order);
                    }
                }
            }
        }
        // No count callback exists here; callers read the new size through getCount.
        notifyDataSetChanged();
    }

    /**
     * Takes the new list by reference as the shown list and makes a fresh full copy of it, so
     * later filter calls search the new orders; a filter already applied is not reapplied.
     */
    public void UpdateList(List<OrderObj> orderList) {
        this.orderList = orderList;
        this.arraylist = new ArrayList<OrderObj>();
        this.arraylist.addAll(orderList);
        notifyDataSetChanged();
    }
}

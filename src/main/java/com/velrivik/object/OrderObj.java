/*
 * Carries one order's customer, driver, vehicle, job, location, timing and contact details as
 * public string fields, all filled in a single constructor call. Two lookup methods compare the
 * stored job and job product against caller-supplied lists and return a position, so a caller can
 * map the order's values onto an index into those same lists. The fields stay public and mutable,
 * so the lookups use whatever job values are current when they are called.
 */
package com.velrivik.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderObj implements Serializable
{
    public String orderRef;
    public String customerNo;
    public String customerName;
    public String driverId;
    public String driverCode;
    public String driverName;
    public String driverNameChi;
    public String vehicle;
    public String vehicleType;
    public String vehicleTonne;
    public String vehicleDes;
    public String workLunchStatus;
    public String loc;
    public String dumpingLoc;
    public String job;
    public String jobProduct;
    public String startTime;
    public String selectedVType;
    public ArrayList<String> vtypeItemList;
    public String remarks;
    public String contactPpl;
    public String contactNo;

    public OrderObj (String orderRef,
                     String customerNo,
                     String customerName,
                     String driverId,
                     String driverCode,
                     String driverName,
                     String driverNameChi,
                     String vehicle,
                     String vehicleType,
                     String vehicleTonne,
                     String vehicleDes,
                     String workLunchStatus,
                     String loc,
                     String dumpingLoc,
                     String job,
                     String jobProduct,
                     String startTime,
                     String selectedVType,
                     ArrayList<String> vtypeItemList,
                     String remarks,
                     String contactPpl,
                     String contactNo)
    {
        this.orderRef = orderRef;
        this.customerNo = customerNo;
        this.customerName = customerName;
        this.driverId = driverId;
        this.driverCode = driverCode;
        this.driverName = driverName;
        this.driverNameChi = driverNameChi;
        this.vehicle = vehicle;
        this.vehicleType = vehicleType;
        this.vehicleTonne = vehicleTonne;
        this.vehicleDes = vehicleDes;
        this.workLunchStatus = workLunchStatus;
        this.loc = loc;
        this.dumpingLoc = dumpingLoc;
        this.job = job;
        this.jobProduct = jobProduct;
        this.startTime = startTime;
        this.selectedVType = selectedVType;
        // The caller's list reference is stored as it is, so later changes made through either
        // reference are seen by both.
        this.vtypeItemList = vtypeItemList;
        this.remarks = remarks;
        this.contactPpl = contactPpl;
        this.contactNo = contactNo;
    }


    // Returns the index of the matching job, or the list size when none matches
    public int GetSelectedJob_Int(List<String> jobList)
    {
        // Counting stops at the first match, so with duplicates the earliest index wins; for ["Dig
        // ", "Haul"] and job "Haul" the loop skips index 0 and returns 1.
        int count = 0;
        for (String sjob : jobList)
        {
            // Only the list entries are trimmed, not this.job, so a job with surrounding spaces
            // never matches; a null job matches nothing, and a null list entry throws
            // NullPointerException.
            if (sjob.trim().equals(this.job))
            {
                break;
            }
            count++;
        }
        // An empty list returns 0, the same value as a match at index 0.
        return count;
    }

    // Returns the index of the matching job product, or the list size when none matches
    public int GetSelectedJobProduct_Int(List<String> jobProductList)
    {
        // Works like the job lookup: entries are trimmed before comparison, a null jobProduct
        // yields the list size, and an empty list also gives 0.
        int count = 0;
        for (String sjobProduct : jobProductList)
        {
            if (sjobProduct.trim().equals(this.jobProduct))
            {
                break;
            }
            count++;
        }
        return count;
    }

}

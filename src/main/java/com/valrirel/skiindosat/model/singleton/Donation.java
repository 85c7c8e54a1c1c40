package com.valrirel.skiindosat.model.singleton;

import android.content.Context;

import com.valrirel.skiindosat.task.donation.SendTask;

import org.joda.time.DateTime;

/**
 * Mosque donation built with setters and then submitted with send. The type is 2 for a BSM
 * transfer and 3 for payroll.
 */
public class Donation {
    private int _id;
    private int _type;
    private double _ammount;
    private DateTime _payrollStartDate;
    private DateTime _payrollEndDate;

    public Donation(int id) {
        _id = id;
    }

    public void setType(int type) {
        this._type = type;
    }

    public void setAmmount(double ammount) {
        this._ammount = ammount;
    }

    public void setPayrollStartDate(DateTime payrollStartDate) {
        this._payrollStartDate = payrollStartDate;
    }

    public void setPayrollEndDate(DateTime payrollEndDate) {
        this._payrollEndDate = payrollEndDate;
    }

    /**
     * The type, amount and payroll dates are sent; unset dates stay null and are left out of the
     * request by the task.
     */
    public void send(Context context, SendDonationEventListener sendListener) {
        // The field values are read when the task is built, so setter calls after send do not
        // change this request. Type and amount are 0 if they were never set, and the id is not
        // passed.
        SendTask sendTask = new SendTask(context, _type, _ammount, _payrollStartDate, _payrollEndDate, sendListener);
        sendTask.execute();
    }

    public interface SendDonationEventListener {
        void onSuccess();
        void onError(int errorCode, String errorMessage);
    }
}

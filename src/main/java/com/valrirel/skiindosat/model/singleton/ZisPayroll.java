/*
 * Collects the fields of a payroll donation and submits them. The setters fill the payroll item
 * id, amount and payroll start and end dates. send hands exactly those four values, with the
 * caller's listener, to a SendTask and starts it; the id, status and date time are not part of the
 * request. Setters must run before send, since send reads the fields at call time.
 */
package com.valrirel.skiindosat.model.singleton;

import android.content.Context;

import com.valrirel.skiindosat.task.zis_payroll.SendTask;

import org.joda.time.DateTime;

public class ZisPayroll {
    public static final String SEND_API_NODE = "zis-payrolls";

    private int _id;
    private int _status;
    private int _payrollItemId;
    private double _ammount;
    private DateTime _payrollStartDate;
    private DateTime _payrollEndDate;
    private DateTime _dateTime;

    public ZisPayroll(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }

    public int getPayrollItemId() {
        return _payrollItemId;
    }

    public double getAmmount() {
        return _ammount;
    }

    public DateTime getPayrollStartDate() {
        return _payrollStartDate;
    }

    public DateTime getPayrollEndDate() {
        return _payrollEndDate;
    }

    public DateTime getDateTime() {
        return _dateTime;
    }

    public void setPayrollItemId(int payrollItemId) {
        this._payrollItemId = payrollItemId;
    }

    public void setAmmount(double _ammount) {
        this._ammount = _ammount;
    }

    public void setPayrollStartDate(DateTime _payrollStartDate) {
        this._payrollStartDate = _payrollStartDate;
    }

    public void setPayrollEndDate(DateTime _payrollEndDate) {
        this._payrollEndDate = _payrollEndDate;
    }

    public void setDateTime(DateTime dateTime) {
        this._dateTime = dateTime;
    }

    public void send(Context context, SendZisPayrollEventListener sendListener) {
        // Unset fields go out as their defaults: 0 for the item id and amount, null for the dates.
        SendTask sendTask = new SendTask(context, _payrollItemId, _ammount, _payrollStartDate, _payrollEndDate, sendListener);
        sendTask.execute();
    }

    public interface SendZisPayrollEventListener {
        void onSuccess();
        void onError(int errorCode, String errorMessage);
    }
}

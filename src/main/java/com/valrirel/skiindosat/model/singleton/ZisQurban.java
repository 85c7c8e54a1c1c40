/*
 * Collects a qurban order and submits it. The type is one of the three TYPE constants. send passes
 * it with the qurban item id, amount and payroll start and end dates to a SendTask, together with
 * the caller's listener, and starts it. Fields are read when send runs, so the setters must be
 * called first; id, status and date time stay local.
 */
package com.valrirel.skiindosat.model.singleton;

import android.content.Context;

import com.valrirel.skiindosat.task.zis_qurban.SendTask;

import org.joda.time.DateTime;

public class ZisQurban {
    public static final String SEND_API_NODE = "zis-qurbans";

    /**
     * Payment kinds for setType; nothing here checks that the stored type is one of them.
     */
    public static final int TYPE_DOMPETKU = 1;
    public static final int TYPE_TRANSFER = 2;
    public static final int TYPE_PAYROLL = 3;

    private int _id;
    private int _status;
    private int _type;
    private int _qurbanItemId;
    private double _ammount;
    private DateTime _payrollStartDate;
    private DateTime _payrollEndDate;
    private DateTime _dateTime;

    public ZisQurban(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }

    public int getType() {
        return _type;
    }

    public int getQurbanItemId() {
        return _qurbanItemId;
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

    public void setType(int type) {
        this._type = type;
    }

    public void setQurbanItemId(int qurbanItemId) {
        this._qurbanItemId = qurbanItemId;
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

    public void send(Context context, SendZisQurbanEventListener sendListener) {
        // The payroll dates are sent for every type, so for the two non-payroll types they go out
        // as whatever was set, or null if never set.
        SendTask sendTask = new SendTask(context, _type, _qurbanItemId, _ammount, _payrollStartDate, _payrollEndDate, sendListener);
        sendTask.execute();
    }

    public interface SendZisQurbanEventListener {
        void onSuccess();
        void onError(int errorCode, String errorMessage);
    }
}

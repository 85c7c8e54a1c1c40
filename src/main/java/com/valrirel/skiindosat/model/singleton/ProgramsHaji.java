/*
 * Carries seven fields of a haji registration in both directions. To submit, a caller fills an
 * instance through the setters and calls send, which passes the current values to a SendTask. To
 * read, the static view starts a ViewTask whose listener receives a ProgramsHaji. There is no
 * constructor, so any field never set is handed to the task as null.
 */
package com.valrirel.skiindosat.model.singleton;

import android.content.Context;

import com.valrirel.skiindosat.task.programs_haji.SendTask;
import com.valrirel.skiindosat.task.programs_haji.ViewTask;

import org.joda.time.DateTime;

/**
 * The member's haji registration: built with setters and sent, or read back with view.
 */
public class ProgramsHaji {
    /**
     * All seven fields start null on a new instance; send passes whatever they hold at that
     * moment.
     */
    private DateTime _workingDate;
    private String _division;
    private String _location;
    private String _placement;
    private String _employeeStatus;
    private String _grade;
    private String _jobPosition;

    public DateTime getWorkingDate() {
        return _workingDate;
    }

    public String getDivision() {
        return _division;
    }

    public String getLocation() {
        return _location;
    }

    public String getPlacement() {
        return _placement;
    }

    public String getEmployeeStatus() {
        return _employeeStatus;
    }

    public String getGrade() {
        return _grade;
    }

    public String getJobPosition() {
        return _jobPosition;
    }

    public void setWorkingDate(DateTime workingDate) {
        this._workingDate = workingDate;
    }

    public void setDivision(String division) {
        this._division = division;
    }

    public void setLocation(String location) {
        this._location = location;
    }

    public void setPlacement(String placement) {
        this._placement = placement;
    }

    public void setEmployeeStatus(String employeeStatus) {
        this._employeeStatus = employeeStatus;
    }

    public void setGrade(String grade) {
        this._grade = grade;
    }

    public void setJobPosition(String jobPosition) {
        this._jobPosition = jobPosition;
    }

    public void send(Context context, SendProgramsHajiEventListener sendListener) {
        // The values are taken when send runs. A setter called afterwards does not change the task
        // already created, since DateTime and String are immutable.
        SendTask sendTask = new SendTask(context, _workingDate, _division, _location, _placement, _employeeStatus, _grade, _jobPosition, sendListener);
        sendTask.execute();
    }

    /**
     * Reads the member's existing registration; a member without one gets onError.
     */
    public static void view(Context context, ViewProgramsHajiEventListener viewListener) {
        ViewTask viewTask = new ViewTask(context, viewListener);
        viewTask.execute();
    }

    /**
     * One send reports exactly the outcome of its own task, and nothing on this instance changes.
     */
    public interface SendProgramsHajiEventListener {
        void onSuccess();
        void onError(int errorCode, String errorMessage);
    }

    public interface ViewProgramsHajiEventListener {
        void onSuccess(ProgramsHaji programsHaji);
        void onError(int errorCode, String errorMessage);
    }
}

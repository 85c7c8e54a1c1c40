/*
 * Plain record for one transaction, whose public status code is one of four numbered constants,
 * each paired with a display label.
 */
package com.valrirel.skiindosat.model.singleton;

import org.joda.time.DateTime;

public class Transaction {

    public static final int STATUS_CREATED = 1;
    public static final String STATUS_CREATED_STRING = "Created";
    public static final int STATUS_WAITING_CONFIRMATION = 2;
    public static final String STATUS_WAITING_CONFIRMATION_STRING = "Waiting Confirmation";
    public static final int STATUS_CONFIRMED = 3;
    public static final String STATUS_CONFIRMED_STRING = "Confirmed";
    public static final int STATUS_CONFIRMATION_FAILED = 4;
    public static final String STATUS_CONFIRMATION_FAILED_STRING = "Confirmation Failed";

    public int id;
    public int status;
    public double ammount;
    public DateTime dateTime;
    public String description;

    /**
     * Maps status to its label, e.g. 2 gives "Waiting Confirmation"; any code outside 1 to 4,
     * including the default 0, gives the empty string.
     */
    public String statusString() {
        return (status == STATUS_CREATED) ? STATUS_CREATED_STRING : (
                status == STATUS_WAITING_CONFIRMATION) ? STATUS_WAITING_CONFIRMATION_STRING : (
                status == STATUS_CONFIRMED) ? STATUS_CONFIRMED_STRING : (
                status == STATUS_CONFIRMATION_FAILED) ? STATUS_CONFIRMATION_FAILED_STRING : "";
    }
}

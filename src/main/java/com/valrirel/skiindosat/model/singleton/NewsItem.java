package com.valrirel.skiindosat.model.singleton;

import org.joda.time.DateTime;

/**
 * One row of the home feed. The type (0..6) tells which section the id belongs to.
 */
public class NewsItem {
    private int _id;
    private int _type;
    private String _title;
    private DateTime _dateTime;

    /**
     * Type defaults to 0, a valid section value, so an item whose type was never set looks like
     * section 0. Title and date stay null until set.
     */
    public NewsItem(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }

    public int getType() {
        return _type;
    }

    public String getTitle() {
        return _title;
    }

    public DateTime getDateTime() {
        return _dateTime;
    }

    public void setType(int type) {
        _type = type;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public void setDateTime(DateTime dateTime) {
        _dateTime = dateTime;
    }
}

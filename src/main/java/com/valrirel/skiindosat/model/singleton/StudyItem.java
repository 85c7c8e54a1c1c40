/*
 * Models one study entry filled in two steps. A list screen creates it by id and sets both dates,
 * the title, the description and the image URL. fetchDetail starts a FetchDetailTask for that id
 * and copies seven fields from the JSON body, content included, before handing the raw result to
 * the caller. Two date strings are parsed here, so either one can fail the whole detail with error
 * 400, while errors from the task itself pass through unchanged.
 */
package com.valrirel.skiindosat.model.singleton;

import android.content.Context;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.task.study_item.FetchDetailTask;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Study (kajian) entry; the event date is the day the study is held (schedule_date on the
 * server). The list fills everything but the content, fetchDetail fills all fields.
 */
public class StudyItem {
    private int _id;
    private DateTime _dateTime;
    /**
     * Kept apart from _dateTime, which holds the entry's own date_time; fetchDetail fills this one
     * from schedule_date.
     */
    private DateTime _eventDate;
    private String _title;
    private String _content;
    private String _description;
    private String _imageUrl;

    public StudyItem(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }

    public DateTime getDateTime() {
        return _dateTime;
    }

    public DateTime getEventDate() {
        return _eventDate;
    }

    public String getTitle() {
        return _title;
    }

    public String getContent() {
        return _content;
    }

    public String getDescription() {
        return _description;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public void setDateTime(DateTime dateTime) {
        this._dateTime = dateTime;
    }

    public void setEventDate(DateTime eventDate) {
        this._eventDate = eventDate;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public void setImageUrl(String imageUrl) {
        _imageUrl = imageUrl;
    }

    /**
     * Runs asynchronously, so the getters keep their old values until onSuccess has fired.
     */
    public void fetchDetail(Context context, FetchStudyDetailListener fetchDetailListener) {
        // Wraps the caller's listener so the fields are already filled when onSuccess reaches it.
        FetchDetailTask fetchDetailTask = new FetchDetailTask(context, _id, new FetchStudyDetailListener() {
            @Override
            public void onSuccess(ServerAPI.Result studyResult) {
                try {
                    JSONObject studyJSON = new JSONObject(studyResult.body);

                    // Every field is replaced, the id included. A missing key throws
                    // JSONException, and the fields assigned before it keep their new values.
                    _id = studyJSON.getInt("id");
                    _dateTime = new DateTime(studyJSON.getString("date_time"));
                    // Like date_time, schedule_date must be an ISO 8601 string; Joda throws
                    // IllegalArgumentException otherwise, and the catch turns it into error 400.
                    _eventDate = new DateTime(studyJSON.getString("schedule_date"));
                    _title = studyJSON.getString("title");
                    _content = studyJSON.getString("content");
                    _description = studyJSON.getString("description");
                    _imageUrl = studyJSON.getString("image_url");

                    fetchDetailListener.onSuccess(studyResult);
                } catch (Exception e) {
                    // Every exception becomes 400 with its text as the message. That includes one
                    // thrown by the caller's own onSuccess, which then also receives onError.
                    fetchDetailListener.onError(400, e.toString());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Task errors reach the caller with their own code and message.
                fetchDetailListener.onError(errorCode, errorMessage);
            }
        });
        fetchDetailTask.execute();
    }

    public interface FetchStudyDetailListener {
        void onSuccess(ServerAPI.Result studyDetail);
        void onError(int errorCode, String errorMessage);
    }
}

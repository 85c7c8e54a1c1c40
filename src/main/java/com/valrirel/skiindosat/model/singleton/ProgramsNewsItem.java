/*
 * Models one programs news entry that is filled in two stages. A list screen creates it with an id
 * and fills the date, title, description and image URL through the setters. fetchDetail then
 * starts a FetchDetailTask for that id, parses the JSON body into all six fields, content
 * included, and only then passes the same result on. Transport errors reach the caller unchanged,
 * while any parse failure becomes error 400.
 */
package com.valrirel.skiindosat.model.singleton;

import android.content.Context;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.task.programs_news_item.FetchDetailTask;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Programs news entry: the list fills everything but the content, fetchDetail fills all fields.
 */
public class ProgramsNewsItem {
    private int _id;
    private DateTime _dateTime;
    private String _title;
    private String _content;
    private String _description;
    private String _imageUrl;

    public ProgramsNewsItem(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }

    public DateTime getDateTime() {
        return _dateTime;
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
    public void fetchDetail(Context context, FetchProgramsNewsDetailListener fetchDetailListener) {
        // The task reports through this same listener interface. The wrapper parses the result
        // into the fields first, so the caller's listener sees them already filled.
        FetchDetailTask fetchDetailTask = new FetchDetailTask(context, _id, new FetchProgramsNewsDetailListener() {
            @Override
            public void onSuccess(ServerAPI.Result programsNewsResult) {
                try {
                    JSONObject programsNewsJSON = new JSONObject(programsNewsResult.body);

                    // Every field is replaced from the response, the id included. A missing key
                    // throws JSONException, and any fields assigned before it keep their new
                    // values.
                    _id = programsNewsJSON.getInt("id");
                    // Joda's string constructor accepts an ISO 8601 date-time; any other format
                    // throws IllegalArgumentException, which is caught below.
                    _dateTime = new DateTime(programsNewsJSON.getString("date_time"));
                    _title = programsNewsJSON.getString("title");
                    _content = programsNewsJSON.getString("content");
                    _description = programsNewsJSON.getString("description");
                    _imageUrl = programsNewsJSON.getString("image_url");

                    fetchDetailListener.onSuccess(programsNewsResult);
                } catch (Exception e) {
                    // Any exception becomes 400 with its text as the message. That includes one
                    // thrown from the caller's own onSuccess, which then also gets onError.
                    fetchDetailListener.onError(400, e.toString());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Task errors keep their original code and message.
                fetchDetailListener.onError(errorCode, errorMessage);
            }
        });
        fetchDetailTask.execute();
    }

    public interface FetchProgramsNewsDetailListener {
        void onSuccess(ServerAPI.Result programsNewsDetail);
        void onError(int errorCode, String errorMessage);
    }
}

/*
 * Models one SKI news entry built in two passes. A list screen creates it with an id and sets the
 * date, title, description and image URL. fetchDetail starts a FetchDetailTask for that id, fills
 * all six fields from the JSON body, content included, and then forwards the untouched result to
 * the caller. Network or server errors pass through, while parse errors are turned into 400.
 */
package com.valrirel.skiindosat.model.singleton;

import android.content.Context;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.task.ski_news_item.FetchDetailTask;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * SKI news entry: the list fills everything but the content, fetchDetail fills all fields.
 */
public class SkiNewsItem {
    private int _id;
    private DateTime _dateTime;
    private String _title;
    private String _content;
    private String _description;
    private String _imageUrl;

    public SkiNewsItem(int id) {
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
    public void fetchDetail(Context context, FetchSkiNewsDetailListener fetchDetailListener) {
        // The anonymous listener stands between the task and the caller, so the parsing below runs
        // before the caller is told of success.
        FetchDetailTask fetchDetailTask = new FetchDetailTask(context, _id, new FetchSkiNewsDetailListener() {
            @Override
            public void onSuccess(ServerAPI.Result skiNewsResult) {
                try {
                    JSONObject skiNewsJSON = new JSONObject(skiNewsResult.body);

                    // All fields are overwritten, and the id is among them. A missing key throws
                    // JSONException midway, and the assignments already made are not undone.
                    _id = skiNewsJSON.getInt("id");
                    // date_time must be an ISO 8601 string, since Joda's constructor throws
                    // IllegalArgumentException for other formats and the catch then reports 400.
                    _dateTime = new DateTime(skiNewsJSON.getString("date_time"));
                    _title = skiNewsJSON.getString("title");
                    _content = skiNewsJSON.getString("content");
                    _description = skiNewsJSON.getString("description");
                    _imageUrl = skiNewsJSON.getString("image_url");

                    fetchDetailListener.onSuccess(skiNewsResult);
                } catch (Exception e) {
                    // Any exception here, one thrown by the caller's onSuccess included, is
                    // reported as 400 with the exception's text.
                    fetchDetailListener.onError(400, e.toString());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Errors from the task are forwarded without change.
                fetchDetailListener.onError(errorCode, errorMessage);
            }
        });
        fetchDetailTask.execute();
    }

    public interface FetchSkiNewsDetailListener {
        void onSuccess(ServerAPI.Result skiNewsDetail);
        void onError(int errorCode, String errorMessage);
    }
}

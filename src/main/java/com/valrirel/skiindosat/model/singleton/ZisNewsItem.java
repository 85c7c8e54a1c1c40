/*
 * Holds one news item's id, date, title, content, description and image URL, and can refresh them
 * from the server. fetchDetail runs a FetchDetailTask for the current id. Its success callback
 * parses the response body as JSON, overwrites every field including the id, and then passes the
 * same ServerAPI.Result on to the caller's listener. The inner listener only adapts the task's
 * callbacks; errors are forwarded as they come.
 */
package com.valrirel.skiindosat.model.singleton;

import android.content.Context;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.task.zis_news_item.FetchDetailTask;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class ZisNewsItem {
    public static final String DETAIL_API_NODE = "zis-news";

    private int _id;
    private DateTime _dateTime;
    private String _title;
    private String _content;
    private String _description;
    private String _imageUrl;

    public ZisNewsItem(int id) {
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

    public void setContent(String content) {
        _content = content;
    }
    public void setDescription(String description) {
        _description = description;
    }

    public void setImageUrl(String imageUrl) {
        _imageUrl = imageUrl;
    }

    public void fetchDetail(Context context, FetchZisNewsDetailListener fetchDetailListener){
        FetchDetailTask fetchDetailTask = new FetchDetailTask(context, _id, new FetchZisNewsDetailListener() {
            @Override
            public void onSuccess(ServerAPI.Result zisNewsResult) {
                // A missing key or bad value ends here as error 400 with the exception text.
                // Fields set before the failure stay updated.
                try {
                    JSONObject zisNewsJSON = new JSONObject(zisNewsResult.body);

                    _id = zisNewsJSON.getInt("id");
                    // Joda-Time parses the string as ISO 8601 text; anything else throws into the
                    // catch below.
                    _dateTime = new DateTime(zisNewsJSON.getString("date_time"));
                    _title = zisNewsJSON.getString("title");
                    _content = zisNewsJSON.getString("content");
                    _description = zisNewsJSON.getString("description");
                    _imageUrl = zisNewsJSON.getString("image_url");

                    fetchDetailListener.onSuccess(zisNewsResult);
                } catch (Exception e) {
                    fetchDetailListener.onError(400, e.toString());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                fetchDetailListener.onError(errorCode, errorMessage);
            }
        });
        fetchDetailTask.execute();
    }

    /**
     * TematicDonationItem.fetchDetail also takes this type as its caller-facing listener, so both
     * item kinds report the same way.
     */
    public interface FetchZisNewsDetailListener {
        void onSuccess(ServerAPI.Result zisNewsDetail);
        void onError(int errorCode, String errorMessage);
    }
}

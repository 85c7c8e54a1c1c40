/*
 * Holds one thematic donation's id, date, title, content, description and image URL, and can
 * refresh them from the server. fetchDetail starts a FetchDetailTask for the current id. On
 * success the response body is parsed as JSON, every field is overwritten from it, and only then
 * is the caller's listener told. Task errors pass straight through to that listener unchanged.
 */
package com.valrirel.skiindosat.model.singleton;

import android.content.Context;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.task.tematic_donation_item.FetchDetailTask;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class TematicDonationItem {
    public static final String DETAIL_API_NODE = "zis-donations";

    private int _id;
    private DateTime _dateTime;
    private String _title;
    private String _content;
    private String _description;
    private String _imageUrl;

    public TematicDonationItem(int id) {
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

    /**
     * The caller's listener has the ZisNewsItem listener type. On success it gets the raw
     * ServerAPI.Result after this object's fields are filled, so it can read them through the
     * getters.
     */
    public void fetchDetail(Context context, ZisNewsItem.FetchZisNewsDetailListener fetchDetailListener){
        FetchDetailTask fetchDetailTask = new FetchDetailTask(context, _id, new FetchTematicDonationDetailListener() {
            @Override
            public void onSuccess(ServerAPI.Result tematicDonationResult) {
                // Every key is required: getInt and getString throw when one is missing, and the
                // catch reports it as error 400 with the exception text. Fields assigned before
                // the failing key keep their new values.
                try {
                    JSONObject tematicDonationJSON = new JSONObject(tematicDonationResult.body);

                    _id = tematicDonationJSON.getInt("id");
                    // Joda-Time's object constructor parses the string as ISO 8601 text; a bad
                    // value throws into the catch.
                    _dateTime = new DateTime(tematicDonationJSON.getString("date_time"));
                    _title = tematicDonationJSON.getString("title");
                    _content = tematicDonationJSON.getString("content");
                    _description = tematicDonationJSON.getString("description");
                    _imageUrl = tematicDonationJSON.getString("image_url");

                    fetchDetailListener.onSuccess(tematicDonationResult);
                } catch (Exception e) {
                    fetchDetailListener.onError(400, e.toString());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                fetchDetailListener.onError(errorCode, errorMessage);
            }
        });
        // Nothing changes until the task calls back; until then the getters return what the
        // constructor or setters stored.
        fetchDetailTask.execute();
    }

    public interface FetchTematicDonationDetailListener {
        void onSuccess(ServerAPI.Result tematicDonationDetail);
        void onError(int errorCode, String errorMessage);
    }
}

package com.valrirel.skiindosat.model.singleton;

/**
 * One design picture: its id and the URL of the image.
 */
public class Design {
    private int _id;
    /**
     * The URL stays null until setUrl is called.
     */
    private String _url;

    public Design(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }

    public String getUrl() {
        return _url;
    }

    public void setUrl(String url) {
        _url = url;
    }
}

/*
 * Holds one advertisement entry: an integer position plus banner and content text. All three are
 * set by the constructor and can be replaced through setters.
 */
package com.melsaria.obj;

public class AdinfoReponseData {
    private int Position;
    private String Banner;
    private String Content;

    /**
     * No argument is checked, so null strings and any int position, including zero or negative,
     * are stored as given.
     */
    public AdinfoReponseData(int position, String banner, String content) {
        Position = position;
        Banner = banner;
        Content = content;

    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }

    public String getBanner() {
        return Banner;
    }

    public void setBanner(String banner) {
        Banner = banner;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}

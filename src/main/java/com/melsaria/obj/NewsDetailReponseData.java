/*
 * Holds one full information item: identifier, integer type, title, body content, release date and
 * picture reference. Unlike NewsReponseData, it carries the Content body and has no reading
 * status. All six values come from the single constructor, and each can be replaced by its setter.
 */
package com.melsaria.obj;

public class NewsDetailReponseData {
    private String InformationID;
    /**
     * The type is a bare int, and this class gives no meaning to particular values.
     */
    private int InformationType;
    private String Title;
    private String Content;
    /**
     * The release date is kept as a String, so its format is whatever the caller passes in;
     * nothing parses it here.
     */
    private String ReleaseDate;
    private String Picture;

    public NewsDetailReponseData(String informationID,
                                 int informationType, String title, String content,
                                 String releaseDate, String picture) {
        InformationID = informationID;
        InformationType = informationType;
        Title = title;
        Content = content;
        ReleaseDate = releaseDate;
        Picture = picture;
    }

    public String getInformationID() {
        return InformationID;
    }

    public void setInformationID(String informationID) {
        InformationID = informationID;
    }

    public int getInformationType() {
        return InformationType;
    }

    public void setInformationType(int informationType) {
        InformationType = informationType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        ReleaseDate = releaseDate;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }
}

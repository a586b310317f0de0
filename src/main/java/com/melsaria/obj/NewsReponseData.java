/*
 * Holds one information list entry: identifier, integer type, title, release date, picture
 * reference and reading status. It omits the Content body that NewsDetailReponseData carries. It
 * can be built fully in one call, or built empty and filled through setters.
 */
package com.melsaria.obj;

public class NewsReponseData {
    private String InformationID;
    private int InformationType;
    private String Title;
    private String ReleaseDate;
    private String Picture;
    private int ReadingStatus;

    /**
     * Three String arguments in a row, title, releaseDate and picture, mean a swapped pair still
     * compiles; call sites must match this order.
     */
    public NewsReponseData(String informationID,
                           int informationType, String title, String releaseDate,  String picture,  int readingStatus) {
        InformationID = informationID;
        InformationType = informationType;
        Title = title;
        ReleaseDate = releaseDate;
        Picture = picture;
        ReadingStatus=readingStatus;
    }

    /**
     * Leaves the strings null and both ints 0, so an unfilled entry reads as type 0 with reading
     * status 0.
     */
    public NewsReponseData(){

    }

    public int getReadingStatus() {
        return ReadingStatus;
    }

    public void setReadingStatus(int readingStatus) {
        ReadingStatus = readingStatus;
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

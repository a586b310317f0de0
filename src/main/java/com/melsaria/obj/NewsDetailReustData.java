/*
 * Wraps the identifier of one information item for a detail request. It is set at construction and
 * can be replaced by the setter.
 */
package com.melsaria.obj;

public class NewsDetailReustData {
    private String InformationID;

    public String getInformationID() {
        return InformationID;
    }

    public void setInformationID(String informationID) {
        InformationID = informationID;
    }

    public NewsDetailReustData(String informationID) {
        InformationID = informationID;
    }
}

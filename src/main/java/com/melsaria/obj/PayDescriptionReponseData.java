/*
 * Declares no constructor, so the implicit no-argument one leaves Content null until setContent is
 * called.
 */
package com.melsaria.obj;

public class PayDescriptionReponseData {
    private String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}

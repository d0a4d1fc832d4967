/*
 * Holds the data for one floating-menu entry: an integer image id, a title text and a type string,
 * each stored and returned unchanged through plain setters and getters.
 */
package com.ralvenor.channel.ralvenor.module.floatview.entity;

public class FloatMenuBean {

    private int imgId;
    private String titleTxt;
    private String type;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getTitleTxt() {
        return titleTxt;
    }

    public void setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

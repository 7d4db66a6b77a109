/*
 * Mutable pair of an item name and item info, with plain getters and setters that do no checking.
 */
package com.cyrorel.news.bean;

public class EditInfoItem {

    private String itemname;
    private String iteminfo;

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getIteminfo() {
        return iteminfo;
    }

    public void setIteminfo(String iteminfo) {
        this.iteminfo = iteminfo;
    }
}

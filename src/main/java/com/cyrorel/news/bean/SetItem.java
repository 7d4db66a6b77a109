/*
 * Immutable pair of an int id and a string item, both fixed by the constructor.
 */
package com.cyrorel.news.bean;

public class SetItem {

    private int id;
    private String item;

    public SetItem(int id, String item) {
        this.id = id;
        this.item = item;
    }

    public int getId() {
        return id;
    }

    public String getItem() {
        return item;
    }
}

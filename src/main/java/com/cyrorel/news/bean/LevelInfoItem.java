/*
 * Mutable row of four strings: level, head, empirical and super_author. Each has a plain getter
 * and setter, and no value is checked, so any of them may be null. The super_author field and its
 * accessors keep the underscore in their names.
 */
package com.cyrorel.news.bean;

public class LevelInfoItem {

    private String level;
    private String head;
    private String empirical;
    private String super_author;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getEmpirical() {
        return empirical;
    }

    public void setEmpirical(String empirical) {
        this.empirical = empirical;
    }

    public String getSuper_author() {
        return super_author;
    }

    public void setSuper_author(String super_author) {
        this.super_author = super_author;
    }
}

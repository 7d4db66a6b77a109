/*
 * Base fragment for screens tied to one section, reading a label and a code from its arguments
 * bundle when created; subclasses read the protected fields, and the getters and setters expose
 * and replace them.
 */
package com.cyrorel.news.home;

import android.os.Bundle;

import com.cyrorel.news.base.BaseNetFragment;

/**
 * 带有分类信息的Fragment
 */
public class SectionFragment extends BaseNetFragment {

    /**
     * Keys read in onCreate into sectionLabel and sectionCode; the setters below overwrite those values
     * if called afterwards.
     */
    protected static final String KEY_SECTION_LABEL = "section_label";
    protected static final String KEY_SECTION_CODE = "section_code";
    protected String sectionCode;
    protected String sectionLabel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments Bundle; a missing key leaves the field null.
        sectionLabel = getArguments().getString(KEY_SECTION_LABEL);
        sectionCode = getArguments().getString(KEY_SECTION_CODE);
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }
}

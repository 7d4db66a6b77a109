/*
 * Shows the rich-editor screen by inflating activity_rich_editor; no views are wired and no state
 * is kept.
 */
package com.cyrorel.news.richeditor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyrorel.news.R;

public class RichEditorActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_editor);
    }
}

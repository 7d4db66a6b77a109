/*
 * Displays the about screen, filling the version label with the app's version name read through
 * DeviceUtil when the activity is created.
 */
package com.cyrorel.news.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.util.DeviceUtil;

public class AboutActivity extends BaseNetActivity{

	TextView versionView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_about_activity);
		versionView = (TextView) findViewById(R.id.tv_version);
		
		String version = DeviceUtil.getVersionName(this); 
		versionView.setText(version);
	}
}

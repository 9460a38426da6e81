package com.teltario.kidslauncher;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CallSettingActivity extends Activity {
	
	Context mContext;
	private TextView settingsButton;
	static ContentResolver contentResolver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar feature must be requested before setContentView, or the window throws;
		// the bar is then hidden.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		mContext = this;
		setContentView(R.layout.activity_call_settings);
		
		View statusbarSpace = findViewById(R.id.view3);
		int statusbarHeight = DeviceUtils.getStatusBarHeight(CallSettingActivity.this);
		RelativeLayout.LayoutParams statusbarLayoutParams = (RelativeLayout.LayoutParams) statusbarSpace
				.getLayoutParams();
		// The view3 spacer gets statusbarHeight as its height and fills the parent width (-1 is
		// MATCH_PARENT).
		statusbarLayoutParams.height = statusbarHeight;
		statusbarLayoutParams.width = -1;
		statusbarSpace.setLayoutParams(statusbarLayoutParams);
		
		settingsButton = (TextView)findViewById(R.id.call_settings_button);		
		settingsButton.setOnClickListener(new StartHomeClickListener(CallSettingActivity.this));
	}
	

}

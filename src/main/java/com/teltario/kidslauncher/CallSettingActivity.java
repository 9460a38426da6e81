/*
 * Shows a call settings screen with a status-bar-high spacer and a button, and hosts
 * PrefsFragment, which keeps three call settings in step between preference widgets and
 * PreferencesStore. The fragment fills a multi-select list from contact groups read from the
 * contacts provider. On resume it loads the stored block mode and group positions into the
 * widgets. Each later widget change reaches onSharedPreferenceChanged, which writes the value back
 * to PreferencesStore and to ShortcutDbUtils statics. The stored group positions map to ids only
 * by their place in the entry list, so they depend on the group query returning rows in the same
 * order.
 */
package com.teltario.kidslauncher;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class CallSettingActivity extends Activity {
	
	Context mContext;
	private TextView settingsButton;
	static ContentResolver contentResolver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar feature has to be requested before setContentView, and it is what makes
		// getActionBar() return a bar that can then be hidden.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		mContext = this;
		setContentView(R.layout.activity_call_settings);
		
		View statusbarSpace = findViewById(R.id.view3);
		int statusbarHeight = DeviceUtils.getStatusBarHeight(CallSettingActivity.this);
		RelativeLayout.LayoutParams statusbarLayoutParams = (RelativeLayout.LayoutParams) statusbarSpace
				.getLayoutParams();
		// The view3 spacer gets statusbarHeight as its height and fills the parent width.
		statusbarLayoutParams.height = statusbarHeight;
		statusbarLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		statusbarSpace.setLayoutParams(statusbarLayoutParams);
		
		settingsButton = (TextView)findViewById(R.id.call_settings_button);		
		settingsButton.setOnClickListener(new StartHomeClickListener(CallSettingActivity.this));
	}

	/**
	 * The fragment is also the listener for its own SharedPreferences. It registers in onCreate
	 * and onResume and unregisters in onPause, so widget changes are copied out only while it is
	 * in the foreground.
	 */
	public static class PrefsFragment extends PreferenceFragment 
	        implements SharedPreferences.OnSharedPreferenceChangeListener{

		private ListPreference blockIncomingPref;
		private CheckBoxPreference askPinPref;
		private MultiSelectListPreference selectedGroupsPref;
		private String blockIncomingCall;
		private boolean askPinEnabled;
		/**
		 * Ids of the groups to show as checked, rebuilt in onResume from the stored positions.
		 */
		private Set selectedGroups = new HashSet();
		/**
		 * groupIds and groupNames are parallel arrays: index i of both comes from the same cursor
		 * row. Both stay null when the query throws, returns no cursor or has no rows.
		 */
		private String[] groupIds;
		private String[] groupNames;

		@Override
		public void onCreate(Bundle savedInstanceState) {			
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.call_settings_preferences);

			PreferenceScreen prefScreen = getPreferenceScreen();			
			SharedPreferences prefs = prefScreen.getSharedPreferences();
			prefs.registerOnSharedPreferenceChangeListener(this);

			// If the group query throws IllegalArgumentException, the message is logged and
			// groupCursor stays null, so the list falls back to a blank entry further down.
			Uri groupUri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "asus_global_groups");
			Cursor groupCursor = null;
			try{
				groupCursor = getActivity().getContentResolver().query(groupUri, new String[] {"_id", "title"},
						null, null, null);
			} catch (IllegalArgumentException illegalException){
				Log.w("CallSettingPreference", illegalException.getMessage());
			}

			if (groupCursor != null){
				try{
					if (groupCursor.getCount() != 0){
						// Both arrays are sized to the row count, and index walks 0 to count-1 in
						// cursor order.
						groupIds = new String[groupCursor.getCount()];
						groupNames = new String[groupCursor.getCount()];
						int index = 0;
						while(groupCursor.moveToNext()){
							String groupId = groupCursor.getString(0);
							String groupName = groupCursor.getString(1);							

							// Built-in group titles are swapped for localized strings; any other
							// title is used as stored.
							if(groupName.equals("Coworkers")){
								groupName = getResources().getString(R.string.coworkers);
							}else if(groupName.equals("Family")){
								groupName = getResources().getString(R.string.family);								
							}else if(groupName.equals("Friends")){
								groupName = getResources().getString(R.string.friends);								
							}else if(groupName.equals("Favorites")){
								groupName = getResources().getString(R.string.favorites);								
							}else if(groupName.equals("Frequent")){
								groupName = getResources().getString(R.string.frequent);								
							}else if(groupName.equals("Emergency contacts")){
								groupName = getResources().getString(R.string.emergency_contacts);									
							}

							groupIds[index] = groupId;
							groupNames[index] = groupName;
							index++;
						}
					} else{
						Log.d("CallSettingPreference", "Can't get Contacts Group");
					}
				}finally{				
					groupCursor.close();
				}
			}	

			selectedGroupsPref = (MultiSelectListPreference)getPreferenceScreen().findPreference("call_settings_selected_groups");
			selectedGroupsPref.setDialogTitle(R.string.call_settings_selected_groups_title);			
			// With no groups the list gets a single blank entry and value rather than none.
			if (groupIds == null || groupNames == null){
				selectedGroupsPref.setEntries(new String[]{""});
				selectedGroupsPref.setEntryValues(new String[]{""});
			}else {
				selectedGroupsPref.setEntries(groupNames);
				selectedGroupsPref.setEntryValues(groupIds);
			}

			blockIncomingPref = (ListPreference)getPreferenceScreen().findPreference("call_settings_block_incoming");			

			askPinPref = (CheckBoxPreference)getPreferenceScreen().findPreference("call_settings_ask_pin");
			// A missing key reads as null, which Boolean.parseBoolean turns into false, so the
			// checkbox starts unchecked.
			askPinEnabled = PreferencesStore.getBooleanPreference(getActivity().getContentResolver(),
					PreferencesStore.CONTENT_URI,
					"key_ask_pin_before_answering");

			askPinPref.setChecked(askPinEnabled);
			askPinPref.setOnPreferenceChangeListener(new AskPinPreferenceListener2(this));
		}

		/**
		 * Selecting groups is possible only in block mode "3"; every other mode value disables the
		 * list.
		 */
		private void setSelectedGroupsEnabled(String text){
			if (text.equals("3")){
				selectedGroupsPref.setEnabled(true);
			} else {
				selectedGroupsPref.setEnabled(false);
			}
		}


		/**
		 * A ListPreference shows its selected entry label, and a MultiSelectListPreference shows
		 * the labels of its checked values joined by "," with no space. Values with no matching
		 * entry are skipped. Example: checked ids at entry positions 0 and 2 with labels Family
		 * and Friends give "Family,Friends" (order follows the Set's iteration). Null and other
		 * preference types are left unchanged.
		 */
		private static void updateSummary(Preference preference) {
	        if (preference == null){
	            return ;
	        }
		    if (preference instanceof ListPreference) {
	            ListPreference listPreference = (ListPreference) preference;
	            listPreference.setSummary(listPreference.getEntry());
	            return;
	        }

	        if (preference instanceof MultiSelectListPreference){
	        	MultiSelectListPreference multiPreference = (MultiSelectListPreference) preference;
	        	String summaryText = "";
	        	String comma = "";
	        	CharSequence cs;

	        	Set<String> values = multiPreference.getValues(); 
	        	for (String value : values){
	        		int pos = multiPreference.findIndexOfValue(value);
	        		cs = (pos >= 0 && multiPreference.getEntries() != null)
	                        ? multiPreference.getEntries()[pos] : null;
	        		if (cs != null){
	        			summaryText = summaryText + comma + cs;
	        			comma = ",";
	        		}
	        	}
	        	multiPreference.setSummary(summaryText);     
	        }
	    }

		/**
		 * Categories are walked recursively, including nested ones, so only leaf preferences reach
		 * updateSummary.
		 */
		private void updateSummaries(SharedPreferences sharedPreferences, Preference preference) {
	        if (preference instanceof PreferenceCategory) {
	            PreferenceCategory category = (PreferenceCategory) preference;
	            for (int i = 0; i < category.getPreferenceCount(); i++) {
	                updateSummaries(sharedPreferences, category.getPreference(i));
	            }
	            return;
	        }
	        updateSummary(preference);

	    }

	/**
	 * Unregistering here stops widget changes from being copied to PreferencesStore while the
	 * fragment is paused.
	 */
	@Override
	public void onPause() {
	    super.onPause();
	    PreferenceScreen preferenceScreen = getPreferenceScreen();
	    SharedPreferences prefs= preferenceScreen.getSharedPreferences();
	    prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		PreferenceScreen preferenceScreen = getPreferenceScreen();
	    SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();
	    sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		// Summaries are refreshed for each top-level preference before the stored values are
		// loaded below.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
	        updateSummaries(getPreferenceManager().getSharedPreferences(), getPreferenceScreen().getPreference(i));
	    }
		// initialize the value and stuff
		ShortcutDbUtils.selectedGroups = PreferencesStore.getPreference(getActivity().getContentResolver(), PreferencesStore.CONTENT_URI,
				"key_selected_groups");

		// The stored groups value is ';'-separated 1-based positions in the entry list, so "1;3" gives
		// the ids of the first and third groups. An empty value, or a position past the list, gives an
		// empty string. The stored value is also kept in ShortcutDbUtils.selectedGroups.
		String[] groups = ShortcutDbUtils.selectedGroups.split("[;]");
		Set set = new HashSet();
		CharSequence[] ids = selectedGroupsPref.getEntryValues();

		for (int i = 0; i < groups.length; i++){
			// A piece that is not a number makes Integer.parseInt throw NumberFormatException.
			int pos = groups[i].isEmpty() ? 0 : Integer.parseInt(groups[i]);
			set.add(pos > 0 && pos <= ids.length ? ids[pos - 1].toString() : "");
		}

		selectedGroups = set;

		blockIncomingCall = PreferencesStore.getPreference(getActivity().getContentResolver(), 
				PreferencesStore.CONTENT_URI,
				"key_block_incoming_call");

		// setValue and setValues persist to the fragment's SharedPreferences. Because the listener
		// is already registered, a value that differs from the saved one runs
		// onSharedPreferenceChanged, which writes it back to PreferencesStore and the
		// ShortcutDbUtils statics.
		blockIncomingPref.setValue(blockIncomingCall);		
		setSelectedGroupsEnabled(blockIncomingCall);		
		selectedGroupsPref.setValues(selectedGroups);		
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {			

		// findPreference returns null for keys without a widget, and updateSummary ignores null.
		updateSummary(findPreference(key));

		// A block mode change refreshes the group list's enabled state and stores the value under
		// key_block_incoming_call. It is also kept in ShortcutDbUtils.blockIncomingCall.
		if (key.equals("call_settings_block_incoming")){
			// The mode is read from the widget, so it is the entry value string from the list's
			// entry values.
			String blockValue = blockIncomingPref.getValue();

			setSelectedGroupsEnabled(blockValue);

		  	ShortcutDbUtils.blockIncomingCall = blockValue;  	
	    	PreferencesStore.updatePreference(getActivity().getContentResolver(),PreferencesStore.CONTENT_URI,
					"key_block_incoming_call",
					ShortcutDbUtils.blockIncomingCall);

	    } else if(key.equals("call_settings_selected_groups")){
	    	Set<String> values = selectedGroupsPref.getValues();
	    	int pos;
	    	String valueStr = "";
	    	String semicolon = "";
	    	for (String value : values){
	    		pos = selectedGroupsPref.findIndexOfValue(value);
	    		pos = pos + 1; //start from 1 in database

	    		// findIndexOfValue returns -1 for a value that is not among the entry values,
	    		// which becomes 0 here and is skipped. Example: ids at entry indices 0 and 2 are
	    		// saved as "1;3" (order follows the Set's iteration).
	    		if (pos != 0){
	    			valueStr = valueStr + semicolon + pos; 
	    			semicolon = ";";	    			     			
	    		}
	    	}

	    	// No checked groups stores an empty string.
	    	ShortcutDbUtils.selectedGroups = valueStr;
	    	PreferencesStore.updatePreference(getActivity().getContentResolver(),PreferencesStore.CONTENT_URI,
					"key_selected_groups",
					ShortcutDbUtils.selectedGroups);  	
	    }
	}		

	}
}

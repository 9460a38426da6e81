/*
 * Entry point that loads or creates the shared settings and then either shows a three-page
 * tutorial or goes straight to the kids home. onCreate reads key_first_launch and
 * key_show_tutorial from SharedPreferences. On first launch it writes default settings into the
 * preferences provider; otherwise it reads them into ShortcutDbUtils. launchHome opens password
 * setup on first launch; otherwise it enables AsusKidsLauncherActivity, stores a new play end time
 * and sends a HOME intent. On phones, permission request 2 must be granted before launchHome runs,
 * and a denial finishes the activity.
 */
package com.teltario.kidslauncher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class AsusKidsLauncherEntry extends FragmentActivity implements
        PermissionDialogListener {

    /**
     * Indicator dots for the three tutorial pages.
     */
    ImageView dotFirst, dotSecond, dotThird;
    TextView actionText;
    private ViewPager tutorialPager;
    int currentPage = 0;
    private ContentResolver resolver;
    SharedPreferences prefs;
    /**
     * Defaults to true when key_show_tutorial has not been stored.
     */
    boolean showTutorial = false;

    /**
     * Highlights the page indicator dot of the given tutorial page.
     */
    void updateIndicator(int page) {
        switch (page) {
            case 0:
                dotFirst.setImageResource(R.drawable.page_indicator_dot_current);
                dotSecond.setImageResource(R.drawable.page_indicator_dot);
                dotThird.setImageResource(R.drawable.page_indicator_dot);
                break;
            case 1:
                dotFirst.setImageResource(R.drawable.page_indicator_dot);
                dotSecond.setImageResource(R.drawable.page_indicator_dot_current);
                dotThird.setImageResource(R.drawable.page_indicator_dot);
                break;
            case 2:
                dotFirst.setImageResource(R.drawable.page_indicator_dot);
                dotSecond.setImageResource(R.drawable.page_indicator_dot);
                dotThird.setImageResource(R.drawable.page_indicator_dot_current);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the action text, the last tutorial page gets its own text and icon.
     */
    void updateActionText(int page) {
        // Page 2 is the last page, so it shows the start text and arrow instead of next.
        if (page == 2) {
            actionText.setText(getString(R.string.tutorial_action_start));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down_white_36dp);
            actionText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            actionText.setText(getString(R.string.tutorial_action_next));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_caret_down_white_36dp);
            actionText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * This method is to launch HOME KIDS mode.
     */
    final void launchHome() {
        // Set before branching, so the launcher's next refreshPlayTimer restarts the countdown
        // from that moment.
        ShortcutDbUtils.playTimeChanged = true;
        // On first launch a password must be set before the home screen is used.
        if (ShortcutDbUtils.isFirstLaunch) {
            Intent setting = new Intent(
                    AsusKidsLauncherEntry.this, PasswordEditActivity.class);
            startActivity(setting);
        } else {
            PackageManager pm = getPackageManager();
            // Enables the launcher activity component without killing the app before the HOME
            // intent is sent.
            pm.setComponentEnabledSetting(new ComponentName(
                    AsusKidsLauncherEntry.this,
                    AsusKidsLauncherActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For example, playTime 3600000 ends the session an hour from now; with no limit (-1)
            // the value is simply now - 1 and the launcher shows no timer.
            ShortcutDbUtils.playTimeEnd = System
                    .currentTimeMillis()
                    + ShortcutDbUtils.playTime;
            PreferencesStore.updatePreference(
                    resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_play_time_end",
                    ShortcutDbUtils.playTimeEnd
            );
            startActivity(i);
        }

        // Finishes in both branches, so this entry never stays on the back stack.
        finish();
    }

    /**
     * A granted type 1 does nothing and a granted type 2 launches home; DO_NOT_ASK_AGAIN shows a
     * dialog whose confirm and cancel both finish; any other status does nothing here.
     */
    private void checkPermission(int permissionType) {
        PermissionUtils.STATUS status = PermissionUtils.checkAndRequestPermissions(AsusKidsLauncherEntry.this, permissionType);
        if(status == PermissionUtils.STATUS.GRANTED) {
            switch (permissionType){
                case 1:
                    break;
                case 2:
                    launchHome();
                    break;
                default: break;
            }
        } else if(status == PermissionUtils.STATUS.DO_NOT_ASK_AGAIN) {
            PermissionUtils.showPermissionDialog(AsusKidsLauncherEntry.this.getFragmentManager());
        }
    }

    @Override
    public final void onConfirm() {
        finish();
    }

    @Override
    public final void onCancel() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide the action bar
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        prefs = getSharedPreferences(ShortcutDbUtils.getPreferencesName(), MODE_PRIVATE);
        resolver = getContentResolver();
        // Defaults to true when key_first_launch has not been stored.
        ShortcutDbUtils.isFirstLaunch = prefs.getBoolean("key_first_launch", true);
        showTutorial = prefs.getBoolean("key_show_tutorial", true);
        if (ShortcutDbUtils.isFirstLaunch) {
            // Defaults: no password, no play limit (-1, which refreshPlayTimer treats as
            // unlimited), no end time, incoming calls not blocked, no groups, and a PIN asked
            // before answering.
            ShortcutDbUtils.kidsMode = false;

            // initial settings to global.

            ShortcutDbUtils.password = "";
            ShortcutDbUtils.playTime = -1;
            ShortcutDbUtils.playTimeEnd = -1;
            ShortcutDbUtils.blockIncomingCall = "0";
            ShortcutDbUtils.selectedGroups = "";
            ShortcutDbUtils.askPinBeforeAnswering = true;
            ShortcutDbUtils.customTime = -1;
            // insert to database
            PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_play_time", ShortcutDbUtils.playTime);
            PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_play_time_end", ShortcutDbUtils.playTimeEnd);
            PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_custom_time", ShortcutDbUtils.customTime);
            PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI,
                    "key_password", ShortcutDbUtils.password);
            PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI,
                    "key_block_incoming_call", ShortcutDbUtils.blockIncomingCall);
            PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI,
                    "key_selected_groups", ShortcutDbUtils.selectedGroups);
            PreferencesStore.insertPreference(resolver, PreferencesStore.CONTENT_URI,
                    "key_ask_pin_before_answering", ShortcutDbUtils.askPinBeforeAnswering);
        } else {
            // Later launches mark kids mode on and load every stored setting into ShortcutDbUtils.
            ShortcutDbUtils.kidsMode = true;

            // query and store to global.
            ShortcutDbUtils.password = PreferencesStore.getPreference(resolver, PreferencesStore.CONTENT_URI,
                    "key_password");
            ShortcutDbUtils.playTime = PreferencesStore.getLongPreference(resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_play_time");
            ShortcutDbUtils.playTimeEnd = PreferencesStore.getLongPreference(resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_play_time_end");
            ShortcutDbUtils.customTime = PreferencesStore.getLongPreference(
                    resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_custom_time");
            ShortcutDbUtils.blockIncomingCall = PreferencesStore.getPreference(resolver, PreferencesStore.CONTENT_URI,
                    "key_block_incoming_call");
            ShortcutDbUtils.selectedGroups = PreferencesStore.getPreference(resolver, PreferencesStore.CONTENT_URI,
                    "key_selected_groups");
            ShortcutDbUtils.askPinBeforeAnswering = PreferencesStore.getBooleanPreference(resolver, PreferencesStore.CONTENT_URI,
                    "key_ask_pin_before_answering");
        }
        // Without the tutorial, phones must be granted request 2 before launchHome; other devices
        // launch at once.
        if (!showTutorial){
            if (DeviceUtils.isPhoneDevice(this)) {
                checkPermission(2);
            } else {
                launchHome();
            }
        } else {
            // The tutorial layout is only inflated on this path, so the dots and actionText stay
            // null when the tutorial is skipped.
            setContentView(R.layout.launcher_tutorial);

            actionText = (TextView) findViewById(R.id.action_enter);
            actionText.setOnClickListener(new EntryTutorialDismissListener(this));

            tutorialPager = (ViewPager) findViewById(R.id.view_pager);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = inflater.inflate(R.layout.launcher_tutorial_item1, null);
            View view2 = inflater.inflate(R.layout.launcher_tutorial_item2, null);
            // Non-phone devices replace the permission hint on the second page.
            if (!ShortcutDbUtils.isPhoneDevice) {
                TextView textview = (TextView) view2.findViewById(R.id.askPermission);
                textview.setText(R.string.ask_phonestate_permission_tips);
            }
            View view3 = inflater.inflate(R.layout.launcher_tutorial_item3, null);
            ArrayList views = new ArrayList();
            views.add(view1);
            views.add(view2);
            views.add(view3);
            // The three inflated pages, in order, back the pager; their positions match the cases
            // in updateIndicator and updateActionText.
            tutorialPager.setAdapter(new ViewPagerAdapter(views));

            tutorialPager.addOnPageChangeListener(new EntryPageChangeListener(this));
            tutorialPager.setCurrentItem(0);

            dotFirst = (ImageView) findViewById(R.id.dot_first);
            dotSecond = (ImageView) findViewById(R.id.dot_second);
            dotThird = (ImageView) findViewById(R.id.dot_third);

            // The spacer is given the status bar's height at full width.
            View spacer = findViewById(R.id.view_spacer);
            int statusBarHeight = DeviceUtils.getStatusBarHeight(AsusKidsLauncherEntry.this);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) spacer.getLayoutParams();
            lp.height = statusBarHeight;
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            spacer.setLayoutParams(lp);
            // The CTA warning cannot be cancelled and appears only when ctaSetting is "1" and the
            // Application has not recorded a confirmation.
            if(ShortcutDbUtils.ctaSetting.equals("1") && !ShortcutDbUtils.ctaConfirmed) {
                CtaDialogFragment dialog = CtaDialogFragment.newInstance();
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), "warning_for_cta");
            }

            // Phones request permission type 1 when the tutorial starts; when granted,
            // checkPermission does nothing further.
            if (DeviceUtils.isPhoneDevice(this)) {
                checkPermission(1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request codes 1 and 2 share one check; an empty grantResults array leaves hasPermission
        // true.
        switch (requestCode) {
            case 1:
            case 2: {
                boolean hasPermission = true;
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            hasPermission = false;
                            break;
                        }
                    }
                }
                // Only request 2 continues to launchHome; a granted request 1 just lets the
                // tutorial go on.
                if(hasPermission) {
                    if(requestCode == 2) {
                        launchHome();
                    }
                } else {
                        // Any single denial shows the storage hint and closes the entry.
                        Toast.makeText(this, R.string.ask_storage_permission_tips,
                                Toast.LENGTH_LONG).show();
                        finish();
                }
            }
        }
    }
}

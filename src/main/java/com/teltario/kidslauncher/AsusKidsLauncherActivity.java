/*
 * Runs the kids home screen and enforces its play-time limit. onCreate copies settings from the
 * preferences provider into static fields of ShortcutDbUtils, loads the shortcut lists for both
 * pager pages, sizes icons from the screen height and stops background processes of known
 * packages. Each onResume rebuilds the pager and calls refreshPlayTimer. That method turns
 * ShortcutDbUtils.playTimeEnd into a countdown, a reminder alarm (request code 1) and an end alarm
 * (request code 0), or shows a touch-blocking overlay once time is up. setPlayDuration only flags
 * a change, so the new limit starts counting at the next refresh.
 */
package com.teltario.kidslauncher;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class AsusKidsLauncherActivity extends FragmentActivity {
    /**
     * Reset to NONE on every onResume.
     */
    static LauncherSettings.State launcherState = LauncherSettings.State.NONE;
    /**
     * Set once per onCreate from the screen-height calculation below.
     */
    static int sIconSpacing = 0;
    /**
     * -1 means no countdown is running; refreshPlayTimer resets it to -1 whenever the timer is
     * hidden, and onCreate reloads playTime and customTime from the provider only while it is -1.
     */
    public static long playTimeLeft = -1;

    /**
     * Stores the new limit and marks it changed; the next refreshPlayTimer sets playTimeEnd to now
     * plus this duration, so 1800000 set at time T ends the session at T + 1800000.
     */
    static void setPlayDuration(int duration) {
        ShortcutDbUtils.playTimeChanged = true;
        ShortcutDbUtils.playTime = duration;
    }


    private LauncherPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    ImageView prevArrow, nextArrow;
    private ImageView leftButton, rightButton;
    private TextView headerText;
    private TextView footerText;
    private boolean hasWindowFocus = true;
    private CountDownTimer countDownTimer;
    TextView timerText;
    RelativeLayout timerLayout;
    private View overlayView;
    /**
     * Pager position that onResume restores and that onKeyDown checks for the back key.
     */
    int currentPage;
    private SharedPreferences prefs;
    private CustomizedPageFragment customizedFragment;
    private SecurityQuestionPromptDialog securityQuestionDialog = null;
    private Context mContext;
    private CallStateHomeListener callStateListener;

    /**
     * This method is to update the play timer.
     */
    final void refreshPlayTimer() {
        // The overlay is hidden first, so it reappears only if the expired-time branch below turns
        // it on again.
        setOverlayVisible(false);
        // A changed limit restarts the session: the old reminder and notification are dropped, and
        // the new end time is stored in the provider so a later onCreate reads the same value.
        if (ShortcutDbUtils.playTimeChanged) {
            cancelTimeRemainderAlarm();
            cancelNotification();
            ShortcutDbUtils.playTimeEnd = System.currentTimeMillis()
                    + ShortcutDbUtils.playTime;
            PreferencesStore.updatePreference(
                    getContentResolver(), PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_play_time_end",
                    ShortcutDbUtils.playTimeEnd);
            // reset background to original color
            timerLayout.setBackgroundColor(getResources().getColor(R.color.timer_background_enough_time));
        }
        // For example, an end time 90000 ms ahead gives remain = 90000; an end time already passed
        // gives a negative value.
        long remain = ShortcutDbUtils.playTimeEnd
                - System.currentTimeMillis();
        // The countdown is shown only when a limit is set (playTime is not -1) and the end has not
        // passed; remain == 0 still takes this branch and starts a zero-length timer.
        if (ShortcutDbUtils.playTime != -1 && remain >= 0) {
            // show countdown timer
            if (ShortcutDbUtils.playTimeChanged || (remain > 0 && remain < ShortcutDbUtils.playTime)) { // set time remainder alarm
                cancelTimeRemainderAlarm();
                cancelNotification();
                // INTERVAL_HOUR / 60 is 60000 ms, so no reminder is set with a minute or less
                // left; otherwise it fires reminder_time ms before the end.
                if (remain > AlarmManager.INTERVAL_HOUR / 60) { // only when more than one minute is left
                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent i = new Intent(mContext, TimeRemainderReceiver.class);
                    // Request code 1 and TimeRemainderReceiver must match cancelTimeRemainderAlarm
                    // so that it can find and cancel this alarm.
                    PendingIntent pi = PendingIntent.getBroadcast(mContext, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP,
                            ShortcutDbUtils.playTimeEnd - getResources().getInteger(R.integer.reminder_time), pi);
                }
                // Cleared here so later refreshes do not restart the session again.
                ShortcutDbUtils.playTimeChanged = false;
            }
            timerLayout.setVisibility(View.VISIBLE);
            // Any earlier countdown is cancelled so only one timer updates the view.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Ticks every 1000 ms and counts down the remaining milliseconds computed above.
            countDownTimer = new SessionCountdownTimer(
                    this, remain, 1000);
            countDownTimer.start();

            // The end alarm uses request code 0, matching cancelAlarm; setting it again with an
            // equal PendingIntent replaces the earlier alarm rather than adding another.
            Intent i = new Intent(this, AlarmReceiver.class);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, ShortcutDbUtils.playTimeEnd, pi);
        } else { // not show countdown timer
            // No countdown: either no limit is set or time has run out.
            timerLayout.setVisibility(View.INVISIBLE);
            ShortcutDbUtils.playTimeChanged = false;
            playTimeLeft = -1;
            // Only an expired limited session blocks the screen; with playTime == -1 the home
            // screen stays usable.
            if (ShortcutDbUtils.playTime != -1 && remain < 0) {
                setOverlayVisible(true);
            }
        }
    }

    /**
     * This method is to cancel play time end alarm.
     */
    final void cancelAlarm() {
        // The intent class and request code 0 must match those used in refreshPlayTimer to
        // identify the same PendingIntent.
        Intent i = new Intent(this, AlarmReceiver.class);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    /**
     * This method is to cancel alarm of playing time remainder.
     */
    final void cancelTimeRemainderAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 1 and TimeRemainderReceiver match the reminder alarm set in
        // refreshPlayTimer.
        Intent i = new Intent(this, TimeRemainderReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    /**
     * This method is to cancel notification of remaining play time.
     */
    final void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the same tag and id pair under which the reminder notification is expected to
        // be posted.
        notificationManager.cancel("TimeRemainderReceiver", 1);
    }


    final void showToast() {
        Toast.makeText(mContext, mContext.getString(R.string.non_system_app_toast_text), Toast.LENGTH_LONG).show();
    }

    /**
     * Hides both arrows, jumps to page 0 and then installs a fresh adapter so that every page is
     * rebuilt from the current shortcut lists.
     */
    final void resetPager() {
        nextArrow.setVisibility(View.INVISIBLE);
        prevArrow.setVisibility(View.INVISIBLE);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, true);
        pagerAdapter = new LauncherPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    final void setOverlayVisible(boolean visible) {
        if (visible) {
            // TouchBlockListener handles touches on the overlay, and bringToFront places it above
            // its sibling views.
            overlayView.setOnTouchListener(new TouchBlockListener(this));
            overlayView.setVisibility(View.VISIBLE);
            overlayView.bringToFront();
        } else {
            overlayView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide title bar and status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen hides the status bar along with the title removed above.
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Small screens are fixed to NOSENSOR orientation and large screens follow the default;
        // the request is changed only when it differs.
        if (!DeviceUtils.isLargeScreen(this)) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

        setContentView(R.layout.kids_smart_startup);

        // Listens for call-state changes for the whole life of the activity; onDestroy removes the
        // listener.
        callStateListener = new CallStateHomeListener(this);
        TelephonyManager telmgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telmgr.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // query information and save to global
        ContentResolver resolver = getContentResolver();
        // Settings are read into ShortcutDbUtils so the other classes share one copy.
        ShortcutDbUtils.password = PreferencesStore.getPreference(
                resolver, PreferencesStore.CONTENT_URI,
                "key_password");
        // playTime and customTime are reloaded from the provider only while playTimeLeft is -1.
        // Otherwise the values already in ShortcutDbUtils are kept.
        if (playTimeLeft == -1) {
            ShortcutDbUtils.playTime = PreferencesStore.getLongPreference(
                    resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_play_time");
            ShortcutDbUtils.customTime = PreferencesStore.getLongPreference(resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY,
                    "key_custom_time");
        }
        // The end time is always reloaded, so a session that was already running keeps its
        // original deadline.
        ShortcutDbUtils.playTimeEnd = PreferencesStore.getLongPreference(resolver, PreferencesStore.CONTENT_URI_NO_NOTIFY,
                "key_play_time_end");
        ShortcutDbUtils.blockIncomingCall = PreferencesStore.getPreference(resolver, PreferencesStore.CONTENT_URI,
                "key_block_incoming_call");
        ShortcutDbUtils.selectedGroups = PreferencesStore.getPreference(resolver, PreferencesStore.CONTENT_URI,
                "key_selected_groups");
        ShortcutDbUtils.askPinBeforeAnswering = PreferencesStore.getBooleanPreference(resolver, PreferencesStore.CONTENT_URI,
                "key_ask_pin_before_answering");

        // The first entry inserts the key_kids_mode row, and later entries update it.
        if (!ShortcutDbUtils.kidsMode) {
            ShortcutDbUtils.kidsMode = true;
            PreferencesStore.insertPreference(
                    getContentResolver(), PreferencesStore.CONTENT_URI,
                    "key_kids_mode", ShortcutDbUtils.kidsMode);
        } else {
            PreferencesStore.updatePreference(getContentResolver(), PreferencesStore.CONTENT_URI,
                    "key_kids_mode", ShortcutDbUtils.kidsMode);
        }

        // The clock fragment is added only when the inflated layout has a clock container.
        FrameLayout layout = (FrameLayout) findViewById(R.id.clock);
        if (layout != null) {
            ClockAreaFragment clockAreaFragment = ClockAreaFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.clock, clockAreaFragment,
                            "ClockAreaFragment")
                    .commitAllowingStateLoss();
        }

        prevArrow = (ImageView) findViewById(R.id.dot_first);
        nextArrow = (ImageView) findViewById(R.id.dot_second);

        // Must be set before onResume, because refreshPlayTimer and showToast use mContext.
        mContext = this;

        // Unavailable favorites are removed before the lists are loaded, so neither page gets
        // them; page 0 fills the main list and page 1 fills the customized list.
        LauncherProvider.dbHelper.removeUnavailableFavorites(mContext);
        ShortcutDbUtils.loadShortcuts(
                mContext, 0, MainPageFragment.mainShortcuts); // init main page info.
        ShortcutDbUtils.loadShortcuts(
                mContext, 1,
                CustomizedPageFragment.shortcuts); //init customized page info.
        pagerAdapter = new LauncherPagerAdapter(getSupportFragmentManager());

        leftButton = (ImageView) findViewById(R.id.left_button);
        rightButton = (ImageView) findViewById(R.id.right_button);

        timerText = (TextView) findViewById(R.id.timerText);
        timerLayout = (RelativeLayout) findViewById(R.id.timer_container);
        footerText = (TextView) findViewById(R.id.text_footer);

        prefs = getSharedPreferences(ShortcutDbUtils.getPreferencesName(), Context.MODE_PRIVATE);

        // With a limit of 1, the pages next to the current one stay alive.
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        viewPager.setOffscreenPageLimit(1);

        // Restores the page saved in onSaveInstanceState; page 1 also switches the arrows to their
        // edit images.
        if (null != savedInstanceState) {
            int page = savedInstanceState
                    .getInt("currentPage");
            viewPager.setCurrentItem(page);
            if (page == 1) {
                prevArrow
                        .setImageResource(R.drawable.arrow_left_edit);
                nextArrow
                        .setImageResource(R.drawable.arrow_right_edit);
            }
        }

        // The left and right buttons, the header and the footer each open a separate dialog flow
        // through their listeners.
        leftButton.setOnClickListener(new PasswordSetupOpenListener(this));

        rightButton.setOnClickListener(new PasswordDialogOpenListener(this));

        overlayView = findViewById(R.id.view_overlay);
        headerText = (TextView) findViewById(R.id.text_header);
        headerText.setOnClickListener(new PasswordChangeOpenListener(this));
        footerText.setOnClickListener(new AddMoreTimeOpenListener(this));

        // The values below are pixel heights that are subtracted from the screen height to find
        // the space left for icons.
        Resources res = getResources();
        int configOrienation = res.getConfiguration().orientation;
        int headerHeight = res.getDrawable(R.drawable.home_icon).getIntrinsicHeight();
        int statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        int etFooterHeight = res.getDimensionPixelOffset(R.dimen.footer_text_height);
        int timeContainerHeight = res.getDimensionPixelOffset(R.dimen.timer_container_height);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int secretHideBuffer = res.getDimensionPixelSize(R.dimen.user_time_tip_margin_bottom);
        int iconHeight = res.getDimensionPixelOffset(R.dimen.separator_height);
        int textHeight = res.getDimensionPixelOffset(R.dimen.category_text_height2);
        int footerBarHeight = res.getDimensionPixelOffset(R.dimen.drawer_arrow_margin_bottom);
        int arrowHeight = res.getDrawable(R.drawable.arrow_right_edit).getIntrinsicHeight();
        int shadowHeight = res.getDimensionPixelOffset(R.dimen.arrow_shadow_height);

        // spacing between icons, derived from the remaining screen height
        int pageIndicatorTotalHeight;
        int PAGE_INDICATOR_ICON_COUNT;
        // Portrait divides the remaining height among 3 icon rows and landscape among 4, each
        // subtracting its own set of bars and margins.
        if (configOrienation == Configuration.ORIENTATION_PORTRAIT) {
            PAGE_INDICATOR_ICON_COUNT = 3;
            pageIndicatorTotalHeight = screenHeight - arrowHeight - textHeight - headerHeight
                    - statusBarHeight - etFooterHeight - timeContainerHeight - iconHeight
                    - footerBarHeight * 2;
        } else {
            PAGE_INDICATOR_ICON_COUNT = 4;
            pageIndicatorTotalHeight = screenHeight - statusBarHeight
                    - res.getDimensionPixelOffset(R.dimen.category_text_height1) - arrowHeight
                    - res.getDimensionPixelSize(R.dimen.category_text_height3) - textHeight
                    - res.getDimensionPixelOffset(R.dimen.landscape_row_margin) * 3;
        }
        // Integer division, then shadow and buffer are removed; for example 900 px over 3 rows
        // with shadow 10 and buffer 20 gives 300 - 10 - 20 = 270. Small screens can produce zero
        // or a negative value.
        sIconSpacing = (pageIndicatorTotalHeight / PAGE_INDICATOR_ICON_COUNT)
                - shadowHeight - secretHideBuffer;

        // Stops background processes of every shortcut package on both pages and of each package
        // in the system_apps_bearing_phone_permission array.
        for (ShortCutInfo info : MainPageFragment.mainShortcuts) {
            DeviceUtils.killBackgroundProcesses(this, info.mPackageName);
        }
        for (ShortCutInfo info : CustomizedPageFragment.shortcuts) {
            DeviceUtils.killBackgroundProcesses(this, info.mPackageName);
        }
        String packageList[] = getResources().getStringArray(R.array.system_apps_bearing_phone_permission);

        int size = packageList.length;
        for (int i = 0; i < size; i++) {
            DeviceUtils.killBackgroundProcesses(this, packageList[i]);
        }

        // The dialog cannot be cancelled and keeps appearing while the preference is true (the
        // default); it is shown through the platform fragment manager, not the support one.
        if (prefs.getBoolean("key_show_set_security_question_dialog", true)) { // show the set security question dialog while still required
            securityQuestionDialog = SecurityQuestionPromptDialog.newInstance();
            securityQuestionDialog.setCancelable(false);
            securityQuestionDialog.show(getFragmentManager(), "set_security_question");
        }

        ShortcutDbUtils.showForgetPin = prefs.getBoolean("key_show_forget_PIN", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TelephonyManager telmgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Removes the listener registered in onCreate.
        telmgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown, and false is returned for it; every other
        // key goes to the default handling.
        boolean processed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only page 1 reacts to back; case 1 falls through into default, which only breaks.
            switch (currentPage) {
                case 1:
                    int pageId = currentPage;
                    Fragment fragment = null;
                    // Because pageId is always 1 here, the loop stops at the first
                    // CustomizedPageFragment in the support fragment manager.
                    search:
                    for (Fragment f : getSupportFragmentManager().getFragments()) {
                        switch (pageId) {
                            case 0:
                                if (f instanceof MainPageFragment) {
                                    fragment = f;
                                    break search;
                                }
                                break;
                            case 1:
                                if (f instanceof CustomizedPageFragment) {
                                    fragment = f;
                                    break search;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // The cast holds because the search stores only a CustomizedPageFragment or
                    // leaves null.
                    customizedFragment = (CustomizedPageFragment) fragment;
                    if (customizedFragment != null) {
                        // clearState is static, so the instance found is used only to check that
                        // the page exists.
                        CustomizedPageFragment.clearState();
                    } else {
                        Log.d("AsusKidsLauncherActivity", "mCustomizedPageFragment is null when pressing back key");
                    }
                default:
                    break;
            }
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A MAIN intent sent to the running activity returns the pager to page 0, animating only
        // while the window has focus.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            int selectItem = 0;
            viewPager.setCurrentItem(selectItem, hasWindowFocus);
        }
        // Any open PIN dialog is removed with state loss allowed, since this can run after state
        // has been saved.
        PinDialogFragment dialog = (PinDialogFragment) getFragmentManager().findFragmentByTag("password_dialog");
        if (dialog != null) {
            getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) { // stop timer count down when leaving the screen.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Dropping the reference means the dialog is not shown again after resume; only a new
        // onCreate brings it back.
        if (securityQuestionDialog != null) {
            securityQuestionDialog.dismissAllowingStateLoss();
            securityQuestionDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on every resume makes the pages reflect shortcut lists that may have
        // changed while paused.
        pagerAdapter = new LauncherPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        // Arrows are hidden when the customized page has no shortcuts.
        if (CustomizedPageFragment.shortcuts.size() == 0) {
            nextArrow.setVisibility(View.INVISIBLE);
            prevArrow.setVisibility(View.INVISIBLE);
        } else {
            nextArrow.setVisibility(View.VISIBLE);
            prevArrow.setVisibility(View.VISIBLE);
        }
        launcherState = LauncherSettings.State.NONE;
        // Runs after the pager is set up, because it may show the overlay above the pager.
        refreshPlayTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        int position = viewPager.getCurrentItem();
        outState.putInt("currentPage", position);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Used by onNewIntent to decide whether the page change animates.
        hasWindowFocus = hasFocus;
    }
}

package com.teltario.kidslauncher;

import android.graphics.drawable.Drawable;
import android.view.View;

final class EntryTutorialDismissListener implements View.OnClickListener {

    private AsusKidsLauncherEntry activity;

    EntryTutorialDismissListener(AsusKidsLauncherEntry activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.actionText.setTextColor(activity.getResources()
                .getColor(R.color.tutorial_def_color));
        // The last page (2) uses the arrow drawable; any other page uses the caret.
        Drawable vector = activity.currentPage == 2 ? activity.getResources()
                .getDrawable(R.drawable.ic_arrow_down_white_36dp)
                : activity.getResources().getDrawable(R.drawable.ic_caret_down_white_36dp);

        activity.actionText.setCompoundDrawablesWithIntrinsicBounds(null, null, vector, null);
        activity.launchHome();
        // key_show_tutorial is saved from showTutorial as it stands once cleared here.
        activity.showTutorial = false;
        activity.prefs.edit().putBoolean("key_show_tutorial",
                activity.showTutorial).apply();
    }
}

package com.teltario.kidslauncher;

import android.content.Context;
import android.view.View;

/**
 * A tap on a shortcut icon starts its app; launchActivity shows activity_not_found when it is gone.
 */
final class ShortcutClickListener implements View.OnClickListener {

    private Context context;
    private String packageName;
    private String className;

    ShortcutClickListener(Context context, String packageName, String className) {
        this.context = context;
        this.packageName = packageName;
        this.className = className;
    }

    @Override
    public final void onClick(View view) {
        ((AsusKidsLauncherApplication) context.getApplicationContext())
                .launchActivity(packageName, className);
    }
}

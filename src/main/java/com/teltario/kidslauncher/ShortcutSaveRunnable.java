/*
 * Rewrites the favorites table on a background thread from the selection flags of the shared app
 * list. All rows are deleted first; then each selected app is inserted in list order through
 * LoaderCustom.insertShortcut. The split matches applySelection: the first nine go to screen 0 and
 * the rest to screen 1.
 */
package com.teltario.kidslauncher;

import java.util.List;

final class ShortcutSaveRunnable implements Runnable {
        private LoaderCustom activity;

        ShortcutSaveRunnable(LoaderCustom activity) {
                super();
                this.activity = activity;
        }

        @Override
        public final void run() {
                // shortcutIndex is the row id across both screens; the other two counters track
                // positions within screens 0 and 1. For the tenth selected app, the id is 9, the
                // screen is 1 and the iconIndex is 0.
                int shortcut_index = 0;
                int shortcutIndex = 0;
                int shortcutIndex_customize = 0;

                this.activity.getContentResolver().delete(FavoritesContract.CONTENT_URI_NO_NOTIFY, null, null);

                for(AppEntry appEntry : (List<AppEntry>) AsusKidsLauncherApplication.appList) {

                        if(appEntry.isSelected()) {
                                if(shortcutIndex < 9) {
                                        this.activity.insertShortcut(shortcutIndex,
                                                appEntry.getPackageName(),
                                                appEntry.getClassName(),
                                                0, shortcut_index++);
                                }
                                else {
                                        this.activity.insertShortcut(shortcutIndex,
                                                appEntry.getPackageName(),
                                                appEntry.getClassName(),
                                                1, shortcutIndex_customize++);
                                }
                                shortcutIndex++;
                        }
                }

        }
}

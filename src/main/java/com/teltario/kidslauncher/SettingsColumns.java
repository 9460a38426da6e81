package com.teltario.kidslauncher;

import android.provider.BaseColumns;

/**
 * Lets implementers use the BaseColumns _ID and _COUNT column constants.
 */
interface SettingsColumns extends BaseColumns {

}

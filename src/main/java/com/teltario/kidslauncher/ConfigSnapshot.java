/*
 * Holds the last configuration and screen density that AppListLoader compares against.
 */
package com.teltario.kidslauncher;

import android.content.res.Configuration;

public final class ConfigSnapshot {
    final Configuration mLastConfiguration = new Configuration();
    int mLastDensity;
}

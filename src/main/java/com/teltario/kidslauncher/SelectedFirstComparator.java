/*
 * Orders AppEntry objects selected-first; entries with equal selected state compare as 0, so a
 * stable sort keeps their existing order.
 */
package com.teltario.kidslauncher;

import java.util.Comparator;

final class SelectedFirstComparator implements Comparator {
    public final int compare(Object obj1, Object obj2) {
        AppEntry appEntry = (AppEntry) obj1;
        AppEntry appEntry1 = (AppEntry) obj2;

        if(appEntry.isSelected() && !appEntry1.isSelected()){
            return -1;
        } else if(!appEntry.isSelected() && appEntry1.isSelected()){
            return 1;
        }

        return 0;
    }
}

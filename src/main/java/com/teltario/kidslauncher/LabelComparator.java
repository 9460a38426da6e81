/*
 * Comparator that sorts AppEntry objects by label with a Collator for the default locale. Any
 * other object type fails the cast with ClassCastException.
 */
package com.teltario.kidslauncher;

import java.text.Collator;
import java.util.Comparator;

final class LabelComparator implements Comparator {

    private final Collator sCollator = Collator.getInstance();

    @Override
    public final int compare(Object a, Object b) {
        AppEntry appA = (AppEntry) a;
        AppEntry appB = (AppEntry) b;
        return this.sCollator.compare(appA.getLabel(), appB.getLabel());
    }
}

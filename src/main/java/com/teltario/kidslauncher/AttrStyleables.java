package com.teltario.kidslauncher;

/**
 * The circle seek bar's attributes, in the index order AsusCircleSeekBar reads them.
 */
public final class AttrStyleables {
    public static final int[] circleSeekBarAttrs = R.styleable.AsusCircleSeekBar;
}

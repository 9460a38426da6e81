/*
 * Draws a circular seek control (a background, a filled center disc, a full track arc, a progress
 * arc and a thumb) and turns touches on the ring into an integer progress from 0 to max. init
 * reads XML attributes and clamps them. onMeasure fixes the center, radius, arc bounds and the
 * dead-zone radius. setProgressInternal and onMeasure both place the thumb from the progress
 * angle. onTouchEvent passes down and move events to handleTouch, which maps the touch angle back
 * to a progress value and calls setProgressInternal; that method tells the listener and redraws.
 * Angles count from 12 o'clock, and when clockwise is false the drawing is mirrored and touch x is
 * negated to match.
 */
package com.teltario.kidslauncher.customizedView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.kidslauncher.AttrStyleables;
import com.teltario.kidslauncher.R;

public class AsusCircleSeekBar extends View {

    private static final String TAG = AsusCircleSeekBar.class.getSimpleName();

    // Rotational offset added to the start angle
    private int mAngleOffset = 0;

    // Default values
    private int mMax = 100;
    /**
     * Kept within 0..mMax; both init and setProgressInternal clamp it.
     */
    private int mProgress = 1;
    private int mProgressBarWidth = 4;
    private int mTrackWidth = 2;
    private int mStartAngle = 0;
    /**
     * Clamped to 0..360 in init; 360 makes a full ring.
     */
    private int mSweepAngle = 360;
    private boolean mRoundCap = false;
    private boolean mThumbInside = true;
    /**
     * Marker that handleTouch returns for a touch outside the sweep; setProgressInternal ignores
     * it. It is static, so all instances share it.
     */
    private static int invalidValue = -1;
    private boolean mClockWise = true;

    private Paint mTrackPaint;
    private Paint mProgressBarPaint;
    private Paint mCenterPaint;
    private Paint mBackgroundPaint;

    private Drawable mThumb;

    private int mCenterX;
    private int mCenterY;
    /**
     * Touches closer to the center than this are ignored; onMeasure sets it from mThumbInside.
     */
    private float mTouchRadius;
    /**
     * Touch angle in degrees measured from mStartAngle, as last computed by handleTouch.
     */
    private double mAngle;
    /**
     * Zero until onMeasure runs, so a thumb placed by setProgress before the first measure sits at
     * the center until onMeasure recomputes it.
     */
    private int mRadius = 0;
    /**
     * Degrees of the sweep covered by the progress arc, computed as progress / max × sweep.
     */
    private float mProgressBarAngle = 0;
    /**
     * Thumb vector relative to the center; onDraw subtracts it from the center rather than adding
     * it.
     */
    private int mThumbX;
    private int mThumbY;

    private RectF mArcBounds = new RectF();
    private OnProgressChangedListener mProgressChangedListener;

    /**
     * Last accepted touch progress, used by handleTouch to reject jumps across the 12 o'clock
     * seam.
     */
    private int mLastProgress = 0;
    /**
     * True only while the current event is ACTION_MOVE; onTouchEvent resets it for every event.
     */
    private boolean mDragging = false;

    public AsusCircleSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AsusCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Falls back to the asusCircleSeekBarStyle theme attribute for defaults.
        init(context, attrs, R.attr.asusCircleSeekBarStyle);
    }

    public AsusCircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        Log.d(TAG, "Initialising AsusCircleSeekBar");

        Resources res = getResources();

        // Defaults
        int trackColor = res.getColor(R.color.progressBarColor);
        int progressColor = res.getColor(android.R.color.holo_blue_light);
        int centerColor = res.getColor(android.R.color.white);
        int backgroundColor = res.getColor(android.R.color.white);

        // Built-in thumb, replaced below if the layout supplies one.
        mThumb = res.getDrawable(R.drawable.seek_circle_thumb);

        float density = context.getResources().getDisplayMetrics().density;
        // Only the progress-width default is scaled by density, e.g. 4 × 2.0 = 8 px. The
        // track-width default stays at 2 raw pixels. XML dimensions replace both, and getDimension
        // already returns pixels.
        mProgressBarWidth = (int) (mProgressBarWidth * density);

        if (attrs != null) {
            // Attribute initialization
            final TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.circleSeekBarAttrs,
                    defStyleAttr, 0);

            Drawable thumb = a.getDrawable(R.styleable.AsusCircleSeekBar_thumb);
            if (thumb != null) {
                mThumb = thumb;
            }

            mMax = a.getInteger(R.styleable.AsusCircleSeekBar_max, mMax);
            mProgress = a.getInteger(R.styleable.AsusCircleSeekBar_progress, mProgress);
            mProgressBarWidth = (int) a.getDimension(R.styleable.AsusCircleSeekBar_progressWidth, mProgressBarWidth);
            mTrackWidth = (int) a.getDimension(R.styleable.AsusCircleSeekBar_trackWidth, mTrackWidth);
            mStartAngle = a.getInt(R.styleable.AsusCircleSeekBar_startAngle, mStartAngle);
            mSweepAngle = a.getInt(R.styleable.AsusCircleSeekBar_sweepAngle, mSweepAngle);
            mAngleOffset = a.getInt(R.styleable.AsusCircleSeekBar_angleOffset, mAngleOffset);
            mRoundCap = a.getBoolean(R.styleable.AsusCircleSeekBar_roundCap, mRoundCap);
            mThumbInside = a.getBoolean(R.styleable.AsusCircleSeekBar_thumbInside, mThumbInside);
            mClockWise = a.getBoolean(R.styleable.AsusCircleSeekBar_clockwise, mClockWise);

            trackColor = a.getColor(R.styleable.AsusCircleSeekBar_trackColor, trackColor);
            progressColor = a.getColor(R.styleable.AsusCircleSeekBar_progressColor, progressColor);
            centerColor = a.getColor(R.styleable.AsusCircleSeekBar_centerColor, centerColor);
            backgroundColor = a.getColor(R.styleable.AsusCircleSeekBar_backgroundColor, backgroundColor);

            // Recycled after the last read; the TypedArray must not be used after this.
            a.recycle();
        }

        int thumbHalfHeight = mThumb.getIntrinsicHeight() / 2;
        int thumbHalfWidth = mThumb.getIntrinsicWidth() / 2;
        // The bounds are centered on the origin so that a single translate in onDraw puts the
        // thumb's middle on the arc.
        mThumb.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);

        // range check
        mProgress = (mProgress > mMax) ? mMax : mProgress;
        mProgress = (mProgress < 0) ? 0 : mProgress;

        // Sweep is clamped before the progress angle below uses it; e.g. progress 50 of 100 with
        // sweep 360 gives 180 degrees.
        mSweepAngle = (mSweepAngle > 360) ? 360 : mSweepAngle;
        mSweepAngle = (mSweepAngle < 0) ? 0 : mSweepAngle;
        // The arc starts at the initial progress; onMeasure places the thumb at its end.
        mProgressBarAngle = (mProgress / (float) mMax) * mSweepAngle;

        // Start angles above 360 or below 0 both fall back to 0; they are not wrapped.
        mStartAngle = (mStartAngle > 360) ? 0 : mStartAngle;
        mStartAngle = (mStartAngle < 0) ? 0 : mStartAngle;

        mTrackPaint = new Paint();
        mTrackPaint.setColor(trackColor);
        mTrackPaint.setAntiAlias(true);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mTrackWidth);

        mProgressBarPaint = new Paint();
        mProgressBarPaint.setColor(progressColor);
        mProgressBarPaint.setAntiAlias(true);
        mProgressBarPaint.setStyle(Paint.Style.STROKE);
        mProgressBarPaint.setStrokeWidth(mProgressBarWidth);

        // Round caps go on both arcs so that their ends match.
        if (mRoundCap) {
            mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
            mProgressBarPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        // Fills the disc inside the ring in onDraw.
        mCenterPaint = new Paint();
        mCenterPaint.setColor(centerColor);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(backgroundColor);
    }

    // API ---------------------------------------------------------------------------------

    public final void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    private void setProgressInternal(int progress, boolean calledFromUser) {

        // invalidValue changes nothing, and the listener is not called for it.
        if (progress != invalidValue) {
            // The listener is called before the clamp below, so it sees the value as passed in.
            if (mProgressChangedListener != null) {
                mProgressChangedListener.onProgressChanged(progress, calledFromUser);
            }

            // range check
            progress = (progress > mMax) ? mMax : progress;
            progress = (progress < 0) ? 0 : progress;

            mProgress = progress;

            // e.g. progress 25 of 100 over a 360 sweep gives 90 degrees.
            mProgressBarAngle = (mProgress / (float) mMax) * mSweepAngle;

            // Adding 90 turns the 12 o'clock-based angle into a vector that onDraw subtracts from
            // the center. With 90 degrees of progress, no start and no offset, the angle is 180,
            // so mThumbX = -radius and mThumbY = 0, which puts the thumb at 3 o'clock.
            int angle = (int) (mStartAngle + mProgressBarAngle + mAngleOffset + 90);
            mThumbX = (int) (mRadius * Math.cos(Math.toRadians(angle)));
            mThumbY = (int) (mRadius * Math.sin(Math.toRadians(angle)));
            invalidate();
        }
    }

    public final void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mProgressChangedListener = listener;
    }

    // Overrides ---------------------------------------------------------------------------

    /**
     * Updates the progress from the position of a touch.
     */
    private void handleTouch(MotionEvent event) {
        /*
         * Convert coordinates to our internal coordinate system 
         */
        float x = event.getX();
        float y = event.getY();
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        // Distance from the center decides whether the touch falls in the dead zone set by
        // mTouchRadius.
        boolean isCenter = (float) Math.sqrt(dx * dx + dy * dy) < mTouchRadius;

        /*
         * Ignore touches inside the center
         */
        if (!isCenter) {
            // The pressed state reaches the thumb through drawableStateChanged.
            setPressed(true);
            float dx2 = event.getX() - mCenterX;
            float dy2 = event.getY() - mCenterY;
            double theta = 0;

            // Mirrors x to match the horizontal flip that onDraw applies when counter-clockwise.
            if (!mClockWise) {
                dx2 = -dx2;
            }

            // atan2 is 0 at 3 o'clock and grows clockwise in screen coordinates. Adding pi/2 moves
            // zero to 12 o'clock, and the offset is then removed. A touch straight above the
            // center gives atan2 = -pi/2, so theta = 0.
            theta = Math.atan2(dy2, dx2) + (Math.PI / 2) - Math.toRadians(mAngleOffset);

            // Wraps negative results into 0..2pi, e.g. a touch at 11 o'clock ends near 330
            // degrees.
            if (theta < 0) {
                theta = (2 * Math.PI) + theta;
            }

            mAngle = Math.toDegrees(theta) - mStartAngle;
            // Scales degrees to progress; e.g. 90 degrees with max 100 and sweep 360 gives
            // round(25.0) = 25.
            int progress = (int) Math.round(mAngle * (mMax / (float) mSweepAngle));
            // Below 0 (before the start angle) or above max (past the end of the sweep) becomes
            // invalidValue.
            progress = (progress < 0) ? invalidValue : progress;
            progress = (progress > mMax) ? invalidValue : progress;
            // A result of exactly 0 is not applied, so the progress keeps its previous value.
            if (progress != 0) {
                boolean update = true;
                // Only while dragging, a jump across the 12 o'clock seam is dropped. With max 100
                // (75 and 25 as integer quarters), moves from above 75 to below 25, or from below
                // 25 to above 75, are ignored. mLastProgress changes only on accepted values, so
                // the thumb stays put until the finger comes back.
                if (mDragging) {
                    if (mLastProgress - (mMax * 3/4) > 0 && mMax/4 - progress > 0) {
                        update = false;
                    } else if (mMax/4 - mLastProgress > 0 && progress - (mMax * 3/4) > 0) {
                        update = false;
                    }
                }

                if (update) {
                    mLastProgress = progress;
                    setProgressInternal(progress, true);
                }
            }
        }
    }

    /**
     * Keeps the thumb's drawable state in sync with the view's state.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forwards the view's state, such as pressed, to a stateful thumb so that its look can
        // follow.
        if (mThumb != null && mThumb.isStateful()) {
            int[] state = getDrawableState();
            mThumb.setState(state);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Mirrors the whole canvas around the arc center, which flips the arcs and the thumb so
        // that progress runs counter-clockwise.
        if (!mClockWise) {
            canvas.scale(-1, 1, mArcBounds.centerX(), mArcBounds.centerY());
        }

        // The background fills the whole view.
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
        canvas.drawCircle(mArcBounds.centerX(), mArcBounds.centerY(), mArcBounds.width() / 2, mCenterPaint);

        // Subtract 90 so that an angle of 0 starts at 12 o'clock
        int start = mStartAngle - 90 + mAngleOffset;
        // The track spans the full sweep, and the progress arc is drawn over it from the same
        // start.
        canvas.drawArc(mArcBounds, start, mSweepAngle, false, mTrackPaint);
        canvas.drawArc(mArcBounds, start, mProgressBarAngle, false, mProgressBarPaint);

        // Move to the thumb position; the thumb is drawn around its center
        canvas.translate(mCenterX - mThumbX, mCenterY - mThumbY);
        mThumb.draw(canvas);
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height. 
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the sizes from the measure specs; the ring fits the smaller of width and height.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int min = Math.min(width, height);

        float top = 0;
        float left = 0;
        int arcDiameter = 0;

        mCenterX = (int) (width * 0.5f);
        mCenterY = (int) (height * 0.5f);
        // Only the left padding shrinks the diameter. For example, a 400x600 view with a left
        // padding of 20 gets a 380 diameter and a radius of 190, centered at (200, 300).
        arcDiameter = min - getPaddingLeft();
        mRadius = arcDiameter / 2;
        // The arc bounds are a square centered in the view; in that example left = 200 - 190 = 10
        // and top = 300 - 190 = 110.
        top = (height / 2) - (arcDiameter / 2);
        left = (width / 2) - (arcDiameter / 2);
        mArcBounds.set(left, top, left + arcDiameter, top + arcDiameter);

        // Place the thumb at the end of the progress arc
        int thumbAngle = (int) mProgressBarAngle + mStartAngle + mAngleOffset + 90;
        mThumbX = (int) (mRadius * Math.cos(Math.toRadians(thumbAngle)));
        mThumbY = (int) (mRadius * Math.sin(Math.toRadians(thumbAngle)));
        int thumbHalfHeight = mThumb.getIntrinsicHeight() / 2;
        int thumbHalfWidth = mThumb.getIntrinsicWidth() / 2;

        // Modifies the touch target of the slider
        if (mThumbInside) {
            // With the thumb inside, only the inner quarter of the radius is a dead zone, e.g.
            // 47.5 px for a radius of 190.
            mTouchRadius = mRadius / 4.0f;
        } else {
            // Otherwise a touch must lie beyond the radius minus half the thumb's smaller side, so
            // only the ring near the thumb's path responds.
            mTouchRadius = mRadius - Math.min(thumbHalfWidth, thumbHalfHeight);
        }

        // super.onMeasure sets the measured size from the same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset for every event so that the seam check in handleTouch applies to moves and not to
        // the first down.
        mDragging = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                handleTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        // Every event is consumed so that the view keeps receiving the rest of the gesture.
        return true;
    }
}

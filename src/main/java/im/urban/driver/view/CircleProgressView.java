/*
 * Draws a circular progress ring: a full circle in the secondary color, then a primary-color arc
 * that starts at twelve o'clock and sweeps clockwise in proportion to value over max. Colors and
 * stroke width come from XML attributes, with built-in values if reading them fails. Setters store
 * the new value and ask for a redraw. setValue calls invalidate directly, keeps any exception it
 * throws, and reports it to Crashlytics only when the view is detached.
 */
package im.urban.driver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.R;

public class CircleProgressView extends View {

    private Paint mPaint;
    private RectF mArcRect;

    /**
     * Upper end of the value range; onDraw divides by it.
     */
    private int mMax = 100;
    private int mValue = 33;

    private boolean mNeedRedraw = false;
    private Exception mInvalidateException;

    private int mPrimaryColor;
    private int mSecondaryColor;
    private int mStrokeWidth;

    /**
     * With this constructor the colors and stroke width stay at their int default of 0 until the
     * setters are called.
     */
    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgressView,
                0, 0);

        try {
            mPrimaryColor = a.getColor(
                    R.styleable.CircleProgressView_cpv_primaryColor,
                    ContextCompat.getColor(context, R.color.timer_primary));
            mSecondaryColor = a.getColor(
                    R.styleable.CircleProgressView_cpv_secondaryColor,
                    ContextCompat.getColor(context, R.color.timer_secondary));
            // Falls back to 1 pixel when the attribute is absent.
            mStrokeWidth = a.getDimensionPixelSize(
                    R.styleable.CircleProgressView_cpv_strokeWidth,
                    1);
        } catch (Exception e) {
            e.printStackTrace();
            // Hard-coded fallbacks used only when reading the styled attributes throws.
            mPrimaryColor = Color.BLUE;
            mSecondaryColor = Color.CYAN;
            mStrokeWidth = 8;
        } finally {
            // In finally, so the TypedArray is recycled whether or not reading it failed.
            a.recycle();
        }

        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int viewWidth = this.getMeasuredWidth();
        final int viewHeight = this.getMeasuredHeight();

        final int minSize = viewHeight < viewWidth ? viewHeight : viewWidth;
        // The stroke is centered on the circle's path, so half its width plus one pixel is kept
        // inside the view; for a 200x100 view with stroke 8, padding is 5, radius 45 and the
        // center is (100, 50).
        final int arcPadding = mStrokeWidth/2 + 1;
        final int radius = minSize/2 - arcPadding;
        final int px = viewWidth/2;
        final int py = viewHeight/2;

        mPaint.setColor(mSecondaryColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        canvas.drawCircle(px, py, radius, mPaint);

        mPaint.setColor(mPrimaryColor);

        mArcRect.set(px - radius, py - radius, px + radius, py + radius);
        // Multiplying before dividing keeps integer precision: value 33 of max 100 gives 11880 /
        // 100 = 118 degrees.
        canvas.drawArc(mArcRect, -90, mValue*360 / mMax, false, mPaint);

        mNeedRedraw = false;
    }

    public void setMax(int aMax) {
        this.mMax = aMax;
        // postInvalidate, unlike invalidate, may be called from any thread.
        postInvalidate();
    }

    public void setValue(int aValue) {
        mValue = aValue;
        try {
            // invalidate must run on the UI thread; a call from another thread throws, and the
            // exception is kept instead of crashing the caller.
            invalidate();
        } catch (Exception e) {
            mInvalidateException = e;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the most recent stored exception is reported, once the view leaves the window.
        if (mInvalidateException != null) Crashlytics.logException(mInvalidateException);
    }

    public int getValue() {
        return this.mValue;
    }

    public void setPrimaryColor(int color) {
        mPrimaryColor = color;
        postInvalidate();
    }

    public void setSecondaryColor(int color) {
        mSecondaryColor = color;
        postInvalidate();
    }

    public void setStrokeWidth(int val) {
        mStrokeWidth = val;
        postInvalidate();
    }

    private void init() {
        mPaint = new Paint();
        mArcRect = new RectF();

        mPaint.setAntiAlias(true);
    }
}

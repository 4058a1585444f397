// Stand-in for com.tubb.smrv.SwipeHorizontalMenuLayout: a row whose first child (the content)
// lies over its second child (the menu, at the right edge). A horizontal swipe to the left slides
// the content away to show the menu; a swipe back or smoothCloseMenu() slides it home.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeHorizontalMenuLayout extends FrameLayout {
    private static final int SLIDE_MILLIS = 200;

    private final int mTouchSlop;
    private View mContent;
    private View mMenu;
    private float mDownX;
    private float mDownY;
    private float mDownTranslation;
    private boolean mDragging;

    public SwipeHorizontalMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mMenu = getChildAt(1);
        // Drawn and touched last means on top: the content covers the menu. The menu is hidden
        // while closed, so it is never drawn or touched through the content.
        bringChildToFront(mContent);
        mMenu.setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int menuRight = getWidth() - getPaddingRight();
        mMenu.layout(menuRight - mMenu.getMeasuredWidth(), mMenu.getTop(), menuRight, mMenu.getBottom());
    }

    public void smoothCloseMenu() {
        slideContentTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasDragging = mDragging;
        if (swipe(event)) {
            if (!wasDragging) {
                // A swipe is no click: the press started below ends here.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Returns true while the touch is a horizontal swipe, which moves the content with the finger.
     */
    private boolean swipe(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mContent.animate().cancel();
                mDownX = event.getX();
                mDownY = event.getY();
                mDownTranslation = mContent.getTranslationX();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mMenu.setVisibility(VISIBLE);
                }
                if (mDragging) {
                    mContent.setTranslationX(Math.max(-mMenu.getWidth(), Math.min(0, mDownTranslation + dx)));
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Past half the menu's width it opens, otherwise it closes.
                    slideContentTo(mContent.getTranslationX() < -mMenu.getWidth() / 2f ? -mMenu.getWidth() : 0);
                    return true;
                }
                return false;
            default:
                return mDragging;
        }
    }

    private void slideContentTo(float translationX) {
        mMenu.setVisibility(VISIBLE);
        mContent.animate().translationX(translationX).setDuration(SLIDE_MILLIS).withEndAction(() -> {
            if (translationX == 0) {
                mMenu.setVisibility(INVISIBLE);
            }
        });
    }
}

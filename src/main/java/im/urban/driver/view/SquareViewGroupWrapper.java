/*
 * FrameLayout that puts its first child in the largest square that fits inside the padding,
 * centered. The second to fifth children fill the left, right, top and bottom strips around that
 * square. Children after the fifth keep the positions super.onLayout gave them.
 */
package im.urban.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SquareViewGroupWrapper extends FrameLayout {

    public SquareViewGroupWrapper(Context context) {
        super(context);
    }

    public SquareViewGroupWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout lays out all children first; the square layout below then overrides the
        // first five.
        super.onLayout(changed, left, top, right, bottom);

        int lPadding = getPaddingLeft();
        int tPadding = getPaddingTop();

        // Right and bottom edges of the content area, counted from this view's own origin.
        int rPadding = this.getMeasuredWidth() - getPaddingRight();
        int bPadding = this.getMeasuredHeight() - getPaddingBottom();

        int maxWidth = rPadding - lPadding;
        int maxHeight = bPadding - tPadding;

        int centerX = (rPadding + lPadding)/2;
        int centerY = (bPadding + tPadding)/2;

        // Example: 300x200 with no padding gives size 200, centre (150, 100), a square from x 50
        // to 250, side strips 50 wide, and top and bottom strips of zero height.
        int size = maxWidth < maxHeight ? maxWidth : maxHeight;
        // Halving drops the remainder, so an odd size such as 201 gives a square of 200.
        int halfSize = size / 2;

        int leftEdge = centerX - halfSize;
        int rightEdge = centerX + halfSize;
        int topEdge = centerY - halfSize;
        int bottomEdge = centerY + halfSize;

        if (getChildCount() > 0) {
            final View squareView = getChildAt(0);
            squareView.layout(leftEdge, topEdge, rightEdge, bottomEdge);
        }
        if (getChildCount() > 1) {
            final View leftView = getChildAt(1);
            // The left strip spans the full padded height beside the square, not just the square's
            // height.
            leftView.layout(lPadding, tPadding, leftEdge, bPadding);
        }
        if (getChildCount() > 2) {
            final View rightView = getChildAt(2);
            rightView.layout(rightEdge, tPadding, rPadding, bPadding);
        }
        if (getChildCount() > 3) {
            final View topView = getChildAt(3);
            // Top and bottom strips are only as wide as the square and fill the space between it
            // and the padding.
            topView.layout(leftEdge, tPadding, rightEdge, topEdge);
        }
        if (getChildCount() > 4) {
            final View bottomView = getChildAt(4);
            bottomView.layout(leftEdge, bottomEdge, rightEdge, bPadding);
        }
    }
}

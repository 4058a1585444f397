/*
 * Map fragment that wraps the map's view in a FrameLayout which shows every touch event to a
 * listener before normal dispatch. setTouchListener must be called after onCreateView, since the
 * wrapper is created there.
 */
package im.urban.driver.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

import im.urban.driver.utils.functional.IConsumer;

public class DetectTouchesMapFragment extends MapFragment {

    private TouchWrapper mTouchWrapper;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        final View originalView = super.onCreateView(layoutInflater, viewGroup, bundle);
        mTouchWrapper = new TouchWrapper(originalView.getContext());
        // The map's own view becomes the only child, so every touch on the map passes through the
        // wrapper first.
        mTouchWrapper.addView(originalView);

        return mTouchWrapper;
    }

    public void setTouchListener(final IConsumer<MotionEvent> listener) {
        mTouchWrapper.setListener(listener);
    }

    static class TouchWrapper extends FrameLayout {

        private IConsumer<MotionEvent> mListener;

        TouchWrapper(Context context) {
            super(context);
        }

        void setListener(final IConsumer<MotionEvent> listener) {
            mListener = listener;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // The listener only watches: its result is not used, and the event is always passed on
            // to the map below.
            if (mListener != null) mListener.onConsume(ev);
            return super.dispatchTouchEvent(ev);
        }
    }
}

/*
 * Connects LoginActivity's views to its fields and click methods through ButterKnife's Finder, and
 * returns an unbinder that undoes this. bind looks up each view by id and casts it into the target
 * field. For the three clickable views it also stores the view in the InnerUnbinder and attaches a
 * debouncing listener that calls the target method. unbind works once per bind; a second call
 * throws because the target has been set to null.
 */
package im.urban.driver.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be stored in it as it is
    // bound. Subclasses can supply their own unbinder by overriding createUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description text names the field and method for the error ButterKnife raises when the
    // layout lacks this id.
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txt_title, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.txt_done, "field 'mTxtDone' and method 'onDone'");
    target.mTxtDone = finder.castView(view, R.id.txt_done, "field 'mTxtDone'");
    // The view is kept so that unbind can remove its listener without looking it up again.
    unbinder.txtDoneView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so onDone is not fired twice
    // by one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
    view = finder.findRequiredView(source, R.id.back_view, "field 'mBackView' and method 'onBackPressed'");
    target.mBackView = finder.castView(view, R.id.back_view, "field 'mBackView'");
    unbinder.backViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_server, "field 'mTxtServer' and method 'onDebugServerClick'");
    target.mTxtServer = finder.castView(view, R.id.txt_server, "field 'mTxtServer'");
    unbinder.txtServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDebugServerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_version, "field 'mTxtVersion'");
    target.mTxtVersion = finder.castView(view, R.id.txt_version, "field 'mTxtVersion'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target only until unbind, together with the three views that carry click listeners.
   */
  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    private T target;

    View txtServerView;

    View backViewView;

    View txtDoneView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran; the exception makes a double unbind fail loudly.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Relies on bind having stored all three views; listeners are removed so the views no longer
     * call into the activity.
     */
    protected void unbind(T target) {
      target.mTxtTitle = null;
      txtDoneView.setOnClickListener(null);
      target.mTxtDone = null;
      backViewView.setOnClickListener(null);
      target.mBackView = null;
      txtServerView.setOnClickListener(null);
      target.mTxtServer = null;
      target.mTxtVersion = null;
    }
  }
}

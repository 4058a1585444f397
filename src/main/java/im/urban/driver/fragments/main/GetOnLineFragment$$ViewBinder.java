/*
 * Wires GetOnLineFragment's views and click handlers on top of the base class's bindings, and
 * undoes them on unbind. bind first lets the superclass bind its own views. It then looks up each
 * required view by id in source, casts it and stores it on the fragment. Three buttons get a
 * debouncing click listener that forwards to a fragment method. Those three views are kept in the
 * unbinder so that unbind can detach their listeners later.
 */
package im.urban.driver.fragments.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import im.urban.driver.R;

public class GetOnLineFragment$$ViewBinder<T extends im.urban.driver.fragments.main.GetOnLineFragment> extends im.urban.driver.fragments.main.BaseOnlineOfflineFragment$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast expects the superclass to return the unbinder made by createUnbinder, which below
    // yields this subclass type with its extra view fields.
    InnerUnbinder<T> innerUnbinder = (InnerUnbinder<T>) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'mTvMessage'");
    target.mTvMessage = finder.castView(view, R.id.tvMessage, "field 'mTvMessage'");
    view = finder.findRequiredView(source, R.id.wrapper, "field 'mWrapper'");
    target.mWrapper = finder.castView(view, R.id.wrapper, "field 'mWrapper'");
    // The description names both the field and the handler, so an error for a missing view
    // identifies everything that depends on it.
    view = finder.findRequiredView(source, R.id.btn_online, "field 'mBtnOnline' and method 'onGetOnlineClicked'");
    target.mBtnOnline = finder.castView(view, R.id.btn_online, "field 'mBtnOnline'");
    innerUnbinder.btnOnlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // castParam turns the clicked view into the Button parameter onGetOnlineClicked expects;
        // the numeric arguments locate the listener and handler parameters for its error message.
        target.onGetOnlineClicked(finder.<Button>castParam(view, "doClick", 0, "onGetOnlineClicked", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.google_logo, "field 'mGoogleLogo'");
    // The field is declared as a plain View, so no castView is needed.
    target.mGoogleLogo = view;
    // This view has no field, only a handler, so it is kept in the unbinder just so its listener
    // can be removed.
    view = finder.findRequiredView(source, R.id.btn_change_car, "method 'onChangeCarClicked'");
    innerUnbinder.btnChangeCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onChangeCarClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_recommend, "method 'onRecommendClicked'");
    innerUnbinder.btnRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRecommendClicked();
      }
    });
    return innerUnbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the views that received click listeners, since the fragment keeps no field for two of
   * them and unbind must still reach them.
   */
  protected static class InnerUnbinder<T extends im.urban.driver.fragments.main.GetOnLineFragment> extends im.urban.driver.fragments.main.BaseOnlineOfflineFragment$$ViewBinder.InnerUnbinder<T> {
    View btnOnlineView;
    View btnChangeCarView;
    View btnRecommendView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Besides nulling the fields, each stored view's listener is cleared so that no listener left
     * on a view still points at the fragment after unbinding.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.mTvMessage = null;
      target.mWrapper = null;
      btnOnlineView.setOnClickListener(null);
      target.mBtnOnline = null;
      target.mRoot = null;
      target.mGoogleLogo = null;
      btnChangeCarView.setOnClickListener(null);
      btnRecommendView.setOnClickListener(null);
    }
  }
}

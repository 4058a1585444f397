/*
 * Connects UpdateFieldFragment's view fields to an inflated layout and wires two click handlers:
 * taps on the year text call onTvTextClick, and taps on the clear icon call onIvClearClick. bind
 * fills five fields and keeps the two clickable views in the returned InnerUnbinder. unbind nulls
 * the fields and detaches both listeners.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;
import im.urban.driver.view.SelListenerEditText;

public class UpdateFieldFragment$$ViewBinder<T extends UpdateFieldFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails with the quoted description if its id is missing, so the layout must
    // contain all six ids used here.
    view = finder.findRequiredView(source, R.id.llEditText, "field 'mLlEditText'");
    target.mLlEditText = finder.castView(view, R.id.llEditText, "field 'mLlEditText'");
    view = finder.findRequiredView(source, R.id.etText, "field 'mEtText'");
    target.mEtText = finder.castView(view, R.id.etText, "field 'mEtText'");
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'mIvIcon'");
    target.mIvIcon = finder.castView(view, R.id.ivIcon, "field 'mIvIcon'");
    view = finder.findRequiredView(source, R.id.llTextView, "field 'mLlTextView'");
    target.mLlTextView = finder.castView(view, R.id.llTextView, "field 'mLlTextView'");
    view = finder.findRequiredView(source, R.id.tvText, "field 'mTvText' and method 'onTvTextClick'");
    target.mTvText = finder.castView(view, R.id.tvText, "field 'mTvText'");
    unbinder.tvTextView = view;
    // Debouncing drops taps that arrive before an earlier tap is handled, so one burst of taps
    // opens a single year picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTvTextClick();
      }
    });
    // The clear icon has no field on the target; its view is kept only in the unbinder so the
    // listener can be removed later.
    view = finder.findRequiredView(source, R.id.ivClear, "method 'onIvClearClick'");
    unbinder.ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onIvClearClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UpdateFieldFragment> implements Unbinder {
    private T target;

    View tvTextView;

    View ivClearView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Unbinding twice throws, since the first call nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mLlEditText = null;
      target.mEtText = null;
      target.mIvIcon = null;
      target.mLlTextView = null;
      tvTextView.setOnClickListener(null);
      target.mTvText = null;
      ivClearView.setOnClickListener(null);
    }
  }
}

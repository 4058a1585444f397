/*
 * Binds the spinner with id sValue from a view hierarchy into the fragment's mSValue field, and
 * returns an unbinder that clears that field again. bind finds the view through the Finder (it
 * must exist), casts it and hands back an InnerUnbinder that holds the target until unbind is
 * called.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class UpdateFieldSpinnerFragment$$ViewBinder<T extends UpdateFieldSpinnerFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.sValue, "field 'mSValue'");
    target.mSValue = finder.castView(view, R.id.sValue, "field 'mSValue'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UpdateFieldSpinnerFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call fails here instead of
      // touching the fragment again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mSValue = null;
    }
  }
}

/*
 * Wires the message TextView of a DebtDialog's layout into its mTvMessage field and returns an
 * unbinder that clears it again. bind looks up tvMessage in the source, casts it and assigns it,
 * while the returned InnerUnbinder keeps the target until unbind nulls the field.
 */
package im.urban.driver.fragments.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class DebtDialog$$ViewBinder<T extends DebtDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'mTvMessage'");
    target.mTvMessage = finder.castView(view, R.id.tvMessage, "field 'mTvMessage'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DebtDialog> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call fails loudly instead of doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvMessage = null;
    }
  }
}

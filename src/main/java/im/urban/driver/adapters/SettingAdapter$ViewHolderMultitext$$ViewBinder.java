/*
 * Binds the four views of a SettingAdapter.ViewHolderMultitext row, namely the primary and
 * secondary text views, the clickable root layout and the divider, and returns an unbinder that
 * nulls them again. Each id must be present in the row layout, otherwise findRequiredView fails.
 * The unbinder can be used once; calling unbind after the target is cleared throws.
 */
package im.urban.driver.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class SettingAdapter$ViewHolderMultitext$$ViewBinder<T extends SettingAdapter.ViewHolderMultitext> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tvPrimary, "field 'mTvPrimary'");
    target.mTvPrimary = finder.castView(view, R.id.tvPrimary, "field 'mTvPrimary'");
    // The secondary text is bound to the tvDescription id, the same id the single-text row uses
    // for its description.
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'mTvSecondary'");
    target.mTvSecondary = finder.castView(view, R.id.tvDescription, "field 'mTvSecondary'");
    view = finder.findRequiredView(source, R.id.llRoot, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.llRoot, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    // The divider field is a plain View, so the found view is stored without a cast.
    target.mDivider = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SettingAdapter.ViewHolderMultitext> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvPrimary = null;
      target.mTvSecondary = null;
      target.mRoot = null;
      target.mDivider = null;
    }
  }
}

/*
 * Binds the five views of a SettingAdapter.ViewHolderSingle row, namely the primary text, the
 * optional description, the filled-state image, the clickable root layout and the divider, and
 * returns an unbinder that nulls them again. Each id must exist in the row layout, otherwise
 * findRequiredView fails. The unbinder works once, throwing if unbind runs after its target is
 * cleared.
 */
package im.urban.driver.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class SettingAdapter$ViewHolderSingle$$ViewBinder<T extends SettingAdapter.ViewHolderSingle> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tvPrimary, "field 'mTvPrimary'");
    target.mTvPrimary = finder.castView(view, R.id.tvPrimary, "field 'mTvPrimary'");
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'mTvDescription'");
    target.mTvDescription = finder.castView(view, R.id.tvDescription, "field 'mTvDescription'");
    // The image bound as mIvFiled comes from the ivImagePresent id; the holder toggles its
    // visibility to show whether the setting is filled.
    view = finder.findRequiredView(source, R.id.ivImagePresent, "field 'mIvFiled'");
    target.mIvFiled = finder.castView(view, R.id.ivImagePresent, "field 'mIvFiled'");
    view = finder.findRequiredView(source, R.id.llRoot, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.llRoot, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    // Stored as a plain View because the holder only changes its visibility.
    target.mDivider = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SettingAdapter.ViewHolderSingle> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the target here is what makes a second unbind call throw.
      target = null;
    }

    protected void unbind(T target) {
      target.mTvPrimary = null;
      target.mTvDescription = null;
      target.mIvFiled = null;
      target.mRoot = null;
      target.mDivider = null;
    }
  }
}

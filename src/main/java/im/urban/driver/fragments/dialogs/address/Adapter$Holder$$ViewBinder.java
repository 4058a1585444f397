/*
 * Binds the four views of an address list row into an Adapter.Holder and returns an unbinder that
 * clears them. bind resolves the name text, the address text, the icon and the divider from the
 * source in turn. Every lookup is required, so a layout missing any of these ids fails at bind
 * time. unbind nulls all four fields once, and a second call throws.
 */
package im.urban.driver.fragments.dialogs.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class Adapter$Holder$$ViewBinder<T extends Adapter.Holder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtPrimary'");
    target.mTxtPrimary = finder.castView(view, R.id.txt_name, "field 'mTxtPrimary'");
    view = finder.findRequiredView(source, R.id.txt_address, "field 'mTxtSecondary'");
    target.mTxtSecondary = finder.castView(view, R.id.txt_address, "field 'mTxtSecondary'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mImgIcon'");
    target.mImgIcon = finder.castView(view, R.id.icon, "field 'mImgIcon'");
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    // The divider is kept as a plain View, so no cast is needed.
    target.mDivider = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends Adapter.Holder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an earlier unbind, so repeating it throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTxtPrimary = null;
      target.mTxtSecondary = null;
      target.mImgIcon = null;
      target.mDivider = null;
    }
  }
}

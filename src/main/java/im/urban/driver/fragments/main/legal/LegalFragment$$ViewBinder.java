/*
 * Binds the fragment's list view from an inflated layout into LegalFragment.mLstLegals and returns
 * an unbinder that later clears that field; bind must run before the field is used and the
 * unbinder undoes it exactly once.
 */
package im.urban.driver.fragments.main.legal;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class LegalFragment$$ViewBinder<T extends LegalFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first and keeps the target so unbind can null the same field that
    // bind fills in below.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lst_legals, "field 'mLstLegals'");
    target.mLstLegals = finder.castView(view, R.id.lst_legals, "field 'mLstLegals'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LegalFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call fails here instead of
      // silently clearing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Hook that clears each bound view field so the fragment stops holding views after its view is
     * destroyed.
     */
    protected void unbind(T target) {
      target.mLstLegals = null;
    }
  }
}

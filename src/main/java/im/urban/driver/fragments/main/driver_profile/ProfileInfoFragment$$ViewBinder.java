/*
 * Binds the settings RecyclerView of ProfileInfoFragment to its layout view through ButterKnife
 * and returns an unbinder that clears the field again; bind must run before the fragment touches
 * the list.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class ProfileInfoFragment$$ViewBinder<T extends im.urban.driver.fragments.main.driver_profile.ProfileInfoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the id is absent, so the inflated
    // layout must contain rvSettingMultitext.
    view = finder.findRequiredView(source, R.id.rvSettingMultitext, "field 'mRvSettingMultitext'");
    target.mRvSettingMultitext = finder.castView(view, R.id.rvSettingMultitext, "field 'mRvSettingMultitext'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends im.urban.driver.fragments.main.driver_profile.ProfileInfoFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first call sets target to null, so a second unbind throws; each bind pairs with
      // exactly one unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRvSettingMultitext = null;
    }
  }
}

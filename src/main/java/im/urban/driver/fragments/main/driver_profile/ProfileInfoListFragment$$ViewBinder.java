/*
 * Binds three views of ProfileInfoListFragment through ButterKnife: the settings list, the
 * next-section layout and its label. The layout also gets a debouncing click listener that calls
 * onLlNextSettingsClick. The returned unbinder keeps that view so that unbind can remove the
 * listener before it nulls the fields.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class ProfileInfoListFragment$$ViewBinder<T extends im.urban.driver.fragments.main.driver_profile.ProfileInfoListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rvSettings, "field 'mRvSettings'");
    target.mRvSettings = finder.castView(view, R.id.rvSettings, "field 'mRvSettings'");
    view = finder.findRequiredView(source, R.id.llNextSettings, "field 'mLlNextSettings' and method 'onLlNextSettingsClick'");
    target.mLlNextSettings = finder.castView(view, R.id.llNextSettings, "field 'mLlNextSettings'");
    // Kept on the unbinder because the target's field is cleared during unbind, yet the listener
    // still has to be removed from this view.
    unbinder.llNextSettingsView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // rapid taps lead to one onLlNextSettingsClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlNextSettingsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tvNextSettings, "field 'mTvNextSettings'");
    target.mTvNextSettings = finder.castView(view, R.id.tvNextSettings, "field 'mTvNextSettings'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends im.urban.driver.fragments.main.driver_profile.ProfileInfoListFragment> implements Unbinder {
    View llNextSettingsView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first call sets target to null, so a second unbind throws instead of clearing the
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRvSettings = null;
      // Removing the listener drops the anonymous class, which holds the fragment as its captured
      // target.
      llNextSettingsView.setOnClickListener(null);
      target.mLlNextSettings = null;
      target.mTvNextSettings = null;
    }
  }
}

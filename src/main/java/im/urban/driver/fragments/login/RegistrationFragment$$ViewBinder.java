/*
 * Binds RegistrationFragment's six views from a layout source to its fields, and connects the
 * terms checkbox and the terms label to the fragment's handlers. The returned unbinder later
 * reverses all of this. bind finds each view with findRequiredView and casts it to the field's
 * type. For the two interactive views it also keeps the raw view in the unbinder so their
 * listeners can be removed. An unbinder works once: unbind clears listeners and fields, then drops
 * its target, so a second call throws IllegalStateException.
 */
package im.urban.driver.fragments.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;
import im.urban.driver.view.EditTextSuperHint;

public class RegistrationFragment$$ViewBinder<T extends RegistrationFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field for the error raised when source has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.etFullName, "field 'mEtFullName'");
    target.mEtFullName = finder.castView(view, R.id.etFullName, "field 'mEtFullName'");
    view = finder.findRequiredView(source, R.id.etEmail, "field 'mEtEmail'");
    target.mEtEmail = finder.castView(view, R.id.etEmail, "field 'mEtEmail'");
    view = finder.findRequiredView(source, R.id.etMobile, "field 'mEtMobile'");
    target.mEtMobile = finder.castView(view, R.id.etMobile, "field 'mEtMobile'");
    view = finder.findRequiredView(source, R.id.etPromoCode, "field 'mEtPromoCode'");
    target.mEtPromoCode = finder.castView(view, R.id.etPromoCode, "field 'mEtPromoCode'");
    view = finder.findRequiredView(source, R.id.cbTerms, "field 'mCbTerms' and method 'onCbTermsCheckedChanged'");
    target.mCbTerms = finder.castView(view, R.id.cbTerms, "field 'mCbTerms'");
    // The view is kept apart from target.mCbTerms because unbind nulls that field and still needs
    // the view to detach the listener.
    unbinder.cbTermsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is forwarded; the button argument is ignored.
        target.onCbTermsCheckedChanged(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.tvTerms, "field 'mTvTerms' and method 'onTvTermsClick'");
    target.mTvTerms = finder.castView(view, R.id.tvTerms, "field 'mTvTerms'");
    unbinder.tvTermsView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a double
    // tap does not run onTvTermsClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTermsClick();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends RegistrationFragment> implements Unbinder {
    private T target;

    View cbTermsView;
    View tvTermsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an unbinder already used, which makes unbind a one-time call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are detached through the stored views, because the matching target fields are
     * being set to null here.
     */
    protected void unbind(T target) {
      target.mEtFullName = null;
      target.mEtEmail = null;
      target.mEtMobile = null;
      target.mEtPromoCode = null;
      ((CompoundButton) cbTermsView).setOnCheckedChangeListener(null);
      target.mCbTerms = null;
      tvTermsView.setOnClickListener(null);
      target.mTvTerms = null;
    }
  }
}

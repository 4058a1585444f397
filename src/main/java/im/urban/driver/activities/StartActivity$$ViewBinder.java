/*
 * Binds the sign-in and sign-up buttons of a StartActivity layout to its onSignIn and onSignUp
 * handlers through debounced click listeners. It keeps both views in an unbinder so the listeners
 * can be removed later. unbind works once only: it clears the target, and a second call throws.
 */
package im.urban.driver.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

// Generated code from Butter Knife. Do not modify!
public class StartActivity$$ViewBinder<T extends StartActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The string only describes the binding in Butter Knife's error message if the view is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.btn_signin, "method 'onSignIn'");
    unbinder.signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignIn();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_signup, "method 'onSignUp'");
    unbinder.signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignUp();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound views between bind and unbind.
   */
  protected static class InnerUnbinder<T extends StartActivity> implements Unbinder {
    private T target;

    View signInView;

    View signUpView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Subclasses may override this to clear more bindings. This version only drops the two click
     * listeners.
     */
    protected void unbind(T target) {
      signInView.setOnClickListener(null);
      signUpView.setOnClickListener(null);
    }
  }
}

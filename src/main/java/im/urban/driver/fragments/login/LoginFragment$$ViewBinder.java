/*
 * Fills the username, password and token fields of a LoginFragment from its layout by resource id,
 * and sends debounced clicks on the login button to doLogin. The returned InnerUnbinder keeps a
 * reference to the button so unbind can remove its listener along with clearing the three fields.
 */
package im.urban.driver.fragments.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.edt_username, "field 'mEdtUsername'");
    target.mEdtUsername = finder.castView(view, R.id.edt_username, "field 'mEdtUsername'");
    view = finder.findRequiredView(source, R.id.edt_password, "field 'mEdtPassword'");
    target.mEdtPassword = finder.castView(view, R.id.edt_password, "field 'mEdtPassword'");
    view = finder.findRequiredView(source, R.id.txt_token, "field 'mTxtToken'");
    target.mTxtToken = finder.castView(view, R.id.txt_token, "field 'mTxtToken'");
    // The button has no field in the fragment, so only the unbinder holds a reference to it.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'doLogin'");
    unbinder.btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogin();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends LoginFragment> implements Unbinder {
    private T target;

    View btnLoginView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a second unbind, because target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * After this runs the fragment's view fields are null, so fragment code must not use them once
     * onDestroyView has unbound.
     */
    protected void unbind(T target) {
      target.mEdtUsername = null;
      target.mEdtPassword = null;
      target.mTxtToken = null;

      btnLoginView.setOnClickListener(null);
    }
  }
}

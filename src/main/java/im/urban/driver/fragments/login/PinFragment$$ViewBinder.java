/*
 * Binds PinFragment's view fields to views found by resource id in the given source, and sends
 * taps on the OK button to the fragment's onOkClicked through a debouncing listener. bind fills
 * the fields in order and returns an InnerUnbinder that keeps the button view. Its unbind detaches
 * the click listener and nulls each bound field. unbind works once; a second call throws because
 * the unbinder drops its target after the first. Subclasses can override createUnbinder to supply
 * their own unbinder.
 */
package im.urban.driver.fragments.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class PinFragment$$ViewBinder<T extends im.urban.driver.fragments.login.PinFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent, and the description string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.password_container, "field 'mPasswordContainer'");
    target.mPasswordContainer = finder.castView(view, R.id.password_container, "field 'mPasswordContainer'");
    view = finder.findRequiredView(source, R.id.edt_first_char, "field 'mEdtFirstChar'");
    target.mEdtFirstChar = finder.castView(view, R.id.edt_first_char, "field 'mEdtFirstChar'");
    view = finder.findRequiredView(source, R.id.edt_last_char, "field 'mEdtLastChar'");
    target.mEdtLastChar = finder.castView(view, R.id.edt_last_char, "field 'mEdtLastChar'");
    view = finder.findRequiredView(source, R.id.txt_hint, "field 'mTxtHint'");
    target.mTxtHint = finder.castView(view, R.id.txt_hint, "field 'mTxtHint'");
    view = finder.findRequiredView(source, R.id.underline_container, "field 'mUnderlineContainer'");
    target.mUnderlineContainer = finder.castView(view, R.id.underline_container, "field 'mUnderlineContainer'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onOkClicked'");
    target.mBtnOk = finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");
    // The button view is kept on the unbinder so unbind can clear its click listener independently
    // of the target's field.
    unbinder.btnOkView = view;
    // ButterKnife's debouncing listener drops taps that arrive in quick succession, so one burst
    // of taps calls onOkClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOkClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends im.urban.driver.fragments.login.PinFragment> implements Unbinder {
    private T target;

    View btnOkView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is set to null after the first unbind, so this check rejects any repeated call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Overridable per target type; the OK listener is removed here as well as the field being
     * nulled, so the button no longer references the fragment.
     */
    protected void unbind(T target) {
      target.mPasswordContainer = null;
      target.mEdtFirstChar = null;
      target.mEdtLastChar = null;
      target.mTxtHint = null;
      target.mUnderlineContainer = null;
      btnOkView.setOnClickListener(null);
      target.mBtnOk = null;
    }
  }
}

/*
 * Wires a ConfirmationFragment to its inflated layout. bind looks up the code container and both
 * edit fields by resource id and stores them in the fragment, then attaches a debounced listener
 * that sends clicks on the resend row to the fragment's resend handler. It returns an
 * InnerUnbinder holding the fragment and the resend row, so unbind can later null the fields and
 * remove the listener.
 */
package im.urban.driver.fragments.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class ConfirmationFragment$$ViewBinder<T extends ConfirmationFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description when an id is missing, so the layout must
    // contain every id looked up here.
    view = finder.findRequiredView(source, R.id.code_container, "field 'mCodeContainer'");
    target.mCodeContainer = finder.castView(view, R.id.code_container, "field 'mCodeContainer'");
    view = finder.findRequiredView(source, R.id.edt_first_char, "field 'mEdtFirstChar'");
    target.mEdtFirstChar = finder.castView(view, R.id.edt_first_char, "field 'mEdtFirstChar'");
    view = finder.findRequiredView(source, R.id.edt_last_char, "field 'mEdtLastChar'");
    target.mEdtLastChar = finder.castView(view, R.id.edt_last_char, "field 'mEdtLastChar'");
    view = finder.findRequiredView(source, R.id.llResendSms, "method 'onLlResendSmsClick'");
    // Kept on the unbinder because the fragment has no field for this row, and unbind needs the
    // view to remove its click listener.
    unbinder.llResendSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlResendSmsClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends ConfirmationFragment> implements Unbinder {
    private T target;

    View llResendSmsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is nulled after the first pass.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mCodeContainer = null;
      target.mEdtFirstChar = null;
      target.mEdtLastChar = null;

      llResendSmsView.setOnClickListener(null);
    }
  }
}

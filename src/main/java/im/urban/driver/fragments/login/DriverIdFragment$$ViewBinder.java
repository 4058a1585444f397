/*
 * Connects a DriverIdFragment to its layout. The id field and the no-id text are found by resource
 * id and stored in the fragment, and debounced click listeners send taps on the no-id text to
 * onNoIdClicked and taps on the OK button to onConfirm. The returned InnerUnbinder keeps both
 * clickable views so unbind can remove their listeners and null the fields.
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

public class DriverIdFragment$$ViewBinder<T extends DriverIdFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.edt_id, "field 'mEdtId'");
    target.mEdtId = finder.castView(view, R.id.edt_id, "field 'mEdtId'");
    // One view is both the mTxtNoId field and a click target, so a single lookup serves both, and
    // the description names both.
    view = finder.findRequiredView(source, R.id.txt_no_id, "field 'mTxtNoId' and method 'onNoIdClicked'");
    target.mTxtNoId = finder.castView(view, R.id.txt_no_id, "field 'mTxtNoId'");
    unbinder.txtNoIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoIdClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onConfirm'");
    unbinder.btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends DriverIdFragment> implements Unbinder {
    private T target;

    View txtNoIdView;
    View btnOkView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding twice throws, since target is nulled after the first pass.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mEdtId = null;

      txtNoIdView.setOnClickListener(null);
      target.mTxtNoId = null;

      btnOkView.setOnClickListener(null);
    }
  }
}

/*
 * Looks up each view field of AddressAutocompleteDialog in its layout by id and stores it in the
 * dialog. It also wires the cancel text to onCancelClick. It returns an unbinder that later clears
 * those fields and the click listener. AddressAutocompleteDialog triggers bind through
 * ButterKnife.bind after setting its content view, so every id here must be present in
 * dialog_address_autocomplete.
 */
package im.urban.driver.fragments.dialogs.address;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class AddressAutocompleteDialog$$ViewBinder<T extends AddressAutocompleteDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the layout,
    // so a missing view stops binding at once rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.lst_results, "field 'mListResults'");
    target.mListResults = finder.castView(view, R.id.lst_results, "field 'mListResults'");
    view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
    target.mEdtSearch = finder.castView(view, R.id.edt_search, "field 'mEdtSearch'");
    view = finder.findRequiredView(source, R.id.txt_empty, "field 'mTxtEmpty'");
    target.mTxtEmpty = finder.castView(view, R.id.txt_empty, "field 'mTxtEmpty'");
    view = finder.findRequiredView(source, R.id.search_icon, "field 'mImgSearchIcon'");
    target.mImgSearchIcon = finder.castView(view, R.id.search_icon, "field 'mImgSearchIcon'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txt_title, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.circle_stub, "field 'mCircle'");
    target.mCircle = finder.castView(view, R.id.circle_stub, "field 'mCircle'");
    view = finder.findRequiredView(source, R.id.txt_cancel, "field 'mTxtCancel' and method 'onCancelClick'");
    target.mTxtCancel = finder.castView(view, R.id.txt_cancel, "field 'mTxtCancel'");
    // The cancel view is kept so unbind can later remove the click listener set on it.
    unbinder.cancelView = view;
    // The debouncing listener drops quick repeat clicks, so a double tap on cancel calls
    // onCancelClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    return unbinder;
  }

  /**
   * Protected so a binder for a subclass of the dialog can supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AddressAutocompleteDialog> implements Unbinder {
    private T target;

    View cancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding a second time throws. Clearing target afterwards is what marks the bindings as
      // gone.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mListResults = null;
      target.mEdtSearch = null;
      target.mTxtEmpty = null;
      target.mImgSearchIcon = null;
      target.mTxtTitle = null;
      target.mCircle = null;
      // Removing the listener means the cancel view no longer holds a reference back to the dialog
      // through the anonymous click handler.
      cancelView.setOnClickListener(null);
      target.mTxtCancel = null;
      target.mProgressBar = null;
    }
  }
}

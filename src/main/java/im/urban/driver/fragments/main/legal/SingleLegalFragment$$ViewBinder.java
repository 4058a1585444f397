/*
 * Binds the title and body text views from an inflated layout into SingleLegalFragment's fields
 * and returns an unbinder that clears both again. Each view is looked up as required, and the two
 * lookups follow the same find-then-cast pattern, so adding a field means adding a matching pair
 * here and a matching null in unbind.
 */
package im.urban.driver.fragments.main.legal;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class SingleLegalFragment$$ViewBinder<T extends SingleLegalFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before the lookups so the returned unbinder refers to the same target whose fields
    // are filled in below.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.txt_legal_name, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txt_legal_name, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.txt_text, "field 'mTxtText'");
    target.mTxtText = finder.castView(view, R.id.txt_text, "field 'mTxtText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SingleLegalFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the target is null, so any repeated call is rejected with an
      // exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls both view fields so the fragment no longer references views from a destroyed layout.
     */
    protected void unbind(T target) {
      target.mTxtTitle = null;
      target.mTxtText = null;
    }
  }
}

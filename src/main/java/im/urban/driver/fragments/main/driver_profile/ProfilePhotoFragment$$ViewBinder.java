/*
 * Connects ProfilePhotoFragment's view fields to the views of an inflated layout and sends taps on
 * the select button to onSelectClicked. bind looks up each view by id and casts it into the
 * target's field. It returns an InnerUnbinder holding the target and the one view that got a
 * listener, and unbind later clears both.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class ProfilePhotoFragment$$ViewBinder<T extends ProfilePhotoFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // every id used here must exist in the layout.
    view = finder.findRequiredView(source, R.id.img_preview, "field 'mImgPreview'");
    target.mImgPreview = finder.castView(view, R.id.img_preview, "field 'mImgPreview'");
    view = finder.findRequiredView(source, R.id.btn_select, "field 'mBtnSelect' and method 'onSelectClicked'");
    target.mBtnSelect = finder.castView(view, R.id.btn_select, "field 'mBtnSelect'");
    // Kept so unbind can still reach the button and detach its listener.
    unbinder.btnSelectView = view;
    // The debouncing listener drops repeat taps that arrive before an earlier one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'mBtnUpload'");
    target.mBtnUpload = finder.castView(view, R.id.btn_upload, "field 'mBtnUpload'");
    // No cast is needed because the divider field is typed as plain View.
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ProfilePhotoFragment> implements Unbinder {
    private T target;

    View btnSelectView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because the first one nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mImgPreview = null;
      btnSelectView.setOnClickListener(null);
      target.mBtnSelect = null;
      target.mBtnUpload = null;
      target.mDivider = null;
    }
  }
}

/*
 * Connects the three buttons of an UpdatePhotoFragment view to the fragment's click handlers, and
 * returns an object that later disconnects them. bind looks up each required view by id and keeps
 * it in the unbinder. It then gives the view a debouncing click listener that calls the matching
 * method on the target. unbind removes those listeners and works only once.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class UpdatePhotoFragment$$ViewBinder<T extends UpdatePhotoFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is missing from source; the description string names the
    // bound method in that failure message.
    view = finder.findRequiredView(source, R.id.btn_choose_existing, "method 'onChooseExistingClicked'");
    unbinder.chooseExistingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseExistingClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_take_photo, "method 'onTakePhotoClicked'");
    unbinder.takePhotoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePhotoClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClicked'");
    unbinder.cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own InnerUnbinder subclass that holds extra
   * views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends UpdatePhotoFragment> implements Unbinder {
    private T target;

    View chooseExistingButton;

    View takePhotoButton;

    View cancelButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Nulling target after the work marks the bindings as released, so a second unbind() hits
      // the exception above.
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      chooseExistingButton.setOnClickListener(null);
      takePhotoButton.setOnClickListener(null);
      cancelButton.setOnClickListener(null);
    }
  }
}

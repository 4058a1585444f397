/*
 * Binds AddDestinationAddressFragment: dest_container becomes mAddressContainer and calls onClick,
 * txt_address becomes mTxtAddress, and btn_ok is wired to onOk without a field. The returned
 * unbinder keeps both clickable views so it can detach their listeners. unbind works once and
 * throws IllegalStateException on a repeat.
 */
package im.urban.driver.fragments.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class AddDestinationAddressFragment$$ViewBinder<T extends AddDestinationAddressFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.dest_container, "field 'mAddressContainer' and method 'onClick'");
    target.mAddressContainer = finder.castView(view, R.id.dest_container, "field 'mAddressContainer'");
    unbinder.containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_address, "field 'mTxtAddress'");
    target.mTxtAddress = finder.castView(view, R.id.txt_address, "field 'mTxtAddress'");
    // btn_ok has no target field, so okView in the unbinder is the only reference used to clear
    // its listener.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onOk'");
    unbinder.okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOk();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AddDestinationAddressFragment> implements Unbinder {
    private T target;

    View containerView;
    View okView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Both listeners are removed through the stored views, because mAddressContainer is being
     * nulled and btn_ok has no field.
     */
    protected void unbind(T target) {
      containerView.setOnClickListener(null);
      target.mAddressContainer = null;
      target.mTxtAddress = null;
      okView.setOnClickListener(null);
    }
  }
}

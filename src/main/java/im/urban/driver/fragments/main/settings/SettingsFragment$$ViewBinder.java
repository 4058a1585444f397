/*
 * Binds the settings layout's four text views into the fragment's fields and wires four click
 * actions to fragment methods. bind looks each view up by id with findRequiredView and casts the
 * views meant for fields. Each clickable view gets a debouncing listener that calls one fragment
 * method, and the view is stored on the unbinder. Unbinding nulls the fields, removes all four
 * listeners, and throws if repeated.
 */
package im.urban.driver.fragments.main.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.txt_phone, "field 'mTxtPhone'");
    target.mTxtPhone = (TextView) finder.castView(view, R.id.txt_phone, "field 'mTxtPhone'");
    view = finder.findRequiredView(source, R.id.txt_email, "field 'mTxtEmail'");
    target.mTxtEmail = (TextView) finder.castView(view, R.id.txt_email, "field 'mTxtEmail'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtName'");
    target.mTxtName = (TextView) finder.castView(view, R.id.txt_name, "field 'mTxtName'");
    view = finder.findRequiredView(source, R.id.txt_joined, "field 'mTxtJoined'");
    target.mTxtJoined = (TextView) finder.castView(view, R.id.txt_joined, "field 'mTxtJoined'");
    // The four action views have no fragment fields, so the unbinder keeps each one to detach its
    // listener later.
    view = finder.findRequiredView(source, R.id.action_edit_profile, "method 'onEditProfileClicked'");
    unbinder.editProfileView = view;
    // Each DebouncingOnClickListener forwards its click to exactly one fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditProfileClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.action_logout, "method 'onLogoutClicked'");
    unbinder.logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.action_edit_email, "method 'onActionEditEmailClick'");
    unbinder.editEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionEditEmailClick();
      }
    });
    view = finder.findRequiredView(source, R.id.action_edit_phone, "method 'onActionEditPhoneClick'");
    unbinder.editPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionEditPhoneClick();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SettingsFragment> implements Unbinder {
    private T target;

    View editProfileView;

    View logoutView;

    View editEmailView;

    View editPhoneView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so any later call reaches this throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTxtPhone = null;
      target.mTxtEmail = null;
      target.mTxtName = null;
      target.mTxtJoined = null;

      // Removing the listeners drops the anonymous classes' captured references to the fragment.
      editProfileView.setOnClickListener(null);
      logoutView.setOnClickListener(null);
      editEmailView.setOnClickListener(null);
      editPhoneView.setOnClickListener(null);
    }
  }
}

/*
 * Binds the edit-profile layout's views into the fragment's fields and wires the avatar-edit
 * action to the fragment's method. It returns an unbinder that later clears those fields and the
 * click listener. bind looks each view up by id with findRequiredView, casts it, and assigns it.
 * The unbinder can be used once, because a second unbind throws.
 */
package im.urban.driver.fragments.main.settings;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;
import im.urban.driver.view.typefaced.TypefacedEditText;
import im.urban.driver.view.typefaced.TypefacedTextView;

public class EditProfileFragment$$ViewBinder<T extends EditProfileFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar'");
    target.mImgAvatar = (ImageView) finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
    view = finder.findRequiredView(source, R.id.edt_music, "field 'mEdtFavMusic'");
    target.mEdtFavMusic = (TypefacedEditText) finder.castView(view, R.id.edt_music, "field 'mEdtFavMusic'");
    view = finder.findRequiredView(source, R.id.edt_about, "field 'mEdtAboutMe'");
    target.mEdtAboutMe = (TypefacedEditText) finder.castView(view, R.id.edt_about, "field 'mEdtAboutMe'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtName'");
    target.mTxtName = (TypefacedTextView) finder.castView(view, R.id.txt_name, "field 'mTxtName'");
    // The edit-avatar view has no field on the fragment, so the unbinder keeps it in order to
    // detach its click listener later.
    view = finder.findRequiredView(source, R.id.action_edit_avatar, "method 'onAvatarEditClicked'");
    unbinder.editAvatarView = view;
    // DebouncingOnClickListener forwards a click to doClick, and from there to the fragment's
    // onAvatarEditClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarEditClicked();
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

  protected static class InnerUnbinder<T extends EditProfileFragment> implements Unbinder {
    private T target;

    View editAvatarView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, which makes this check fail on any repeat call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mImgAvatar = null;
      target.mEdtFavMusic = null;
      target.mEdtAboutMe = null;
      target.mTxtName = null;

      // Removing the anonymous listener drops its captured reference to the fragment.
      editAvatarView.setOnClickListener(null);
    }
  }
}

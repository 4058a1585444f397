/*
 * Binds OnlineFragment's layout views into its fields and routes clicks on six of them to fragment
 * methods, after the base binder has handled the views it owns. bind looks up each required view
 * by id and casts it into the matching field. For clickable views it also keeps the view in the
 * unbinder and attaches a debouncing listener. InnerUnbinder later detaches those listeners and
 * nulls every field, so bind must run before unbind.
 */
package im.urban.driver.fragments.main.online;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import im.urban.driver.R;
import im.urban.driver.fragments.main.BaseOnlineOfflineFragment$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class OnlineFragment$$ViewBinder<T extends im.urban.driver.fragments.main.online.OnlineFragment> extends im.urban.driver.fragments.main.BaseOnlineOfflineFragment$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast expects super.bind to return the unbinder made by createUnbinder below; the extra
    // view slots that subclass adds are filled in further down this method.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source, so a layout missing any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.info_container, "field 'mInfoContainer'");
    target.mInfoContainer = finder.castView(view, R.id.info_container, "field 'mInfoContainer'");
    view = finder.findRequiredView(source, R.id.order_container, "field 'mOrderContainer' and method 'onClick'");
    target.mOrderContainer = finder.castView(view, R.id.order_container, "field 'mOrderContainer'");
    // The view is kept here so unbind can remove its listener through this reference, independent
    // of the target field it later nulls.
    unbinder.orderContainerView = view;
    // The debouncing listener ignores taps that arrive before Butter Knife re-enables clicks on
    // the next main-thread pass, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.time_container, "field 'mTimeContainer' and method 'onTimeClicked'");
    target.mTimeContainer = finder.castView(view, R.id.time_container, "field 'mTimeContainer'");
    unbinder.timeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTimeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar' and method 'onAvatarClicked'");
    target.mImgAvatar = finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
    unbinder.avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAvatarClicked();
      }
    });
    // Shadow, time and hint views get fields only; they have no click handler and need no unbinder
    // slot.
    view = finder.findRequiredView(source, R.id.img_shadow, "field 'mImgShadow'");
    target.mImgShadow = finder.castView(view, R.id.img_shadow, "field 'mImgShadow'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'mTxtTime'");
    target.mTxtTime = finder.castView(view, R.id.txt_time, "field 'mTxtTime'");
    view = finder.findRequiredView(source, R.id.txt_hint, "field 'mTxtHint'");
    target.mTxtHint = finder.castView(view, R.id.txt_hint, "field 'mTxtHint'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onBackCLicked'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackCLicked();
      }
    });
    view = finder.findRequiredView(source, R.id.img_call, "field 'mImgCall' and method 'onCallClicked'");
    target.mImgCall = finder.castView(view, R.id.img_call, "field 'mImgCall'");
    unbinder.callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCallClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.img_sms, "field 'mImgSms' and method 'onSmsClicked'");
    target.mImgSms = finder.castView(view, R.id.img_sms, "field 'mImgSms'");
    unbinder.smsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSmsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.actions_container, "field 'mActionsContainer'");
    target.mActionsContainer = finder.castView(view, R.id.actions_container, "field 'mActionsContainer'");
    return unbinder;
  }

  /**
   * Overridden so the base binder builds the subclass unbinder, which has slots for the six
   * clickable views.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the six clickable views captured in bind; each is assigned there before unbind reads it.
   */
  protected static class InnerUnbinder<T extends im.urban.driver.fragments.main.online.OnlineFragment> extends im.urban.driver.fragments.main.BaseOnlineOfflineFragment$$ViewBinder.InnerUnbinder<T> {
    View orderContainerView;
    View timeContainerView;
    View avatarView;
    View backView;
    View callView;
    View smsView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Base cleanup runs first. Then each listener is detached through its stored view and each
     * field is set to null, so the fragment no longer holds the view tree after its view is
     * destroyed.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.mInfoContainer = null;
      orderContainerView.setOnClickListener(null);
      target.mOrderContainer = null;
      timeContainerView.setOnClickListener(null);
      target.mTimeContainer = null;
      avatarView.setOnClickListener(null);
      target.mImgAvatar = null;
      target.mImgShadow = null;
      target.mTxtTime = null;
      target.mTxtHint = null;
      backView.setOnClickListener(null);
      target.mImgBack = null;
      callView.setOnClickListener(null);
      target.mImgCall = null;
      smsView.setOnClickListener(null);
      target.mImgSms = null;
      target.mActionsContainer = null;
    }
  }
}

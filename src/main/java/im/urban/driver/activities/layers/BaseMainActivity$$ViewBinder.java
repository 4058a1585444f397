/*
 * Binds the activity's views and click handlers to it. bind looks up each required view in the
 * source by resource id, casts it when the field's type is narrower than View, and stores it on
 * the target. For five views it also attaches a debouncing click listener that calls a method on
 * the target, and records those views on the unbinder. unbind later uses those records to remove
 * the listeners, then nulls every bound field; it may run only once.
 */
package im.urban.driver.activities.layers;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class BaseMainActivity$$ViewBinder<T extends BaseMainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that each clickable view can be recorded on it as binding goes on.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field, and also the click method where there is one; it is
    // used in the error reported when the view is absent from the source.
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawer'");
    target.mDrawer = finder.castView(view, R.id.drawer_layout, "field 'mDrawer'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txt_title, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.img_logo, "field 'mImgLogo' and method 'onLogoClicked'");
    target.mImgLogo = finder.castView(view, R.id.img_logo, "field 'mImgLogo'");
    // Keeping the view on the unbinder lets unbind clear its listener without reading the target
    // field, which is nulled in the same pass.
    unbinder.logoView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLogoClicked();
        }
      });
    // The text and image back views both call onBackButtonClicked, so either one gives the same
    // back step.
    view = finder.findRequiredView(source, R.id.txt_back, "field 'mTxtBack' and method 'onBackButtonClicked'");
    target.mTxtBack = finder.castView(view, R.id.txt_back, "field 'mTxtBack'");
    unbinder.backTextView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_done, "field 'mTxtDone' and method 'onDone'");
    target.mTxtDone = finder.castView(view, R.id.txt_done, "field 'mTxtDone'");
    unbinder.doneView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDone();
        }
      });
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onBackButtonClicked'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    unbinder.backImageView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackButtonClicked();
        }
      });
    // The click handler for the drawer sits on this container, not on the img_btn_drawer image
    // inside it, which is bound only as a field.
    view = finder.findRequiredView(source, R.id.drawer_container, "field 'mDrawerContainer' and method 'onImgDrawerClicked'");
    // No cast is needed because the field is declared as a plain View.
    target.mDrawerContainer = view;
    unbinder.drawerContainerView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onImgDrawerClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.img_btn_drawer, "field 'mImgDrawer'");
    target.mImgDrawer = finder.castView(view, R.id.img_btn_drawer, "field 'mImgDrawer'");
    view = finder.findRequiredView(source, R.id.toolbar_container, "field 'mToolbarContainer'");
    target.mToolbarContainer = view;
    view = finder.findRequiredView(source, R.id.map_container, "field 'mMapContainer'");
    target.mMapContainer = view;
    view = finder.findRequiredView(source, R.id.lst_menu, "field 'mLstMenu'");
    target.mLstMenu = finder.castView(view, R.id.lst_menu, "field 'mLstMenu'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar'");
    target.mImgAvatar = finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtName'");
    target.mTxtName = finder.castView(view, R.id.txt_name, "field 'mTxtName'");
    view = finder.findRequiredView(source, R.id.txt_server, "field 'mTxtServer'");
    target.mTxtServer = finder.castView(view, R.id.txt_server, "field 'mTxtServer'");
    return unbinder;
  }

  /**
   * Hook that lets a subclass binder supply its own InnerUnbinder subclass, for instance to clear
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind plus the five views that got click listeners; a null target
   * marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends BaseMainActivity> implements Unbinder {
    private T target;

    View logoView;

    View backTextView;

    View doneView;

    View backImageView;

    View drawerContainerView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target null and throws instead of touching views that are already
      // cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * For each clickable view the listener is removed before its field is nulled, so the view no
     * longer keeps a reference to the target through the anonymous listener.
     */
    protected void unbind(T target) {
      target.mDrawer = null;
      target.mTxtTitle = null;
      logoView.setOnClickListener(null);
      target.mImgLogo = null;
      backTextView.setOnClickListener(null);
      target.mTxtBack = null;
      doneView.setOnClickListener(null);
      target.mTxtDone = null;
      backImageView.setOnClickListener(null);
      target.mImgBack = null;
      drawerContainerView.setOnClickListener(null);
      target.mDrawerContainer = null;
      target.mImgDrawer = null;
      target.mToolbarContainer = null;
      target.mMapContainer = null;
      target.mLstMenu = null;
      target.mImgAvatar = null;
      target.mTxtName = null;
      target.mTxtServer = null;
    }
  }
}

/*
 * Connects the seven view fields of HistoryAdapter.TripHolder to views in a row and returns an
 * Unbinder that clears them again. bind looks up each id through the Finder, which fails on a
 * missing view, and casts the view to the field's type. The InnerUnbinder keeps the target until
 * unbind sets every field back to null.
 */
package im.urban.driver.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.makeramen.roundedimageview.RoundedImageView;

import im.urban.driver.R;

 public class HistoryAdapter$TripHolder$$ViewBinder<T extends HistoryAdapter.TripHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first and holds the same target whose fields are filled below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The last argument names the field so a lookup failure for this id says which field it was
    // for.
    view = finder.findRequiredView(source, R.id.item, "field 'mItem'");
    target.mItem = finder.castView(view, R.id.item, "field 'mItem'");
    view = finder.findRequiredView(source, R.id.img_map, "field 'mImgMap'");
    target.mImgMap = finder.castView(view, R.id.img_map, "field 'mImgMap'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar'");
    target.mImgAvatar = finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
    view = finder.findRequiredView(source, R.id.txt_date, "field 'mTxtDateTime'");
    target.mTxtDateTime = finder.castView(view, R.id.txt_date, "field 'mTxtDateTime'");
    view = finder.findRequiredView(source, R.id.txt_passenger_name, "field 'mTxtPassengerName'");
    target.mTxtPassengerName = finder.castView(view, R.id.txt_passenger_name, "field 'mTxtPassengerName'");
    view = finder.findRequiredView(source, R.id.txt_price, "field 'mTxtCost'");
    target.mTxtCost = finder.castView(view, R.id.txt_price, "field 'mTxtCost'");
    view = finder.findRequiredView(source, R.id.txt_loading, "field 'mTxtLoading'");
    target.mTxtLoading = finder.castView(view, R.id.txt_loading, "field 'mTxtLoading'");
    return unbinder;
  }

  /**
   * Protected factory so a subclass binder can return an unbinder that also clears fields of its
   * own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HistoryAdapter.TripHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind fails, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields bind set, so the holder no longer references the row's views.
     */
    protected void unbind(T target) {
      target.mItem = null;
      target.mImgMap = null;
      target.mImgAvatar = null;
      target.mTxtDateTime = null;
      target.mTxtPassengerName = null;
      target.mTxtCost = null;
      target.mTxtLoading = null;
    }
  }
}

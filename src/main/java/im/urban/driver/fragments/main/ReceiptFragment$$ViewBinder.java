/*
 * Fills the view fields of a ReceiptFragment from a view hierarchy and clears them again. bind
 * looks up each id in source through the Finder, casts the view to the field's type, stores it on
 * the target, and returns an InnerUnbinder that keeps the target until unbind nulls the same
 * fields. Only the date, avatar, passenger name and rating ids are required. Every other id is
 * optional, so a layout may leave it out and the matching field then stays null.
 */
package im.urban.driver.fragments.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class ReceiptFragment$$ViewBinder<T extends ReceiptFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup but only returned at the end, so a failed required
    // lookup returns no unbinder at all.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field in that failure. Each of these lookups therefore needs a view with that id in the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.txt_date, "field 'mTxtDate'");
    target.mTxtDate = finder.castView(view, R.id.txt_date, "field 'mTxtDate'");
    // Optional lookups pass no description because absence is allowed. castView on a null view
    // yields null, so the field simply stays null, and its description is still used if the view
    // has the wrong type.
    view = finder.findOptionalView(source, R.id.txt_price, null);
    target.mTxtHeadPrice = finder.castView(view, R.id.txt_price, "field 'mTxtHeadPrice'");
    view = finder.findOptionalView(source, R.id.img_map, null);
    target.mImgMap = finder.castView(view, R.id.img_map, "field 'mImgMap'");
    view = finder.findOptionalView(source, R.id.txt_empty, null);
    target.mTxtEmpty = finder.castView(view, R.id.txt_empty, "field 'mTxtEmpty'");
    view = finder.findOptionalView(source, R.id.txt_start_time, null);
    target.mTxtStartTime = finder.castView(view, R.id.txt_start_time, "field 'mTxtStartTime'");
    view = finder.findOptionalView(source, R.id.txt_from_address, null);
    target.mTxtFromAddress = finder.castView(view, R.id.txt_from_address, "field 'mTxtFromAddress'");
    view = finder.findOptionalView(source, R.id.txt_end_time, null);
    target.mTxtEndTime = finder.castView(view, R.id.txt_end_time, "field 'mTxtEndTime'");
    view = finder.findOptionalView(source, R.id.txt_to_address, null);
    target.mTxtToAddress = finder.castView(view, R.id.txt_to_address, "field 'mTxtToAddress'");
    view = finder.findOptionalView(source, R.id.txt_car, null);
    target.mTxtCar = finder.castView(view, R.id.txt_car, "field 'mTxtCar'");
    view = finder.findOptionalView(source, R.id.txt_trip_time, null);
    target.mTxtTripTime = finder.castView(view, R.id.txt_trip_time, "field 'mTxtTripTime'");
    view = finder.findOptionalView(source, R.id.txt_km, null);
    target.mTxtKilometers = finder.castView(view, R.id.txt_km, "field 'mTxtKilometers'");
    view = finder.findOptionalView(source, R.id.txt_base_fare, null);
    target.mTxtBaseFare = finder.castView(view, R.id.txt_base_fare, "field 'mTxtBaseFare'");
    view = finder.findOptionalView(source, R.id.txt_distance, null);
    target.mTxtDistanceFare = finder.castView(view, R.id.txt_distance, "field 'mTxtDistanceFare'");
    view = finder.findOptionalView(source, R.id.txt_time, null);
    target.mTxtTimeFare = finder.castView(view, R.id.txt_time, "field 'mTxtTimeFare'");
    view = finder.findOptionalView(source, R.id.txt_subtotal, null);
    target.mTxtSubtotalPrice = finder.castView(view, R.id.txt_subtotal, "field 'mTxtSubtotalPrice'");
    view = finder.findOptionalView(source, R.id.txt_total, null);
    target.mTxtTotalPrice = finder.castView(view, R.id.txt_total, "field 'mTxtTotalPrice'");
    // These three required views are used by ReceiptFragment.initRateData without null checks, so
    // every receipt layout must contain them.
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgPassengerAvatar'");
    target.mImgPassengerAvatar = finder.castView(view, R.id.img_avatar, "field 'mImgPassengerAvatar'");
    view = finder.findRequiredView(source, R.id.txt_passenger_name, "field 'mTxtPassengerName'");
    target.mTxtPassengerName = finder.castView(view, R.id.txt_passenger_name, "field 'mTxtPassengerName'");
    view = finder.findRequiredView(source, R.id.rate, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.rate, "field 'mRatingBar'");
    // The card number and logo are optional. Only the cash receipt strategy writes to them.
    view = finder.findOptionalView(source, R.id.txt_card_number, null);
    target.mTvCardNumber = finder.castView(view, R.id.txt_card_number, "field 'mTvCardNumber'");
    view = finder.findOptionalView(source, R.id.img_card_logo, null);
    target.mIvCardLogo = finder.castView(view, R.id.img_card_logo, "field 'mIvCardLogo'");
    return unbinder;
  }

  /**
   * Protected hook so a binder for a subclass can return an unbinder that also clears that
   * subclass's fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound fragment until unbind runs, then drops it so the unbinder keeps no reference
   * to the fragment.
   */
  protected static class InnerUnbinder<T extends ReceiptFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call lands here and throws instead of
      // clearing fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every field that bind sets. A field added to bind must be added here too, or the
     * fragment keeps that view after its view is destroyed.
     */
    protected void unbind(T target) {
      target.mTxtDate = null;
      target.mTxtHeadPrice = null;
      target.mImgMap = null;
      target.mTxtEmpty = null;
      target.mTxtStartTime = null;
      target.mTxtFromAddress = null;
      target.mTxtEndTime = null;
      target.mTxtToAddress = null;
      target.mTxtCar = null;
      target.mTxtTripTime = null;
      target.mTxtKilometers = null;
      target.mTxtBaseFare = null;
      target.mTxtDistanceFare = null;
      target.mTxtTimeFare = null;
      target.mTxtSubtotalPrice = null;
      target.mTxtTotalPrice = null;
      target.mImgPassengerAvatar = null;
      target.mTxtPassengerName = null;
      target.mRatingBar = null;
      target.mTvCardNumber = null;
      target.mIvCardLogo = null;
    }
  }
}

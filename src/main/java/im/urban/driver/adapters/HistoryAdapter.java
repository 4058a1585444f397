/*
 * Shows trip history as an endless list of cards with a map image, passenger avatar, name, price
 * and date, loading further pages through EndlessAdapter. Each bound card carries its trip model
 * and its holder as view tags. One shared touch listener uses the holder to dim both images while
 * pressed, and one shared click listener hands the trip to the ITripListener. Picasso requests on
 * the two image views are cancelled when a row is recycled.
 */
package im.urban.driver.adapters;

import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import im.urban.driver.Const;
import im.urban.driver.R;
import im.urban.driver.network.simple.my_trips.MyTripsResponseModel;
import im.urban.driver.utils.ui.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class HistoryAdapter extends EndlessAdapter<MyTripsResponseModel>
{
    private ITripListener mListener;
    /**
     * Pattern gives day/month/year with 24-hour time; the instance is used only from
     * onBindItemHolder.
     */
    private DateFormat mFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    public HistoryAdapter(RecyclerView recyclerView, List<MyTripsResponseModel> items)
    {
        super(recyclerView, items);
        // Dates are printed in Const.OUTPUT_TIMEZONE instead of the device's default zone.
        mFormatter.setTimeZone(Const.OUTPUT_TIMEZONE);
    }

    public void setListener(ITripListener listener)
    {
        mListener = listener;
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position)
    {
        TripHolder h = (TripHolder) holder;

        MyTripsResponseModel model = getData().get(position);
        ImageLoader.load(h.mImgAvatar, model.passengerAvatar, R.drawable.ic_user_default_request);
        // The loading text is shown on every bind; the callback given to ImageLoader.load for the
        // map hides it again.
        h.mTxtLoading.setVisibility(View.VISIBLE);
        ImageLoader.load(h.mImgMap, model.tripImage, R.drawable.map_default_img_big,
                () -> h.mTxtLoading.setVisibility(View.GONE));
        // The price text is the price_inverted_format string resource filled with the model's
        // total cost.
        h.mTxtCost.setText(getContext().getString(R.string.price_inverted_format, model.getTotalCost()));
        h.mTxtPassengerName.setText(model.passengerName);
        h.mTxtDateTime.setText(mFormatter.format(model.getCreatedDate()));

        // The tags let the shared listeners find this card's trip and holder without creating
        // listeners per bind.
        h.mItem.setTag(R.id.model, model);
        h.mItem.setTag(R.id.holder, h);
        h.mItem.setOnTouchListener(mItemTouchListener);
        h.mItem.setOnClickListener(mItemClickListener);

        // On API 20 and below, corner-overlap prevention is switched off. Only the map's top
        // corners are rounded, by the card radius plus the dp1 dimension, so the image follows the
        // card's rounded top edge.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH)
        {
            h.mItem.setPreventCornerOverlap(false);
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.card_corner_radius) + getContext().getResources().getDimensionPixelSize(R.dimen.dp1);
            h.mImgMap.setCornerRadius(size, size, 0, 0);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        super.onViewRecycled(holder);

        // Only trip rows hold image requests; progress rows skip this. A failure while cancelling
        // is logged to Crashlytics instead of being thrown.
        if (holder != null && holder instanceof TripHolder)
        {
            try
            {
                TripHolder h = (TripHolder) holder;
                Picasso.with(h.itemView.getContext()).cancelRequest(h.mImgMap);
                Picasso.with(h.itemView.getContext()).cancelRequest(h.mImgAvatar);
            }
            catch (Exception e)
            {
                Crashlytics.logException(e);
            }
        }
    }

    private View.OnTouchListener mItemTouchListener = (view, event) ->
    {
        // The holder comes from the tag set in onBindItemHolder.
        TripHolder holder = (TripHolder) view.getTag(R.id.holder);
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            holder.mImgMap.setAlpha(0.5f);
            holder.mImgAvatar.setAlpha(0.5f);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            holder.mImgMap.setAlpha(1f);
            holder.mImgAvatar.setAlpha(1f);
        }
        // Returning false does not consume the event, so the tap still reaches the click listener.
        return false;
    };

    private View.OnClickListener mItemClickListener = (v) ->
    {
        // The model is read from the tag; without a listener the tap is ignored.
        MyTripsResponseModel model = (MyTripsResponseModel) v.getTag(R.id.model);
        if (mListener != null)
        {
            mListener.onItemClicked(model);
        }
    };

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType)
    {
        // Inflated with no parent, as the progress row is in EndlessAdapter.
        View root = View.inflate(getContext(), R.layout.item_trip, null);
        return new TripHolder(root);
    }

    public interface ITripListener
    {
        void onItemClicked(MyTripsResponseModel item);
    }

    static class TripHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.item)
        public CardView mItem;

        @BindView(R.id.img_map)
        public RoundedImageView mImgMap;

        @BindView(R.id.img_avatar)
        public ImageView mImgAvatar;

        @BindView(R.id.txt_date)
        public TextView mTxtDateTime;

        @BindView(R.id.txt_passenger_name)
        public TextView mTxtPassengerName;

        @BindView(R.id.txt_price)
        public TextView mTxtCost;

        @BindView(R.id.txt_loading)
        public TextView mTxtLoading;

        public TripHolder(View itemView)
        {
            super(itemView);
            // ButterKnife fills the @BindView fields from itemView here; they are null before this
            // call.
            ButterKnife.bind(this, itemView);
        }
    }
}

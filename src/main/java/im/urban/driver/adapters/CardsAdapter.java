/*
 * Lists payment cards in a RecyclerView. Each row shows the card text, a brand logo and a selected
 * marker for the active card, and can be swiped to reveal a delete button. Row clicks and delete
 * clicks go through two shared listeners. Each one reads the ViewHolder from the clicked view's
 * tag, looks up the card at the holder's current adapter position and reports its id to the
 * CardItemListener. The adapter keeps the list it is given rather than a copy, so addItems and
 * deleteItem change that list and notify the RecyclerView of the affected positions.
 */
package im.urban.driver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;

import im.urban.driver.R;
import im.urban.driver.network.simple.payment.GetCardsResponseModel.CardInfo;

import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.ViewHolder>
{
    private Context mContext;
    private List<CardInfo> mResultList;
    protected CardItemListener mListener;
    /**
     * A single listener instance serves every row; the row is found through the view tag set in
     * onBindViewHolder, not captured per bind.
     */
    private ItemClickListener mItemClickListener = new ItemClickListener();
    private DeleteClickListener mDeleteClickListener = new DeleteClickListener();
    /**
     * Id of the card to mark as selected, compared with CardInfo.mId while binding; it stays 0
     * until setActiveCard is called.
     */
    private int mActiveCard;

    public CardsAdapter(Context context, CardItemListener listener, List<CardInfo> resultList)
    {
        mContext = context;
        mResultList = resultList;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_card_swipe, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        final CardInfo cardInfo = mResultList.get(position);
        holder.mTvTitle.setText(cardInfo.mCardPan);
        // Tagging the holder, not the bind-time position, lets the listeners read
        // getAdapterPosition, which stays correct after earlier rows are inserted or removed.
        holder.mBtDelete.setTag(holder);
        holder.mBtDelete.setOnClickListener(mDeleteClickListener);
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(mItemClickListener);
        holder.itemView.setClickable(true);
        // setActiveCard does not notify the RecyclerView, so the marker only changes on rows bound
        // after the call.
        holder.mCardStatus.setSelected(cardInfo.mId == mActiveCard);

        // The brand match ignores case, so "VISA" and "Visa" both get the Visa logo. Any other
        // type, including null, sets a transparent color so a recycled row does not keep an
        // earlier row's logo.
        if ("visa".equalsIgnoreCase(cardInfo.mCardType))
        {
            holder.mIvCardType.setImageResource(R.drawable.ic_logo_visa);
        }
        else if ("mastercard".equalsIgnoreCase(cardInfo.mCardType))
        {
            holder.mIvCardType.setImageResource(R.drawable.ic_logo_mastercard);
        }
        else
        {
            holder.mIvCardType.setImageResource(android.R.color.transparent);
        }
    }

    @Override
    public int getItemCount()
    {
        return mResultList.size();
    }

    public void addItems(List<CardInfo> newItems)
    {
        // Notified range starts at the old size: 3 cards plus 2 new ones notifies an insert of 2
        // at position 3, covering positions 3 and 4.
        int startPos = mResultList.size();
        mResultList.addAll(newItems);
        notifyItemRangeInserted(startPos, newItems.size());
    }

    public void deleteItem(int pos)
    {
        // A null list, a negative position or one at or past the end is ignored instead of
        // throwing.
        if (mResultList == null || mResultList.size() <= pos || pos < 0)
        {
            return;
        }
        mResultList.remove(pos);
        notifyItemRemoved(pos);
    }

    class ItemClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (mListener != null)
            {

                final ViewHolder vh = (ViewHolder) view.getTag();
                final int position = vh.getAdapterPosition();
                // A row that is being removed has no position any more.
                if (position == RecyclerView.NO_POSITION) return;
                mListener.onItemClick(mResultList.get(position).mId);
            }
        }
    }

    class DeleteClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            final ViewHolder vh = (ViewHolder) view.getTag();
            // The swipe menu is closed before and regardless of whether a listener is set.
            vh.mSwipeMenu.smoothCloseMenu();

            if (mListener != null)
            {
                final int position = vh.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Only reports the request with the position and card id; the row is removed only
                // when deleteItem is called with that position.
                mListener.onItemRemove(position, mResultList.get(position).mId);
            }
        }
    }

    public int getActiveCard()
    {
        return mActiveCard;
    }

    public void setActiveCard(int activeCard)
    {
        this.mActiveCard = activeCard;
    }

    /**
     * Callbacks receive card ids; onItemRemove also receives the adapter position so the receiver
     * can pass it to deleteItem.
     */
    public interface CardItemListener
    {
        void onItemClick(int cardId);

        void onItemRemove(int position, int cardId);
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView mTvTitle;
        View mCardStatus;
        View mBtDelete;
        SwipeHorizontalMenuLayout mSwipeMenu;
        ImageView mIvCardType;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tvCardName);
            mBtDelete = itemView.findViewById(R.id.delete_card);
            mSwipeMenu = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);
            mCardStatus = itemView.findViewById(R.id.img_card_status);
            mIvCardType = ((ImageView) itemView.findViewById(R.id.img_card2));
        }
    }
}

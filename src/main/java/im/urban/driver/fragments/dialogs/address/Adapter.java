/*
 * Feeds SearchListItem results into a list of address rows. getView inflates item_address only
 * when no recycled row is given and keeps the bound Holder in the row's tag. It refills the texts,
 * icon and divider on every call, so a reused row never keeps an older item's state.
 */
package im.urban.driver.fragments.dialogs.address;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.urban.driver.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class Adapter extends ArrayAdapter<SearchListItem> {

    /**
     * Held weakly so the adapter on its own does not keep the dialog from being collected.
     */
    private WeakReference<AddressAutocompleteDialog> mDialog;

    public Adapter(AddressAutocompleteDialog dialog, List<SearchListItem> objects) {
        super(dialog.getContext(), R.layout.item_address, objects);
        mDialog = new WeakReference<>(dialog);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_address, null);
            convertView.setTag(new Holder(convertView));
        }
        Holder holder = (Holder) convertView.getTag();

        SearchListItem result = getItem(position);

        holder.mTxtPrimary.setText(result.primaryText);
        holder.mTxtSecondary.setText(result.secondaryText);
        // The secondary line collapses when it is empty, so single-line results take no extra
        // height.
        holder.mTxtSecondary.setVisibility(TextUtils.isEmpty(result.secondaryText) ? View.GONE :
                View.VISIBLE);

        holder.mImgIcon.setImageResource(result.primaryIconRes);

        // The last row hides its divider but keeps its space; e.g. with 3 items only position 2 is
        // invisible.
        holder.mDivider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    static class Holder {
        @BindView(R.id.txt_name)
        TextView mTxtPrimary;
        @BindView(R.id.txt_address)
        TextView mTxtSecondary;
        @BindView(R.id.icon)
        ImageView mImgIcon;
        @BindView(R.id.divider)
        View mDivider;

        public Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

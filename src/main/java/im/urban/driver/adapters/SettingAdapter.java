/*
 * Shows a RecyclerView list of settings rows that all use one row kind, chosen at construction:
 * single-text rows with an optional description and a filled marker, or multi-text rows with
 * primary and secondary text. onCreateViewHolder inflates the layout for that kind;
 * onBindViewHolder casts the holder and the model to the matching classes, fills them, hides the
 * divider on the last row and attaches a click handler. The handler forwards the row's model to
 * whatever listener is set when the click happens, so the listener can be set or replaced after
 * rows are bound.
 */
package im.urban.driver.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.R;
import im.urban.driver.adapters.model.setting.BaseSettingModel;
import im.urban.driver.adapters.model.setting.MultitextSettingModel;
import im.urban.driver.adapters.model.setting.SingletextSettingModel;
import im.urban.driver.utils.functional.Stream;

import java.util.List;

public class SettingAdapter<T extends BaseSettingModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> mList;
    private int mViewType;
    private OnCLickListener mOnCLickListener;

    public static final int VIEW_TYPE_SINGLE_TEXT = 1;
    public static final int VIEW_TYPE_MULTI_TEXT = 2;

    public SettingAdapter(List<T> list, int viewType) {
        // The stored list is built with Stream.from(list).nonNull(); if its size differs from the
        // input's, the mismatch is reported to Crashlytics as a non-fatal exception and the
        // adapter carries on with the stored list, which positions and getItemCount refer to.
        mList = Stream.from(list).nonNull().asList();
        if (mList.size() != list.size()) {
            Crashlytics.logException(new Exception("There are NULL elements in list!"));
        }
        // Must be VIEW_TYPE_SINGLE_TEXT or VIEW_TYPE_MULTI_TEXT; any other value makes
        // onCreateViewHolder throw as soon as the first row is created.
        mViewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so one adapter never mixes the two row kinds.
        return mViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case VIEW_TYPE_SINGLE_TEXT: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_single, parent, false);
                holder = new ViewHolderSingle(v);
                break;
            }
            case VIEW_TYPE_MULTI_TEXT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_multitext, parent, false);
                holder = new ViewHolderMultitext(view);
                break;
            }
            default: {
                throw new RuntimeException("Wrong viewType. Please, set known viewType.");
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // No default case is needed, because a holder for any other type could not have been
        // created.
        switch (viewType) {
            case VIEW_TYPE_SINGLE_TEXT: {
                fillSingletext((ViewHolderSingle) holder, position);
                break;
            }
            case VIEW_TYPE_MULTI_TEXT: {
                fillMultitextView((ViewHolderMultitext) holder, position);
                break;
            }
        }
    }

    private void fillSingletext(ViewHolderSingle holder, int position) {
        final T model = mList.get(position);
        // The model must actually be a SingletextSettingModel or the cast throws. The flag is true
        // only for the last row: with 4 rows, position 3 passes true and fillData hides that row's
        // divider.
        holder.fillData((SingletextSettingModel)model, position == mList.size() - 1);

        initOnCLickListener(holder.mRoot, model);
    }

    private void initOnCLickListener(ViewGroup root, final T model) {
        // The listener field is read when the click happens, not when the row is bound; with no
        // listener set, the click is ignored.
        root.setOnClickListener(view -> {
            if (mOnCLickListener != null) {
                mOnCLickListener.onItemClick(model);
            }
        });
    }

    private void fillMultitextView(ViewHolderMultitext holder, int position) {
        final T model = mList.get(position);
        // Same rules as the single-text path: the model must be a MultitextSettingModel, and the
        // last position hides the divider.
        holder.fillData((MultitextSettingModel)model, position == mList.size() - 1);
        initOnCLickListener(holder.mRoot, model);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Stored in a raw-typed field; the click handler passes the row's model of type T to
     * onItemClick.
     */
    public void setOnCLickListener(OnCLickListener<T> onCLickListener) {
        mOnCLickListener = onCLickListener;
    }

    public interface OnCLickListener<T> {
        void onItemClick(T model);
    }

    static class ViewHolderMultitext extends RecyclerView.ViewHolder {
        @BindView(R.id.tvPrimary) TextView mTvPrimary;
        @BindView(R.id.tvDescription) TextView mTvSecondary;
        @BindView(R.id.llRoot) ViewGroup mRoot;
        @BindView(R.id.divider) View mDivider;

        public ViewHolderMultitext(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void fillData(MultitextSettingModel model, boolean showDivider) {
            mTvPrimary.setText(model.getPrimary());
            mTvSecondary.setText(model.getSecondary());
            // Despite its name, a true showDivider hides the divider, so every row except the last
            // shows one.
            mDivider.setVisibility(showDivider ? View.GONE : View.VISIBLE);
        }
    }

    static class ViewHolderSingle extends RecyclerView.ViewHolder {
        @BindView(R.id.tvPrimary) TextView mTvPrimary;
        @BindView(R.id.tvDescription) TextView mTvDescription;
        @BindView(R.id.ivImagePresent) ImageView mIvFiled;
        @BindView(R.id.llRoot) ViewGroup mRoot;
        @BindView(R.id.divider) View mDivider;

        public ViewHolderSingle(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void fillData(SingletextSettingModel model, boolean showDivider) {
            mTvPrimary.setText(model.getPrimary());

            // The description is shown only when the model asks for it and its text is non-empty;
            // otherwise it is set to GONE so it takes no space in the row.
            if (model.isShowDescription() && !TextUtils.isEmpty(model.getDescription())) {
                mTvDescription.setText(model.getDescription());
                mTvDescription.setVisibility(View.VISIBLE);

            } else {
                mTvDescription.setVisibility(View.GONE);
            }

            // The filled marker is visible only when the model reports the field as filled, and
            // GONE otherwise.
            mIvFiled.setVisibility(model.isFieldFilled() ? View.VISIBLE : View.GONE);
            mDivider.setVisibility(showDivider ? View.GONE : View.VISIBLE);
        }
    }
}

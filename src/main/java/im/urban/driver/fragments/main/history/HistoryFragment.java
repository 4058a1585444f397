/*
 * Shows a list of past trips in a RecyclerView and opens a detail page for the tapped trip.
 * onCreateView binds the views, builds a HistoryAdapter over an empty list, sends an asynchronous
 * trips request whose callback fills the adapter, and then attaches HistoryLoader for further
 * loading. onPause shuts the adapter down, and onDestroyView detaches it before the ButterKnife
 * bindings are cleared, so the bound fields are only usable between onCreateView and
 * onDestroyView.
 */
package im.urban.driver.fragments.main.history;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import im.urban.driver.R;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.adapters.EndlessAdapter;
import im.urban.driver.adapters.HistoryAdapter;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.network.simple.my_trips.MyTripsResponseModel;
import im.urban.driver.network.simple.my_trips.MyTripsService;
import im.urban.driver.utils.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Представляет страницу в истории с списком поездок.
 */
public class HistoryFragment extends BaseNetworkFragment {

    public static final String TAG = HistoryFragment.class.getSimpleName();

    @BindView(R.id.history) RecyclerView mHistoryRecycleView;
    @BindView(R.id.txt_empty) TextView mTxtEmpty;
    Unbinder mUnbinder;
    private HistoryAdapter mAdapter;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mAdapter = new HistoryAdapter(mHistoryRecycleView, new ArrayList<>());
        mAdapter.setListener((modelClicked) -> onTripClicked(modelClicked));
        mHistoryRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Runs for each item as it is laid out: it stretches the item to the RecyclerView's
            // own layout-params width and requests a re-layout so the new width takes effect.
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                view.getLayoutParams().width = parent.getLayoutParams().width;
                view.requestLayout();
            }
        });

        MyTripsService service = new MyTripsService(getContext(), history -> {
            // The response may arrive after the fragment is no longer active; in that case no view
            // is touched and an error is logged. An empty result leaves mTxtEmpty as the layout
            // set it.
            if (isActive()) {
                if (history.size() > 0) {
                    mAdapter.addItems(history);
                    mTxtEmpty.setVisibility(View.GONE);
                }
            } else {
                Debug.err(TAG, "Error!");
            }
        });
        addDefaultErrorListener(service);
        doRequest(service.myTrips(), true);
        mAdapter.setLoader(new HistoryLoader());
        return view;
    }

    @Override public void onPause() {
        super.onPause();
        mAdapter.shutdown();
    }

    @Override public void onDestroyView() {
        // The adapter is detached while mHistoryRecycleView is still bound, because
        // mUnbinder.unbind below sets the field to null; any exception from setAdapter is printed
        // and not rethrown.
        if (mHistoryRecycleView != null) {
            try {
                mHistoryRecycleView.setAdapter(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override public boolean isFloatingFragment() {
        return true;
    }

    /**
     * Opens the trip's detail page on top of the list, with back navigation, the custom back icon
     * and an empty title.
     */
    void onTripClicked(MyTripsResponseModel model) {
        SingleHistoryFragment fragment = SingleHistoryFragment.newInstance(model);
        getNavManager().launchFragment(fragment, new NavOptions().addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                                                                 .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_back_toolbar)
                                                                 .addFlag(NavOptions.ADD_ON_TOP)
                                                                 .addFlag(NavOptions.TITLE, ""));
    }

    /**
     * Загрузчик поездок для списка; подгружает их только пока список пуст.
     */
    public static class HistoryLoader implements EndlessAdapter.IDataLoader<MyTripsResponseModel> {

        /**
         * Loads only when the adapter holds no items: any positive totalItemsCount returns null at
         * once. Otherwise it runs the trips request synchronously on the caller's thread with a
         * no-op callback, and turns an empty list into null, so the caller gets either null or a
         * non-empty list.
         */
        @Override public List<MyTripsResponseModel> loadMoreItems(Context context, int totalItemsCount) {
            List<MyTripsResponseModel> models = null;
            if (totalItemsCount > 0) {
                return models;
            }
            MyTripsService skipService = new MyTripsService(context, o -> {});
            models = skipService.myTrips().doSyncRequest().response;
            if (models != null && models.size() == 0) {
                models = null;
            }
            return models;
        }
    }
}

/*
 * Shows the driver's payment screen: a list of cards loaded from the server, plus two selectable
 * indicators for card or cash payment. The cash flag lives in the shared profile held by
 * DriverPrefs. While the fragment is resumed it listens to that profile and redraws the indicators
 * on each change. Tapping cash or card, or removing the last card, sends a profile field update.
 * On success the update writes the flag back into the profile and notifies listeners, which brings
 * control back to the indicators.
 */
package im.urban.driver.fragments.main.payment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.adapters.CardsAdapter;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.network.simple.payment.GetCardsResponseModel;
import im.urban.driver.network.simple.payment.GetCardsService;
import im.urban.driver.network.simple.payment.RemoveCardService;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.profile_update_field.ProfileUpdateFieldService;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaymentFragment extends BaseNetworkFragment {

    public static final String TAG = PaymentFragment.class.getSimpleName();

    private View mCardState;
    private View mCashState;
    /**
     * Kept hidden until a card response with at least one card arrives; card removal sets it to
     * GONE once the list is empty.
     */
    View mCardsContainer;
    /**
     * Stays null until the first non-empty card response, so updateProfile checks for null before
     * reading the item count.
     */
    CardsAdapter mCardsAdapter;
    private RecyclerView mCardsRecycleView;

    /**
     * Kept in a field so the confirm and cancel click handlers, created before the dialog exists,
     * can both dismiss it.
     */
    AlertDialog mDialog;

    public static PaymentFragment newInstance() {
        PaymentFragment fragment = new PaymentFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment, container, false);

        rootView.findViewById(R.id.action_add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goAddCard();
            }
        });
        rootView.findViewById(R.id.action_pay_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPaymentClick(view);
            }
        });
        rootView.findViewById(R.id.action_pay_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPaymentClick(view);
            }
        });
        mCashState = rootView.findViewById(R.id.img_cash_state);
        mCardState = rootView.findViewById(R.id.img_card_sate);

        mCardsRecycleView = rootView.findViewById(R.id.cards_list);
        mCardsContainer = rootView.findViewById(R.id.cards_container);
        // INVISIBLE rather than GONE, so the container keeps its layout space while the card
        // request is pending.
        mCardsContainer.setVisibility(View.INVISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mCardsRecycleView.setLayoutManager(layoutManager);

        // Handler() binds to the looper of the thread running onCreateView, so requestCards runs
        // on that thread 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestCards();
            }
        }, 300);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering and then feeding the current value right away makes the indicators match the
        // profile without waiting for a change. onPause unregisters, so updates never reach a
        // paused fragment.
        DriverPrefs.instance().getProfileData().addListener(mProfileListener);
        mProfileListener.onConsume(DriverPrefs.instance().getProfileData().get());
    }

    @Override
    public void onPause() {
        super.onPause();

        DriverPrefs.instance().getProfileData().removeListener(mProfileListener);
    }

    private IConsumer<ProfileResponseModel> mProfileListener = new IConsumer<ProfileResponseModel>() {
        @Override
        public void onConsume(ProfileResponseModel profile) {
            updateProfile(profile);
        }
    };

    /**
     * Runs through UiUtils.post, and a null profile leaves the indicators as they are. An adapter
     * that exists but holds no items forces cash. Otherwise the flag decides: isAllowedCash true
     * selects cash and clears card. A null adapter also falls to the flag branch, because no list
     * has been built.
     */
    public void updateProfile(ProfileResponseModel profile) {
        UiUtils.post(() -> {
            if (profile == null) {
                return;
            }
            if (mCardsAdapter != null && mCardsAdapter.getItemCount() == 0) {
                mCardState.setSelected(false);
                mCashState.setSelected(true);
            } else {
                mCardState.setSelected(!profile.isAllowedCash());
                mCashState.setSelected(profile.isAllowedCash());
            }
        });
    }

    final void handleCashState(boolean allowed) {
        // The success callback changes the cached profile in place and then calls update(), which
        // notifies listeners such as mProfileListener, so the indicators change only after the
        // server accepts the change.
        ProfileUpdateFieldService service =
                new ProfileUpdateFieldService(getContext(), (response) -> {
                    DriverPrefs.instance().getProfileData().get().setAllowedCash(allowed);
                    DriverPrefs.instance().getProfileData().update();
                });

        Map<String, Object> values = new HashMap<>();
        // The single field sent is the server-side profile key, carrying the boolean as its value.
        values.put("is_allowed_cash", allowed);
        service.updateField(values);
        addDefaultErrorListener(service);
        doRequest(service, true);
    }

    private void goAddCard() {
        AddCardFragment fragment = AddCardFragment.newInstance();

        // Opens the add-card screen with back navigation, a custom back icon, and a Done button
        // captioned with the save string.
        getNavManager()
                .launchFragment(fragment, new NavOptions()
                        .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                        .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_back_toolbar)
                        .addFlag(NavOptions.DONE_BUTTON)
                        .addFlag(NavOptions.DONE_CAPTION, getText(R.string.save))
                        .addFlag(NavOptions.TITLE, getText(R.string.add_card))
                );
    }

    private void requestCards() {
        GetCardsService service = new GetCardsService(
                getContext(),
                (GetCardsResponseModel response) -> {
                    Log.i(TAG, "Got cards:" + response.mCards);
                    if (response.mCards.size() > 0) {
                        mCardsContainer.setVisibility(View.VISIBLE);
                        final CardsAdapter adapter = new CardsAdapter(getContext(),
                                new CardsListener(),
                                new ArrayList<>());

                        mCardsAdapter = adapter;
                        // The active card id is set before the adapter is attached and filled, so
                        // the first bind of each row can already see it.
                        adapter.setActiveCard(response.mActiveCardId);
                        mCardsRecycleView.setAdapter(adapter);
                        adapter.addItems(response.mCards);
                    } else {
                        // Without any card only cash payment is possible
                        handleCashState(true);
                    }
                    // Needed in both branches: after a non-empty load, mCardsAdapter is set and
                    // its count feeds the card-or-cash choice in updateProfile.
                    updateProfile(DriverPrefs.instance().getProfileData().get());
                }
        );

        addDefaultErrorListener(service);
        doRequest(service.loadCards(), false);
    }

    /**
     * Item clicks are ignored. Only removal is handled, through a confirm dialog followed by a
     * delete request.
     */
    class CardsListener implements CardsAdapter.CardItemListener {

        private CardsListener() {
        }

        @Override
        public void onItemClick(int id) {

        }

        @Override
        public void onItemRemove(final int pos, final int id) {
            mDialog = Dialogs.createDialogRemoveCancel(getContext(),
                    getString(R.string.card_remove_request),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                            // pos and id are captured when the remove button is tapped. On success
                            // the row at pos is deleted, and the container is hidden if that was
                            // the last card.
                            RemoveCardService service = new RemoveCardService(getContext(), (response) -> {
                                Log.i(TAG, "Card removed:" + response + "_pos:" + pos);
                                mCardsAdapter.deleteItem(pos);
                                boolean lastCard = mCardsAdapter.getItemCount() == 0;
                                mCardsContainer.setVisibility(lastCard ? View.GONE : View.VISIBLE);

                                ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
                                if (profile != null) {
                                    // Cash is enabled only if it is currently off and no card
                                    // remains. For example, removing the only card with cash
                                    // disabled sends is_allowed_cash true.
                                    if (!profile.isAllowedCash() && lastCard) {
                                        UiUtils.post(() -> {
                                            handleCashState(true);
                                        });
                                    }
                                }
                            });
                            addDefaultErrorListener(service);
                            doRequest(service.deleteCard(id), true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    });
            mDialog.show();
        }
    }

    /**
     * Sends an update only when the tapped option differs from the current flag. For example, with
     * cash allowed, tapping card sends false and tapping cash sends nothing. The indicators
     * themselves change later, through the profile listener.
     */
    final void onPaymentClick(View view) {
        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
        final boolean allowed = profile.isAllowedCash();

        switch (view.getId()) {
            case R.id.action_pay_cash:
                if (!allowed) {
                    handleCashState(true);
                }
                break;

            case R.id.action_pay_card:
                if (allowed) {
                    handleCashState(false);
                }
                break;
        }
    }
}

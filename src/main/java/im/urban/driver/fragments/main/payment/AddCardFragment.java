/*
 * Lets the user enter card details in a CardAuthView and, when the navigation host reports
 * RESPONSE_DONE with valid input, runs a card request-and-authorization task through the base
 * network fragment. Errors and results from that task become a success or failure dialog, and
 * cancelling that dialog navigates back. The keyboard is shown shortly after the view is inflated
 * and hidden on pause, where the view's listener is also cleared and sending is cancelled; onStop
 * dismisses any open result dialog.
 */
package im.urban.driver.fragments.main.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.si.wayforpaylib.CardAuthView;

import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.IRequest;
import im.urban.driver.network.complex.CardRequestAndAuthService;
import im.urban.driver.utils.delegates.WaitDialogCardsDelegate;
import im.urban.driver.utils.delegates.WaitDialogDelegate;
import im.urban.driver.utils.ui.UiUtils;

public class AddCardFragment extends BaseNetworkFragment {
    public static final String TAG = AddCardFragment.class.getSimpleName();

    private CardAuthView mCardAuthView;
    private View mRoot;
    private Dialog mResultDialog;

    public static AddCardFragment newInstance() {
        AddCardFragment fragment = new AddCardFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_add_card, container, false);
        mCardAuthView = mRoot.findViewById(R.id.view);
        // Deferred by 200 ms; getContext() and mRoot are read when the callback runs, not at
        // inflation time.
        UiUtils.postDelayed(200L, () -> UiUtils.forceShowKeyboard(getContext(), mRoot));
        return mRoot;
    }

    @Override
    public boolean onFragmentResponse(INavFragment fragment, int responseCode) {
        boolean handled = true;

        if (responseCode == RESPONSE_DONE) {
            // смотрим валиден ли еще ввод
            if (!mCardAuthView.isDataValid()) {
                Toast.makeText(getContext(), getString(R.string.bad_card_data), Toast.LENGTH_LONG).show();
                // Invalid input reports the response as handled (true) and starts no request.
                return handled;
            } else {
                UiUtils.forceHideKeyboard(getActivity());
                requestCardParams();
            }
        }

        // Reached for every other response code and after a request has been started, so both of
        // those cases return false.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        UiUtils.forceHideKeyboard(getContext(), mRoot);
        // The listener is cleared first, so none is attached while the pending send is cancelled.
        mCardAuthView.setListener(null);
        mCardAuthView.cancelSending();
    }

    @Override
    public void onStop() {
        if (mResultDialog != null) {
            mResultDialog.dismiss();
            // Nulling the field keeps a later onStop from dismissing the same dialog again.
            mResultDialog = null;
        }
        super.onStop();
    }

    // запрашиваем данные для авторизации карты
    private void requestCardParams() {
        CardRequestAndAuthService task = new CardRequestAndAuthService(getContext(), mCardAuthView);
        // The default listener and the one added below both receive every error.
        addDefaultErrorListener(task);
        // Runs in addition to the default error listener. NON_FATAL_ERROR and ERR_CANCELLED get no
        // result dialog, so the screen stays open; any other code shows a failure dialog.
        task.addErrorListener(errorModel -> {
            if (errorModel.getCode() != CardRequestAndAuthService.NON_FATAL_ERROR
                    && errorModel.getCode() != IRequest.ERR_CANCELLED) {
                showResultDialog(false, getMessageByCode(errorModel.getCode()));
            }
        });
        task.addResponseListener(result -> {
            // The result is a nullable Boolean; null counts as failure, so it shows the generic
            // failure text.
            showResultDialog(result != null && result, null);
        });
        doRequest(task, true);
    }

    private String getMessageByCode(int code) {
        // Only FAILED and 1104 have their own text; every other code gets the generic failure
        // message.
        switch (code) {
            case CardRequestAndAuthService.FAILED:
                return getString(R.string.err_network);
            case 1104:
                return getString(R.string.card_auth_fail_1104);
            default:
                return getString(R.string.card_auth_fail);
        }
    }

    /**
     * With a null message the text follows the flag, e.g. success=true gives card_auth_success; a
     * non-null message is used as given, with only the icon chosen by the flag.
     */
    private void showResultDialog(boolean success, @Nullable String customMessage) {
        String msg = customMessage;
        if (success) {
            if (msg == null) msg = getString(R.string.card_auth_success);
            mResultDialog = Dialogs.createCardResultDialog(getActivity(), msg, R.drawable.ic_success_add_card);
        } else {
            if (msg == null) msg = getString(R.string.card_auth_fail);
            mResultDialog = Dialogs.createCardResultDialog(getActivity(), msg, R.drawable.ic_fail_add_card);
        }
        // Only a cancel, such as a back press, navigates back; the plain dismiss in onStop does
        // not trigger this listener.
        mResultDialog.setOnCancelListener(dialog -> getNavManager().forceBack());
        mResultDialog.show();
    }

    @Override
    protected WaitDialogDelegate createWaitDialog() {
        // Replaces the base wait dialog with the card-specific one showing the "authorizing" text.
        return new WaitDialogCardsDelegate(TAG, getContext())
                .setMessage(getString(R.string.authorizing));
    }

}

package im.urban.driver.fragments.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.urban.driver.R;
import im.urban.driver.fragments.base.BaseFragment;

/**
 * Asks the driver to confirm logging out. The host does the logout on OK (RESPONSE_OK) and goes back
 * on cancel (RESPONSE_CANCELLED).
 */
public class LogoutFragment extends BaseFragment {

    public static final String TAG = LogoutFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_logout, container, false);

        rootView.findViewById(R.id.btn_ok).setOnClickListener(v -> getNavManager().onFragmentResponse(this, RESPONSE_OK));
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> getNavManager().onFragmentResponse(this, RESPONSE_CANCELLED));

        return rootView;
    }
}

/*
 * Reuses OnlineFragment unchanged, adding only a TAG named after this class.
 */
package im.urban.driver.fragments.main;

import im.urban.driver.fragments.main.online.OnlineFragment;

public class OnTripFragment extends OnlineFragment {

    public static final String TAG = OnTripFragment.class.getSimpleName();

}

/*
 * Shows a list of legal entries handed in through the fragment arguments and opens a tapped entry
 * either in an external activity or in a nested screen. newInstance wraps the list with Parceler
 * into the argument bundle. onCreateView inflates the layout, binds mLstLegals, reads the list
 * lazily from the arguments, and installs the adapter and click listener. A tap on an entry with
 * no inline content fires a view intent for its uri. Any other tap pushes a SingleLegalFragment on
 * top through the navigation manager. onDestroyView releases the bindings made in onCreateView, so
 * the two must stay paired.
 */
package im.urban.driver.fragments.main.legal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import im.urban.driver.R;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.adapters.LegalsAdapter;
import im.urban.driver.entities.Legal;
import im.urban.driver.fragments.base.BaseFragment;

import java.util.List;

import org.parceler.Parcels;

public class LegalFragment extends BaseFragment {

  public static final String TAG = LegalFragment.class.getSimpleName();

  private static final String ARG_LEGALS = "LEGALS";

  @BindView(R.id.lst_legals)
  ListView mLstLegals;

  private LegalsAdapter mAdapter;
  private Unbinder mUnbinder;
  private List<Legal> mLegals;

  /**
   * The list travels in the arguments bundle, so it is still there when the system recreates the
   * fragment.
   */
  public static LegalFragment newInstance(List<Legal> legals) {
    LegalFragment fragment = new LegalFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_LEGALS, Parcels.wrap(legals));
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_legal, container, false);

    // Binding must come before mLstLegals is touched below, because the field stays null until
    // bind assigns it.
    mUnbinder = ButterKnife.bind(this, root);

    mAdapter = new LegalsAdapter(getContext(), getLegals());
    mLstLegals.setAdapter(mAdapter);
    mLstLegals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        legalItemClicked(parent, view, position, id);
      }
    });

    return root;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Relies on onCreateView having set mUnbinder; calling unbind twice on the same unbinder
    // throws.
    mUnbinder.unbind();
  }

  @Override public boolean isFloatingFragment() {
    return true;
  }

  void legalItemClicked(AdapterView<?> parent, View view, int position, long id) {
    Legal legal = mAdapter.getItem(position);
    // TextUtils.isEmpty is true for both null and "", so any entry without inline text is treated
    // as a link and opened through legal.uri.
    if (TextUtils.isEmpty(legal.content)) {
      startActivity(new Intent(Intent.ACTION_VIEW).setData(legal.uri));
    } else {
      SingleLegalFragment fragment = SingleLegalFragment.newInstance(legal);
      // The detail screen is stacked on top of this one, with back navigation enabled, a custom
      // back icon and the legal section title.
      getNavManager().launchFragment(fragment, new NavOptions().addFlag(NavOptions.ADD_ON_TOP)
          .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_back_toolbar)
          .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
          .addFlag(NavOptions.TITLE, getString(R.string.nav_legal)));
    }
  }

  /**
   * The list is unwrapped once and then cached, so later calls return the same instance; this
   * requires the arguments set by newInstance.
   */
  private List<Legal> getLegals() {
    if (mLegals == null) {
      mLegals = Parcels.unwrap(getArguments().getParcelable(ARG_LEGALS));
    }
    return mLegals;
  }
}

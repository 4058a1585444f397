/*
 * Shows the name and full text of one legal entry passed in as a Parceler-wrapped argument.
 * newInstance stores the entry in the arguments. onCreateView binds the two text views and fills
 * them from the entry, which is unwrapped lazily on first use and cached in mLegal. onDestroyView
 * releases the bindings, which depends on onCreateView having run first.
 */
package im.urban.driver.fragments.main.legal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import im.urban.driver.R;
import im.urban.driver.entities.Legal;
import im.urban.driver.fragments.base.BaseFragment;

import org.parceler.Parcels;

public class SingleLegalFragment extends BaseFragment {

  public static final String TAG = SingleLegalFragment.class.getSimpleName();

  private static final String ARG_LEGAL = "LEGAL";

  @BindView(R.id.txt_legal_name)
  TextView mTxtTitle;

  @BindView(R.id.txt_text)
  TextView mTxtText;

  private Unbinder mUnbinder;
  private Legal mLegal;

  public static SingleLegalFragment newInstance(Legal legal) {
    Bundle args = new Bundle();
    // Keeping the entry in the arguments lets it survive fragment recreation without extra state
    // saving.
    args.putParcelable(ARG_LEGAL, Parcels.wrap(legal));

    SingleLegalFragment fragment = new SingleLegalFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_legal_single, container, false);
    mUnbinder = ButterKnife.bind(this, root);

    // The text views are only usable after the bind call above; the first getLegal call unwraps
    // the entry and the second reuses the cached value.
    mTxtTitle.setText(getLegal().name);
    mTxtText.setText(getLegal().content);

    return root;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    mUnbinder.unbind();
  }

  @Override public boolean isFloatingFragment() {
    return true;
  }

  private Legal getLegal() {
    if (mLegal == null) {
      // Requires the arguments bundle created by newInstance; without it there is nothing to
      // unwrap.
      mLegal = Parcels.unwrap(getArguments().getParcelable(ARG_LEGAL));
    }
    return mLegal;
  }
}

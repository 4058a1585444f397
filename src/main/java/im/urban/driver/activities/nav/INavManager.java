/*
 * Contract for a host that shows fragments with NavOptions, applies their flags, reports and
 * tracks the current fragment, and steps back one level or to a tagged entry.
 */
package im.urban.driver.activities.nav;

import android.content.Context;

import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.fragments.base.INavFragment;

public interface INavManager extends INavResponse{
	void launchFragment(INavFragment sender, NavOptions options);
	void launchFragment(INavFragment sender, INavFragment target, NavOptions options);
	void applyNavFlags(NavOptions options);
	BaseFragment currentFragment();
	Context getNavContext();
	void onFragmentChanged(INavFragment newFragment);
	void forceBack();
	void forceBackTo(String tag);
}

/*
 * Lets a fragment pass an int event code to its host; true means the host handled it.
 */
package im.urban.driver.activities.nav;

import im.urban.driver.fragments.base.INavFragment;

public interface INavResponse {
	boolean onFragmentResponse(INavFragment sender, int what);
}

/*
 * Contract that both BaseFragment and BaseDialogFragment implement, so the navigation manager can
 * set options and target tags and query activity on either.
 */
package im.urban.driver.fragments.base;

import im.urban.driver.activities.nav.INavManager;
import im.urban.driver.activities.nav.NavOptions;

public interface INavFragment {

    INavManager getNavManager();

    void setNavOptions(NavOptions navOptions);

    NavOptions getNavOptions();

    void setTargetTag(String tag);

    String getTargetTag();

    /**
     * Same signature as Fragment.getTag(), so both base classes meet it without declaring it.
     */
    String getTag();

    boolean isActive();
}

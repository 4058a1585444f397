/*
 * A list row for a saved address that carries its own coordinates, so publishResults returns it
 * without a Places lookup.
 */
package im.urban.driver.fragments.dialogs.address;

import im.urban.driver.utils.HellUtils;

public class Bookmark extends SearchListItem {
    public Bookmark(String primaryText, int primaryIconRes, HellUtils.Address address) {
        super(TYPE_BOOKMARK, primaryText, address.getAddress(), primaryIconRes, 0);
        this.lat = address.getLat();
        this.lon = address.getLon();
    }
}

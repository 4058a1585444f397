/*
 * One row of the address list: a type code, two texts, two icon resources, and either coordinates
 * or a Places id used to fetch them.
 */
package im.urban.driver.fragments.dialogs.address;

import java.io.Serializable;

public class SearchListItem implements Serializable {
    public static final int TYPE_RESULT = 1;
    public static final int TYPE_BOOKMARK = 2;
    public static final int TYPE_DELETE = 3;

    /**
     * Sentinel outside the valid latitude range of -90 to 90. A lat equal to it marks an item
     * whose coordinates are not yet known.
     */
    public static final double NO_LOCATION = 99999.99d;

    public int VERSION = 2;

    public final int type;
    public double lat = NO_LOCATION;
    public double lon = NO_LOCATION;
    public String primaryText;
    public String secondaryText;
    public int primaryIconRes;
    public int secondaryIconRes;
    public String placeId;

    public SearchListItem(int type, String primaryText, String secondaryText, int primaryIconRes,
            int secondaryIconRes) {
        this.type = type;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.primaryIconRes = primaryIconRes;
        this.secondaryIconRes = secondaryIconRes;
    }
}

/*
 * Shows IItem objects in a spinner by their name, uses each item's own id as the row id, and finds
 * a row by name.
 */
package im.urban.driver.adapters;

import android.widget.TextView;

import im.urban.driver.adapters.base.BaseSpinnerAdapter;
import im.urban.driver.adapters.base.IItem;
import im.urban.driver.utils.functional.Stream;

import java.util.ArrayList;
import java.util.List;

public class CarInfoSpinnerAdapter extends BaseSpinnerAdapter<IItem>
{
    public static final int INVALID_VAL = -1;

    public <T extends IItem> CarInfoSpinnerAdapter(List<T> dataList)
    {
        // The items pass through Stream's map(IItem.class), and the result is copied into a new
        // ArrayList. Adding to or removing from the adapter's list therefore does not change the
        // caller's list.
        super(new ArrayList<>(Stream
                .from(dataList)
                .map(IItem.class)
                .get())
        );
    }

    @Override
    public void bindData(TextView textView, IItem model)
    {
        textView.setText(model.getName());
    }

    @Override
    public long getItemId(int position)
    {
        // Row id is the intValue() of the item's id object, widened to long, rather than the
        // position.
        return getItemList().get(position).getId().intValue();
    }

    /**
     * Same first-match search as the color adapter, but it compares getName(). Returns -1 when the
     * list is null, empty or has no item with that exact name.
     */
    public int getItemPosition(String name)
    {
        int result = INVALID_VAL;
        final List<IItem> items = getItemList();
        if (items == null || items.isEmpty())
        {
            return result;
        }

        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).getName().equals(name))
            {
                result = i;
                break;
            }
        }

        return result;
    }
}

/*
 * Wraps a string array for a spinner: each row shows its string as the label, and the index of a
 * given string can be looked up.
 */
package im.urban.driver.adapters;

import android.support.annotation.NonNull;
import android.widget.TextView;

import im.urban.driver.adapters.base.BaseSpinnerAdapter;

import java.util.Arrays;
import java.util.List;

public class CarColorSpinnerAdapter extends BaseSpinnerAdapter<String>
{
    public static final int INVALID_VAL = -1;

    public CarColorSpinnerAdapter(@NonNull String[] dataList)
    {
        super(Arrays.asList(dataList));
    }

    @Override
    public void bindData(TextView view, String model)
    {
        view.setText(model);
    }

    /**
     * Linear search for the first entry equal to name, so duplicates resolve to the earliest
     * index. Returns INVALID_VAL (-1) for a null or empty list or when nothing matches. For
     * example, with {"red", "blue"}, "blue" gives 1 but "Blue" gives -1, because equals is
     * case-sensitive.
     */
    public int getItemPosition(String name)
    {
        int result = INVALID_VAL;
        final List<String> items = getItemList();
        if (items == null || items.isEmpty())
        {
            return result;
        }

        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).equals(name))
            {
                result = i;
                break;
            }
        }

        return result;
    }
}

package im.urban.driver.adapters.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter over a list; subclasses only put an item into its row's text view. A null list
 * shows no rows.
 */
public abstract class BaseSpinnerAdapter<T> extends BaseAdapter {

    private List<T> mItemList;

    public BaseSpinnerAdapter(List<T> itemList) {
        mItemList = itemList;
    }

    public abstract void bindData(TextView view, T model);

    public List<T> getItemList() {
        return mItemList;
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public T getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Both android layouts are a single TextView, so a recycled view is reused as it is.
     */
    private View createView(int position, View convertView, ViewGroup parent, int layoutRes) {
        TextView view = (TextView) (convertView != null
                ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        bindData(view, getItem(position));
        return view;
    }
}

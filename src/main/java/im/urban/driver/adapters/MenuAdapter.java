/*
 * Feeds a navigation menu list in which each row shows a MenuItem's title and icon, greyed out
 * when the item is disabled. getView inflates nav_menu_item only when no recycled row is passed
 * in, binds a ViewHolder to it and stores that holder as the row's tag, so reused rows skip the
 * view lookups. MenuItem takes its title from a string resource, while TextMenuItem carries a
 * literal title and its own id.
 */
package im.urban.driver.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.urban.driver.R;

public class MenuAdapter extends ArrayAdapter<MenuAdapter.MenuItem> {

    /**
     * Field initializers run after the super constructor has stored the context, so getContext()
     * is already usable here.
     */
    int mTextColor = ContextCompat.getColor(getContext(), R.color.primary_text);
    int mDisabledTextColor = ContextCompat.getColor(getContext(), R.color.disabled_text);

    public MenuAdapter(Context context, MenuItem[] objects) {
        super(context, R.layout.nav_menu_item, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuAdapter.ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.nav_menu_item, null);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);

        } else {
            // A recycled row always carries the holder set by the branch above, so this cast
            // matches.
            viewHolder = (MenuAdapter.ViewHolder) convertView.getTag();
        }

        MenuAdapter.MenuItem item = getItem(position);

        viewHolder.txtTitle.setText(item.getTitle(getContext()));
        // Disabled items get the disabled colour for the text and, below, as the icon tint;
        // enabled icons are tinted plain black.
        viewHolder.txtTitle.setTextColor(item.enabled ? mTextColor : mDisabledTextColor);
        viewHolder.imgIcon.setImageResource(item.iconRes);
        viewHolder.imgIcon.setColorFilter(item.enabled ? Color.BLACK : mDisabledTextColor);
        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.txt_title) TextView txtTitle;
        @BindView(R.id.img_icon) ImageView imgIcon;

        public ViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }

    public static class MenuItem {
        private int titleRes;
        public int iconRes;
        public boolean enabled = true;

        public MenuItem(int titleRes, int iconRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public String getTitle(Context context) {
            return context.getString(titleRes);
        }

        /**
         * The title resource id doubles as the item's id, so two items with the same title share
         * an id.
         */
        public int getId() {
            return titleRes;
        }
    }

    public static class TextMenuItem extends MenuItem {
        private String mTitle;
        private int mId;

        public TextMenuItem(int id, int iconRes, String title) {
            // The title resource is 0, but both getTitle and getId are overridden below, so that
            // value is not read through them.
            super(0, iconRes);
            mId = id;
            mTitle = title;
        }

        @Override
        public int getId() {
            return mId;
        }

        @Override
        public String getTitle(Context context) {
            return mTitle;
        }
    }
}

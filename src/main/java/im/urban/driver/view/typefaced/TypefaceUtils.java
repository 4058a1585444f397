/*
 * Reads a font name from a view's XML attributes and applies the font at that name under the
 * "fonts/" asset folder, loaded through the shared cache.
 */
package im.urban.driver.view.typefaced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.StyleableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefaceUtils {

    public static void setup(Context context, TextView view, AttributeSet attrSet, @StyleableRes int[] styleable, @StyleableRes int attr) {
        // In the layout editor's preview mode the view keeps its default font.
        if (!view.isInEditMode()) {
            final TypedArray styledAttrs = context.obtainStyledAttributes(attrSet, styleable);
            String fontName = styledAttrs.getString(attr);
            styledAttrs.recycle();
            // A missing or empty name leaves the typeface unchanged; a name such as "x.ttf" loads
            // the asset "fonts/x.ttf".
            if (!TextUtils.isEmpty(fontName)) {
                Typeface typeface = TypefaceCache.instance().getOrCreate(context.getApplicationContext(), "fonts/" + fontName);
                if (typeface != null) {
                    view.setTypeface(typeface);
                }
            }
        }
    }

}

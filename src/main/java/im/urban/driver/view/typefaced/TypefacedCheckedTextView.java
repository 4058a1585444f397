/*
 * A CheckedTextView that applies the font named by its fontname XML attribute during construction,
 * through the shared setup helper and font cache.
 */
package im.urban.driver.view.typefaced;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import im.urban.driver.R;

public class TypefacedCheckedTextView extends CheckedTextView {

    public TypefacedCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reuses the TypefacedTextView styleable.
        TypefaceUtils.setup(context, this, attrs, R.styleable.TypefacedTextView, R.styleable.TypefacedTextView_fontname);
    }
}

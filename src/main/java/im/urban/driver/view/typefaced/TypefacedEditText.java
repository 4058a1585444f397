/*
 * An EditText that reads its fontname attribute at construction and sets that font, loaded from
 * the app's assets through the cache.
 */
package im.urban.driver.view.typefaced;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import im.urban.driver.R;

public class TypefacedEditText extends EditText {

    public TypefacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.setup(context, this, attrs, R.styleable.TypefacedTextView, R.styleable.TypefacedTextView_fontname);
    }
}

/*
 * A Button that, at construction, applies the font named by its fontname attribute, read through
 * the TypefacedTextView styleable.
 */
package im.urban.driver.view.typefaced;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import im.urban.driver.R;

public class TypefacedButton extends Button {

    public TypefacedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.setup(context, this, attrs, R.styleable.TypefacedTextView, R.styleable.TypefacedTextView_fontname);
    }
}

/*
 * A TextView that sets its font at construction from the fontname attribute; it has only the
 * constructor taking an attribute set, as XML inflation uses.
 */
package im.urban.driver.view.typefaced;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import im.urban.driver.R;

public class TypefacedTextView extends TextView{

    public TypefacedTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        TypefaceUtils.setup(context, this, attrs, R.styleable.TypefacedTextView, R.styleable.TypefacedTextView_fontname);
    }
}

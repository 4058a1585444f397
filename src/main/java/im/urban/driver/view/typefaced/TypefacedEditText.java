package im.urban.driver.view.typefaced;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import im.urban.driver.R;

public class TypefacedEditText extends EditText {

    public TypefacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the TypefacedTextView styleable holds the font name.
        TypefaceUtils.setup(context, this, attrs, R.styleable.TypefacedTextView, 0);
    }
}

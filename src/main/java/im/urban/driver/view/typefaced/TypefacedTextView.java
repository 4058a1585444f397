package im.urban.driver.view.typefaced;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import im.urban.driver.R;

public class TypefacedTextView extends TextView{

    public TypefacedTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Index 0 of this styleable holds the font name.
        TypefaceUtils.setup(context, this, attrs, R.styleable.TypefacedTextView, 0);
    }
}

/*
 * Loads fonts from the app's assets and keeps one Typeface per asset path in a single process-wide
 * instance, so views that ask for the same path share one font object and the asset is read again
 * only when no font is stored for it.
 */
package im.urban.driver.view.typefaced;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {

    private static volatile TypefaceCache instance;

    private AssetManager mAssetManager;

    private Map<String, Typeface> mTypefaces = new HashMap<>();

    private TypefaceCache() {
    }

    /**
     * Double-checked lazy creation: the volatile field lets callers skip the lock once the
     * instance exists, and the second check stops two threads from both creating one.
     */
    public static TypefaceCache instance() {
        if (instance == null) {
            synchronized (TypefaceCache.class) {
                if (instance == null) {
                    instance = new TypefaceCache();
                }
            }
        }
        return instance;
    }

    @Nullable
    public Typeface getOrCreate(Context appContext, String fontPath) {
        Typeface typeface = mTypefaces.get(fontPath);
        if (typeface == null) {
            // The asset manager from the first context passed here is kept and reused for every
            // later load.
            if (mAssetManager == null) {
                mAssetManager = appContext.getAssets();
            }
            typeface = Typeface.createFromAsset(mAssetManager, fontPath);
            if (typeface != null) {
                mTypefaces.put(fontPath, typeface);
            }
        }
        return typeface;
    }
}

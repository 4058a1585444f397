// Stand-in for Fabric: keeps the kits of the latest Fabric.with call so the kits' static methods
// find them.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static volatile List<Kit> sKits = Arrays.asList();

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        sKits = Arrays.asList(kits.clone());
    }

    /**
     * Null until Fabric.with was called with such a kit.
     */
    public static <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : sKits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}

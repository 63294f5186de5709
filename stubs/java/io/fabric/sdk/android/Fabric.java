/*
 * Stand-in for the Fabric SDK entry point (not served in a usable form). Only Fabric.with is called:
 * it keeps the given kits, so that a kit's getInstance() finds the started one. Nothing is sent
 * anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        List<Kit> started = new ArrayList<>();
        for (Kit kit : kits) {
            started.add(kit);
            Log.i("Fabric", "started kit " + kit.getClass().getSimpleName());
        }
        singleton = new Fabric(started);
        return singleton;
    }

    /** The started kit of the given type, or null when Fabric.with did not receive one. */
    public static <T extends Kit> T getKit(Class<T> type) {
        Fabric fabric = singleton;
        if (fabric != null) {
            for (Kit kit : fabric.kits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }
}

/*
 * Stand-in for CropIwa's image configuration (the crop library is not served in a usable form): the
 * smallest scale the image may be shown at; apply() hands it to the view.
 */
package com.steelkiwi.cropiwa.config;

public class CropIwaImageViewConfig {
    /** What apply() updates (the crop view). */
    public interface Target {
        void onImageConfigChanged(CropIwaImageViewConfig config);
    }

    private final Target target;
    private float minScale;

    public CropIwaImageViewConfig(Target target, float minScale) {
        this.target = target;
        this.minScale = minScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public CropIwaImageViewConfig setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public void apply() {
        target.onImageConfigChanged(this);
    }
}

/*
 * Stand-in for Fotoapparat's picture/preview size (the camera library is not served in a usable
 * form): what the resolution selectors the app calls choose from.
 */
package io.fotoapparat.parameter;

public final class Resolution {
    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getArea() {
        return width * height;
    }

    public float getAspectRatio() {
        return Math.max(width, height) / (float) Math.min(width, height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

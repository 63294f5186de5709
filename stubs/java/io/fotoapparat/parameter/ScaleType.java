/*
 * Stand-in for Fotoapparat's preview scale types (the camera library is not served in a usable
 * form): the app only uses CenterCrop, the preview covers the whole view.
 */
package io.fotoapparat.parameter;

public enum ScaleType {
    CenterCrop
}

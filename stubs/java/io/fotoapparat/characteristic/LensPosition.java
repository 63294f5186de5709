/*
 * Stand-in for Fotoapparat's lens positions (the camera library is not served in a usable form):
 * what the front()/back() selectors choose from.
 */
package io.fotoapparat.characteristic;

public enum LensPosition {
    Back,
    Front
}

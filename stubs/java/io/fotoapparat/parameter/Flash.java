/*
 * Stand-in for Fotoapparat's flash modes (the camera library is not served in a usable form; a
 * camera device is not rebuilt): the modes the app selects, off and torch.
 */
package io.fotoapparat.parameter;

public enum Flash {
    Off,
    Torch
}

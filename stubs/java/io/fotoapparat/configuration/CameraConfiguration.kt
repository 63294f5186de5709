/*
 * Stand-in for Fotoapparat's camera configuration (the camera library is not served in a usable
 * form). Kotlin, because the app builds it with named arguments: the selectors for flash, picture
 * size and preview size.
 */
package io.fotoapparat.configuration

import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.off

class CameraConfiguration(
        val flashMode: (Iterable<Flash>) -> Flash = off(),
        val pictureResolution: (Iterable<Resolution>) -> Resolution? = highestResolution(),
        val previewResolution: (Iterable<Resolution>) -> Resolution? = highestResolution())

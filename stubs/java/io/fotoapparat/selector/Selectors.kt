/*
 * Stand-in for Fotoapparat's selector functions (the camera library is not served in a usable form;
 * a camera device is not rebuilt). The app calls them as Kotlin top-level functions, so this file is
 * Kotlin. A selector picks one value from what the (stand-in) camera offers; null = none fits.
 */
package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.Resolution

private const val WIDE = 16f / 9f
private const val STANDARD = 4f / 3f
private const val TOLERANCE = 0.05f

fun back(): (Iterable<LensPosition>) -> LensPosition? = { it.firstOrNull { lens -> lens == LensPosition.Back } }

fun front(): (Iterable<LensPosition>) -> LensPosition? = { it.firstOrNull { lens -> lens == LensPosition.Front } }

/** Flash off is always possible, whatever the lens offers. */
fun off(): (Iterable<Flash>) -> Flash = { Flash.Off }

/** Torch when the lens has it, otherwise off. */
fun torch(): (Iterable<Flash>) -> Flash = { modes -> if (Flash.Torch in modes) Flash.Torch else Flash.Off }

fun highestResolution(): (Iterable<Resolution>) -> Resolution? = { it.maxByOrNull { resolution -> resolution.area } }

fun wideRatio(selector: (Iterable<Resolution>) -> Resolution?): (Iterable<Resolution>) -> Resolution? =
        ratio(WIDE, selector)

fun standardRatio(selector: (Iterable<Resolution>) -> Resolution?): (Iterable<Resolution>) -> Resolution? =
        ratio(STANDARD, selector)

/** The first selector that finds something wins. */
fun <T> firstAvailable(vararg selectors: (Iterable<T>) -> T?): (Iterable<T>) -> T? = { values ->
    selectors.asSequence().mapNotNull { selector -> selector(values) }.firstOrNull()
}

private fun ratio(ratio: Float, selector: (Iterable<Resolution>) -> Resolution?): (Iterable<Resolution>) -> Resolution? = { values ->
    selector(values.filter { Math.abs(it.aspectRatio - ratio) <= TOLERANCE })
}

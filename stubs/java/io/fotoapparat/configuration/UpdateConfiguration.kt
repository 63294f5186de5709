/*
 * Stand-in for Fotoapparat's configuration update (the camera library is not served in a usable
 * form). Kotlin, because the app builds it with a named argument: a new flash selector, or null to
 * keep the current flash.
 */
package io.fotoapparat.configuration

import io.fotoapparat.parameter.Flash

class UpdateConfiguration(val flashMode: ((Iterable<Flash>) -> Flash)? = null)

/*
 * Stand-in for the Fotoapparat camera library (not served in a usable form; a camera device is not
 * rebuilt). Kotlin, because the app calls the constructor with named arguments. The "device" has a
 * back lens (flash off/torch) and a front lens (no flash) with a few picture sizes; the selectors
 * choose among them. The preview and the pictures are a plain scene colour per lens (lighter with
 * the torch on); takePicture().saveToFile(file) really writes that picture to the file. The view is
 * nullable because the app passes findViewById's result (a camera without a preview still shoots).
 */
package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.view.CameraView

import java.util.concurrent.Callable
import java.util.concurrent.Executors

class Fotoapparat(
        context: Context,
        private val view: CameraView?,
        lensPosition: (Iterable<LensPosition>) -> LensPosition?,
        private val scaleType: ScaleType,
        cameraConfiguration: CameraConfiguration) {

    private val main = Handler(Looper.getMainLooper())
    private val worker = Executors.newSingleThreadExecutor { task -> Thread(task, "Fotoapparat").apply { isDaemon = true } }

    private var lensSelector = lensPosition
    private var configuration = cameraConfiguration
    private var started = false

    private var lens: LensPosition? = null
    private var flash = Flash.Off
    private var picture: Resolution? = null
    private var preview: Resolution? = null

    fun start() {
        started = true
        open()
    }

    fun stop() {
        started = false
        lens = null
        main.post { view?.clearPreview() }
    }

    fun switchTo(lensPosition: (Iterable<LensPosition>) -> LensPosition?, cameraConfiguration: CameraConfiguration) {
        lensSelector = lensPosition
        configuration = cameraConfiguration
        if (started) {
            open()
        }
    }

    fun updateConfiguration(update: UpdateConfiguration) {
        val current = lens ?: return
        update.flashMode?.let { flash = it(FLASH.getValue(current)) }
        showPreview()
    }

    fun takePicture(): PhotoResult {
        val size = if (started) picture else null
        val color = sceneColor()
        return PhotoResult(worker, Callable<Bitmap> {
            checkNotNull(size) { "the camera is not started" }
            Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        })
    }

    private fun open() {
        val chosen = lensSelector(LENSES.keys)
        lens = chosen
        if (chosen == null) {
            Log.e(TAG, "no lens fits the selector")
            picture = null
            preview = null
            main.post { view?.clearPreview() }
            return
        }
        val sizes = LENSES.getValue(chosen)
        flash = configuration.flashMode(FLASH.getValue(chosen))
        picture = configuration.pictureResolution(sizes)
        preview = configuration.previewResolution(sizes)
        Log.i(TAG, "lens $chosen, flash $flash, picture $picture, preview $preview")
        showPreview()
    }

    private fun showPreview() {
        val size = preview ?: return
        val color = sceneColor()
        main.post { view?.showPreview(size, color, scaleType) }
    }

    private fun sceneColor(): Int {
        val base = if (lens == LensPosition.Front) FRONT_SCENE else BACK_SCENE
        if (flash != Flash.Torch) {
            return base
        }
        // The torch lights the scene up: halfway to white.
        return Color.rgb((Color.red(base) + 255) / 2, (Color.green(base) + 255) / 2, (Color.blue(base) + 255) / 2)
    }

    private companion object {
        const val TAG = "Fotoapparat"
        val BACK_SCENE = Color.rgb(72, 110, 150)
        val FRONT_SCENE = Color.rgb(196, 150, 124)

        val LENSES = linkedMapOf(
                LensPosition.Back to listOf(Resolution(1920, 1080), Resolution(1280, 720), Resolution(1600, 1200), Resolution(640, 480)),
                LensPosition.Front to listOf(Resolution(1280, 720), Resolution(640, 480)))

        val FLASH = mapOf(
                LensPosition.Back to listOf(Flash.Off, Flash.Torch),
                LensPosition.Front to listOf(Flash.Off))
    }
}

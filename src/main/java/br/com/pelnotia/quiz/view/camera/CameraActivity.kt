/*
 * Shows a live camera preview, lets the user switch between the front and rear lens and toggle the
 * flash, and captures a photo into the cache directory. The Fotoapparat instance is built lazily
 * on first use in onStart, after onCreate has set the layout that holds the camera view. It is
 * started and stopped with the activity's visibility. A capture disables all three buttons,
 * optionally lights the torch and waits before shooting, then saves the file, re-enables the
 * buttons and opens ImageActivity with the file path. A successful result from that screen is
 * passed back to this activity's caller.
 */
package br.com.pelnotia.quiz.view.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.view.base.BaseActivity
import br.com.pelnotia.quiz.view.bind.bindView

import pelnotia.helper.Constant

import butterknife.OnClick

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.selector.back
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.off
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.torch
import io.fotoapparat.selector.wideRatio
import io.fotoapparat.view.CameraView

import java.io.File
import java.util.Date

class CameraActivity : BaseActivity() {

    companion object {

        private const val REQUEST_UPLOAD = 6667

        private const val TIME = 500L

        /**
         * These position and flash codes are also passed to setImageLevel on the buttons, so
         * changing their values changes which icon level is shown.
         */
        private const val CAMERA_FRONT = 1

        private const val CAMERA_REAR = 2

        private const val FLASH_ON = 2

        private const val FLASH_OFF = 1

        private const val EXTENSION = ".jpg"

        /**
         * One configuration is used both at start and on every lens switch: flash off, and the
         * highest wide-ratio resolution, falling back to the highest standard-ratio one.
         */
        private val CAMERA = CameraConfiguration(flashMode = off(),
                pictureResolution = firstAvailable(wideRatio(highestResolution()), standardRatio(highestResolution())),
                previewResolution = firstAvailable(wideRatio(highestResolution()), standardRatio(highestResolution())))
    }

    private val buttonPhoto : ImageView by bindView(R.id.button_photo)

    private val buttonFlash : ImageView by bindView(R.id.button_flash)

    private val buttonCamera : ImageView by bindView(R.id.button_camera)

    private var flash = FLASH_OFF

    /**
     * Starts as front to match the lensPosition used when the camera is built.
     */
    private var position = CAMERA_FRONT

    private val handler = Handler()

    private val camera by lazy {

        Fotoapparat(this, findViewById<CameraView>(R.id.camera_view), lensPosition = front(),
                scaleType = ScaleType.CenterCrop,
                cameraConfiguration = CAMERA)
    }

    override fun onCreate(bundle: Bundle?) {

        super.onCreate(bundle)

        setContentView(R.layout.camera)
    }

    override fun onStart() {

        super.onStart()

        camera.start()
    }

    override fun onStop() {

        camera.stop()

        super.onStop()
    }

    override fun onDestroy() {

        // A capture still waiting for the torch must not run once the screen is gone.
        handler.removeCallbacksAndMessages(null)

        super.onDestroy()
    }

    @OnClick(R.id.button_flash)
    fun onFlash() {

        // Flash can only be toggled on the rear lens; on the front lens, taps are ignored.
        if (position == CAMERA_REAR) {

            flash = if (flash == FLASH_ON) FLASH_OFF else FLASH_ON

            buttonFlash.setImageLevel(flash)
        }
    }

    @OnClick(R.id.button_camera)
    fun onCamera() {

        position = if (position == CAMERA_FRONT) CAMERA_REAR else CAMERA_FRONT

        // Moving to the front lens clears any flash setting, since onTake lights the torch only on
        // the rear lens.
        if (position == CAMERA_FRONT) {

            flash = FLASH_OFF

            buttonFlash.setImageLevel(flash)
        }

        buttonFlash.setImageLevel(flash)

        buttonCamera.setImageLevel(position)

        camera.switchTo(if (position == CAMERA_REAR) back() else front(), CAMERA)
    }

    private fun flash(value:(Iterable<Flash>)->Flash) {

        camera.updateConfiguration(UpdateConfiguration(flashMode = value))
    }

    @OnClick(R.id.button_photo)
    fun onTake() {

        buttonPhoto.isEnabled =false

        buttonFlash.isEnabled =false

        buttonCamera.isEnabled =false

        // The torch is used only when flash is on and the rear lens is active.
        val light = flash == FLASH_ON && position == CAMERA_REAR

        if (light) {

            flash(torch())

            // give the torch time to light up before taking the picture
            handler.postDelayed({ take(light) }, TIME)

        } else {

            take(light)
        }
    }

    private fun take(light:Boolean) {

        // Named by the current time in milliseconds, so a time of 12345 gives 12345.jpg in
        // cacheDir.
        val file = File(cacheDir, Date().time.toString() + EXTENSION)

        camera.takePicture().saveToFile(file).whenAvailable {

            buttonPhoto.isEnabled =true

            buttonFlash.isEnabled =true

            buttonCamera.isEnabled =true

            // Turns the torch back off after the capture, but only if onTake turned it on.
            if (light) {

                flash(off())
            }

            startActivityForResult(Intent(this, ImageActivity::class.java)
                    .putExtra(Constant.Bundle.PATH, file.path), REQUEST_UPLOAD)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        // Only a successful result from the image screen passes success back and closes the
        // camera.
        if (requestCode == REQUEST_UPLOAD && resultCode == Activity.RESULT_OK) {

            setResult(Activity.RESULT_OK)

            finish()
        }
    }
}

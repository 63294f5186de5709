/*
 * Shows an image file, whose path comes from the launching intent, in a crop view, and saves the
 * cropped result through the user view model. Images with at least MAX_SIZE pixels are first
 * downsampled, turned upright from their EXIF orientation and rewritten as PNG in the cache on an
 * IO thread. Smaller images go to the view directly. Pressing done crops to a PNG in the cache
 * sized WIDTH by HEIGHT, saves it, and finishes with RESULT_OK; home or back finishes with
 * RESULT_CANCELED.
 */
package br.com.pelnotia.quiz.view.camera

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.view.bind.bindView
import br.com.pelnotia.quiz.view.dialog.LoadDialog
import br.com.pelnotia.quiz.view.model.UserViewModel

import com.steelkiwi.cropiwa.CropIwaView
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig

import pelnotia.helper.Constant
import pelnotia.helper.LogError

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.util.Date

class ImageActivity : AppCompatActivity() {

    companion object {
        private const val SCALE_VIEW = 0.3F
        private const val QUALITY = 90
        private const val SCALE_IMAGE = 3
        private const val MAX_SIZE = 1024 * 768 * 4
        private const val WIDTH = 500
        private const val HEIGHT = 500
        private const val EXTENSION = ".png"
    }

    private val view: CropIwaView by bindView(R.id.view)
    /**
     * Stays null when the intent has no path extra; then no image is loaded and done does nothing.
     */
    private val path: String? by lazy {
        intent.getStringExtra(Constant.Bundle.PATH)
    }
    private val loadDialog = LoadDialog()

    /**
     * The image load and save subscriptions, disposed when the screen is destroyed.
     */
    private val disposables = CompositeDisposable()

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(UserViewModel::class.java)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.image)
        loadView()
    }

    private fun loadView() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        view.configureImage().setMinScale(SCALE_VIEW).apply()
        path?.let {
            // Only large images take the background path with the load dialog; others are set
            // straight from the original file.
            if (isScale(it)) {
                loadDialog.show(supportFragmentManager, LoadDialog.TAG)
                disposables.add(load(it).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ file: File ->
                        loadDialog.dismiss()
                        view.setImageUri(Uri.fromFile(file))
                    }, {
                        // An image that cannot be decoded or read shows nothing; the screen stays
                        // open so the user can go back.
                        LogError.log(this.javaClass.name, it)
                        loadDialog.dismiss()
                    }))
            } else {
                view.setImageUri(Uri.fromFile(File(it)))
            }
        }
    }

    /**
     * Decodes bounds only, so no pixel memory is allocated. For example, 2048x1536 gives 3,145,728
     * pixels, which equals MAX_SIZE and is scaled, while 1920x1080 gives 2,073,600 and is not.
     */
    private fun isScale(filePath: String): Boolean {
        val bfOptions = BitmapFactory.Options()
        bfOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, bfOptions)
        val totalPixels = bfOptions.outWidth * bfOptions.outHeight
        return totalPixels >= MAX_SIZE
    }

    // Downsamples the image, applies its EXIF orientation and stores it in the cache
    private fun load(filePath: String) = Single.defer {
        var bitmap = scale(filePath)
        val exif = ExifInterface(filePath)
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        // Orientations other than these five, such as transpose or transverse, leave the bitmap as
        // decoded.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> bitmap = rotate(bitmap, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> bitmap = rotate(bitmap, 180)
            ExifInterface.ORIENTATION_ROTATE_270 -> bitmap = rotate(bitmap, 270)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> bitmap = flipHorizontal(bitmap)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> bitmap = flipVertical(bitmap)
        }
        return@defer Single.just(save(bitmap))
    }

    private fun flipVertical(image: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.preScale(1.0f, -1.0f)
        return Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
    }

    private fun flipHorizontal(image: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.preScale(-1.0f, 1.0f)
        return Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
    }

    /**
     * Positive angles rotate clockwise, undoing the rotation the EXIF tag records; the new bitmap
     * swaps width and height for 90 and 270.
     */
    private fun rotate(image: Bitmap, value: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(value.toFloat())
        return Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
    }

    private fun save(bitmap: Bitmap): File {
        // Named from the current time in milliseconds, so each save normally gets a new cache
        // file.
        val file = File(cacheDir, Date().time.toString() + EXTENSION)
        val stream = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, QUALITY, stream)
        stream.close()
        return file
    }

    /**
     * The first decode only fills in the source size; the same options are then reused with a
     * sample size for the real decode.
     */
    private fun scale(filePath: String): Bitmap {
        val bfOptions = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory
            .decodeFile(filePath, bfOptions)
        bfOptions.apply {
            inSampleSize = SCALE_IMAGE
            inJustDecodeBounds = false
        }
        return BitmapFactory.decodeFile(filePath, bfOptions)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.image, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home is handled like back, so it also reports RESULT_CANCELED.
            android.R.id.home -> onBackPressed()
            R.id.done -> onSave()
        }
        return true
    }

    override fun onDestroy() {
        // Disposes a pending load or save so that its callbacks do not reach a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onSave() {
        path?.let {
            loadDialog.show(supportFragmentManager, LoadDialog.TAG)
            // The cropped output goes to a new cache file, not over the original image.
            val uri = Uri.fromFile(File(cacheDir, Date().time.toString() + EXTENSION))
            val config = CropIwaSaveConfig.Builder(uri)
                .setQuality(QUALITY)
                .setSize(WIDTH, HEIGHT)
                .setCompressFormat(Bitmap.CompressFormat.PNG)
                .build()
            view.crop(config)
            view.setCropSaveCompleteListener {
                // The view model receives the cropped file; on error the dialog closes and the
                // screen stays open, and only completion returns RESULT_OK.
                disposables.add(viewModel.save(this, File(it.path!!)).subscribe({}, {
                    LogError.log(this.javaClass.name, it)
                    loadDialog.dismiss()
                }, {
                    loadDialog.dismiss()
                    setResult(Activity.RESULT_OK)
                    finish()
                }))
            }
        }
    }
}

/*
 * Lets the user add a photo. launch asks for camera and storage permissions, then offers to take a
 * picture in CameraActivity or pick one from the gallery. The host activity must forward its
 * activity results to onActivityResult here. A picked image's file path is passed to
 * ImageActivity. A successful result from CameraActivity or ImageActivity, both under
 * REQUEST_UPLOAD, calls the listener's onLoad. setListener must be called before that result
 * arrives, or the success is dropped.
 */
package br.com.pelnotia.quiz.manager

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.view.camera.CameraActivity
import br.com.pelnotia.quiz.view.camera.ImageActivity
import br.com.pelnotia.quiz.view.camera.PhotoListener

import pelnotia.helper.Constant
import pelnotia.helper.LogError

import com.afollestad.materialdialogs.MaterialDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class PhotoManager(private val context: Context) {

    /**
     * This stays null until setListener is called. While it is null, a successful upload is
     * ignored.
     */
    private var listener: PhotoListener? = null

    /**
     * Requests camera and storage permissions first, and the choice dialog appears only if every
     * permission is granted.
     */
    fun launch(activity: Activity) {
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // If any permission is denied, nothing happens: there is no dialog and no
                        // message.
                        if (report.areAllPermissionsGranted())
                            load(activity)
                    }

                    override fun onPermissionRationaleShouldBeShown(list: List<PermissionRequest>, token: PermissionToken) {
                        // Continues the request at once, so no rationale is shown before the
                        // system asks again.
                        token.continuePermissionRequest()
                    }
                })
                .check()
    }

    private fun load(activity: Activity) {
        MaterialDialog.Builder(context)
                .items(R.array.menu_photo)
                .itemsCallback { dialog, view, i, text ->
                    when (i) {
                        // The camera result returns under REQUEST_UPLOAD, so it skips
                        // ImageActivity and goes straight to the listener.
                        TAKE -> activity.startActivityForResult(Intent(context, CameraActivity::class.java), REQUEST_UPLOAD)
                        CHOOSE -> {
                            try {
                                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                activity.startActivityForResult(intent, REQUEST_CHOOSE)
                            } catch (ex: ActivityNotFoundException) {
                                LogError.log(javaClass.name, ex)
                            }

                        }
                    }
                }.build().show()
    }

    /**
     * Request codes other than the two below fall through untouched, so the host can forward all
     * of its results here.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == REQUEST_CHOOSE) {
            if (resultCode == Activity.RESULT_OK) {
                // This path needs the constructor's context to be an Activity, because it is cast
                // to start ImageActivity for a result.
                val imageIntent = Intent(context, ImageActivity::class.java)
                // The path is "" when the result has no Uri, and null when the query returns no
                // cursor.
                imageIntent.putExtra(Constant.Bundle.PATH, getPath(intent?.data))
                (context as Activity).startActivityForResult(imageIntent, REQUEST_UPLOAD)
            }
        } else if (requestCode == REQUEST_UPLOAD && resultCode == Activity.RESULT_OK) {
            listener?.let {
                listener?.onLoad()
            }
        }
    }

    fun setListener(listener: PhotoListener) {
        this.listener = listener
    }

    private fun getPath(contentUri: Uri?): String? {

        if (contentUri == null)
            // For a missing Uri the method returns an empty string rather than null.
            return ""

        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(contentUri, proj, null, null, null)
        cursor?.moveToFirst()
        // Reads the DATA column of the first row, which is the image's file path on storage.
        val path = cursor?.getString(cursor.getColumnIndex(proj[0]))
        cursor?.close()

        return path
    }

    companion object {

        private const val REQUEST_CHOOSE = 6661
        private const val REQUEST_UPLOAD = 6667

        /**
         * These are the dialog item indexes compared in load.
         */
        private const val TAKE = 0
        private const val CHOOSE = 1

    }

}

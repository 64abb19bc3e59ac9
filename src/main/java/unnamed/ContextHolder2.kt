/*
 * Holds a weakly referenced Context and offers helpers for runtime permissions, dp-to-pixel
 * conversion, reading a whole file into memory and finding an image's MediaStore Uri by its file
 * name. bindContext stores the only shared state, which the context property and dpToPx read.
 * Because the reference is weak, context turns null once that Context is garbage collected, so
 * bindContext has to run before any caller relies on context. The permission and lookup helpers
 * take their Context as an argument and do not use the stored one.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.content.ContentUris
import android.util.TypedValue
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.ref.WeakReference

object ContextHolder2 {
    /**
     * Null until bindContext runs; the weak reference does not keep the bound Context from being
     * collected.
     */
    var contextRef: WeakReference<Context>? = null

    fun bindContext(mContext: Context) {
        contextRef = WeakReference(mContext)
    }

    val context: Context?
        get() = contextRef?.get()

    /**
     * Does nothing below API 23 or when the context is not an Activity. The results come back to
     * that Activity's onRequestPermissionsResult under request code 200.
     */
    fun requestPermissions(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activity = context as? Activity
            when {
                activity != null -> {
                    activity.requestPermissions(
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), 200
                    )
                }
            }
        }
    }

    /**
     * Below API 23 this returns true, because permissions are granted at install time there.
     */
    fun hasStoragePermissions(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The read check's result is not used; only the write permission decides
            context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    /**
     * For example, 10 dp at density 2.0 gives 20.0 and returns 20. A fractional result such as
     * 10.5 is truncated to 10 by toInt.
     */
    fun dpToPx(dp: Float): Int {
        // With no bound context the system display metrics supply the screen density.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * Returns null when the file cannot be opened, because bos is never created then. If a read
     * fails partway, it returns the bytes that were read before the failure.
     */
    fun readFileBytes(path: String?): ByteArray? {
        var fis: FileInputStream? = null
        var bos: ByteArrayOutputStream? = null
        try {
            // The stream is closed on every path.
            fis = FileInputStream(path)
            bos = ByteArrayOutputStream()
            // The file is copied in chunks of at most 5 bytes. A 12-byte file takes reads of 5, 5
            // and 2, and then read returns -1.
            val bytes = ByteArray(5)
            var len: Int = fis.read(bytes)
            while (len != -1) {
                bos.write(bytes, 0, len)
                len = fis.read(bytes)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return bos?.toByteArray()
    }

    fun hasCameraPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    /**
     * Matches only the part after the last "/" against DISPLAY_NAME, so "/sdcard/DCIM/a.jpg" looks
     * up "a.jpg" and the directory is ignored. The first matching row wins. When nothing matches
     * or the query returns no cursor, the result is Uri.EMPTY.
     */
    fun findMediaUri(context: Context, path: String): Uri {

        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // A null projection asks for every column.
        val projection: Array<String>? = null

        val cr = context.contentResolver

        val shortFileName = path.substring(path.lastIndexOf("/") + 1)
        val sel = MediaStore.Images.Media.DISPLAY_NAME + "= ?"
        val selArg = arrayOf(shortFileName)

        var result: Uri? = null

        val cursor = cr.query(uri, projection, sel, selArg, null)

        if (cursor != null && cursor.moveToFirst()) {
            val idIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)
            val id = cursor.getLong(idIdx)
            result = ContentUris.withAppendedId(uri, id)
        }

        /* make sure to close the cursor*/
        cursor?.close()

        return result
            ?: Uri.EMPTY
    }
}

/*
 * Decodes an image file into a bitmap at half its width and height, then scans it through
 * PipelineHub. The scan first uses a grayscale stage and tries a contrast stage only if the first
 * scan returns null. From API 28 on, decoding goes through ImageDecoder with the Uri from
 * ContextHolder2.findMediaUri. That path returns null when no context is bound, so it needs
 * ContextHolder2.bindContext to have run. Older versions decode straight from the path.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.os.Build
import java.io.File
import java.io.IOException

object ImageFileDecoder {
    fun decodeFromPath(filePath: String): BarcodeResult? {
        val file = File(filePath)
        // A missing file returns null before any decoding is attempted.
        if (!file.exists()) {
            return null
        }
        val bitmap = if (Build.VERSION.SDK_INT >= 28) {
            ContextHolder2.context?.let {
                val contentResolver = it.contentResolver
                val uri = ContextHolder2.findMediaUri(it, filePath)
                val decoderSource = ImageDecoder.createSource(contentResolver, uri)
                try {
                    ImageDecoder.decodeBitmap(decoderSource, HeaderListener)
                } catch (e: IOException) {
                    null
                }
            }
        } else {
            BitmapFactory.decodeFile(
                filePath,
                BitmapFactory.Options().apply {
                    // A sample size of 2 decodes a 4000x3000 image to 2000x1500.
                    inSampleSize = 2
                }
            )
        }
        return bitmap?.let { applyFilters(it) }
    }

    /**
     * Gives the ImageDecoder path the same half-size sampling as the BitmapFactory path and asks
     * for a mutable bitmap.
     */
    private object HeaderListener : ImageDecoder.OnHeaderDecodedListener {
        override fun onHeaderDecoded(
            decoder: ImageDecoder,
            info: ImageDecoder.ImageInfo,
            source: ImageDecoder.Source
        ) {
            decoder.setTargetSampleSize(2)
            decoder.isMutableRequired = true
        }
    }

    fun applyFilters(bitmap: Bitmap?): BarcodeResult? {
        if (bitmap == null) {
            return null
        }
        val imageSource = BitmapSource(bitmap)
        val binaryScanner = PipelineHub.getInstance()
        val grayscaleFilter = GrayscaleStage(imageSource)
        var result = binaryScanner.scan(ProcessStage(grayscaleFilter))
        // The contrast stage runs only when the grayscale scan found nothing. Its result, which
        // may also be null, is returned.
        if (result == null) {
            val enhanceFilter = ContrastStage(imageSource)
            result = binaryScanner.scan(ProcessStage(enhanceFilter))
        }
        return result
    }
}

/*
 * Hands each grayscale call to one filter picked at random from a fixed list of five. Repeated
 * calls on the same frame can therefore give different outputs.
 */
package unnamed

import android.graphics.Rect
import java.util.ArrayList
import java.util.Random

object GrayScaleChain : GrayScaleFilter {
    private var processors: ArrayList<GrayScaleFilter> = arrayListOf()
    /**
     * Public and replaceable, so a seeded Random makes the filter choice repeatable.
     */
    var random = Random()

    val processorList: List<GrayScaleFilter>
        get() = processors

    init {
        processors.add(AverageGrayFilter())
        processors.add(LuminanceGrayFilter())
        processors.add(DesaturateGrayFilter())
        processors.add(RedGrayFilter())
        processors.add(ImageNoiseFilter())
    }

    override fun process(data: ByteArray?, width: Int, height: Int): ByteArray {
        return processors[random.nextInt(processors.size)].process(data, width, height)
    }

    /**
     * A region with zero left and right, or zero top and bottom, counts as no region. For example,
     * Rect(0, 0, 0, 480) takes the full-frame path.
     */
    override fun process(data: ByteArray?, width: Int, height: Int, rect: Rect?): ByteArray {
        return if (rect == null || (rect.left == 0 && rect.right == 0) || (rect.top == 0 && rect.bottom == 0)) {
            process(data, width, height)
        } else processors[random.nextInt(processors.size)].process(
            data,
            width,
            height,
            rect
        )
    }
}

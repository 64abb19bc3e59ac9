/*
 * Cleans speckle from an 8-bit grayscale buffer by sweeping fixed-size blocks. darkenBlocks sets
 * every block containing a pixel below 0x96 to four fifths of its darkest value, then
 * brightenBlocks raises blocks with at most half their pixels below 0x96 to their brightest value.
 * Both filter methods repeat this pair a random number of times, shifting the block grid by one
 * pixel per pass.
 */
package unnamed;

import android.graphics.Rect;

/**
 * Filters out random noise.
 */
public class ImageNoiseFilter implements GrayScaleFilter {

    /**
     * Block size in pixels, 2 by 2 by default; both sizes must be positive because darkenBlocks
     * divides by their product.
     */
    public int blockWidth = 2;
    public int blockHeight = 2;

    private void darkenBlocks(byte[] pixels, int width, Rect dataBounds, int i) {
        // A block is visited only if its far edge stays strictly inside the bounds. With bottom 6,
        // blockHeight 2 and i 0, blocks start at y 0 and y 2, but y 4 fails 4 + 2 < 6, so rows 4
        // and 5 are never touched; the same applies along x.
        for (int y = dataBounds.top + i; y + blockHeight < dataBounds.bottom; y += blockHeight) {
            for (int x = dataBounds.left + i; x + blockWidth < dataBounds.right; x += blockWidth) {
                int minValue = Integer.MAX_VALUE;
                int sum = 0;
                int min = 0;
                for (int tempY = y; tempY < y + blockHeight; tempY++) {
                    for (int tempX = x; tempX < x + blockWidth; tempX++) {
                        // Example: a 2 by 2 block of 40, 200, 180 and 220 has one pixel below 0x96
                        // and a darkest value of 40, so all four become 40 / 5 * 4 = 32. The
                        // division happens first, so a darkest value of 43 also gives 32.
                        if ((pixels[tempY * width + tempX] & 0xff) < 0x96)
                            min++;
                        sum = sum + (pixels[tempY * width + tempX] & 0xff);
                        if ((pixels[tempY * width + tempX] & 0xff) < minValue) {
                            minValue = (pixels[tempY * width + tempX] & 0xff);
                        }
                    }
                }
                int average = sum / (blockHeight * blockWidth);
                if (min != 0) {
                    for (int tempY = y; tempY < y + blockHeight; tempY++) {
                        for (int tempX = x; tempX < x + blockWidth; tempX++) {
                            pixels[tempY * width + tempX] = (byte) (minValue / 5 * 4);
                        }
                    }
                }

            }
        }

    }

    @Override
    public byte[] filter(byte[] pixels, int width, int height) {
        // Math.random() lies in [0, 1), so index is 1, 2 or 3, and pass i offsets the grid by i
        // pixels on both axes.
        int index = (int) (Math.random() * 3) + 1;
        Rect dataBounds = new Rect(0, 0, width, height);
        for (int i = 0; i < index; i++) {
            darkenBlocks(pixels, width, dataBounds, i);
            brightenBlocks(pixels, width, dataBounds, i);
        }

        return pixels;
    }

    @Override
    public byte[] filter(byte[] pixels, int width, int height, Rect dataBounds) {
        // Works on a copy, leaving the caller's array unchanged, and allows 1 to 5 passes instead
        // of 1 to 3.
        byte[] imageTemp = pixels.clone();
        int index = (int) (Math.random() * 5) + 1;
        for (int i = 0; i < index; i++) {
            darkenBlocks(imageTemp, width, dataBounds, i);
            brightenBlocks(imageTemp, width, dataBounds, i);
        }

        return imageTemp;

    }

    private void brightenBlocks(byte[] pixels, int width, Rect dataBounds, int i) {
        // Blocks with few dark pixels are set to their brightest value
        for (int y = dataBounds.top + i; y + blockHeight < dataBounds.bottom; y += blockHeight) {
            for (int x = dataBounds.left + i; x + blockWidth < dataBounds.right; x += blockWidth) {
                int maxValue = 0;
                int max = 0;
                for (int tempY = y; tempY < y + blockHeight; tempY++) {
                    for (int tempX = x; tempX < x + blockWidth; tempX++) {
                        if ((pixels[tempY * width + tempX] & 0xff) < 0x96)
                            max++;
                        if ((pixels[tempY * width + tempX] & 0xff) > maxValue) {
                            maxValue = (pixels[tempY * width + tempX] & 0xff);
                        }
                    }
                }
                // darkenBlocks has just run on the same grid, so each block arriving here has
                // either no pixel below 0x96 and is raised to its brightest, or all of its pixels
                // below 0x96. For example, a block darkened to 32 counts 4 against the limit 2 and
                // is left as it is.
                if (max <= blockWidth * blockHeight / 2) {
                    for (int tempY = y; tempY < y + blockHeight; tempY++) {
                        for (int tempX = x; tempX < x + blockWidth; tempX++) {
                            pixels[tempY * width + tempX] = (byte) maxValue;
                        }
                    }
                }
            }
        }
    }
}

/*
 * A fixed-size two-dimensional byte grid, stored row by row, with an x, y interface on top.
 * toString draws 0 and 1 cells and leaves every other value blank.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class CellGrid {
    public final int width;
    public final int height;
    /**
     * Indexed grid[y][x]: the outer array holds rows.
     */
    public final byte[][] grid;

    public CellGrid(int width, int height) {
        // Gives byte[height][width]; new CellGrid(3, 2) holds 2 rows of 3 bytes, all 0.
        this.grid = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{height, width});
        this.width = width;
        this.height = height;
    }

    public byte getCell(int x, int y) {
        // No bounds checks of its own: x must lie in [0, width) and y in [0, height).
        return this.grid[y][x];
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        // Every cell prints as two characters; the capacity is only a starting size, since each
        // row also adds a newline.
        StringBuilder result = new StringBuilder(this.width * 2 * this.height + 2);

        for(int y = 0; y < this.height; ++y) {
            byte[] row = this.grid[y];

            for(int x = 0; x < this.width; ++x) {
                switch(row[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        // Any value other than 0 or 1 prints as two spaces, so those cells look
                        // empty.
                        result.append("  ");
                }
            }

            result.append('\n');
        }

        return result.toString();
    }

    public byte[][] getGrid() {
        // Returns the live array, so writes through it change this grid.
        return this.grid;
    }

    public void setCell(int x, int y, byte value) {
        this.grid[y][x] = value;
    }

    public void setCell(int x, int y, int value) {
        // Keeps only the low 8 bits: 257 is stored as 1 and 255 as -1.
        this.grid[y][x] = (byte)value;
    }

    public void setCell(int x, int y, boolean value) {
        this.grid[y][x] = (byte)(value?1:0);
    }

    public void fill(byte value) {
        byte[][] rows = this.grid;
        int rowCount = rows.length;

        for(int i = 0; i < rowCount; ++i) {
            byte[] row = rows[i];
            Arrays.fill(row, value);
        }

    }
}

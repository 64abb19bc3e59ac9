/*
 * Storage check item with type code "23" that reports current and original RAM and ROM figures
 * read from MemoryInfo.
 */
package unnamed;

import android.content.Context;

public class RamRomInfo extends BaseCheckItem {

    public RamRomInfo(Context context, int tag) {
        super(context, tag);
    }

    @Override
    public String getTypeCode() {
        return "23";
    }

    @Override
    public CheckCategory getCategory() {
        return CheckCategory.Storage;
    }

    @Override
    public String getDetailInfo() {
        String ram = MemoryInfo.getRam();
        String rom = MemoryInfo.getRom();
        String ramOriginal = MemoryInfo.getRamOriginal();
        String romOriginal = MemoryInfo.getRomOriginal();
        // Format: "ram:R,rom:M|ramOriginal:R0,romOriginal:M0", with each value inserted as
        // MemoryInfo returns it.
        return "ram:" + ram + ",rom:" + rom + "|ramOriginal:" + ramOriginal + ",romOriginal:" + romOriginal;
    }
}

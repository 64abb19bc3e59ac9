/*
 * Holds case numbers 1 to 4 for the ordinals of the HUAWEI, FCM, COS and FTOS AssemblePushType
 * constants; every other ordinal stays 0.
 */
package unnamed;

/**
 * Ordinal lookup table used by switches over {@link AssemblePushType}.
 */
public class PushChannelSwitchMap {
    /**
     * Sized from values(), so every ordinal has a slot. Each assignment is guarded, so an absent
     * constant leaves its slot at 0 instead of failing class setup.
     */
    public static final int[] $SwitchMap$unnamed$AssemblePushType = new int[AssemblePushType.values().length];

    static {
        try {
            $SwitchMap$unnamed$AssemblePushType[AssemblePushType.ASSEMBLE_PUSH_HUAWEI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AssemblePushType[AssemblePushType.ASSEMBLE_PUSH_FCM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AssemblePushType[AssemblePushType.ASSEMBLE_PUSH_COS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AssemblePushType[AssemblePushType.ASSEMBLE_PUSH_FTOS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}

package unnamed;

/**
 * The vendor push channels bundled with the push client: Huawei (HMS), FCM, OPPO (COS) and vivo
 * (FTOS).
 */
public enum AssemblePushType {
    ASSEMBLE_PUSH_HUAWEI,
    ASSEMBLE_PUSH_FCM,
    ASSEMBLE_PUSH_COS,
    ASSEMBLE_PUSH_FTOS
}

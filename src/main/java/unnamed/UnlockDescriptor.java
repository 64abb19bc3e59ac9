package unnamed;

public interface UnlockDescriptor extends BaseSignature {
}

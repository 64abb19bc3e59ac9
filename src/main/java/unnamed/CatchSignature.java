package unnamed;

public interface CatchSignature extends BaseSignature {
    String describe(TypeNameFormatter describer);

    String getDescription();

    Class getExceptionType();
}

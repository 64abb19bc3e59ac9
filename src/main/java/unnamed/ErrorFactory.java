package unnamed;

/** The client exceptions for a reason code (32104: the client is not connected). */
public class ErrorFactory {

    public static AppException create(int reasonCode) {
        return new AppException(reasonCode);
    }
}

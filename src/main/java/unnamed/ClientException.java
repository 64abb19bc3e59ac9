package unnamed;

public class ClientException extends AppException {
   public ClientException() {
       // The no-argument form uses reason 0.
       super(0);
   }
   public ClientException(int reason) {
       super(reason);
   }


   public ClientException(Throwable cause) {
       super(cause);
   }
   public ClientException(int reason, Throwable cause) {
       super(reason, cause);
   }

   public static final long DEFAULT_TIMEOUT = 300;
   /**
    * 32200 is below Short.MAX_VALUE (32767), so the cast keeps the value.
    */
   public static final short DEFAULT_ERROR_CODE = (short)32200;


}

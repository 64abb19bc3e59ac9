package unnamed;

public class BankCardPayTask extends android.os.AsyncTask<BankCardRequest, Integer, ApiResult> {

    public interface Listener {
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.app.busicard.BusiCardDetailActivity;
import com.ralreno.oncon.data.BusiCard;

import java.util.ArrayList;

/**
 * The card holder screens' controller: BusiCardController under the names those screens use
 * (a DataLoadListener told through onLoaded, the loaded cards as cardList, and the listener
 * types of saving, updating and deleting a card).
 */
public class BusiCardHelper extends BusiCardController {

    public interface DataLoadListener {
        void onLoaded(boolean success);
    }

    public interface SaveListener {
        void onResult(boolean success);
    }

    public interface UpdateListener {
        void onResult(boolean success);
    }

    public interface DeleteListener {
        void onResult(boolean success);
    }

    public DataLoadListener dataLoadListener;

    /** The cards loaded by loadCards (the same list as cards). */
    public ArrayList<BusiCard> cardList;

    public BusiCardHelper(Context context) {
        super(context);
        if (cardHelper == null) {
            onInit();
        }
        cardList = cards;
        listener = new BusiCardController.DataLoadListener() {
            @Override
            public void onResult(boolean success) {
                if (dataLoadListener != null) {
                    dataLoadListener.onLoaded(success);
                }
            }
        };
    }

    public void scanCard(String imagePath, ScanListener listener) {
        recognizeCard(imagePath, listener);
    }

    public void createCard(BusiCard busiCard, final SaveListener l) {
        saveCard(busiCard, new SaveCallback() {
            @Override
            public void onResult(boolean success) {
                l.onResult(success);
            }
        });
    }

    public void updateCard(BusiCard busiCard, final UpdateListener l) {
        updateCard(busiCard, new UpdateCallback() {
            @Override
            public void onResult(boolean success) {
                l.onResult(success);
            }
        });
    }

    public void deleteCard(BusiCard busiCard, final DeleteListener l) {
        deleteCard(busiCard, new DeleteCallback() {
            @Override
            public void onResult(boolean success) {
                l.onResult(success);
            }
        });
    }

    /** Opens the card's detail screen in the given mode (a null card: a new one). */
    public static void openCard(Activity activity, BusiCard busiCard, String mode) {
        openCardDetail(activity, busiCard, mode);
    }

    public static void startScan(Activity activity) {
        openScanner(activity);
    }

    /** Saves a card read off a photo straight away, from the screen that shows another card. */
    public static void saveScannedCard(Activity activity, BusiCard busiCard, String mode) {
        new BusiCardHelper(activity).createCard(busiCard, new SaveListener() {
            @Override
            public void onResult(boolean success) {
            }
        });
    }

    /** Shares the shown card as text through the apps that take text. */
    public static void shareCard(BusiCardDetailActivity activity) {
        BusiCard card = activity.busiCard;
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{card.name, card.positionName, card.deptName, card.enterName, card.mobile, card.email}) {
            if (s != null && s.length() > 0) {
                sb.append(s).append('\n');
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString().trim());
        activity.startActivity(Intent.createChooser(intent, card.name));
    }
}

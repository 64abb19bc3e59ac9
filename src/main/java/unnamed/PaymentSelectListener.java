package unnamed;

import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

/**
 * Connects the payment-method list to the bottom payment sheet: the list shows the sheet's
 * methods with its current choice, and a pick is applied back to the sheet.
 */
public class PaymentSelectListener implements PaymentListPopup.PaymentSelectListener {

    public final BottomPaymentPopup popup;

    public PaymentSelectListener(BottomPaymentPopup popup) {
        this.popup = popup;
    }

    @Override
    public ArrayList<PaymentData> getPayments() {
        return popup.paymentList;
    }

    @Override
    public void onPaymentSelected(int index, ArrayList<PaymentData> payments) {
        BottomPaymentPopup.applyCardSelection(popup, index);
    }

    @Override
    public int getSelectedIndex() {
        return BottomPaymentPopup.getSelectedIndex(popup);
    }
}

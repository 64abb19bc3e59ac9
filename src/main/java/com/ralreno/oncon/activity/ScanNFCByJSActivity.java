package com.ralreno.oncon.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralreno.core.util.js.GetNFC;
import com.ralreno.oncon.data.NFCCardMainData;
import com.ralreno.oncon.data.NFCCardSubData;

import java.nio.charset.Charset;

/**
 * Waits for an NFC card for a web page (readNFCCard): reads its id, technologies and first NDEF
 * record, hands them to GetNFC and closes. Without NFC it hands on nothing.
 */
public class ScanNFCByJSActivity extends Activity {

    private NfcAdapter nfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            deliver(null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            nfcAdapter.enableForegroundDispatch(this, pi, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        NFCCardMainData main = new NFCCardMainData();
        main.uid = toHex(tag.getId());
        main.supportTech = TextUtils.join(",", tag.getTechList());
        main.vendorID = tag.getId() != null && tag.getId().length > 0 ? String.format("%02X", tag.getId()[0]) : "";
        main.productName = tag.getTechList().length > 0 ? tag.getTechList()[0] : "";
        NFCCardSubData sub = new NFCCardSubData();
        Parcelable[] raw = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (raw != null && raw.length > 0) {
            NdefRecord record = ((NdefMessage) raw[0]).getRecords()[0];
            sub.type = new String(record.getType(), Charset.forName("UTF-8"));
            sub.protocol = String.valueOf(record.getTnf());
            sub.content = new String(record.getPayload(), Charset.forName("UTF-8"));
        } else {
            sub.type = "";
            sub.protocol = "";
            sub.content = "";
        }
        deliver(main, sub);
    }

    private void deliver(NFCCardMainData main, NFCCardSubData sub) {
        GetNFC nfc = GetNFC.getInstance(this, null);
        nfc.returnNFCContent(main, sub);
        finish();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }
}

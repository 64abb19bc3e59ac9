package com.ralreno.bluetooth.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import org.json.JSONArray;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Prints the lines a web page gives ("printdata": a JSON array of texts) on a paired Bluetooth
 * printer (the first paired imaging device, else the first paired device), then closes.
 */
public class PrintActivity extends Activity {

    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String data = getIntent().getStringExtra("printdata");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = print(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PrintActivity.this, ok ? R.string.success : R.string.fail,
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }).start();
    }

    private boolean print(String data) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || data == null) {
            return false;
        }
        try {
            BluetoothDevice printer = null;
            for (BluetoothDevice d : adapter.getBondedDevices()) {
                if (printer == null || (d.getBluetoothClass() != null
                        && d.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING)) {
                    printer = d;
                }
            }
            if (printer == null) {
                return false;
            }
            JSONArray lines = new JSONArray(data);
            try (BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(SPP)) {
                socket.connect();
                OutputStream out = socket.getOutputStream();
                for (int i = 0; i < lines.length(); i++) {
                    out.write((lines.optString(i) + "\n").getBytes(Charset.forName("GBK")));
                }
                out.write("\n\n\n".getBytes());
                out.flush();
            }
            return true;
        } catch (Exception e) {
            Log.e(e);
            return false;
        }
    }
}

/*
 * Fills a list with the paired Bluetooth devices, each row showing the name, a newline and the
 * address. A tap finishes the screen with RESULT_OK and that row's address under
 * EXTRA_DEVICE_ADDRESS.
 */
package ir.fenvaza.namefamily;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the paired devices; a tap returns the device's address as the result.
 */
public class DeviceListActivity extends Activity {
    /**
     * The caller reads the chosen address back under this key.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    /** A Bluetooth address, such as 00:11:22:AA:BB:CC, ends each row. */
    private static final int ADDRESS_LENGTH = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        final ArrayAdapter<String> devices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // Only paired devices are listed; no discovery is started, so a device must be paired
        // beforehand to appear.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices())
            devices.add(device.getName() + "\n" + device.getAddress());
        ListView list = (ListView) findViewById(R.id.paired_devices);
        // With no paired device, a header that cannot be selected says so, and the list has no
        // rows to tap.
        if (devices.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("هیچ دستگاهی جفت نشده است");
            list.addHeaderView(empty, null, false);
        }
        list.setAdapter(devices);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String row = (String) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                // The address is cut from the end of the row because the name before it can be any
                // length; the last 17 characters are the address alone.
                intent.putExtra(EXTRA_DEVICE_ADDRESS, row.substring(row.length() - ADDRESS_LENGTH));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}

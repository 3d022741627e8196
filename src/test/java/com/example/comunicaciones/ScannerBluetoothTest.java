/*
 * Robolectric tests of the Bluetooth device picker. A host activity starts discovery through
 * ScannerBluetooth. The tests fill the shadow adapter with bonded devices or broadcast found ones,
 * click rows of the picker's lists and read the host's result. The content view is read as a
 * LinearLayout whose child 1 is the paired list and child 3 the found list. Every test grants the
 * connect and scan permissions before any host is built.
 */
package com.example.comunicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScannerBluetoothTest {

    /** Hosts the picker as the README shows. */
    public static class Anfitrion extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The tests read the picker's lists, result code and result intent from this host
            // activity.
            new ScannerBluetooth(this).descubriendoDispositivos();
        }
    }

    /**
     * getRemoteDevice needs a valid MAC string with upper-case hex digits. The shadow then sets
     * the name and bond state that the picker shows.
     */
    private BluetoothDevice dispositivo(String direccion, String nombre, int enlace) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(direccion);
        shadowOf(d).setName(nombre);
        shadowOf(d).setBondState(enlace);
        return d;
    }

    /**
     * Builds a fresh host and clicks row fila of the child list at index lista. It asserts
     * RESULT_OK and returns the address extra.
     */
    private String elegir(int lista, int fila) {
        ActivityController<Anfitrion> c = Robolectric.buildActivity(Anfitrion.class).setup();
        LinearLayout raiz = (LinearLayout) shadowOf(c.get()).getContentView();
        ListView listView = (ListView) raiz.getChildAt(lista);
        // The list is given a size and layout before the click, so that the row view exists with a
        // position to click.
        listView.measure(0, 0);
        listView.layout(0, 0, 480, 800);
        listView.performItemClick(listView.getAdapter().getView(fila, null, listView), fila, fila);
        ShadowActivity s = shadowOf(c.get());
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        return s.getResultIntent().getStringExtra(ScannerBluetooth.EXTRA_DEVICE_ADDRESS);
    }

    @Test
    public void bondedAndFoundDevicesReturnTheirAddress() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice enlazado = dispositivo("00:11:22:33:AA:BB", "Placa", BluetoothDevice.BOND_BONDED);
        // The bonded set must be filled before elegir builds its host, because the host's paired
        // list is built when it starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(enlazado));
        assertEquals("00:11:22:33:AA:BB", elegir(1, 0));

        // A second host is used for the discovery half. The new device reaches it only through the
        // ACTION_FOUND broadcast.
        ActivityController<Anfitrion> c = Robolectric.buildActivity(Anfitrion.class).setup();
        Intent hallado = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, dispositivo("66:77:88:99:CC:DD", "Nueva", BluetoothDevice.BOND_NONE));
        RuntimeEnvironment.getApplication().sendBroadcast(hallado);
        // Idling the main looper delivers the broadcast to the picker's receiver before its list
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LinearLayout raiz = (LinearLayout) shadowOf(c.get()).getContentView();
        ListView nuevos = (ListView) raiz.getChildAt(3);
        nuevos.performItemClick(nuevos.getAdapter().getView(0, null, nuevos), 0, 0);
        assertEquals("66:77:88:99:CC:DD", shadowOf(c.get()).getResultIntent()
                .getStringExtra(ScannerBluetooth.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void theMessageItemsPickNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        ActivityController<Anfitrion> c = Robolectric.buildActivity(Anfitrion.class).setup();
        // With no bonded device and discovery finished, row 0 of each list is a message row and
        // not a device.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout raiz = (LinearLayout) shadowOf(c.get()).getContentView();
        for (int lista : new int[] {1, 3}) {// "No devices have been paired", "No devices found"
            ListView listView = (ListView) raiz.getChildAt(lista);
            listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        }
        // Clicking a message row must leave the result canceled and the host still open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void closingThePickerUnregistersItsReceiver() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Taking the host through pause, stop and destroy must remove its receivers for both
        // discovery broadcasts.
        Robolectric.buildActivity(Anfitrion.class).setup().pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(BluetoothDevice.ACTION_FOUND)).isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)).isEmpty());
    }
}

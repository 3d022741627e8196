package com.example.comunicaciones;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

/**
 * Builds a Bluetooth device picker in code inside the given Activity. It lists bonded devices and
 * devices found by a scan, and returns the chosen address as the Activity result.
 */
public class ScannerBluetooth{
    private int tamanoLetraResolucionIncluida;// Font size adjusted to the screen resolution
    private TextView textViewParesDispositivos, textViewNuevosDispositivos;// Header texts for the device lists
    private  ArrayAdapter<String> adaptadorArregloParesDispositivos, adaptadorArregloNuevosDispositivos;// Array adapters for text recording
    private ListView listViewParesDispositivos, listViewNuevosDispositivos;// List Views for the device list
    private BluetoothAdapter adaptadorBluetooth;// Bluetooth Adapter
    private Activity actividad;
    /**
     * Key under which the chosen address is returned in the result Intent.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";// For extra address for bluetooth devices
    public String direccion;
    /** Constructor */
    public ScannerBluetooth(Activity actividad){
        this.actividad = actividad;
        // Window features must be requested before setContentView below, or Android throws.
        actividad.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);// Setup the window
        // Must run before crearElementosGUI, which reads tamanoLetraResolucionIncluida for the
        // text sizes. Otherwise the size would still be 0.
        gestionarResolucion();// Font size from the screen size
        crearElementosGUI();// Creation GUI Elemenst
        actividad.setContentView(crearGUI());// Setup layout
        // Preset result, so leaving without picking a device returns RESULT_CANCELED to the
        // caller.
        actividad.setResult(actividad.RESULT_CANCELED);// Result of the cancel
        actividad.getApplication().registerActivityLifecycleCallbacks(cierre);// Unregisters the receiver when the activity ends
    }
    private void gestionarResolucion() {// Detection and management of the screen
        DisplayMetrics metrics = this.actividad.getApplicationContext().getResources().getDisplayMetrics();// metrics holding display size and scaling information
        int dimension_referencia;// Dimension of reference
        if( metrics.heightPixels > metrics.widthPixels)// If screen is 'vertical'
            dimension_referencia = metrics.widthPixels;// The smaller side is the reference
        else// if screen is 'horizontal'
            dimension_referencia = metrics.heightPixels;// The smaller side is the reference
        // Uses one thirtieth of the shorter screen side in pixels. For example, 1080x1920 gives
        // 1080 / 30 = 36 px.
        int tamano_letra = dimension_referencia / 30;// Size of letter
        // setTextSize reads sp, so the pixel size is divided by scaledDensity. For example, 36 px
        // at scaledDensity 3.0 gives 12 sp. Integer division truncates the result.
        this.tamanoLetraResolucionIncluida = (int) (tamano_letra / metrics.scaledDensity);// Font size scaled by density
    }
    private void crearElementosGUI() {// List of values
        textViewParesDispositivos = new TextView(this.actividad);// Text to display the devices already paired with bluetooth
        textViewParesDispositivos.setText("Pares Dispositivos");// Setup
        textViewParesDispositivos.setBackgroundColor(Color.rgb(102, 102, 102));// Background color
        textViewParesDispositivos.setVisibility(View.GONE);// The Text not visible available while there are not devices paired
        textViewParesDispositivos.setTextColor(Color.rgb(255, 255, 255));// text color
        textViewParesDispositivos.setTextSize(tamanoLetraResolucionIncluida);// text size
        textViewParesDispositivos.setBackgroundColor(Color.RED);// background color
        textViewNuevosDispositivos = new TextView(this.actividad);// Text for the device list
        textViewNuevosDispositivos.setText("Otros dispositivos disponibles");// Setup
        textViewNuevosDispositivos.setBackgroundColor(Color.rgb(102, 102, 102));// Background color
        textViewNuevosDispositivos.setVisibility(View.GONE);// The text not visible available
        textViewNuevosDispositivos.setTextColor(Color.rgb(255, 255, 255));// text color
        textViewNuevosDispositivos.setTextSize(tamanoLetraResolucionIncluida);// text size
        listViewParesDispositivos = new ListView(this.actividad);// List View to the paired devices
        // Items are anchored to the bottom of the list view.
        listViewParesDispositivos.setStackFromBottom(true);// The list is updated from the bottom
        listViewParesDispositivos.setBackgroundColor(Color.BLACK);// list color
        listViewNuevosDispositivos = new ListView(this.actividad);// List View to the new devices
        listViewNuevosDispositivos.setStackFromBottom(true);// The list update from the bottom
        listViewNuevosDispositivos.setBackgroundColor(Color.BLACK);// list color
        adaptadorArregloParesDispositivos = new ArrayAdapter<String>(this.actividad, R.layout.device_name);// Creation of the array adapters for the strings
        adaptadorArregloNuevosDispositivos = new ArrayAdapter<String>(this.actividad, R.layout.device_name);
        listViewParesDispositivos.setAdapter(adaptadorArregloParesDispositivos);// The array are assigned to the Views
        listViewNuevosDispositivos.setAdapter(adaptadorArregloNuevosDispositivos);// Layouts wehere to be visualized.
    }
    private LinearLayout crearGUI(){// Layout Screen
        LinearLayout linearLayoutPrincipal = new LinearLayout(this.actividad);// Creation LinearLayout where to visualize
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);// Orientation
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);// Color
        LinearLayout.LayoutParams parametrosPegadoTextView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // Setup on the locations for the Elements
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams parametrosPegadoListViewParesDispositivos = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT heights, leftover vertical space is split 1:2 between the paired list
        // and the new-device list.
        parametrosPegadoListViewParesDispositivos.weight = 1;
        LinearLayout.LayoutParams parametrosPegadoListViewNuevosDispositivos = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parametrosPegadoListViewNuevosDispositivos.weight = 2;
        linearLayoutPrincipal.addView(textViewParesDispositivos, parametrosPegadoTextView);// Addition Element to the screen
        linearLayoutPrincipal.addView(listViewParesDispositivos, parametrosPegadoListViewParesDispositivos);// Addition of the List View Paired devices
        linearLayoutPrincipal.addView(textViewNuevosDispositivos, parametrosPegadoTextView);// Addition of the TextView New Devices
        linearLayoutPrincipal.addView(listViewNuevosDispositivos, parametrosPegadoListViewNuevosDispositivos);// Addition of the List View New Devices
        return  linearLayoutPrincipal;// The LinearLayout is returned
    }

    /*
    * Actualizacion de eventos
    * (Cuando se usa el scanner)
    * */
    private void eventos(){
        AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener(){// On click (listener) for the lists of devices
            public void onItemClick(AdapterView<?> av, View v, int posicion, long id){// A device of the list was selected
                String info = ((TextView) v).getText().toString(); // Information of the select device (address)
                // The message items (no paired or no found devices) end with no address: a tap on
                // them does nothing.
                if (info.length() < 17 || !BluetoothAdapter.checkBluetoothAddress(info.substring(info.length() - 17))) return;
                // Stops the scan once a choice is made. The spinner and title change in the
                // receiver only if ACTION_DISCOVERY_FINISHED is then delivered.
                adaptadorBluetooth.cancelDiscovery();// Stop discovery
                // Takes the last 17 characters as the address, the length of a colon-separated MAC
                // such as 00:11:22:33:AA:BB, as the entries built from name + "\n" + address end.
                String address = info.substring(info.length() - 17);// Address devices
                direccion = address;
                Intent intent = new Intent();// Create the intent
                intent.putExtra(EXTRA_DEVICE_ADDRESS, address);// Adds the address as an extra
                // The result must be set before finish() for the caller to receive the address
                // under EXTRA_DEVICE_ADDRESS.
                actividad.setResult(actividad.RESULT_OK, intent);// Set the results and return to main
                actividad.finish();// Finish the activity
            }
        };
        listViewParesDispositivos.setOnItemClickListener(mDeviceClickListener);// The on click listener assigns to the ListView device
        listViewNuevosDispositivos.setOnItemClickListener(mDeviceClickListener);// The on click listener assigns to the ListView device new
    }

    /*
     * Filtros
     * (Cuando se usa el scanner)
     * */
    private void filtros(){
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);// Filter related
        // The same receiver is registered once per action, so it handles both found devices and
        // the end of discovery.
        this.actividad.registerReceiver(receptor, filter);// Register of the receiver
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// Filter edit
        this.actividad.registerReceiver(receptor, filter);// Register of the receiver
    }

    /*
     * Adaptador Bluetooth
     * (Cuando se usa el scanner)
     * */
    private void adaptadorBluetooth(){
        adaptadorBluetooth = BluetoothAdapter.getDefaultAdapter();// Bluetooth management
        Set<BluetoothDevice> pairedDevices = adaptadorBluetooth.getBondedDevices();// Paired devices
        // With no bonded devices, the paired list holds a single message item instead of an
        // address, which a tap leaves alone.
        if (pairedDevices.size() > 0) {// If exist at least one device paired
            textViewParesDispositivos.setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices)// Run through the devices paired
                adaptadorArregloParesDispositivos.add(device.getName() + "\n" + device.getAddress());// The name of the devices and their addresses are recorded in the ArrayList
        } else {
            String noDevices = this.actividad.getResources().getText(R.string.none_paired).toString();// If there are not devices paired the following will be displayed.
            adaptadorArregloParesDispositivos.add(noDevices);// The messages are recorded in the ArrayList
        }
    }
    /**
     * Listeners and receivers are set up before startDiscovery so no ACTION_FOUND broadcast is
     * missed. adaptadorBluetooth() must also run before the isDiscovering check, because it
     * assigns the adapter field. Each call registers the receiver again and appends the paired
     * devices again.
     */
    public void descubriendoDispositivos(){
        eventos();//Management of events
        filtros();//Filter Management
        adaptadorBluetooth();//Bluetooth management
        this.actividad.setProgressBarIndeterminateVisibility(true);// Indicate that indefinite progress, the title bar shows an spinning progress indicator
        this.actividad.setTitle(R.string.scanning);// Set up title...scanning

        textViewNuevosDispositivos.setVisibility(View.VISIBLE);// if the discovery method is started, then the text to discover new devices will be visible
        // A scan already in progress is stopped so that a fresh one starts from here.
        if (adaptadorBluetooth.isDiscovering()) {// If a discovery is already running then:
            adaptadorBluetooth.cancelDiscovery();// Cancel the running discovery
        }
        adaptadorBluetooth.startDiscovery();// Start discovery
    }
    //--------------------------------
    //region Broadcast
    // The BroadcastReceiver that listens for discovered devices and
    // changes the title when discovery is finished
    private final BroadcastReceiver receptor = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device. Receiver is executed every time a system discovers bluetooth device!
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra( // We get to access the parcelable Extra android.bluetooth.device.extra.DEVICE.
                        BluetoothDevice.EXTRA_DEVICE);
                // If it's already paired, skip it, because it's been listed already
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // Entries are appended without checking for duplicates, so a device reported
                    // more than once appears more than once.
                    adaptadorArregloNuevosDispositivos.add(
                            device.getName() + "\n" + device.getAddress()); // device.getName() provides name of the device. device.getAddress() Provides address of the device
                }
                // When discovery is finished, change the Activity title
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// Broadcast Action: The local Bluetooth adapter has finished the device discovery process.
                actividad.setProgressBarIndeterminateVisibility(false);// If the discover is finished remove the progress spinner
                actividad.setTitle(R.string.select_device);// Set up title
                // The placeholder text is added only when the scan found nothing. A tap on it
                // picks nothing.
                if (adaptadorArregloNuevosDispositivos.getCount() == 0) {// If no new devices are available then:
                    String noDevices = actividad.getResources().getText(R.string.none_found).toString();// Messages
                    adaptadorArregloNuevosDispositivos.add(noDevices);// Messages are added to the adapter arrangement.
                }
            }
        }
    };
    //endregion

    // When the hosting activity is destroyed, whether a device was picked or it was closed, the
    // receiver is unregistered, so it no longer holds the activity nor updates its views.
    private final Application.ActivityLifecycleCallbacks cierre = new Application.ActivityLifecycleCallbacks() {
        public void onActivityDestroyed(Activity a) {
            if (a != actividad) return;
            actividad.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (adaptadorBluetooth != null) actividad.unregisterReceiver(receptor);// Set after the receiver was registered
        }
        public void onActivityCreated(Activity a, Bundle b) {}
        public void onActivityStarted(Activity a) {}
        public void onActivityResumed(Activity a) {}
        public void onActivityPaused(Activity a) {}
        public void onActivityStopped(Activity a) {}
        public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    };
}

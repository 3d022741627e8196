/*
 * Builds and runs the app's start menu: a portrait screen with a grid of ten launch buttons over a
 * short notice, where each button opens one instrument module activity or a tutorial page.
 * onCreate fixes the call order. The font size is copied from the static AlmacenDatosPrincipalRAM
 * store and permissions are requested. The widgets are then created, laid out and set as content,
 * and storage folders and sensors are checked. MQTT broker settings and topics are copied from
 * SharedPreferences into that store, and only then are click listeners attached. The Back key
 * opens an exit dialog, and onDestroy blanks the broker and topic strings in the store.
 */
package com.ixnedor.principal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixnedor.R;
import com.ixnedor.colorimetro.ActividadPrincipal_IoT_Colorimetro_MQTT;
import com.ixnedor.esp32.ActividadPrincipal_IoT_Esp32_MQTT;
import com.ixnedor.espectrometro.ActividadPrincipal_IoT_Espectrometro_MQTT;
import com.ixnedor.generador.ActividadPrincipal_IoT_Generador_MQTT;
import com.ixnedor.generador.utilidades.DialogoSalir;
import com.ixnedor.microscopio.ActividadPrincipal_IoT_Microscopio_MQTT;
import com.ixnedor.monocromador.ActividadPrincipal_IoT_Monocromador_MQTT;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.regresiones.ActividadPrincipalRegresiones;
import com.ixnedor.sensorlab.ActividadPrincipal_IoT_SensorLab_MQTT;
import com.ixnedor.sonoscopio.ActividadPrincipal_IoT_Sonsocopio_MQTT;
import com.ixnedor.utilidades.Boton;

import java.io.File;
import java.util.List;

public class ActividadPrincipal_IxneDor extends Activity {
    // ********************************************************
    public static final int MY_PERMISSIONS_REQUEST = 0;
    protected PowerManager.WakeLock wakelock;
    // ********************************************************
    private LinearLayout linear_layout_principal;
    private int ancho;
    /**
     * Text size in sp for the bottom notice, copied from AlmacenDatosPrincipalRAM.tamanoLetras at
     * the start of onCreate.
     */
    private int tamano_letra;
    /**
     * Launch buttons: crearElementosGUI must create every one of them before crearGUI adds them to
     * rows and before eventosBotones attaches listeners, or those calls meet null fields.
     */
    private Boton boton_iot_colorimetro;
    private Boton boton_iot_monocromador;
    private Boton boton_sonometro;
    private Boton boton_gaussimetro;   // no entrará (aviso)
    private Boton boton_luxometro; // no entrará (aviso)
    private Boton boton_iot_sensorlab;
    private Boton boton_iot_esp32;
    private Boton boton_iot_sonoscopio;
    private Boton boton_iot_generador_senal;
    private Boton boton_iot_microscopio;
    private Boton boton_iot_espectrometro;
    private Boton boton_regresiones;
    private Boton boton_tutorial;
    /**
     * Notice shown in the bottom strip of the layout, the strip that gets one tenth of the screen
     * height.
     */
    private TextView aviso;
    private TextView blanco_1, blanco_2;
    /**
     * Holds the intent of the latest signal-generator launch; every other launcher uses a local
     * Intent instead.
     */
    private Intent intent1;
    // ********************************************************
    private DialogoSalir dialogo_salir;

    // ########################################################
    @Override
    public void onCreate(Bundle icicle) {

        // super.onCreate must come first. tamano_letra is read here, before
        // actualizarPreferenciasMQTT reloads tamanoLetras further down, so this screen sizes its
        // notice with whatever value the store held when the activity started; the value from
        // preferences only reaches later reads.
        super.onCreate(icicle);

        tamano_letra = AlmacenDatosPrincipalRAM.tamanoLetras;
        ancho = AlmacenDatosPrincipalRAM.ancho;

        // Para que permanezca en modo vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Permission requests are asynchronous: requestPermissions returns at once and onCreate
        // keeps going, so crearDirectorios below can run before the user has answered the system
        // dialog.
        verificarPermisos();

        // Inicializa los elementos de la GUI
        crearElementosGUI();

        // Crea la interfaz de usuario.
        ViewGroup.LayoutParams lp = new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // crearGUI adds the Boton fields to the layout, so crearElementosGUI has to run before it;
        // the returned root fills the window through MATCH_PARENT in both directions.
        setContentView(crearGUI(), lp);

        // Folders are made on every start; existing ones are left as they are because each mkdirs
        // call is guarded by exists().
        crearDirectorios();

        existenSensores();

        // Fills the shared store with broker, credentials, topics and sampling settings before any
        // listener is attached, so no button can start a module before the values are loaded.
        actualizarPreferenciasMQTT();

        // Se definen los eventos sobre la GUI (Graphic User Interface)
        eventosBotones();

    }

    // $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
    private void crearElementosGUI() {

        blanco_1 = new TextView(this);
        blanco_2 = new TextView(this);

        // Colorimetro
        boton_iot_colorimetro = new Boton(this);
        // Each Boton gets an image resource and a caption; the monocromador button reuses the
        // colorimetro drawable, so the two differ on screen only by their captions.
        boton_iot_colorimetro.setImagen(R.drawable.colorimetro);
        boton_iot_colorimetro.setText("IoT.ColorAnalyzer");
        // Monocromador
        boton_iot_monocromador = new Boton(this);
        boton_iot_monocromador.setImagen(R.drawable.colorimetro);
        boton_iot_monocromador.setText("IoT.ColorGenerator");


        // IoT.SensorLab
        boton_iot_sensorlab = new Boton(this);
        boton_iot_sensorlab.setImagen(R.drawable.sensores);
        boton_iot_sensorlab.setText("IoT.SensorLab");

        // IoT.ESP32
        boton_iot_esp32 = new Boton(this);
        boton_iot_esp32.setImagen(R.drawable.iot_esp32);
        boton_iot_esp32.setText("IoT.ESP32");

        // Sonometro
        boton_sonometro = new Boton(this);
        boton_sonometro.setImagen(R.drawable.sonometro);
        boton_sonometro.setText("IoT.Sonometer");

        // Sonoscopio
        boton_iot_sonoscopio = new Boton(this);
        boton_iot_sonoscopio.setImagen(R.drawable.sonoscopio);
        boton_iot_sonoscopio.setText("IoT.Sonoscope");
        // Generador de senal
        boton_iot_generador_senal = new Boton(this);
        boton_iot_generador_senal.setImagen(R.drawable.generador);
        boton_iot_generador_senal.setText("IoT.Generator");

        // Gaussimetro
        boton_gaussimetro = new Boton(this);
        boton_gaussimetro.setImagen(R.drawable.gaussimetro);
        boton_gaussimetro.setText("IoT.Gaussmeter");

        // Espectrometro
        boton_iot_espectrometro = new Boton(this);
        boton_iot_espectrometro.setImagen(R.drawable.espectrometro);
        boton_iot_espectrometro.setText("IoT.Spectrometer");

        // Luxometro
        boton_luxometro = new Boton(this);
        boton_luxometro.setImagen(R.drawable.luxometro);
        boton_luxometro.setText("IoT.Luxometer"); //Luxometro

        // Regresiones
        boton_regresiones = new Boton(this);
        boton_regresiones.setImagen(R.drawable.regresiones_1);
        boton_regresiones.setText("Regressions");

        // Microscopio
        boton_iot_microscopio = new Boton(this);
        boton_iot_microscopio.setImagen(R.drawable.iot_image);
        boton_iot_microscopio.setText("IoT.Microscope");

        // TUTORIAL
        boton_tutorial = new Boton(this);
        boton_tutorial.setImagen(R.drawable.tutorial);
        boton_tutorial.setText("Tutorial");

        // Texto de aviso en la parte inferior
        aviso = new TextView(this);
        aviso.setGravity(Gravity.FILL_HORIZONTAL);
        aviso.setGravity(Gravity.FILL_VERTICAL);
        aviso.setTextColor(Color.BLACK);
        // Size is tamano_letra in sp units, so a stored value of 14 gives 14sp text; the 1.0
        // factor leaves the value unchanged and only turns it into a float.
        aviso.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (1.0 * tamano_letra));
        aviso.setText("\n - IoT.SensorLab manages the sensors present " +
                "in the cell phone.\n" +
                "\n" +
                " - IoT.ESP32 manages the sensors coupled to the ESP32.");

    }


    // $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
    private LinearLayout crearGUI() {

        //		Definiciones
        linear_layout_principal = new LinearLayout(this);
        // Root is vertical with weightSum 10 so its two children split the height by their
        // weights: 9 for the button area and 1 for the notice, that is 90% and 10%.
        linear_layout_principal.setBackgroundColor(Color.WHITE);
        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);

        linear_layout_principal.setWeightSum(10.0f);


        // ************************************************+
        LinearLayout linear_layout_arriba = new LinearLayout(this);
        linear_layout_arriba.setOrientation(LinearLayout.HORIZONTAL);
        // weightSum 2 with each column at weight 1 gives the left and right columns half of the
        // width each.
        linear_layout_arriba.setWeightSum(2.0f);
        // ************************************************
        LinearLayout linear_layout_abajo = new LinearLayout(this);
        // -------------------------------------------------

        LinearLayout.LayoutParams parametro_etapa_arriba = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Height 0 plus a weight makes LinearLayout hand out the vertical space by weight rather
        // than by content size; at weight 9 of 10, a 1800 px tall root gives this area 1620 px.
        parametro_etapa_arriba.weight = 9.0f;

        LinearLayout.LayoutParams parametro_etapa_abajo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Weight 1 of the root's 10: the notice strip gets a tenth of the height, 180 px of a 1800
        // px root.
        parametro_etapa_abajo.weight = 1.0f;

        // *****************************************************
        linear_layout_arriba.setLayoutParams(parametro_etapa_arriba);
        linear_layout_abajo.setLayoutParams(parametro_etapa_abajo);
        // #####################################################
        // #####################################################
        LinearLayout linear_layout_izquierda = new LinearLayout(this);
        linear_layout_izquierda.setOrientation(LinearLayout.VERTICAL);
        // Each column has weightSum 5 and receives five rows of weight 1, so every row is one
        // fifth of the column height; changing the number of rows needs this sum changed to keep
        // them equal.
        linear_layout_izquierda.setWeightSum(5.0f);
        // ____________________________________________________
        LinearLayout linear_layout_derecha = new LinearLayout(this);
        linear_layout_derecha.setOrientation(LinearLayout.VERTICAL);
        linear_layout_derecha.setWeightSum(5.0f);
        // ++++++++++++++++++++++++++++++++++++++++++++++++++++

        LinearLayout.LayoutParams parametros_columnas = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_columnas.weight = 1.0f;

        linear_layout_izquierda.setLayoutParams(parametros_columnas);
        // Both columns share one LayoutParams object, so a later change to parametros_columnas
        // would alter both of them at once.
        linear_layout_derecha.setLayoutParams(parametros_columnas);

        linear_layout_arriba.addView(linear_layout_izquierda);
        linear_layout_arriba.addView(linear_layout_derecha);


        LinearLayout.LayoutParams parametros_fila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Five rows at weight 1 in a 1620 px column give about 324 px per row, from which the
        // margins below are taken.
        parametros_fila.weight = 1.0f;
        // One params object is shared by all ten rows, each with a 5 pixel margin on every side;
        // setMargins takes raw pixels, not dp, so the gap looks smaller on denser screens.
        parametros_fila.setMargins(5, 5, 5, 5);

        // Filas de la columna izquierda
        LinearLayout linear_layout_fila_1_i = new LinearLayout(this);
        linear_layout_fila_1_i.setLayoutParams(parametros_fila);
        LinearLayout linear_layout_fila_2_i = new LinearLayout(this);
        linear_layout_fila_2_i.setLayoutParams(parametros_fila);
        LinearLayout linear_layout_fila_3_i = new LinearLayout(this);
        linear_layout_fila_3_i.setLayoutParams(parametros_fila);
        LinearLayout linear_layout_fila_4_i = new LinearLayout(this);
        linear_layout_fila_4_i.setLayoutParams(parametros_fila);
        LinearLayout linear_layout_fila_5_i = new LinearLayout(this);
        linear_layout_fila_5_i.setLayoutParams(parametros_fila);

        linear_layout_izquierda.addView(linear_layout_fila_1_i);
        linear_layout_izquierda.addView(linear_layout_fila_2_i);
        linear_layout_izquierda.addView(linear_layout_fila_3_i);
        linear_layout_izquierda.addView(linear_layout_fila_4_i);
        linear_layout_izquierda.addView(linear_layout_fila_5_i);

        // Filas de la columna derecha
        LinearLayout linear_layout_fila_1_d = new LinearLayout(this);
        linear_layout_fila_1_d.setLayoutParams(parametros_fila);
        LinearLayout linear_layout_fila_2_d = new LinearLayout(this);
        linear_layout_fila_2_d.setLayoutParams(parametros_fila);
        LinearLayout linear_layout_fila_3_d = new LinearLayout(this);
        linear_layout_fila_3_d.setLayoutParams(parametros_fila);
        LinearLayout linear_layout_fila_4_d = new LinearLayout(this);
        linear_layout_fila_4_d.setLayoutParams(parametros_fila);
        LinearLayout linear_layout_fila_5_d = new LinearLayout(this);
        linear_layout_fila_5_d.setLayoutParams(parametros_fila);


        linear_layout_derecha.addView(linear_layout_fila_1_d);
        linear_layout_derecha.addView(linear_layout_fila_2_d);
        linear_layout_derecha.addView(linear_layout_fila_3_d);
        linear_layout_derecha.addView(linear_layout_fila_4_d);
        linear_layout_derecha.addView(linear_layout_fila_5_d);


        // +++++++++++++++++++++++++++++++++++++++++++++++++++
        LinearLayout.LayoutParams parametro_botones = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // Width 0 and weight 1 make the single button in each row fill that row's width; the same
        // params instance is passed to all ten addView calls below.
        parametro_botones.weight = 1.0f;
        int porcentaje_margen = (int) (tamano_letra * 0.5f);
        parametro_botones.gravity = Gravity.CENTER;
        // ---------------------------------------------------------


        linear_layout_fila_1_i.addView(boton_iot_sonoscopio, parametro_botones);
        linear_layout_fila_1_d.addView(boton_iot_generador_senal, parametro_botones);

        linear_layout_fila_2_i.addView(boton_iot_microscopio, parametro_botones);
        linear_layout_fila_2_d.addView(boton_iot_espectrometro, parametro_botones);

        linear_layout_fila_3_i.addView(boton_iot_sensorlab, parametro_botones);
        linear_layout_fila_3_d.addView(boton_iot_esp32, parametro_botones);

        linear_layout_fila_4_i.addView(boton_iot_monocromador, parametro_botones);
        linear_layout_fila_4_d.addView(boton_iot_colorimetro, parametro_botones);

        linear_layout_fila_5_i.addView(boton_regresiones, parametro_botones);
        linear_layout_fila_5_d.addView(boton_tutorial, parametro_botones);


        // #################################################################

        linear_layout_abajo.addView(aviso);

        // The order of these two addView calls sets the top-to-bottom order: button grid first,
        // notice strip last.
        linear_layout_principal.addView(linear_layout_arriba);
        linear_layout_principal.addView(linear_layout_abajo);


        // ______________________________________________________________________________

        return linear_layout_principal;
    }


    // $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
    // $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
    private void eventosBotones() {

        // -------------------------------------------------------
        boton_iot_colorimetro.setOnClickListener(
                new View.OnClickListener() {
                    // Each listener only forwards to a lanzar method, so what a button opens is
                    // decided in those methods; every button placed in the grid gets exactly one
                    // listener in this method.
                    @Override
                    public void onClick(View v) {
                        lanzarFotocolorimetro();
                    }
                }
        );

        // -------------------------------------------------------
        boton_iot_monocromador.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lanzarMonocromador();
                    }
                }
        );


        // -------------------------------------------------------
        boton_iot_sensorlab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lanzar_sensorlab();
                    }
                }
        );

        // -------------------------------------------------------
        boton_iot_sonoscopio.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lanzar_sonoscopio();
                    }
                }
        );

        // -------------------------------------------------------
        // Generador_Senal

        boton_iot_generador_senal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzar_generador_senal();
            }
        });

        // -------------------------------------------------------
        // Regresiones
        boton_regresiones.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lanzar_regresiones();
                    }
                }
        );

        // -------------------------------------------------------
        // Microscopio

        boton_iot_microscopio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzar_microscopio();
            }
        });

        // -------------------------------------------------------
        // Espectrometro

        boton_iot_espectrometro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzar_espectrometro();
            }
        });
        // -------------------------------------------------------
        // ESP32
        boton_iot_esp32.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lanzar_esp32();
                    }
                }
        );
        // -------------------------------------------------------
        // TUTORIAL
        boton_tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanzar_tutorial();
            }
        });


    }

    // ------------------------------------
    private void crearDirectorios() {


        // Builds the same seven folders under an iot_physics_sensor root in both branches:
        // sonoscopio, microscopio, regresiones/lineal, regresiones/cuadratica, sensor_lab,
        // espectrometro and esp_32. mkdirs also creates missing parents, so the root and
        // regresiones come into being with their first child.
        File directorio_sonoscopio;
        File directorio_microscopio;
        File directorio_lineal;
        File directorio_cuadratica;
        File directorio_sensor_lab;
        File directorio_espectrometro;
        File directorio_esp_32;

        // ====================================
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android 10 (API 29) the root sits at the top of shared external storage, which
            // depends on the storage write permission asked for in verificarPermisos.
            directorio_sonoscopio = new File(Environment.getExternalStorageDirectory(), "iot_physics_sensor/sonoscopio");
            if (!directorio_sonoscopio.exists()) {
                directorio_sonoscopio.mkdirs();
            }
            directorio_microscopio = new File(Environment.getExternalStorageDirectory(), "iot_physics_sensor/microscopio");
            if (!directorio_microscopio.exists()) {
                directorio_microscopio.mkdirs();
            }

            directorio_lineal = new File(Environment.getExternalStorageDirectory(), "iot_physics_sensor/regresiones/lineal");
            if (!directorio_lineal.exists()) {
                directorio_lineal.mkdirs();
            }
            directorio_cuadratica = new File(Environment.getExternalStorageDirectory(), "iot_physics_sensor/regresiones/cuadratica");
            if (!directorio_cuadratica.exists()) {
                directorio_cuadratica.mkdirs();
            }

            directorio_sensor_lab = new File(Environment.getExternalStorageDirectory(), "iot_physics_sensor/sensor_lab");
            if (!directorio_sensor_lab.exists()) {
                directorio_sensor_lab.mkdirs();
            }

            directorio_espectrometro = new File(Environment.getExternalStorageDirectory(), "iot_physics_sensor/espectrometro");
            if (!directorio_espectrometro.exists()) {
                directorio_espectrometro.mkdirs();
            }


            directorio_esp_32 = new File(Environment.getExternalStorageDirectory(), "iot_physics_sensor/esp_32");
            if (!directorio_esp_32.exists()) {
                directorio_esp_32.mkdirs();
            }

        } else {

            // A partir de Android 10 se usa el directorio externo propio de la aplicacion
            directorio_sonoscopio = new File(getExternalFilesDir(null), "/iot_physics_sensor/sonoscopio");
            // The leading slash in the child path still resolves under the parent, since File
            // joins the child onto a non-null parent; the folders therefore land inside the app's
            // own external files directory.
            if (!directorio_sonoscopio.exists()) {
                directorio_sonoscopio.mkdirs();
            }
            directorio_microscopio = new File(getExternalFilesDir(null), "/iot_physics_sensor/microscopio");
            if (!directorio_microscopio.exists()) {
                directorio_microscopio.mkdirs();
            }

            directorio_lineal = new File(getExternalFilesDir(null), "/iot_physics_sensor/regresiones/lineal");
            if (!directorio_lineal.exists()) {
                directorio_lineal.mkdirs();
            }
            directorio_cuadratica = new File(getExternalFilesDir(null), "/iot_physics_sensor/regresiones/cuadratica");
            if (!directorio_cuadratica.exists()) {
                directorio_cuadratica.mkdirs();
            }

            directorio_sensor_lab = new File(getExternalFilesDir(null), "/iot_physics_sensor/sensor_lab");
            if (!directorio_sensor_lab.exists()) {
                directorio_sensor_lab.mkdirs();
            }

            directorio_espectrometro = new File(getExternalFilesDir(null), "/iot_physics_sensor/espectrometro");
            if (!directorio_espectrometro.exists()) {
                directorio_espectrometro.mkdirs();
            }

            directorio_esp_32 = new File(getExternalFilesDir(null), "/iot_physics_sensor/esp_32");
            if (!directorio_esp_32.exists()) {
                directorio_esp_32.mkdirs();
            }
        }

    }

    // ===========================================================

    private void lanzarMonocromador() {
        // Explicit intent for the module captioned IoT.ColorGenerator; this activity stays on the
        // back stack, so by default Back in the module returns to this menu.
        Intent intent = new Intent(this, ActividadPrincipal_IoT_Monocromador_MQTT.class);
        startActivity(intent);

    }

    /**
     * Opens the module behind the button captioned IoT.ColorAnalyzer.
     */
    private void lanzarFotocolorimetro() {
        Intent intent = new Intent(this, ActividadPrincipal_IoT_Colorimetro_MQTT.class);
        startActivity(intent);


    }

    // -------------------------------------
    private void lanzar_espectrometro() {

        // Opens the spectrometer module from the right cell of the second grid row.
        Intent intent = new Intent(this, ActividadPrincipal_IoT_Espectrometro_MQTT.class);
        startActivity(intent);
    }

    // ----------------------------------------------------
    private void lanzar_sensorlab() {
        // Opens the SensorLab module, which the notice text ties to the phone's own sensors.
        Intent intent = new Intent(this, ActividadPrincipal_IoT_SensorLab_MQTT.class);
        startActivity(intent);
    }

    // ----------------------------------------------------
    private void lanzar_esp32() {
        // Opens the ESP32 module, which the notice text ties to sensors coupled to the ESP32.
        Intent intent = new Intent(this, ActividadPrincipal_IoT_Esp32_MQTT.class);
        startActivity(intent);
    }

    // ####################################################
    private void lanzar_sonoscopio() {
        // Opens the sonoscope module from the top-left grid cell.
        Intent intent = new Intent(this, ActividadPrincipal_IoT_Sonsocopio_MQTT.class);
        startActivity(intent);

    }

    // ***************************************************
    private void lanzar_microscopio() {

        // Opens the microscope module from the left cell of the second grid row.
        Intent intent = new Intent(this, ActividadPrincipal_IoT_Microscopio_MQTT.class);
        startActivity(intent);
    }

    private void lanzar_generador_senal() {

        // Unlike the other launchers, the intent is kept in the intent1 field, which is
        // overwritten on each press.
        intent1 = new Intent(this, ActividadPrincipal_IoT_Generador_MQTT.class);
        startActivity(intent1);

    }

    private void lanzar_regresiones() {

        // Opens the regressions module from the bottom-left grid cell.
        Intent intent = new Intent(this, ActividadPrincipalRegresiones.class);
        startActivity(intent);


    }

    private void lanzar_tutorial() {

        // The page is opened with a generic view intent, so an installed app that handles http
        // links, normally a browser, has to pick it up; startActivity throws
        // ActivityNotFoundException when none can.
        String url = "http://iot-tutorial.example/ixnedor/iot.physicssensor.html";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);


    }
    // ****************************************************


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: a fresh DialogoSalir is created and shown on every press, and
        // returning true stops the default handling that would finish the activity; every other
        // key goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogo_salir = new DialogoSalir(this);
            dialogo_salir.mostrarPopMenu();
            return true;   // cancela la acción asociada para no realizarla
        }
        return super.onKeyDown(keyCode, event);   // la acción se realiza.
    }

    // ---------------------------------------------------
    private void existenSensores() {


        // -------------------------------------
        // Se obtiene una lista con sensores de acuerdo con el valor proporcionado.
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // +++  +++
        List<Sensor> listaSensores;
        // campo magnetico
        listaSensores = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        // getSensorList returns an empty list rather than null when the device has no sensor of
        // the requested type, so isEmpty is the presence test for each of the six types looked up
        // here.
        if (listaSensores.isEmpty()) {

        }
        // acelerometro
        listaSensores = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (listaSensores.isEmpty()) {

        }
        // lista de luxometro
        listaSensores = sensorManager.getSensorList(Sensor.TYPE_LIGHT);
        if (listaSensores.isEmpty()) { // Si es vacia no existe el sensor

        }
        // temperatura
        listaSensores = sensorManager.getSensorList(Sensor.TYPE_AMBIENT_TEMPERATURE);
        if (listaSensores.isEmpty()) {

        }
        // humedad relativa
        listaSensores = sensorManager.getSensorList(Sensor.TYPE_RELATIVE_HUMIDITY);
        if (listaSensores.isEmpty()) {

        }
        // presion
        listaSensores = sensorManager.getSensorList(Sensor.TYPE_PRESSURE);
        if (listaSensores.isEmpty()) {

        }

    }

    // ************************************************************************
    public void verificarPermisos() {

        // Runtime permissions exist from API 23; older devices get a toast showing their SDK
        // number and no request is made.
        if (Build.VERSION.SDK_INT < 23) {
            Toast.makeText(this, "This version is not Android 6 or later " + Build.VERSION.SDK_INT, Toast.LENGTH_LONG).show();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
        ) {
            // If any one of the four is missing, all four are requested together under request
            // code MY_PERMISSIONS_REQUEST, which is 0.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WAKE_LOCK, Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_REQUEST);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The store is cleared after the superclass teardown, so the next onCreate starts from blank
     * broker and topic strings until actualizarPreferenciasMQTT reloads them from preferences.
     */
    @Override
    protected void onDestroy() {


        super.onDestroy();
        resetear();
        finish();
    }

    /**
     * Blanks the broker address, credentials and all eight topic strings in the shared store; the
     * sampling settings and tamanoLetras keep their values, and SharedPreferences is not touched,
     * so the next launch restores everything.
     */
    private void resetear() {
        AlmacenDatosPrincipalRAM.MQTTHOST = "";
        AlmacenDatosPrincipalRAM.USERNAME = "";
        AlmacenDatosPrincipalRAM.PASSWORD = "";

        AlmacenDatosPrincipalRAM.topicoSonoscopio = "";
        AlmacenDatosPrincipalRAM.topicoGenerador = "";
        AlmacenDatosPrincipalRAM.topicoMicroscopio = "";
        AlmacenDatosPrincipalRAM.topicoSensorLab = "";
        AlmacenDatosPrincipalRAM.topicoEspectrometro = "";
        AlmacenDatosPrincipalRAM.topicoEsp_32 = "";
        AlmacenDatosPrincipalRAM.topicoColorimetro = "";
        AlmacenDatosPrincipalRAM.topicoMonocromador = "";


    }

    /**
     * Copies the saved MQTT settings from the private MisPreferencias file into the static store.
     * Key names, including pasword, must match the ones used where the preferences are written, or
     * the read falls back to its default. Missing strings become empty and missing ints become 0,
     * so on a first run tamanoLetras, the sampling period and both graph point counts are all 0.
     */
    private void actualizarPreferenciasMQTT() {

        SharedPreferences preferences = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
        // actualiza variable en almacen
        AlmacenDatosPrincipalRAM.MQTTHOST = preferences.getString("broker", "");
        AlmacenDatosPrincipalRAM.USERNAME = preferences.getString("usuario", "");
        AlmacenDatosPrincipalRAM.PASSWORD = preferences.getString("pasword", "");

        AlmacenDatosPrincipalRAM.topicoSonoscopio = preferences.getString("topicoSonoscopio", "");
        AlmacenDatosPrincipalRAM.topicoGenerador = preferences.getString("topicoGenerador", "");
        AlmacenDatosPrincipalRAM.topicoMicroscopio = preferences.getString("topicoMicroscopio", "");
        AlmacenDatosPrincipalRAM.topicoSensorLab = preferences.getString("topicoSensorLab", "");
        AlmacenDatosPrincipalRAM.topicoEspectrometro = preferences.getString("topicoEspectrometro", "");
        AlmacenDatosPrincipalRAM.topicoEsp_32 = preferences.getString("topicoEsp_32", "");
        AlmacenDatosPrincipalRAM.topicoColorimetro = preferences.getString("topicoColorimetro", "");
        AlmacenDatosPrincipalRAM.topicoMonocromador = preferences.getString("topicoMonocromador", "");


        // These keys must have been saved as ints; getInt on a key stored with another type throws
        // ClassCastException.
        AlmacenDatosPrincipalRAM.periodoMuestreoSensorLab = preferences.getInt("periodoMuestreoSensorLab", 0);
        AlmacenDatosPrincipalRAM.nDatosGraficaSensorLab = preferences.getInt("nDatosGraficaSensorLab", 0);
        AlmacenDatosPrincipalRAM.nDatosGraficaEsp_32 = preferences.getInt("nDatosGraficaEsp_32", 0);


        AlmacenDatosPrincipalRAM.tamanoLetras = preferences.getInt("tamanoLetras", 0);


    }


}

/*
 * Checks the main menu activity under Robolectric in three ways. Each labelled button must start
 * the right screen or open the tutorial page. Start-up must create the storage folders and copy
 * the saved preferences into the static fields of AlmacenDatosPrincipalRAM. BACK must ask before
 * closing, and the destroy must empty those fields. Preferences are written before the activity is
 * built, because start-up reads them.
 */
package com.ixnedor.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ixnedor.R;
import com.ixnedor.colorimetro.ActividadPrincipal_IoT_Colorimetro_MQTT;
import com.ixnedor.esp32.ActividadPrincipal_IoT_Esp32_MQTT;
import com.ixnedor.espectrometro.ActividadPrincipal_IoT_Espectrometro_MQTT;
import com.ixnedor.generador.ActividadPrincipal_IoT_Generador_MQTT;
import com.ixnedor.microscopio.ActividadPrincipal_IoT_Microscopio_MQTT;
import com.ixnedor.monocromador.ActividadPrincipal_IoT_Monocromador_MQTT;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.regresiones.ActividadPrincipalRegresiones;
import com.ixnedor.sensorlab.ActividadPrincipal_IoT_SensorLab_MQTT;
import com.ixnedor.sonoscopio.ActividadPrincipal_IoT_Sonsocopio_MQTT;
import com.ixnedor.utilidades.Boton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActividadPrincipal_IxneDorTest {

    @Test
    public void eachButtonStartsItsScreen() {
        // A LinkedHashMap keeps insertion order, so the buttons are pressed in the order they are
        // listed.
        Map<String, Class<?>> pantallas = new LinkedHashMap<>();
        pantallas.put("IoT.Sonoscope", ActividadPrincipal_IoT_Sonsocopio_MQTT.class);
        pantallas.put("IoT.Generator", ActividadPrincipal_IoT_Generador_MQTT.class);
        pantallas.put("IoT.Microscope", ActividadPrincipal_IoT_Microscopio_MQTT.class);
        pantallas.put("IoT.Spectrometer", ActividadPrincipal_IoT_Espectrometro_MQTT.class);
        pantallas.put("IoT.SensorLab", ActividadPrincipal_IoT_SensorLab_MQTT.class);
        pantallas.put("IoT.ESP32", ActividadPrincipal_IoT_Esp32_MQTT.class);
        pantallas.put("IoT.ColorGenerator", ActividadPrincipal_IoT_Monocromador_MQTT.class);
        pantallas.put("IoT.ColorAnalyzer", ActividadPrincipal_IoT_Colorimetro_MQTT.class);
        pantallas.put("Regressions", ActividadPrincipalRegresiones.class);
        ActividadPrincipal_IxneDor menu = Robolectric.buildActivity(ActividadPrincipal_IxneDor.class).setup().get();
        View raiz = menu.getWindow().getDecorView();

        for (Map.Entry<String, Class<?>> pantalla : pantallas.entrySet()) {
            boton(raiz, pantalla.getKey()).performClick();
            // getNextStartedActivity takes the intent off the queue, so each check sees only the
            // one sent by its own click.
            assertEquals(pantalla.getValue().getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        boton(raiz, "Tutorial").performClick();
        Intent tutorial = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
        assertEquals("http://iot-tutorial.example/ixnedor/iot.physicssensor.html", tutorial.getDataString());
    }

    /**
     * findViewsWithText may match more than the wanted view, so the matches are cut down to Boton
     * views and must number exactly one. The text is the failure message, so a label found twice
     * or not at all is named.
     */
    private static View boton(View raiz, String texto) {
        ArrayList<View> encontrados = new ArrayList<>();
        raiz.findViewsWithText(encontrados, texto, View.FIND_VIEWS_WITH_TEXT);
        encontrados.removeIf(vista -> !(vista instanceof Boton));
        assertEquals(texto, 1, encontrados.size());
        return encontrados.get(0);
    }

    @Test
    public void startCreatesTheFoldersAndLoadsThePreferences() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are stored before the activity below reads
        // them.
        app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
                .putString("broker", "tcp://broker.local:1883").putString("topicoEsp_32", "laboratorio/esp32")
                .putInt("nDatosGraficaSensorLab", 40).commit();
        Robolectric.buildActivity(ActividadPrincipal_IxneDor.class).setup();

        // Seven folders under iot_physics_sensor in the app's external files dir, two of them
        // nested under regresiones. isDirectory fails for a missing path as well as for a plain
        // file.
        for (String carpeta : new String[]{"sonoscopio", "microscopio", "regresiones/lineal",
                "regresiones/cuadratica", "sensor_lab", "espectrometro", "esp_32"}) {
            assertTrue(carpeta, new File(app.getExternalFilesDir(null), "iot_physics_sensor/" + carpeta).isDirectory());
        }
        // Each preference key lands in its store field: broker in MQTTHOST, topicoEsp_32 in the
        // field of the same name, and the int stays an int.
        assertEquals("tcp://broker.local:1883", AlmacenDatosPrincipalRAM.MQTTHOST);
        assertEquals("laboratorio/esp32", AlmacenDatosPrincipalRAM.topicoEsp_32);
        assertEquals(40, AlmacenDatosPrincipalRAM.nDatosGraficaSensorLab);
    }

    @Test
    public void backAsksAndYesClosesTheMenuAndClearsTheBroker() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
                .putString("broker", "tcp://broker.local:1883").putString("topicoSonoscopio", "sonido").commit();
        ActivityController<ActividadPrincipal_IxneDor> controlador =
                Robolectric.buildActivity(ActividadPrincipal_IxneDor.class).setup();
        ActividadPrincipal_IxneDor menu = controlador.get();

        // onKeyDown must report BACK as handled; the menu shows its question and does not close at
        // once.
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The question is a PopupWindow, not a dialog, so it is read from the application shadow's
        // latest popup.
        PopupWindow dialogo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialogo.isShowing());
        dialogo.getContentView().findViewById(R.id.button_si).performClick();
        assertTrue(menu.isFinishing());

        // The rest of the lifecycle runs only now, and the two fields below are expected empty
        // only after destroy.
        controlador.pause().stop().destroy();
        assertEquals("", AlmacenDatosPrincipalRAM.MQTTHOST);
        assertEquals("", AlmacenDatosPrincipalRAM.topicoSonoscopio);
    }
}

/*
 * Robolectric tests for the ESP32 settings screen: each types into the EditText at index 1 of rows
 * 0 to 4 of the main layout and clicks SAVE in row 5. The first test, opened from the menu, checks
 * that broker, user, password, topic and the graph point count reach both the static store and the
 * preferences file, the count stored as an int, and that the screen closes. The second test checks
 * that an empty number field keeps the stored count while the other fields are still saved.
 */
package com.ixnedor.esp32.actividades_secundarias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ixnedor.esp32.ActividadPrincipal_IoT_Esp32_MQTT;
import com.ixnedor.esp32.componentes.Vistas;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActividadConfiguracionTest {

    @Test
    public void saveGuardaEnElAlmacenYEnLasPreferencias() {
        ActividadPrincipal_IoT_Esp32_MQTT menu =
                Robolectric.buildActivity(ActividadPrincipal_IoT_Esp32_MQTT.class).setup().get();
        // Button 1 in the menu's row 2 opens settings.
        Vistas.fila(menu, 2).getChildAt(1).performClick(); // settings
        ActividadConfiguracion config = Robolectric.buildActivity(ActividadConfiguracion.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        // Values in row order; the last is the graph point count, typed as text.
        String[] valores = {"tcp://broker:1883", "ana", "clave", "lab/esp32", "40"};
        for (int i = 0; i < valores.length; i++) {
            ((EditText) Vistas.fila(config, i).getChildAt(1)).setText(valores[i]);
        }
        Vistas.fila(config, 5).getChildAt(0).performClick(); // SAVE

        assertEquals("tcp://broker:1883", AlmacenDatosPrincipalRAM.MQTTHOST);
        assertEquals("ana", AlmacenDatosPrincipalRAM.USERNAME);
        assertEquals("clave", AlmacenDatosPrincipalRAM.PASSWORD);
        assertEquals("lab/esp32", AlmacenDatosPrincipalRAM.topicoEsp_32);
        assertEquals(40, AlmacenDatosPrincipalRAM.nDatosGraficaEsp_32);
        SharedPreferences prefs = config.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        assertEquals("tcp://broker:1883", prefs.getString("broker", ""));
        assertEquals("ana", prefs.getString("usuario", ""));
        assertEquals("clave", prefs.getString("pasword", ""));
        assertEquals("lab/esp32", prefs.getString("topicoEsp_32", ""));
        // The count is read back with getInt, so it has to be stored as an int.
        assertEquals(40, prefs.getInt("nDatosGraficaEsp_32", 0));
        assertTrue(config.isFinishing());
    }

    @Test
    public void unNumeroVacioConservaSuValorYLoDemasSeGuarda() {
        // A known count preset, so keeping it can be told apart from overwriting it.
        AlmacenDatosPrincipalRAM.nDatosGraficaEsp_32 = 25;
        ActividadConfiguracion config = Robolectric.buildActivity(ActividadConfiguracion.class).setup().get();
        ((EditText) Vistas.fila(config, 0).getChildAt(1)).setText("tcp://otro:1883");
        ((EditText) Vistas.fila(config, 4).getChildAt(1)).setText(""); // graphic data number
        Vistas.fila(config, 5).getChildAt(0).performClick(); // SAVE

        // The empty text must not replace the count; it keeps 25.
        assertEquals(25, AlmacenDatosPrincipalRAM.nDatosGraficaEsp_32);
        SharedPreferences prefs = config.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        assertEquals("tcp://otro:1883", prefs.getString("broker", ""));
        assertTrue(config.isFinishing());
    }
}

/*
 * Checks the SensorLab settings screen. Values typed into its rows and a sensor picked from its
 * radio list are stored in the static fields of AlmacenDatosPrincipalRAM and AlmacenDatosRAM, and
 * in the MisPreferencias preferences; SAVE then closes the screen. The first test reaches the
 * screen as a user does, through the SensorLab menu and its PUB or SUB question. The second builds
 * the screen directly and shows that an empty number field keeps the value already in the store.
 */
package com.ixnedor.sensorlab.actividades_secundarias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.ixnedor.R;
import com.ixnedor.esp32.componentes.Vistas;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.sensorlab.ActividadPrincipal_IoT_SensorLab_MQTT;
import com.ixnedor.sensorlab.datos.AlmacenDatosRAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ActividadConfiguracionTest {

    @Test
    public void pubGuardaCamposYSensorEnElAlmacenYEnLasPreferencias() {
        SensorManager sensores = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The shadow sensor manager gets a light sensor only, so the list below must enable
        // LUXOMETER and disable ACCELEROMETER.
        shadowOf(sensores).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // Reset first, so the assertion after YES proves that the answer set it.
        AlmacenDatosRAM.esPUB = false;

        ActividadPrincipal_IoT_SensorLab_MQTT menu =
                Robolectric.buildActivity(ActividadPrincipal_IoT_SensorLab_MQTT.class).setup().get();
        Vistas.fila(menu, 2).getChildAt(2).performClick(); // settings: asks PUB or SUB
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // button_si is YES, which sets esPUB and starts the settings screen; that intent is then
        // used to build the screen.
        popup.getContentView().findViewById(R.id.button_si).performClick();
        assertTrue(AlmacenDatosRAM.esPUB);
        ActividadConfiguracion config = Robolectric.buildActivity(ActividadConfiguracion.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        // In row order 0 to 5: broker, user, password, topic, sampling period and graph points, as
        // the assertions below map them.
        String[] valores = {"tcp://broker:1883", "ana", "clave", "lab/sensor", "250", "30"};
        for (int i = 0; i < valores.length; i++) {
            ((EditText) Vistas.fila(config, i).getChildAt(1)).setText(valores[i]);
        }
        // Row 7 holds a ScrollView around a layout whose first child is the group of RadioButtons.
        // Every child of that group is cast to RadioButton.
        ViewGroup lista = (ViewGroup) ((ViewGroup) ((ScrollView) Vistas.fila(config, 7).getChildAt(0)).getChildAt(0)).getChildAt(0);
        RadioButton luxometro = null;
        for (int i = 0; i < lista.getChildCount(); i++) {
            RadioButton boton = (RadioButton) lista.getChildAt(i);
            // The light sensor is matched on its exact text, but the accelerometer only on a
            // prefix.
            if (boton.getText().toString().equals("LUXOMETER")) {
                luxometro = boton;
            }
            if (boton.getText().toString().startsWith("ACCELEROMETER")) {
                assertFalse("no accelerometer on this phone", boton.isEnabled());
            }
        }
        assertTrue(luxometro.isEnabled());
        luxometro.performClick();
        Vistas.fila(config, 6).getChildAt(0).performClick(); // SAVE

        assertEquals(Sensor.TYPE_LIGHT, AlmacenDatosRAM.tipo_sensor);
        assertEquals("lx", AlmacenDatosRAM.unidad);
        assertEquals(1, AlmacenDatosRAM.componente);
        assertEquals("tcp://broker:1883", AlmacenDatosPrincipalRAM.MQTTHOST);
        assertEquals("ana", AlmacenDatosPrincipalRAM.USERNAME);
        assertEquals("clave", AlmacenDatosPrincipalRAM.PASSWORD);
        assertEquals("lab/sensor", AlmacenDatosPrincipalRAM.topicoSensorLab);
        // The typed "250" and "30" come back as ints in both the store and the preferences, so the
        // screen parses its number fields.
        assertEquals(250, AlmacenDatosPrincipalRAM.periodoMuestreoSensorLab);
        assertEquals(30, AlmacenDatosPrincipalRAM.nDatosGraficaSensorLab);
        // Preference keys as the code uses them, including usuario and pasword. broker is the same
        // key the main menu reads at start-up.
        SharedPreferences prefs = config.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        assertEquals("tcp://broker:1883", prefs.getString("broker", ""));
        assertEquals("ana", prefs.getString("usuario", ""));
        assertEquals("clave", prefs.getString("pasword", ""));
        assertEquals("lab/sensor", prefs.getString("topicoSensorLab", ""));
        assertEquals(250, prefs.getInt("periodoMuestreoSensorLab", 0));
        assertEquals(30, prefs.getInt("nDatosGraficaSensorLab", 0));
        assertTrue(config.isFinishing());
    }

    @Test
    public void unNumeroVacioConservaSuValorYLoDemasSeGuarda() {
        // A known value is set first, so keeping it can be told apart from any default.
        AlmacenDatosPrincipalRAM.periodoMuestreoSensorLab = 200;
        ActividadConfiguracion config = Robolectric.buildActivity(ActividadConfiguracion.class).setup().get();
        ((EditText) Vistas.fila(config, 0).getChildAt(1)).setText("tcp://otro:1883");
        ((EditText) Vistas.fila(config, 4).getChildAt(1)).setText(""); // sampling period
        Vistas.fila(config, 6).getChildAt(0).performClick(); // SAVE

        // The empty sampling period leaves 200 in place without stopping the save, and the broker
        // typed with it is still written.
        assertEquals(200, AlmacenDatosPrincipalRAM.periodoMuestreoSensorLab);
        SharedPreferences prefs = config.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        assertEquals("tcp://otro:1883", prefs.getString("broker", ""));
        assertTrue(config.isFinishing());
    }
}

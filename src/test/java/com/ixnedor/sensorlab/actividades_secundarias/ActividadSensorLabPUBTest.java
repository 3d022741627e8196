/*
 * Drives the SensorLab publish screen end to end under Robolectric, using the Anfitrion helpers
 * for MQTT. The test fills the shared stores, registers a fake accelerometer, opens the screen
 * from the SensorLab menu and presses its buttons in order: CONNECT, then START once the status
 * reports a subscription. One sensor event must then reach the gauge, the table and the broker
 * message, and after STOP and GRAPH it must reach the graph. The test ends by checking that a
 * quick STOP and START ends the old thread, and that destroying the screen releases both the
 * sensor and the connection.
 */
package com.ixnedor.sensorlab.actividades_secundarias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.ixnedor.Anfitrion;
import com.ixnedor.Pantallas;
import com.ixnedor.esp32.componentes.Graficador;
import com.ixnedor.esp32.componentes.Tabla;
import com.ixnedor.esp32.componentes.Vistas;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.sensorlab.ActividadPrincipal_IoT_SensorLab_MQTT;
import com.ixnedor.sensorlab.datos.AlmacenDatosRAM;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

/**
 * NATIVE graphics mode makes views draw real pixels, and the gauge and graph checks below depend
 * on those pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadSensorLabPUBTest {

    @Test
    public void loQueMideElSensorVaAlGaugeLaTablaLaGraficaYElBroker() throws Exception {
        Anfitrion.prepararMqtt();
        // The nanoTime suffix gives each run its own topic, so the subscriber only collects
        // messages from this run.
        String topico = "prueba/sensorlab/pub/" + System.nanoTime();
        AlmacenDatosPrincipalRAM.topicoSensorLab = topico;
        // These values are set before the screens open and come back unchanged in the published
        // JSON checked below: period 100, 20 graph points and the unit string.
        AlmacenDatosPrincipalRAM.periodoMuestreoSensorLab = 100;
        AlmacenDatosPrincipalRAM.nDatosGraficaSensorLab = 20;
        // With component 1, the table must show 15.0, which is the first of the three values in
        // the event sent below.
        AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_ACCELEROMETER;
        AlmacenDatosRAM.componente = 1;
        AlmacenDatosRAM.unidad = "ax (m/s\u00b2)";
        SensorManager sensores = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without a registered accelerometer, the shadow SensorManager has no default sensor for
        // the event below to come from.
        shadowOf(sensores).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        List<String> recibidos = Anfitrion.suscriptor(topico);

        ActividadPrincipal_IoT_SensorLab_MQTT menu =
                Robolectric.buildActivity(ActividadPrincipal_IoT_SensorLab_MQTT.class).setup().get();
        // Row 2 of the menu holds the screen buttons; child 0 is PUB and fires the intent that is
        // read back on the next line.
        Vistas.fila(menu, 2).getChildAt(0).performClick(); // PUB
        // Building the screen from the started intent keeps whatever extras the menu attached.
        ActivityController<ActividadSensorLabPUB> control = Robolectric.buildActivity(ActividadSensorLabPUB.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        ActividadSensorLabPUB pub = control.get();
        // Row 3 holds the control buttons: child 0 is CONNECT and then START, child 1 is GRAPH and
        // child 2 is STOP.
        ViewGroup botones = Vistas.fila(pub, 3);
        botones.getChildAt(0).performClick(); // CONNECT
        // Waits for the connection status to start with "Subscribed" before the same button is
        // pressed again as START.
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.startsWith("Subscribed"));
        botones.getChildAt(0).performClick(); // START

        // This single event, with values 15, 3 and 4, feeds every output checked below.
        shadowOf(sensores).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensores.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {15f, 3f, 4f}).setTimestamp(1).build());

        // accelerometer scale -20..20: the needle leans right
        int[] rojos = Vistas.rojos(Vistas.fila(pub, 0).getChildAt(0));
        // On the -20..20 scale, 15 lies right of centre, so the first red count must be zero and
        // the second positive.
        assertEquals(0, rojos[0]);
        assertTrue(rojos[1] > 0);

        Tabla tabla = (Tabla) Vistas.fila(pub, 1).getChildAt(0);
        // The table update and the broker delivery happen asynchronously, so both are polled with
        // Anfitrion.esperar rather than asserted at once.
        Anfitrion.esperar(() -> Vistas.ultimaFila(tabla)[1].equals("15.0"));
        Anfitrion.esperar(() -> recibidos.stream().anyMatch(m -> m.contains("\"valor\":15")));
        // Takes the first received message that carries valor 15; minimo -20 and maximo 20 are the
        // accelerometer scale limits.
        JSONObject json = new JSONObject(recibidos.stream().filter(m -> m.contains("\"valor\":15")).findFirst().get());
        assertEquals("ax (m/s\u00b2)", json.getString("unidad"));
        assertEquals(100, json.getInt("periodo"));
        assertEquals(20, json.getInt("n_datos_grafica"));
        assertEquals(-20, json.getInt("minimo"));
        assertEquals(20, json.getInt("maximo"));

        botones.getChildAt(2).performClick(); // STOP
        // After STOP, the activity must no longer be registered as a sensor listener.
        assertFalse(shadowOf(sensores).hasListener(pub));
        botones.getChildAt(1).performClick(); // GRAPH
        Anfitrion.esperar(() -> true);
        // After GRAPH, the same slot of row 1 holds a Graficador in place of the table, and its
        // point must sit at the time from the table's last row with value 15.
        Graficador graficador = (Graficador) Vistas.fila(pub, 1).getChildAt(0);
        assertTrue(Vistas.puntoDibujado(graficador, Float.parseFloat(Vistas.ultimaFila(tabla)[0]), 15f));

        // STOP and START at once: the stopped thread ends
        botones.getChildAt(0).performClick(); // START
        // The thread started by this START, read from the private field hilo, must have finished
        // 300 ms after a STOP followed by a new START.
        Thread primero = (Thread) Pantallas.campo(pub, "hilo");
        botones.getChildAt(2).performClick(); // STOP
        botones.getChildAt(0).performClick(); // START
        Thread.sleep(300);
        assertFalse(primero.isAlive());

        // leaving the screen releases the sensor and closes the broker connection
        assertTrue(Vistas.conectado(pub));
        // Pause, stop and destroy run the screen's teardown: the sensor listener must be gone at
        // once, and the connection must close soon after.
        control.pause().stop().destroy();
        assertFalse(shadowOf(sensores).hasListener(pub));
        Anfitrion.esperar(() -> !Vistas.conectado(pub));
    }
}

/*
 * Drives the SensorLab subscribe screen under Robolectric, using the Anfitrion helpers for MQTT.
 * abrirSUB publishes a message on a fresh topic and then opens the screen from the SensorLab menu.
 * recibir presses CONNECT, waits for the "Receiving data..." status, presses START and polls the
 * table until a row with 90.5 appears. The tests check four things on top of these helpers: that
 * the gauge moves, the graph and the thread handling, that a non-JSON message is skipped, and the
 * text file written by SAVE.
 */
package com.ixnedor.sensorlab.actividades_secundarias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.ixnedor.Anfitrion;
import com.ixnedor.Pantallas;
import com.ixnedor.esp32.componentes.Graficador;
import com.ixnedor.esp32.componentes.Tabla;
import com.ixnedor.esp32.componentes.Vistas;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.sensorlab.ActividadPrincipal_IoT_SensorLab_MQTT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * NATIVE graphics mode makes views draw real pixels, which the gauge and graph checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadSensorLabSUBTest {

    /**
     * The message shape the screen reads: unit, time, period, graph size, value 90.5 and a 0..100
     * range.
     */
    private static final String JSON =
            "{\"unidad\":\"lx\",\"tiempo\":1000,\"periodo\":500,\"n_datos_grafica\":10,\"valor\":90.5,\"minimo\":0,\"maximo\":100}";

    /**
     * Kept in a field so a test can drive the lifecycle after abrirSUB has returned only the
     * activity.
     */
    private ActivityController<ActividadSensorLabSUB> control;

    /** Opens SUB from the SensorLab screen, with the message already published on a fresh topic. */
    private ActividadSensorLabSUB abrirSUB(String mensaje) throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoSensorLab = "prueba/sensorlab/sub/" + System.nanoTime();
        // The message is published before the screen exists, so the reader must still receive it
        // after connecting.
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoSensorLab, mensaje);
        ActividadPrincipal_IoT_SensorLab_MQTT menu =
                Robolectric.buildActivity(ActividadPrincipal_IoT_SensorLab_MQTT.class).setup().get();
        // Child 1 of menu row 2 is SUB.
        Vistas.fila(menu, 2).getChildAt(1).performClick(); // SUB
        control = Robolectric.buildActivity(ActividadSensorLabSUB.class, shadowOf(menu).getNextStartedActivity()).setup();
        return control.get();
    }

    /** CONNECT, START, and wait for the row of JSON (published now if it was not first). */
    private void recibir(ActividadSensorLabSUB sub, boolean publicar) throws Exception {
        ViewGroup botones = Vistas.fila(sub, 3);
        botones.getChildAt(0).performClick(); // CONNECT
        // The subscribe screen reports "Receiving data..." once connected, which differs from the
        // publish screen's "Subscribed" status.
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.equals("Receiving data..."));
        botones.getChildAt(0).performClick(); // START
        if (publicar) {
            Thread.sleep(100); // the reader meets the first message
            // Publishing after START places the valid JSON after whatever message the reader met
            // first.
            Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoSensorLab, JSON);
        }
        Tabla tabla = (Tabla) Vistas.fila(sub, 1).getChildAt(0);
        // Both paths end when the table's last row shows 90.5 in its value column.
        Anfitrion.esperar(() -> Vistas.ultimaFila(tabla)[1].equals("90.5"));
    }

    @Test
    public void unJsonPublicadoAnadeFilaYPuntoYMueveElGauge() throws Exception {
        ActividadSensorLabSUB sub = abrirSUB(JSON);
        View gauge = Vistas.fila(sub, 0).getChildAt(0);
        int[] antes = Vistas.rojos(gauge);
        // Before any data arrives, the needle rests on the left: the first count is positive and
        // the second is zero.
        assertTrue(antes[0] > 0);
        assertEquals(0, antes[1]);

        recibir(sub, false);
        Tabla tabla = (Tabla) Vistas.fila(sub, 1).getChildAt(0);
        int[] despues = Vistas.rojos(gauge);
        // A value of 90.5 on the 0..100 range moves the needle to the right side.
        assertEquals(0, despues[0]);
        assertTrue(despues[1] > 0);

        ViewGroup botones = Vistas.fila(sub, 3);
        botones.getChildAt(2).performClick(); // STOP
        botones.getChildAt(1).performClick(); // GRAPH
        Anfitrion.esperar(() -> true);
        Graficador graficador = (Graficador) Vistas.fila(sub, 1).getChildAt(0);
        // After GRAPH, row 1 holds the graph, whose point must sit at the last row's time and
        // 90.5.
        assertTrue(Vistas.puntoDibujado(graficador, Float.parseFloat(Vistas.ultimaFila(tabla)[0]), 90.5f));

        // STOP and START at once: the stopped reader thread ends
        botones.getChildAt(0).performClick(); // START
        // The reader thread from this START must be dead 300 ms after a STOP followed by a new
        // START.
        Thread primero = (Thread) Pantallas.campo(sub, "hilo");
        botones.getChildAt(2).performClick(); // STOP
        botones.getChildAt(0).performClick(); // START
        Thread.sleep(300);
        assertFalse(primero.isAlive());

        // leaving the screen closes its broker connection
        assertTrue(Vistas.conectado(sub));
        // Destroying the screen must eventually close its broker connection.
        control.pause().stop().destroy();
        Anfitrion.esperar(() -> !Vistas.conectado(sub));
    }

    @Test
    public void unMensajeQueNoEsJsonSeSaltaYLaLecturaSigue() throws Exception {
        ActividadSensorLabSUB sub = abrirSUB("no es JSON");
        PrintStream err = System.err; // the skipped message's trace comes at every read
        // System.err is silenced while reading, and the finally block restores the original stream
        // so later tests still print.
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            // Passing true publishes the valid JSON after the bad one; reaching the 90.5 row shows
            // the read loop survived the parse failure.
            recibir(sub, true);
        } finally {
            System.setErr(err);
        }
        Vistas.fila(sub, 3).getChildAt(2).performClick(); // STOP
    }

    @Test
    public void stopYSaveEscribenLosParesTiempoValorEnSensorLab() throws Exception {
        ActividadSensorLabSUB sub = abrirSUB(JSON);
        // SAVE creates the folder
        File carpeta = new File(sub.getExternalFilesDir(null), "iot_physics_sensor/sensor_lab");
        recibir(sub, false);
        Tabla tabla = (Tabla) Vistas.fila(sub, 1).getChildAt(0);
        // The time column of the last row must match the time written in the file.
        String tiempo = Vistas.ultimaFila(tabla)[0];

        ViewGroup botones = Vistas.fila(sub, 3);
        botones.getChildAt(2).performClick(); // STOP
        Thread.sleep(300);
        Anfitrion.esperar(() -> true);
        // Child 2 is pressed twice: first as STOP, then, after the wait, as SAVE.
        botones.getChildAt(2).performClick(); // SAVE

        // Exactly one datos_*.txt file must exist in the folder.
        File[] archivos = carpeta.listFiles((d, n) -> n.startsWith("datos_") && n.endsWith(".txt"));
        assertEquals(1, archivos.length);
        // Expected line: the time with two decimals, three tabs, the value as 90.50 and CRLF;
        // Locale.ROOT keeps the decimal point a dot, so a time of 1.5 gives "1.50\t\t\t90.50\r\n".
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f\t\t\t90.50\r\n", Float.parseFloat(tiempo)),
                new String(Files.readAllBytes(archivos[0].toPath())));
    }
}

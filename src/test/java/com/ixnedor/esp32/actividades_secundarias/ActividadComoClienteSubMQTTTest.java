/*
 * Robolectric tests for the ESP32 receive screen and its Tabla and Graficador components. The
 * first test opens the screen through the ESP32 menu, feeds it JSON readings over a per-test
 * broker topic and follows them into the table, the graph, the saved text file, a restarted reader
 * thread and the broker connection closed when the screen is destroyed. The second test needs no
 * broker: it checks the table's header row, that it is rebuilt after borrar, and that the graph
 * draws new data at once. Rows and buttons are found by position through the Vistas helper.
 */
package com.ixnedor.esp32.actividades_secundarias;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.ixnedor.Anfitrion;
import com.ixnedor.Pantallas;
import com.ixnedor.esp32.ActividadPrincipal_IoT_Esp32_MQTT;
import com.ixnedor.esp32.componentes.Graficador;
import com.ixnedor.esp32.componentes.Tabla;
import com.ixnedor.esp32.componentes.Vistas;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadComoClienteSubMQTTTest {

    /**
     * Only tiempo and valor vary; unit, period of 500 ms, 10 graph points and the 0 to 100 range
     * stay fixed.
     */
    private static String json(int tiempo, double valor) {
        return "{\"unidad\":\"C\",\"tiempo\":" + tiempo + ",\"periodo\":500,\"n_datos_grafica\":10,\"valor\":"
                + valor + ",\"minimo\":0,\"maximo\":100}";
    }

    @Test
    public void losValoresPublicadosLlenanTablaYGraficaYSaveEscribeElTxt() throws Exception {
        Anfitrion.prepararMqtt();
        String topico = "prueba/esp32/" + System.nanoTime();
        AlmacenDatosPrincipalRAM.topicoEsp_32 = topico;
        // The graph's point count is static, so it is set here for this test.
        AlmacenDatosPrincipalRAM.nDatosGraficaEsp_32 = 10;
        Anfitrion.publicar(topico, json(1000, 90.5));

        ActividadPrincipal_IoT_Esp32_MQTT menu =
                Robolectric.buildActivity(ActividadPrincipal_IoT_Esp32_MQTT.class).setup().get();
        Vistas.fila(menu, 2).getChildAt(0).performClick(); // receive
        ActivityController<ActividadComoClienteSubMQTT> control = Robolectric.buildActivity(
                ActividadComoClienteSubMQTT.class, shadowOf(menu).getNextStartedActivity()).setup();
        ActividadComoClienteSubMQTT sub = control.get();
        // SAVE creates the folder
        File carpeta = new File(sub.getExternalFilesDir(null), "iot_physics_sensor/esp_32");

        ViewGroup botones = Vistas.fila(sub, 2);
        botones.getChildAt(0).performClick(); // CONNECT
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.equals("Receiving data..."));
        botones.getChildAt(0).performClick(); // START
        // While receiving, row 0 shows the table; after GRAPH the same slot holds the Graficador.
        Tabla tabla = (Tabla) Vistas.fila(sub, 0).getChildAt(0);
        Anfitrion.esperar(() -> Vistas.ultimaFila(tabla)[1].equals("90.5"));
        assertArrayEquals(new String[] {"0.0", "90.5"}, Vistas.ultimaFila(tabla));
        Anfitrion.publicar(topico, json(2000, 12.25));
        Anfitrion.esperar(() -> Vistas.ultimaFila(tabla)[1].equals("12.25"));
        // The second row reads 0.5 s although tiempo rose by 1000, which matches one period of 500
        // ms.
        assertArrayEquals(new String[] {"0.5", "12.25"}, Vistas.ultimaFila(tabla));

        // While running, button 2 is STOP; once stopped, the same slot is SAVE.
        botones.getChildAt(2).performClick(); // STOP
        botones.getChildAt(1).performClick(); // GRAPH
        // Gives the switch to the graph time to finish before it is read.
        Thread.sleep(300);
        Anfitrion.esperar(() -> true);
        Graficador graficador = (Graficador) Vistas.fila(sub, 0).getChildAt(0);
        assertTrue(Vistas.puntoDibujado(graficador, 0f, 90.5f));
        assertTrue(Vistas.puntoDibujado(graficador, 0.5f, 12.25f));

        botones.getChildAt(2).performClick(); // SAVE
        // SAVE must write exactly one file named datos_*.txt into the folder it creates.
        File[] archivos = carpeta.listFiles((d, n) -> n.startsWith("datos_") && n.endsWith(".txt"));
        assertEquals(1, archivos.length);
        // Each row is written with two decimals, three tabs between columns and a CRLF line end.
        assertEquals("0.00\t\t\t90.50\r\n0.50\t\t\t12.25\r\n", new String(Files.readAllBytes(archivos[0].toPath())));

        // STOP and START at once: the stopped reader thread ends
        botones.getChildAt(0).performClick(); // START
        // The first reader is captured before STOP so its end can be checked after the immediate
        // restart.
        Thread primero = (Thread) Pantallas.campo(sub, "hilo");
        botones.getChildAt(2).performClick(); // STOP
        botones.getChildAt(0).performClick(); // START
        Thread.sleep(300);
        assertFalse(primero.isAlive());

        // leaving the screen closes its broker connection
        assertTrue(Vistas.conectado(sub));
        control.pause().stop().destroy();
        // After destroy, the client must report itself disconnected.
        Anfitrion.esperar(() -> !Vistas.conectado(sub));
    }

    @Test
    public void tablaNuevaConCabeceraBorrarLaVaciaYGraficaAlMomento() throws Exception {
        ActividadComoClienteSubMQTT sub = Robolectric.buildActivity(ActividadComoClienteSubMQTT.class).setup().get();
        Tabla tabla = (Tabla) Vistas.fila(sub, 0).getChildAt(0);
        // The rows sit three containers down inside the Tabla.
        TableLayout filas = (TableLayout) ((ViewGroup) ((ViewGroup) tabla.getChildAt(0)).getChildAt(0)).getChildAt(0);
        tabla.enviarDatos("0.0", "1.5"); // a table never cleared
        // One data row in a fresh table gives two rows: the header and the data.
        assertEquals(2, filas.getChildCount());
        TextView cabecera = (TextView) ((TableRow) filas.getChildAt(0)).getChildAt(0);
        assertEquals("Time (s)", cabecera.getText().toString());
        assertTrue(cabecera.getLayoutParams().width > 0 && cabecera.getTextSize() > 0);
        tabla.borrar();
        tabla.enviarDatos("0.5", "2.5");
        // After borrar, the next data row again brings the header back, giving two rows.
        assertEquals(2, filas.getChildCount());
        assertArrayEquals(new String[] {"0.5", "2.5"}, Vistas.ultimaFila(tabla));

        // the graph shows the data it is given before the main looper runs again
        Graficador graficador = (Graficador) Pantallas.campo(sub, "graficador");
        ArrayList<Entry> datos = new ArrayList<>();
        datos.add(new Entry(1f, 5f));
        datos.add(new Entry(2f, 7f));
        graficador.setDatos(datos);
        // puntoDibujado draws the graph synchronously, so the point must show without the main
        // looper running.
        assertTrue(Vistas.puntoDibujado(graficador, 2f, 7f));
    }
}

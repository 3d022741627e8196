package com.ixnedor.sensorlab.actividades_secundarias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.ixnedor.Anfitrion;
import com.ixnedor.esp32.componentes.Graficador;
import com.ixnedor.esp32.componentes.Tabla;
import com.ixnedor.esp32.componentes.Vistas;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.sensorlab.ActividadPrincipal_IoT_SensorLab_MQTT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadSensorLabSUBTest {

    private static final String JSON =
            "{\"unidad\":\"lx\",\"tiempo\":1000,\"periodo\":500,\"n_datos_grafica\":10,\"valor\":90.5,\"minimo\":0,\"maximo\":100}";

    /** Opens SUB from the SensorLab screen, with JSON already published on a fresh topic. */
    private ActividadSensorLabSUB abrirSUB() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoSensorLab = "prueba/sensorlab/sub/" + System.nanoTime();
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoSensorLab, JSON);
        ActividadPrincipal_IoT_SensorLab_MQTT menu =
                Robolectric.buildActivity(ActividadPrincipal_IoT_SensorLab_MQTT.class).setup().get();
        Vistas.fila(menu, 2).getChildAt(1).performClick(); // SUB
        return Robolectric.buildActivity(ActividadSensorLabSUB.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** CONNECT, START, and wait for the published value's row. */
    private void recibir(ActividadSensorLabSUB sub) {
        ViewGroup botones = Vistas.fila(sub, 3);
        botones.getChildAt(0).performClick(); // CONNECT
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.equals("Receiving data..."));
        botones.getChildAt(0).performClick(); // START
        Tabla tabla = (Tabla) Vistas.fila(sub, 1).getChildAt(0);
        Anfitrion.esperar(() -> Vistas.ultimaFila(tabla)[1].equals("90.5"));
    }

    @Test
    public void unJsonPublicadoAnadeFilaYPuntoYMueveElGauge() throws Exception {
        ActividadSensorLabSUB sub = abrirSUB();
        View gauge = Vistas.fila(sub, 0).getChildAt(0);
        int[] antes = Vistas.rojos(gauge);
        assertTrue(antes[0] > 0);
        assertEquals(0, antes[1]);

        recibir(sub);
        Tabla tabla = (Tabla) Vistas.fila(sub, 1).getChildAt(0);
        int[] despues = Vistas.rojos(gauge);
        assertEquals(0, despues[0]);
        assertTrue(despues[1] > 0);

        ViewGroup botones = Vistas.fila(sub, 3);
        botones.getChildAt(2).performClick(); // STOP
        botones.getChildAt(1).performClick(); // GRAPH
        Anfitrion.esperar(() -> true);
        Graficador graficador = (Graficador) Vistas.fila(sub, 1).getChildAt(0);
        assertTrue(Vistas.puntoDibujado(graficador, Float.parseFloat(Vistas.ultimaFila(tabla)[0]), 90.5f));
    }

    @Test
    public void stopYSaveEscribenLosParesTiempoValorEnSensorLab() throws Exception {
        ActividadSensorLabSUB sub = abrirSUB();
        // the main menu creates the folder
        File carpeta = new File(sub.getExternalFilesDir(null), "iot_physics_sensor/sensor_lab");
        carpeta.mkdirs();
        recibir(sub);
        Tabla tabla = (Tabla) Vistas.fila(sub, 1).getChildAt(0);
        String tiempo = Vistas.ultimaFila(tabla)[0];

        ViewGroup botones = Vistas.fila(sub, 3);
        botones.getChildAt(2).performClick(); // STOP
        Thread.sleep(300);
        Anfitrion.esperar(() -> true);
        botones.getChildAt(2).performClick(); // SAVE

        File[] archivos = carpeta.listFiles((d, n) -> n.startsWith("datos_") && n.endsWith(".txt"));
        assertEquals(1, archivos.length);
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f\t\t\t90.50\r\n", Float.parseFloat(tiempo)),
                new String(Files.readAllBytes(archivos[0].toPath())));
    }
}

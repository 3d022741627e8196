package com.ixnedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric lacks (binding the paho MqttService), the local broker, and
 * waiting on the main looper.
 */
public final class Anfitrion {

    public static final String BROKER = "tcp://127.0.0.1:1883";

    private Anfitrion() {
    }

    /** Binds the paho service and points the store at the local broker on the given topic. */
    public static void prepararMqtt() {
        Application app = RuntimeEnvironment.getApplication();
        MqttService servicio = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class), servicio.onBind(new Intent()));
        AlmacenDatosPrincipalRAM.MQTTHOST = BROKER;
        AlmacenDatosPrincipalRAM.USERNAME = "";
        AlmacenDatosPrincipalRAM.PASSWORD = "";
        AlmacenDatosPrincipalRAM.conectado = false;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 100 && !condicion.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condicion.getAsBoolean());
    }

    /** A plain subscriber on the local broker; the list fills with the payloads that arrive. */
    public static List<String> suscriptor(String topico) throws Exception {
        List<String> mensajes = new CopyOnWriteArrayList<>();
        MqttClient cliente = new MqttClient(BROKER, MqttClient.generateClientId(), new MemoryPersistence());
        cliente.connect();
        cliente.subscribe(topico, 0, (t, m) -> mensajes.add(new String(m.getPayload())));
        return mensajes;
    }

    /** Publishes a payload on the local broker, retained so that a later subscriber gets it. */
    public static void publicar(String topico, String payload) throws Exception {
        MqttClient cliente = new MqttClient(BROKER, MqttClient.generateClientId(), new MemoryPersistence());
        cliente.connect();
        cliente.publish(topico, payload.getBytes(), 1, true);
        cliente.disconnect();
    }
}

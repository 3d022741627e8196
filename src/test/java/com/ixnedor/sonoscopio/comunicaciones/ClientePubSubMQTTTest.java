/*
 * Checks the two roles of ClientePubSubMQTT, chosen by the shared ESTADO. In state 1, a client
 * publishes the bytes given to setEnviarMensajes on topicoSonoscopio. In state 2, a client keeps
 * the text that arrives, for leerString. The receiving client connects after the send and still
 * reads the same message.
 */
package com.ixnedor.sonoscopio.comunicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixnedor.Anfitrion;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientePubSubMQTTTest {

    @Test
    public void publishesInState1AndKeepsWhatArrivesInState2() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoSonoscopio = "prueba/cliente/" + System.nanoTime();
        List<String> recibidos = Anfitrion.suscriptor(AlmacenDatosPrincipalRAM.topicoSonoscopio);
        // A bare activity is enough to serve as the client's context.
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();

        AlmacenDatosPrincipalRAM.ESTADO = 1;
        ClientePubSubMQTT emisor = new ClientePubSubMQTT(actividad);
        emisor.conectar();
        // Sending waits until the status shows a subscription.
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.startsWith("Subscribed"));
        emisor.setEnviarMensajes("{\"ultimo_dato\":2}".getBytes());
        Anfitrion.esperar(() -> !recibidos.isEmpty());
        assertEquals("{\"ultimo_dato\":2}", recibidos.get(0));

        AlmacenDatosPrincipalRAM.ESTADO = 2;
        ClientePubSubMQTT receptor = new ClientePubSubMQTT(actividad);
        receptor.conectar();
        // leerString stays null until a message has arrived.
        Anfitrion.esperar(() -> receptor.leerString() != null);
        assertEquals("{\"ultimo_dato\":2}", receptor.leerString());
        // in state 2 nothing is sent
        emisor.setEnviarMensajes("otro".getBytes());
        Thread.sleep(300);
        assertTrue(recibidos.size() == 1);
    }
}

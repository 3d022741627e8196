package com.ixnedor.generador.comunicaciones;

import android.app.Activity;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

/**
 * The shared MQTT client on this instrument's topic.
 */
public class ClientePubSubMQTT extends com.ixnedor.sonoscopio.comunicaciones.ClientePubSubMQTT {

    public ClientePubSubMQTT(Activity actividad) {
        super(actividad, AlmacenDatosPrincipalRAM.topicoGenerador);
    }
}

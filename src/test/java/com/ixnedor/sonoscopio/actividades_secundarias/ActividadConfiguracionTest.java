/*
 * Checks that the sonoscope settings screen, opened by the fourth menu button, saves its four text
 * fields into the shared RAM store and into the MisPreferencias preferences, then finishes.
 */
package com.ixnedor.sonoscopio.actividades_secundarias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ixnedor.Pantallas;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActividadConfiguracionTest {

    @Test
    public void saveKeepsTheFieldsInTheStoreAndInMisPreferencias() {
        // Menu index 3 is the settings button, so the started intent must target
        // ActividadConfiguracion.
        Intent intent = Pantalla.pulsarMenu(3);
        assertEquals(ActividadConfiguracion.class.getName(), intent.getComponent().getClassName());
        ActividadConfiguracion actividad = Robolectric.buildActivity(ActividadConfiguracion.class, intent).setup().get();

        // The fields are found in layout order: broker, user, password and topic.
        List<EditText> campos = Pantallas.vistas(actividad.getWindow().getDecorView(), EditText.class);
        campos.get(0).setText("tcp://broker.prueba:1883");
        campos.get(1).setText("usuario1");
        campos.get(2).setText("clave1");
        campos.get(3).setText("prueba/sonido");
        // A single SAVE click must update both stores and close the screen.
        Pantalla.boton(actividad, "SAVE").performClick();

        assertEquals("tcp://broker.prueba:1883", AlmacenDatosPrincipalRAM.MQTTHOST);
        assertEquals("usuario1", AlmacenDatosPrincipalRAM.USERNAME);
        assertEquals("clave1", AlmacenDatosPrincipalRAM.PASSWORD);
        assertEquals("prueba/sonido", AlmacenDatosPrincipalRAM.topicoSonoscopio);
        // The preference keys are broker, usuario, pasword and topicoSonoscopio.
        SharedPreferences preferencias = actividad.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        assertEquals("tcp://broker.prueba:1883", preferencias.getString("broker", null));
        assertEquals("usuario1", preferencias.getString("usuario", null));
        assertEquals("clave1", preferencias.getString("pasword", null));
        assertEquals("prueba/sonido", preferencias.getString("topicoSonoscopio", null));
        // SAVE also finishes the screen.
        assertTrue(actividad.isFinishing());
    }
}

/*
 * Drives the spectrometer's settings screen from the real menu and checks the whole save path. The
 * test types a broker address, user, password and topic into the screen's first four text fields,
 * in that order, and presses SAVE. It then checks that each value reaches two places under its own
 * key: the shared RAM store and the MisPreferencias file.
 */
package com.ixnedor.espectrometro.actividades_secundarias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ixnedor.espectrometro.Pantalla;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActividadConfiguracionTest {

    @Test
    public void saveKeepsTheSettingsInTheStoreAndInMisPreferencias() throws Exception {
        Activity menu = Pantalla.menu();
        // Index 3 is the fourth menu button. The field order used below depends on how that screen
        // lays out its EditText views.
        Activity configuracion = Pantalla.abrir(menu, Pantalla.botonMenu(menu, 3));

        List<EditText> campos = Pantalla.vistas(configuracion, EditText.class);
        campos.get(0).setText("tcp://broker.lab:1883");
        campos.get(1).setText("ana");
        campos.get(2).setText("clave");
        campos.get(3).setText("lab/espectro");
        Pantalla.boton(configuracion, "SAVE").performClick();

        assertEquals("tcp://broker.lab:1883", AlmacenDatosPrincipalRAM.MQTTHOST);
        assertEquals("ana", AlmacenDatosPrincipalRAM.USERNAME);
        assertEquals("clave", AlmacenDatosPrincipalRAM.PASSWORD);
        assertEquals("lab/espectro", AlmacenDatosPrincipalRAM.topicoEspectrometro);
        // Reading through the activity's own context sees the same private file the screen wrote.
        // A value missing under any key would come back as the null default.
        SharedPreferences prefs = configuracion.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        assertEquals("tcp://broker.lab:1883", prefs.getString("broker", null));
        assertEquals("ana", prefs.getString("usuario", null));
        assertEquals("clave", prefs.getString("pasword", null));
        assertEquals("lab/espectro", prefs.getString("topicoEspectrometro", null));
        // SAVE also closes the screen, so it is already finishing right after the click.
        assertTrue(configuracion.isFinishing());
    }
}

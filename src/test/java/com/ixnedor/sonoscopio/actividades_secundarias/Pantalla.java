package com.ixnedor.sonoscopio.actividades_secundarias;

import static com.ixnedor.Pantallas.vistas;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.ixnedor.sonoscopio.ActividadPrincipal_IoT_Sonsocopio_MQTT;
import com.ixnedor.utilidades.Boton;

import org.robolectric.Robolectric;

/** Finding the views of the screens, which keep them in private fields. */
final class Pantalla {

    private Pantalla() {
    }

    /** Clicks the n-th button of the sonoscope menu (0 up, 1 down, 2 analyse, 3 settings). */
    static Intent pulsarMenu(int n) {
        Activity menu = Robolectric.buildActivity(ActividadPrincipal_IoT_Sonsocopio_MQTT.class).setup().get();
        vistas(menu.getWindow().getDecorView(), Boton.class).get(n).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    static Button boton(Activity actividad, String texto) {
        for (Button b : vistas(actividad.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals(texto)) {
                return b;
            }
        }
        throw new AssertionError("no button " + texto);
    }
}

package com.ixnedor.espectrometro;

import com.ixnedor.Pantallas;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Test helper: the spectrometer menu, the screen a click opens, and the views of a screen.
 */
public final class Pantalla {

    private Pantalla() {
    }

    /** The spectrometer menu, started as the main menu starts it. */
    public static Activity menu() {
        return Robolectric.buildActivity(ActividadPrincipal_IoT_Espectrometro_MQTT.class).setup().get();
    }

    /** The menu's buttons row: 0 publish, 1 receive, 2 analyse, 3 settings. */
    public static View botonMenu(Activity menu, int i) {
        LinearLayout raiz = (LinearLayout) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) raiz.getChildAt(2)).getChildAt(i);
    }

    /** Clicks the view and starts the screen that the click launched. */
    public static Activity abrir(Activity desde, View boton) throws Exception {
        boton.performClick();
        return Pantallas.iniciar(shadowOf(desde).getNextStartedActivity());
    }

    public static Button boton(Activity actividad, String texto) {
        for (View v : vistas(actividad, Button.class)) {
            if (texto.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + texto);
    }

    /** The views of the given class, in layout order. */
    public static <T extends View> List<T> vistas(Activity actividad, Class<T> clase) {
        return Pantallas.vistas(actividad.findViewById(android.R.id.content), clase);
    }

}

package com.ixnedor.regresiones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Drives the regression screens as a user would: finds views by their text, types rows, answers
 * the popups, saves on BACK and opens through the folder list.
 */
public final class Pantalla {

    private Pantalla() {
    }

    /** The first view of the tree whose text (or hint) is the one given. */
    public static View buscar(View vista, String texto) {
        if (vista instanceof TextView) {
            TextView t = (TextView) vista;
            if (texto.contentEquals(t.getText()) || (t.getText().length() == 0 && t.getHint() != null
                    && texto.contentEquals(t.getHint()))) {
                return vista;
            }
        }
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                View encontrada = buscar(grupo.getChildAt(i), texto);
                if (encontrada != null) {
                    return encontrada;
                }
            }
        }
        return null;
    }

    /** The texts of every TextView of the screen, one a line. */
    public static String textos(View vista) {
        if (vista instanceof TextView) {
            return ((TextView) vista).getText() + "\n";
        }
        StringBuilder todos = new StringBuilder();
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                todos.append(textos(((ViewGroup) vista).getChildAt(i)));
            }
        }
        return todos.toString();
    }

    public static void clic(Activity actividad, String texto) {
        buscar(actividad.getWindow().getDecorView(), texto).performClick();
    }

    /** Types each (x, y) pair and presses ADD. */
    public static void escribir(Activity actividad, double... pares) {
        View raiz = actividad.getWindow().getDecorView();
        for (int i = 0; i < pares.length; i += 2) {
            ((EditText) buscar(raiz, "x")).setText("" + pares[i]);
            ((EditText) buscar(raiz, "y")).setText("" + pares[i + 1]);
            clic(actividad, "ADD");
        }
    }

    /** Clicks the button of the popup shown last. */
    public static void responder(String boton) {
        buscar(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), boton)
                .performClick();
    }

    /**
     * BACK, YES to saving (into the folder the main menu creates), then a new screen opens the
     * saved file through OPEN and its folder list.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T guardarYAbrir(ActivityController<T> pantalla, String carpeta,
                                                       Class<? extends Activity> lista) {
        T actividad = pantalla.get();
        new File(actividad.getExternalFilesDir(null), "iot_physics_sensor/regresiones/" + carpeta).mkdirs();
        actividad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        responder("YES");
        pantalla.pause().stop().destroy();

        ActivityController<T> nueva = Robolectric.buildActivity((Class<T>) actividad.getClass()).setup();
        clic(nueva.get(), "OPEN");
        Intent intent = shadowOf(nueva.get()).getNextStartedActivity();
        assertEquals(lista.getName(), intent.getComponent().getClassName());
        Activity carpetas = Robolectric.buildActivity(lista, intent).setup().get();
        ListView archivos = (ListView) ((ViewGroup) carpetas.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, archivos.getCount());
        archivos.performItemClick(null, 0, 0);
        nueva.pause().resume();
        return nueva.get();
    }
}

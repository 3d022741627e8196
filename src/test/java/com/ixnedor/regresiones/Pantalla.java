package com.ixnedor.regresiones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    public static void atras(Activity actividad) {
        actividad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The view that the screen shows alone, drawn at the size the screen gives it; fails when the
     * centre of a point (yellow) or an end of the fitted curve (red) is drawn outside it. Gives
     * the number of points drawn.
     */
    public static int dibujarDentro(Activity actividad) {
        shadowOf(Looper.getMainLooper()).idle();
        View grafica = ((ViewGroup) actividad.findViewById(android.R.id.content)).getChildAt(0);
        RectF vista = new RectF(0, 0, grafica.getWidth(), grafica.getHeight());
        assertTrue("the graph is at least as tall as wide", vista.height() >= vista.width());
        int[] puntos = {0};
        grafica.draw(new Canvas(Bitmap.createBitmap(grafica.getWidth(), grafica.getHeight(), Bitmap.Config.ARGB_8888)) {
            private void dentro(float x, float y) {
                float[] punto = {x, y};
                getMatrix().mapPoints(punto);
                assertTrue(punto[0] + "," + punto[1] + " outside " + vista, punto[0] >= 0 && punto[0] <= vista.right
                        && punto[1] >= 0 && punto[1] <= vista.bottom);
            }

            @Override
            public void drawOval(RectF ovalo, Paint pincel) {
                dentro(ovalo.centerX(), ovalo.centerY());
                puntos[0]++;
                super.drawOval(ovalo, pincel);
            }

            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint pincel) {
                if (pincel.getColor() == Color.RED) {
                    dentro(x0, y0);
                    dentro(x1, y1);
                }
                super.drawLine(x0, y0, x1, y1, pincel);
            }
        });
        return puntos[0];
    }

    /** Clicks the button of the popup shown last. */
    public static void responder(String boton) {
        buscar(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), boton)
                .performClick();
    }

    /** Writes the text into a file of the screen's files folder and gives its path. */
    public static String archivo(Activity actividad, String nombre, String texto) throws IOException {
        File archivo = new File(actividad.getExternalFilesDir(null), nombre);
        Files.write(archivo.toPath(), texto.getBytes(StandardCharsets.US_ASCII));
        return archivo.getAbsolutePath();
    }

    /**
     * BACK, YES to saving (the save makes its folder, as on first use), then a new screen opens
     * the saved file through OPEN and its folder list.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T guardarYAbrir(ActivityController<T> pantalla,
                                                       Class<? extends Activity> lista) {
        T actividad = pantalla.get();
        atras(actividad);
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

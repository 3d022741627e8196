/*
 * Starts the app as a launcher would. It resolves the launcher activity from the package manager,
 * builds it with the MQTT service bound, and captures it with its latest dialog. It then accepts
 * that dialog, presses the first Boton and captures the activity started by that press. captura
 * renders a window off screen into a PNG, with a dialog laid over its centre when one is given.
 */
package com.ixnedor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixnedor.utilidades.Boton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, which stands in for Android: launches the manifest's
 * launcher activity, binds the paho MqttService (the host's part Robolectric lacks), and writes
 * what the screen shows to target/pantalla_lanzadora.png and target/pantalla_menu.png.
 * Run with: mvn -B -q test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        // This runs before the activity is built, so the store already holds the local broker
        // settings when the activity starts.
        Anfitrion.prepararMqtt();
        Intent principal = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo lanzadora = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(principal, 0).get(0);
        Activity actividad = Robolectric.buildActivity(
                Class.forName(lanzadora.activityInfo.name).asSubclass(Activity.class), principal).setup().get();

        // The cast below needs this latest dialog to be an AlertDialog.
        Dialog aviso = ShadowDialog.getLatestDialog();
        captura(actividad, aviso, "pantalla_lanzadora.png");

        ((AlertDialog) aviso).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // ENTER is the launcher's first button
        Pantallas.vistas(actividad.getWindow().getDecorView(), Boton.class).get(0).performClick();
        // The intent recorded by the press is handed on to be started and captured.
        Intent menu = shadowOf(actividad).getNextStartedActivity();
        captura(Pantallas.iniciar(menu), null, "pantalla_menu.png");
    }

    /** Draws the activity's window, and the dialog's centred on it, into a PNG under target/. */
    static void captura(Activity actividad, Dialog dialogo, String nombre) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View raiz = actividad.getWindow().getDecorView();
        // A window with no layout yet reports zero size, so a 1080 by 1920 canvas is used instead.
        int ancho = raiz.getWidth() > 0 ? raiz.getWidth() : 1080;
        int alto = raiz.getHeight() > 0 ? raiz.getHeight() : 1920;
        Bitmap imagen = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        Canvas lienzo = new Canvas(imagen);
        dibujar(raiz, lienzo, ancho, alto);
        if (dialogo != null) {
            View ventana = dialogo.getWindow().getDecorView();
            // The dialog may take at most 90% of the width and 80% of the height. On 1080x1920
            // that is 972x1536, and the translate then centres it.
            ventana.measure(View.MeasureSpec.makeMeasureSpec(ancho * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(alto * 8 / 10, View.MeasureSpec.AT_MOST));
            ventana.layout(0, 0, ventana.getMeasuredWidth(), ventana.getMeasuredHeight());
            lienzo.translate((ancho - ventana.getWidth()) / 2f, (alto - ventana.getHeight()) / 2f);
            ventana.draw(lienzo);
        }
        // The path is relative to the working directory, so target/ must exist there or the stream
        // fails to open.
        File archivo = new File("target", nombre);
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        assertNotNull(archivo);
    }

    private static void dibujar(View vista, Canvas lienzo, int ancho, int alto) {
        // EXACTLY specs force the view to the canvas size whatever it asks for, so the layout
        // fills the whole bitmap.
        vista.measure(View.MeasureSpec.makeMeasureSpec(ancho, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(alto, View.MeasureSpec.EXACTLY));
        vista.layout(0, 0, ancho, alto);
        vista.draw(lienzo);
    }
}

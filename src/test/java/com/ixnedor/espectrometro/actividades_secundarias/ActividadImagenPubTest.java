/*
 * Checks the screen that shows the spectrum strip the live stream left behind. It must show the
 * strip stretched to 80% of the screen height, and on SAVE write it as a rotated PNG under the
 * app's external files folder. MEASURE stays off until a picture is saved, and then opens a screen
 * that reads the saved picture's width. The strip reaches this screen only through
 * AlmacenDatosRAM.espectroRecortado, so it is set before the activity is built.
 */
package com.ixnedor.espectrometro.actividades_secundarias;

import com.ixnedor.Pantallas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.ixnedor.espectrometro.Pantalla;
import com.ixnedor.espectrometro.componentes.ImagenVistaCapturadaEspectro;
import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadImagenPubTest {

    @Test
    public void showsTheStreamedSpectrumAndSaveWritesThePngThatMeasureOpens() throws Exception {
        Activity menu = Pantalla.menu();
        // the strip the stream leaves when STOP opens this screen
        Bitmap tira = Bitmap.createBitmap(23, 235, Bitmap.Config.ARGB_8888);
        tira.eraseColor(Color.RED);
        AlmacenDatosRAM.espectroRecortado = tira;
        // The activity is built straight away, without the menu. That works because the strip is
        // already in the RAM store when the screen is created.
        Activity pantalla = Robolectric.buildActivity(ActividadImagenPub.class).setup().get();

        ImagenVistaCapturadaEspectro vista = Pantalla.vistas(pantalla, ImagenVistaCapturadaEspectro.class).get(0);
        Bitmap mostrado = ((BitmapDrawable) vista.getDrawable()).getBitmap();
        assertEquals(23, mostrado.getWidth());
        // Only the height is scaled. The 23-pixel width stays, while the 235-pixel height becomes
        // 80% of the screen height held in AlmacenDatosRAM.alto.
        assertEquals((int) (0.8f * AlmacenDatosRAM.alto), mostrado.getHeight());
        // MEASURE needs a saved file, so it is off when the screen opens.
        assertFalse(Pantalla.boton(pantalla, "MEASURE").isEnabled());

        Pantalla.boton(pantalla, "SAVE").performClick();
        File archivo = new File(AlmacenDatosRAM.path);
        assertEquals(new File(pantalla.getExternalFilesDir(null), "iot_physics_sensor/espectrometro"),
                archivo.getParentFile());
        assertTrue(archivo.getName().endsWith(".png"));
        Bitmap guardado = BitmapFactory.decodeFile(archivo.getPath());
        // The saved picture is the original strip turned on its side: the 23×235 strip comes back
        // as a 235×23 PNG. It keeps the original 235 length rather than the scaled display height.
        assertEquals(235, guardado.getWidth());
        assertEquals(23, guardado.getHeight());
        // The point (100, 10) lies well inside the 235×23 picture. A lossless PNG must keep the
        // exact red that the strip was filled with.
        assertEquals(Color.RED, guardado.getPixel(100, 10));
        assertEquals("The .png file is saved in the folder:\nAndroid/data/com.ixnedor\n/files/iot_physics_sensor/espectrometro",
                ShadowToast.getTextOfLatestToast());
        // SAVE turns itself off after one save, so a second click cannot write another file.
        assertFalse(Pantalla.boton(pantalla, "SAVE").isEnabled());

        Pantalla.boton(pantalla, "MEASURE").performClick();
        // The intent that MEASURE fires is started by hand. Its width of 235 shows that the next
        // screen loaded the file just saved.
        Pantallas.iniciar(shadowOf(pantalla).getNextStartedActivity());
        assertEquals(235, AlmacenDatosRAM.ancho_muestra);
    }
}

/*
 * Robolectric test of the spectrum analyser: it saves a 400x20 black PNG with one white column,
 * points the static path at it, and starts the screen, which analyses the image during setup. It
 * then finds the highest intensity between the left and right counters and checks its value and
 * the wavelength the calibration gives that column.
 */
package com.ixnedor.espectrometro.actividades_secundarias;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadAnalizadorEspectrosTest {

    @Test
    public void oneBrightColumnPeaksAtTheWavelengthTheCalibrationGivesIt() throws Exception {
        // a saved spectrum, dark but for column 130: 60 px is 380 nm and 200 px is 750 nm, so 565 nm
        Bitmap espectro = Bitmap.createBitmap(400, 20, Bitmap.Config.ARGB_8888);
        espectro.eraseColor(Color.BLACK);
        for (int y = 0; y < 20; y++) {
            espectro.setPixel(130, y, Color.WHITE);
        }
        File archivo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "espectro.png");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            espectro.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        AlmacenDatosRAM.path = archivo.getAbsolutePath();

        // The analysis runs during setup, filling the static intensity and wavelength arrays.
        Robolectric.buildActivity(ActividadAnalizadorEspectros.class).setup().get();

        int pico = AlmacenDatosRAM.contador_izquierdo;
        for (int i = AlmacenDatosRAM.contador_izquierdo; i < AlmacenDatosRAM.contador_derecho; i++) {
            if (AlmacenDatosRAM.datos_intensidad_muestra[i] > AlmacenDatosRAM.datos_intensidad_muestra[pico]) {
                pico = i;
            }
        }
        assertEquals(400, AlmacenDatosRAM.contador_derecho - AlmacenDatosRAM.contador_izquierdo);
        // 765 is 255+255+255, the three channels of a white pixel summed.
        assertEquals(765, AlmacenDatosRAM.datos_intensidad_muestra[pico], 0);
        // 380 + (130-60) x (750-380)/(200-60) = 380 + 185 = 565 nm.
        assertEquals(565, AlmacenDatosRAM.datos_longitud_onda_muestra[pico], 0.01);
    }
}

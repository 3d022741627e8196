/*
 * Robolectric tests of the spectrum analysis screen. The first test saves a picture in the app's
 * spectrometer folder, opens the screen from the menu, picks the file from the CHOOSE list and
 * loads it, then checks that the shown image is rotated upright and scaled to 70% of the screen
 * height. The second test draws an ImagenVistaCapturada directly and checks that the selector box
 * is cut from a picture smaller than the view at its own size. Selector and crop values live in
 * static fields of AlmacenDatosRAM.
 */
package com.ixnedor.espectrometro.actividades_secundarias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.ixnedor.espectrometro.Pantalla;
import com.ixnedor.espectrometro.componentes.ImagenVistaCapturada;
import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadAnalizarPubTest {

    @Test
    public void chooseAFileThenLoadShowsIt() throws Exception {
        Activity menu = Pantalla.menu();
        File carpeta = new File(menu.getExternalFilesDir(null), "iot_physics_sensor/espectrometro");
        // The file list is read from this folder, which is created before the file is saved.
        carpeta.mkdirs();
        File archivo = new File(carpeta, "imagen_espectro.png");
        // a saved spectrum, wide: 400 x 20, its left half red
        Bitmap espectro = Bitmap.createBitmap(400, 20, Bitmap.Config.ARGB_8888);
        espectro.eraseColor(Color.BLACK);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 20; y++) {
                espectro.setPixel(x, y, Color.RED);
            }
        }
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            espectro.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        // Menu button 2 is analyse.
        Activity pantalla = Pantalla.abrir(menu, Pantalla.botonMenu(menu, 2));

        Activity carpetaLista = Pantalla.abrir(pantalla, Pantalla.boton(pantalla, "CHOOSE"));
        ListView lista = Pantalla.vistas(carpetaLista, ListView.class).get(0);
        // Clicking the first entry must store its full path and close the list.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        assertEquals(archivo.getAbsolutePath(), AlmacenDatosRAM.path);
        assertTrue(carpetaLista.isFinishing());

        Pantalla.boton(pantalla, "LOAD").performClick();
        // turned upright and stretched to 70% of the screen height
        Bitmap mostrado = ((BitmapDrawable) Pantalla.vistas(pantalla, ImagenVistaCapturada.class).get(0)
                .getDrawable()).getBitmap();
        // Width 20 is the source height, so the picture was turned.
        assertEquals(20, mostrado.getWidth());
        assertEquals((int) (AlmacenDatosRAM.alto * 0.7f), mostrado.getHeight());
        // The red left half of the source ends up in the upper half once turned.
        assertEquals(Color.RED, mostrado.getPixel(10, mostrado.getHeight() / 4));
        assertEquals(Color.BLACK, mostrado.getPixel(10, mostrado.getHeight() * 3 / 4));
        assertTrue(Pantalla.boton(pantalla, "MEASURE").isEnabled());
        // Fails if the CHOOSE button is gone after loading.
        Pantalla.boton(pantalla, "CHOOSE");
    }

    @Test
    public void aPictureNarrowerThanTheViewIsCroppedAtItsOwnSize() throws Exception {
        Activity menu = Pantalla.menu();
        Activity pantalla = Pantalla.abrir(menu, Pantalla.botonMenu(menu, 2));
        ImagenVistaCapturada vista = new ImagenVistaCapturada(pantalla);
        Bitmap espectro = Bitmap.createBitmap(20, 100, Bitmap.Config.ARGB_8888);
        espectro.eraseColor(Color.RED);
        // The 20x100 picture is smaller than the 200x300 view it is drawn in.
        vista.setImagen(espectro);
        vista.layout(0, 0, 200, 300);
        // a selector box inside the picture
        AlmacenDatosRAM.x_arriba_cuadro_selector = 5;
        AlmacenDatosRAM.y_arriba_cuadro_selector = 10;
        AlmacenDatosRAM.ancho_marco_selector = 10;
        AlmacenDatosRAM.alto_marco_selector = 50;
        try {
            // Drawing is what stores the crop in espectroRecortado.
            vista.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
            Bitmap recorte = AlmacenDatosRAM.espectroRecortado;
            assertEquals(10, recorte.getWidth());
            assertEquals(50, recorte.getHeight());
            // (5, 25) is the middle of the 10x50 crop.
            assertEquals(Color.RED, recorte.getPixel(5, 25));
        } finally {
            // The selector height is static and shared, so it is set back to 400 even when an
            // assertion fails.
            AlmacenDatosRAM.alto_marco_selector = 400;
        }
    }
}

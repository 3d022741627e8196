/*
 * Exercises the linear fit screen with the shared Pantalla helpers. Typed rows feed the static
 * store AlmacenDatosLinealRAM, and CALCULATE fills the slope, intercept, correlation and
 * uncertainties. GRAPH draws the fit, and a clicked row is deleted after a YES. Rows also come
 * back from a saved file reopened through the folder list, and from text files whose path is put
 * in the store before a pause and resume.
 */
package com.ixnedor.regresiones.lineal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.ixnedor.regresiones.Pantalla;
import com.ixnedor.regresiones.lineal.datos.AlmacenDatosLinealRAM;
import com.ixnedor.regresiones.lineal.manejadores_archivos.FolderActividad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadRegresionLinealTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void calculatesAndGraphsTheLine() {
        ActividadRegresionLineal pantalla = Robolectric.buildActivity(ActividadRegresionLineal.class).setup().get();
        // Rows (3,5), (1,2), (4,6), (2,3) have means 2.5 and 4, Sxy = 7, Sxx = 5 and Syy = 10. So
        // m = 7/5 = 1.4, b = 4 − 1.4·2.5 = 0.5 and r = 7/√50 ≈ 0.98995.
        Pantalla.escribir(pantalla, 3, 5, 1, 2, 4, 6, 2, 3);

        Pantalla.clic(pantalla, "CALCULATE");
        assertEquals(1.4, AlmacenDatosLinealRAM.m, 1e-9);
        assertEquals(0.5, AlmacenDatosLinealRAM.b, 1e-9);
        assertEquals(0.98995, AlmacenDatosLinealRAM.correlacion, 1e-5);
        String pantallaTexto = Pantalla.textos(pantalla.getWindow().getDecorView());
        assertTrue(pantallaTexto.contains("m = " + AlmacenDatosLinealRAM.m));
        assertTrue(pantallaTexto.contains("Uncertainty b = " + AlmacenDatosLinealRAM.delta_b));

        // the graph scales y_ajustada in place: each graph starts from a new fit
        Pantalla.clic(pantalla, "GRAPH");
        // Read after the first graph, when the stored value has already been scaled in place.
        double escalada = AlmacenDatosLinealRAM.y_ajustada[0];
        Pantalla.atras(pantalla);
        Pantalla.clic(pantalla, "GRAPH");
        // 1.9 equals the fitted 1.4·1 + 0.5 at x = 1, the least x typed.
        assertEquals((1.9 - 2) / 4 * 0.8, escalada, 1e-9);
        assertEquals(escalada, AlmacenDatosLinealRAM.y_ajustada[0], 1e-12);
        // the graph shows alone, each point and the whole line inside it
        assertEquals(4, Pantalla.dibujarDentro(pantalla));
        Pantalla.atras(pantalla);
        // Back from the graph, the data screen still shows the results text.
        assertTrue(Pantalla.textos(pantalla.getWindow().getDecorView()).contains("m = " + AlmacenDatosLinealRAM.m));
    }

    @Test
    public void deletesTheRowClicked() {
        ActivityController<ActividadRegresionLineal> controlador = Robolectric.buildActivity(ActividadRegresionLineal.class).setup();
        ActividadRegresionLineal pantalla = controlador.get();
        // Cells hold the text of the typed double, so 7 shows as "7.0". Its parent is the row, and
        // a click on the row asks for deletion.
        Pantalla.escribir(pantalla, 1, 2, 7, 3, 9, 5);

        ((View) Pantalla.buscar(pantalla.getWindow().getDecorView(), "7.0").getParent()).performClick();
        Pantalla.responder("YES");
        // the window manager gives the focus back to the screen when the popup closes
        controlador.windowFocusChanged(true);

        // The row below moves up, so x[1] is now the 9 that was typed third.
        assertEquals(2, AlmacenDatosLinealRAM.n);
        assertEquals(9, AlmacenDatosLinealRAM.x[1], 0);
        assertEquals(null, Pantalla.buscar(pantalla.getWindow().getDecorView(), "7.0"));
    }

    @Test
    public void savedRowsComeBackOnOpen() {
        ActivityController<ActividadRegresionLineal> pantalla = Robolectric.buildActivity(ActividadRegresionLineal.class).setup();
        Pantalla.escribir(pantalla.get(), 1, 2, 2, 3.5, 3, 5);

        ActividadRegresionLineal abierta = Pantalla.guardarYAbrir(pantalla, FolderActividad.class);

        assertEquals(3, AlmacenDatosLinealRAM.n);
        assertEquals(3.5, AlmacenDatosLinealRAM.y[1], 0);
        assertTrue(Pantalla.buscar(abierta.getWindow().getDecorView(), "3.5") != null);
        // nothing new to save: BACK only asks to exit
        abierta.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Pantalla.textos(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).contains("Exit?"));
    }

    @Test
    public void opensFilesOfEitherLineEndUpToAHundredRows() throws IOException {
        ActivityController<ActividadRegresionLineal> pantalla = Robolectric.buildActivity(ActividadRegresionLineal.class).setup();
        StringBuilder cien = new StringBuilder();
        for (int i = 1; i <= 100; i++) {
            // Three tabs between the values and CR LF after each row, with y = 2x on every row.
            cien.append(i).append("\t\t\t").append(2 * i).append("\r\n");
        }
        // line feeds alone; no break after the last row; the 100 rows the table holds
        String[] textos = {"1 2\n2 4\n3 6\n", "1\t2\r\n2\t4\r\n3\t6", cien.toString()};
        int[] filas = {3, 3, 100};
        for (int k = 0; k < textos.length; k++) {
            AlmacenDatosLinealRAM.path = Pantalla.archivo(pantalla.get(), "datos" + k + ".txt", textos[k]);
            // Each pause and resume loads the new path into the same screen. n must equal that
            // file's rows alone, not a running total.
            pantalla.pause().resume();
            assertEquals(filas[k], AlmacenDatosLinealRAM.n);
            // The last row of each file has y = 2 × rows: 6 for the short files and 200 for the
            // hundred.
            assertEquals(2.0 * filas[k], AlmacenDatosLinealRAM.y[filas[k] - 1], 0);
        }
    }
}

/*
 * Exercises the quadratic fit screen through the Pantalla helpers. Rows are typed into the x and y
 * fields and added, then CALCULATE and GRAPH are pressed. Results are read back from the static
 * fields of AlmacenDatosCuadraticaRAM and from the texts on screen. Saving and reopening go
 * through BACK, YES, a fresh screen and the folder list, while a path set straight into the store
 * is loaded by a pause and resume.
 */
package com.ixnedor.regresiones.cuadratica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.ixnedor.regresiones.Pantalla;
import com.ixnedor.regresiones.cuadratica.actividades_secundarias_cuadratica.ActividadResultados;
import com.ixnedor.regresiones.cuadratica.componentes.MiGraficadorAjustable;
import com.ixnedor.regresiones.cuadratica.datos.AlmacenDatosCuadraticaRAM;
import com.ixnedor.regresiones.cuadratica.manejadores_archivos.FolderActividad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadRegresionCuadraticaTest {

    @Test
    public void resultsScreenShowsTheFit() {
        Activity pantalla = Robolectric.buildActivity(ActividadRegresionCuadratica.class).setup().get();
        // Pairs are (x, y): five points with Σx = 5, Σx² = 15, Σx³ = 35, Σx⁴ = 99, Σy = 20.1, Σxy
        // = 40 and Σx²y = 114.4.
        Pantalla.escribir(pantalla, 2, 4.8, -1, 2.1, 3, 10.1, 0, 0.9, 1, 2.2);

        Pantalla.clic(pantalla, "CALCULATE");
        Intent intent = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(ActividadResultados.class.getName(), intent.getComponent().getClassName());
        Activity resultados = Robolectric.buildActivity(ActividadResultados.class, intent).setup().get();

        // These values solve the least-squares equations for a·x² + b·x + c. For instance, 15a +
        // 5b + 5c = 15.32145 − 0.2643 + 5.04285 = 20.1, which is Σy.
        assertEquals(1.02143, AlmacenDatosCuadraticaRAM.a, 1e-5);
        assertEquals(-0.05286, AlmacenDatosCuadraticaRAM.b, 1e-5);
        assertEquals(1.00857, AlmacenDatosCuadraticaRAM.c, 1e-5);
        String texto = Pantalla.textos(resultados.getWindow().getDecorView());
        // Each value is compared as plain Double concatenation, so the results screen must print
        // it in full, unrounded.
        assertTrue(texto.contains("a = " + AlmacenDatosCuadraticaRAM.a));
        assertTrue(texto.contains("b = " + AlmacenDatosCuadraticaRAM.b));
        assertTrue(texto.contains("c = " + AlmacenDatosCuadraticaRAM.c));
        assertTrue(texto.contains("Uncertainty a = " + AlmacenDatosCuadraticaRAM.delta_a));
    }

    @Test
    public void twoPointsAreRefused() {
        Activity pantalla = Robolectric.buildActivity(ActividadRegresionCuadratica.class).setup().get();
        // Only two distinct x values, one short of the three the screen asks for.
        Pantalla.escribir(pantalla, 1, 1, 2, 4);

        Pantalla.clic(pantalla, "CALCULATE");
        Pantalla.clic(pantalla, "GRAPH");

        // Neither press may start a screen. Only the latest toast is read, so the message is
        // checked once for both presses.
        assertNull(shadowOf(pantalla).getNextStartedActivity());
        assertEquals("Enter at least 3 points with different x", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void curveStartsAtTheLeastX() {
        // The fixed 360 by 800 dp screen gives the graph a known size, taller than wide, as
        // dibujarDentro requires.
        Activity pantalla = Robolectric.buildActivity(ActividadRegresionCuadratica.class).setup().get();
        // The x values are typed out of order, with 10 first, so the least one, 5, is not the
        // first row.
        Pantalla.escribir(pantalla, 10, 3, 5, 1, 6, 2, 7, 2.5, 8, 2, 9, 4);

        Pantalla.clic(pantalla, "GRAPH");
        int puntos = AlmacenDatosCuadraticaRAM.x_ajustada.size();
        Pantalla.atras(pantalla);
        Pantalla.clic(pantalla, "GRAPH");

        assertEquals(5.0, (Double) AlmacenDatosCuadraticaRAM.x_ajustada.firstElement(), 0);
        // a new fit replaces the curve instead of appending to it
        assertEquals(puntos, AlmacenDatosCuadraticaRAM.x_ajustada.size());
        MiGraficadorAjustable grafica = (MiGraficadorAjustable) ((ViewGroup) pantalla.findViewById(android.R.id.content)).getChildAt(0);
        // The least x maps to the graph's left edge, scaled position 0.
        assertEquals(0.0, grafica.x_ajustado_escalado[0], 0);
        // the graph shows alone, each point and the whole parabola inside it
        assertEquals(6, Pantalla.dibujarDentro(pantalla));
        Pantalla.atras(pantalla);
        assertTrue(Pantalla.buscar(pantalla.getWindow().getDecorView(), "GRAPH") != null);
    }

    @Test
    public void graphsAndReopensMoreThanAHundredPoints() {
        ActivityController<ActividadRegresionCuadratica> pantalla = Robolectric.buildActivity(ActividadRegresionCuadratica.class).setup();
        // the first 100 straight into the store, as typing each rebuilds the table
        for (int i = 0; i < 100; i++) {
            AlmacenDatosCuadraticaRAM.x.addElement((double) i);
            AlmacenDatosCuadraticaRAM.y.addElement((double) i * i);
        }
        // The count is kept apart from the vectors, so n has to be set by hand to match the 100
        // elements.
        AlmacenDatosCuadraticaRAM.n = 100;
        Pantalla.escribir(pantalla.get(), 100, 10000);

        Pantalla.clic(pantalla.get(), "GRAPH");
        // 101 ovals: the 100 stored points plus the typed one, whose y = 100² = 10000 like the
        // rest.
        assertEquals(101, Pantalla.dibujarDentro(pantalla.get()));
        Pantalla.atras(pantalla.get());
        // The earlier BACK leaves the graph, so the BACK inside guardarYAbrir reaches the save
        // question on the data screen.
        Pantalla.guardarYAbrir(pantalla, FolderActividad.class);

        assertEquals(101, AlmacenDatosCuadraticaRAM.n);
        assertEquals(10000.0, (Double) AlmacenDatosCuadraticaRAM.y.get(100), 0);
    }

    @Test
    public void opensAFileOfLineFeedsWithNoLastBreak() throws IOException {
        ActivityController<ActividadRegresionCuadratica> pantalla = Robolectric.buildActivity(ActividadRegresionCuadratica.class).setup();

        // Setting path and then pausing and resuming makes the screen load that file, as
        // guardarYAbrir does after picking from the list.
        AlmacenDatosCuadraticaRAM.path = Pantalla.archivo(pantalla.get(), "datos.txt", "1 2\n2 3.5\n3 5");
        pantalla.pause().resume();

        // Three rows, although the last line ends without a line feed.
        assertEquals(3, AlmacenDatosCuadraticaRAM.n);
        assertEquals(5.0, (Double) AlmacenDatosCuadraticaRAM.y.get(2), 0);
    }

    @Test
    public void savedRowsComeBackOnOpen() {
        ActivityController<ActividadRegresionCuadratica> pantalla = Robolectric.buildActivity(ActividadRegresionCuadratica.class).setup();
        Pantalla.escribir(pantalla.get(), 1, 2, 2, 3.5, 3, 5);

        Activity abierta = Pantalla.guardarYAbrir(pantalla, FolderActividad.class);

        assertEquals(3, AlmacenDatosCuadraticaRAM.n);
        assertEquals(3, AlmacenDatosCuadraticaRAM.x.size());
        assertEquals(3.5, (Double) AlmacenDatosCuadraticaRAM.y.get(1), 0);
        // Finding "3.5" as a cell text shows that the reopened table was rebuilt from the loaded
        // rows.
        assertTrue(Pantalla.buscar(abierta.getWindow().getDecorView(), "3.5") != null);
    }
}

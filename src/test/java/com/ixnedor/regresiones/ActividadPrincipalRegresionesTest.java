/*
 * Checks that the regressions menu starts the linear fit screen for its Linear button and the
 * quadratic one for Quadratic.
 */
package com.ixnedor.regresiones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixnedor.regresiones.cuadratica.ActividadRegresionCuadratica;
import com.ixnedor.regresiones.lineal.ActividadRegresionLineal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActividadPrincipalRegresionesTest {

    @Test
    public void eachButtonStartsItsFit() {
        Activity menu = Robolectric.buildActivity(ActividadPrincipalRegresiones.class).setup().get();

        // Pantalla.clic clicks the first view whose text, or hint when its text is empty, equals
        // the label. Each assertion consumes the intent that its click sent.
        Pantalla.clic(menu, "Linear");
        assertEquals(ActividadRegresionLineal.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        Pantalla.clic(menu, "Quadratic");
        assertEquals(ActividadRegresionCuadratica.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}

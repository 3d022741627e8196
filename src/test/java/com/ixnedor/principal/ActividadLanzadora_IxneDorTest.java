/*
 * Drives the launcher activity under Robolectric with native graphics, so its buttons are really
 * drawn to a bitmap and their colours can be counted. Each test calls botones(), which builds and
 * resumes a new launcher, keeps it in lanzadora and returns its Boton views. The tests then answer
 * the warning dialog the launcher shows on start, press buttons, and check which intents it starts
 * and whether it finishes.
 */
package com.ixnedor.principal;

import com.ixnedor.Pantallas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.ixnedor.utilidades.Boton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadLanzadora_IxneDorTest {

    /**
     * Set only by botones(), so every test calls that first. Each call replaces it with a new
     * launcher.
     */
    private ActividadLanzadora_IxneDor lanzadora;

    /** ENTER, UPDATE and INFO, in the order the screen places them. */
    private List<Boton> botones() {
        // setup() runs the whole start-up lifecycle, so the warning that the tests read is already
        // up when this returns.
        lanzadora = Robolectric.buildActivity(ActividadLanzadora_IxneDor.class).setup().get();
        return Pantallas.vistas(lanzadora.getWindow().getDecorView(), Boton.class);
    }

    /** How many pixels of the drawn button have the given colour. */
    private static int pixeles(View boton, int color) {
        // Both specs are EXACTLY 300, so the button gets a 300 by 300 box whatever its own layout
        // asks, and the count runs over 90 000 pixels.
        boton.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        boton.layout(0, 0, 300, 300);
        Bitmap imagen = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        boton.draw(new Canvas(imagen));
        int n = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Exact ARGB match, so anti-aliased edge pixels never count; that is why callers
                // compare with a margin such as > 1000 and not with a full area.
                if (imagen.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void warningNotAcceptClosesTheLauncher() {
        botones();
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        aviso.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper; without it the finish may not have
        // happened yet when isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lanzadora.isFinishing());
    }

    @Test
    public void enterOpensTheMenuTurnsIntoExitAndTheNextPressCloses() {
        Boton entrar = botones().get(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The two fills the ENTER button switches between: verde before entering and rojo once the
        // menu has been started.
        int verde = Color.rgb(76, 175, 80);
        int rojo = Color.rgb(244, 67, 54);
        assertTrue(pixeles(entrar, verde) > 1000);

        entrar.performClick();
        assertEquals(ActividadPrincipal_IxneDor.class.getName(),
                shadowOf(lanzadora).getNextStartedActivity().getComponent().getClassName());
        // The launcher must still be alive after the first press; only the second press finishes
        // it.
        assertFalse(lanzadora.isFinishing());
        assertTrue(pixeles(entrar, rojo) > 1000);
        assertEquals(0, pixeles(entrar, verde));

        entrar.performClick();
        assertTrue(lanzadora.isFinishing());
    }

    /** A launcher opened again in the same process enters on its first press, as the first did. */
    @Test
    public void aLauncherOpenedAgainEntersOnItsFirstPress() {
        // Both launchers live in the same JVM, so static state left by the first would show up in
        // the second's first press.
        for (int vez = 0; vez < 2; vez++) {
            Boton entrar = botones().get(0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            entrar.performClick();
            assertEquals(ActividadPrincipal_IxneDor.class.getName(),
                    shadowOf(lanzadora).getNextStartedActivity().getComponent().getClassName());
            assertFalse(lanzadora.isFinishing());
            // left with back: the launcher closes, the process lives on
            lanzadora.onBackPressed();
        }
    }

    @Test
    public void updateAndInfoOpenTheirPages() {
        List<Boton> botones = botones();
        // Indexes 1 and 2 follow the order botones() documents. The warning dialog is left
        // unanswered here, and the page intents are still sent.
        botones.get(1).performClick();
        Intent pagina = shadowOf(lanzadora).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pagina.getAction());
        assertEquals("http://sitio-docente.example/ixnedor/versiones.html", pagina.getDataString());
        botones.get(2).performClick();
        assertEquals("http://sitio-docente.example/ixnedor/software.html",
                shadowOf(lanzadora).getNextStartedActivity().getDataString());
    }
}

/*
 * Robolectric tests that open the monochromator's screens from its main menu and check how
 * settings, a touch on the spectrum and MQTT messages are shown or sent. abrir clicks a button in
 * the menu's bottom row and starts the launched screen; MQTT goes through Anfitrion with a topic
 * made unique per test by System.nanoTime. Pixels are read from views drawn into bitmaps and
 * compared with the color of 565 nm. The screens' loops are stopped with detenerHilo at the end of
 * the tests that use them, or through destroy in the last test.
 */
package com.ixnedor.monocromador;

import static com.ixnedor.Pantallas.vistas;
import com.ixnedor.Pantallas;
import static com.ixnedor.Pantallas.iniciar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixnedor.Anfitrion;
import com.ixnedor.monocromador.actividades_secundarias.ActividadMonocromadorComoPub;
import com.ixnedor.monocromador.actividades_secundarias.ActividadMonocromadorComoSub;
import com.ixnedor.monocromador.actividades_secundarias.ActividadPantallaNegra;
import com.ixnedor.monocromador.componentes.PanelDibujoComoPub;
import com.ixnedor.monocromador.componentes.PanelDibujoComoSub;
import com.ixnedor.monocromador.componentes.PanelDibujoSpot;
import com.ixnedor.monocromador.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadPrincipal_IoT_Monocromador_MQTTTest {

    // 565 nm lies between 510 and 580 nm: R = 55/70*255 = 200, G = 255, B = 0
    private static final int COLOR_565 = Color.rgb(200, 255, 0);

    /** Opens the main menu, clicks its bottom button n (0 PUB, 1 SUB, 2 settings) and starts the screen it asks for. */
    private static Activity abrir(int n) throws Exception {
        // The content view's first child is the screen's root; its child 2 is the row of buttons
        // that n indexes.
        Activity menu = Robolectric.buildActivity(ActividadPrincipal_IoT_Monocromador_MQTT.class).setup().get();
        ViewGroup principal = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) principal.getChildAt(2)).getChildAt(n).performClick();
        // iniciar starts the activity from the intent the click produced.
        return iniciar(shadowOf(menu).getNextStartedActivity());
    }

    private static Bitmap dibujar(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void tocar(View v, int accion, float x) {
        // Touches at 85% of the height, inside the needle strip at 80% to 90%; down time 0 and
        // meta state 0.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), accion, x, v.getHeight() * 0.85f, 0);
        v.dispatchTouchEvent(e);
        // Returned to the shared MotionEvent pool after dispatch.
        e.recycle();
    }

    @Test
    public void settingsAreSavedToTheStoreAndToPreferences() throws Exception {
        Activity config = abrir(2);
        List<EditText> campos = vistas(config.getWindow().getDecorView(), EditText.class);
        campos.get(0).setText("tcp://host:1883");
        campos.get(1).setText("ana");
        campos.get(2).setText("clave");
        campos.get(3).setText("lab/mono");
        // The first Button is the save button.
        vistas(config.getWindow().getDecorView(), Button.class).get(0).performClick();

        assertEquals("tcp://host:1883", AlmacenDatosPrincipalRAM.MQTTHOST);
        assertEquals("ana", AlmacenDatosPrincipalRAM.USERNAME);
        assertEquals("clave", AlmacenDatosPrincipalRAM.PASSWORD);
        assertEquals("lab/mono", AlmacenDatosPrincipalRAM.topicoMonocromador);
        SharedPreferences prefs = config.getSharedPreferences("MisPreferencias", Activity.MODE_PRIVATE);
        assertEquals("tcp://host:1883", prefs.getString("broker", null));
        assertEquals("ana", prefs.getString("usuario", null));
        assertEquals("clave", prefs.getString("pasword", null));
        assertEquals("lab/mono", prefs.getString("topicoMonocromador", null));
        assertTrue(config.isFinishing());
    }

    @Test
    public void aDragOnTheSpectrumPublishesNeedleAndWavelength() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoMonocromador = "prueba/monocromador/" + System.nanoTime();
        List<String> recibidos = Anfitrion.suscriptor(AlmacenDatosPrincipalRAM.topicoMonocromador);

        ActividadMonocromadorComoPub pantalla = (ActividadMonocromadorComoPub) abrir(0);
        // ESTADO 1 marks the PUB screen as the one running.
        assertEquals(1, AlmacenDatosPrincipalRAM.ESTADO);
        View decor = pantalla.getWindow().getDecorView();
        Button boton = vistas(decor, Button.class).get(0);
        // The first click connects; the second, once the subscription is reported, starts
        // publishing.
        boton.performClick();
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.startsWith("Subscribed"));
        boton.performClick();

        // a drag to the middle of the view: the strip spans 10%..90% of the width, 380..750 nm
        PanelDibujoComoPub panel = vistas(decor, PanelDibujoComoPub.class).get(0);
        // Down at 30%, then a move to 50%; the assertions follow the move. The strip spans 10% to
        // 90%, so 50% is halfway: 380 + 0.5 * 370 = 565 nm.
        tocar(panel, MotionEvent.ACTION_DOWN, panel.getWidth() * 0.3f);
        tocar(panel, MotionEvent.ACTION_MOVE, panel.getWidth() * 0.5f);
        Bitmap imagen = dibujar(panel);
        // At mid-width and a third of the height the panel shows the color for 565 nm.
        assertEquals(COLOR_565, imagen.getPixel(panel.getWidth() / 2, panel.getHeight() / 3));

        // The exact message: percent 50 and wavelength 565.
        Anfitrion.esperar(() -> recibidos.contains("{\"move_x_porcentaje\":50,\"longitud_onda\":565}"));
        pantalla.detenerHilo();
    }

    /** Publishes the payload, opens the SUB screen, connects, starts and waits until the needle moved. */
    private static ActividadMonocromadorComoSub recibir() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoMonocromador = "prueba/monocromador/" + System.nanoTime();
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoMonocromador,
                "{\"move_x_porcentaje\":50,\"longitud_onda\":565}");
        // Zeroed so the color checked afterwards can only come from the message.
        AlmacenDatosRAM.rojo = AlmacenDatosRAM.verde = AlmacenDatosRAM.azul = 0;

        ActividadMonocromadorComoSub pantalla = (ActividadMonocromadorComoSub) abrir(1);
        // ESTADO 2 marks the SUB screen.
        assertEquals(2, AlmacenDatosPrincipalRAM.ESTADO);
        View decor = pantalla.getWindow().getDecorView();
        Button conectar = vistas(decor, Button.class).get(0);
        conectar.performClick();
        // The first click connects and the second starts receiving.
        conectar.performClick();
        PanelDibujoComoSub panel = vistas(decor, PanelDibujoComoSub.class).get(0);
        // 50 percent puts the needle at half the width; integer division, so 1080 gives 540.
        Anfitrion.esperar(() -> panel.move_x == panel.getWidth() / 2);
        return pantalla;
    }

    @Test
    public void theReceivedPayloadMovesTheNeedleAndColoursThePanel() throws Exception {
        ActividadMonocromadorComoSub pantalla = recibir();
        PanelDibujoComoSub panel = vistas(pantalla.getWindow().getDecorView(), PanelDibujoComoSub.class).get(0);
        Bitmap imagen = dibujar(panel);
        assertEquals(COLOR_565, imagen.getPixel(panel.getWidth() / 2, panel.getHeight() / 3));
        // the needle is a black line across the strip, at 80%..90% of the height
        assertEquals(Color.BLACK, imagen.getPixel(panel.move_x, (int) (panel.getHeight() * 0.85f)));
        pantalla.detenerHilo();
    }

    @Test
    public void spotShowsTheReceivedColourAtFullBrightness() throws Exception {
        ActividadMonocromadorComoSub pantalla = recibir();
        View decor = pantalla.getWindow().getDecorView();
        dibujar(vistas(decor, PanelDibujoComoSub.class).get(0));
        vistas(decor, Button.class).get(1).performClick();

        Activity negra = iniciar(shadowOf(pantalla).getNextStartedActivity());
        assertTrue(negra instanceof ActividadPantallaNegra);
        // The black screen asks for full brightness, 1.0.
        assertEquals(1.0f, negra.getWindow().getAttributes().screenBrightness, 0f);
        PanelDibujoSpot spot = vistas(negra.getWindow().getDecorView(), PanelDibujoSpot.class).get(0);
        // The spot's parent is drawn so the area around the spot can be checked too.
        Bitmap imagen = dibujar((View) spot.getParent());
        assertEquals(COLOR_565, imagen.getPixel(spot.getWidth() / 2, spot.getHeight() / 2));
        // A pixel near the corner stays black.
        assertEquals(Color.BLACK, imagen.getPixel(2, 2));
        pantalla.detenerHilo();
    }

    @Test
    public void aMessageThatIsNotJsonIsSkippedAndTheNextOneIsShown() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.conectado_PubSub = "";
        AlmacenDatosPrincipalRAM.topicoMonocromador = "prueba/monocromador/" + System.nanoTime();
        // Not JSON; the screen has to skip it and show the next message.
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoMonocromador, "hola");
        ActividadMonocromadorComoSub pantalla = (ActividadMonocromadorComoSub) abrir(1);
        View decor = pantalla.getWindow().getDecorView();
        Button conectar = vistas(decor, Button.class).get(0);
        conectar.performClick();
        conectar.performClick();
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.startsWith("Receiving"));
        // Sleep and idle let the loop meet "hola" before the valid message goes out.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoMonocromador,
                "{\"move_x_porcentaje\":50,\"longitud_onda\":565}");
        PanelDibujoComoSub panel = vistas(decor, PanelDibujoComoSub.class).get(0);
        // The needle at half width shows the message after "hola" was handled.
        Anfitrion.esperar(() -> panel.move_x == panel.getWidth() / 2);
        pantalla.detenerHilo();
    }

    @Test
    public void closingAStartedScreenEndsItsLoop() throws Exception {
        Anfitrion.prepararMqtt();
        // The same check for both screens, each built straight from its class.
        for (Class<? extends Activity> clase : List.of(ActividadMonocromadorComoPub.class, ActividadMonocromadorComoSub.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(clase).setup();
            Button boton = vistas(c.get().getWindow().getDecorView(), Button.class).get(0);
            boton.performClick();
            // Two clicks, connect then start, leave the screen's loop running.
            boton.performClick();
            // campo reads the screen's hilo field, the loop thread.
            Thread hilo = (Thread) Pantallas.campo(c.get(), "hilo");
            assertTrue(hilo.isAlive());
            // Taking the screen through destroy must end its loop within the second that join
            // waits.
            c.pause().stop().destroy();
            hilo.join(1000);
            assertFalse(clase.getSimpleName(), hilo.isAlive());
        }
    }
}

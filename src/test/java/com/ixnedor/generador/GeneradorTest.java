/*
 * Drives the tone generator's screens through its menu. abrir clicks one of the menu's three
 * buttons and starts the screen its intent names. It keeps that screen's controller in abiertas so
 * @After can destroy it and reset the shared ESTADO. Views are found by row and column, because
 * the screens are built as rows inside one vertical layout. The tests cover saving the settings,
 * the publishing screen's frequency controls, the subscribing screen's 440 Hz tone, wake locks and
 * threads on leaving, and the back-key dialog. The sine is checked through samples recorded by
 * ShadowAudioTrackMuestras.
 */
package com.ixnedor.generador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnedor.Anfitrion;
import com.ixnedor.Pantallas;
import com.ixnedor.R;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAudioTrackMuestras.class)
public class GeneradorTest {

    /**
     * These are the columns of the three menu buttons in row 2 of the menu screen.
     */
    private static final int PUB = 0, SUB = 1, CONFIGURAR = 2;

    private final List<ActivityController<?>> abiertas = new ArrayList<>();

    /** Opens the generator menu, clicks one of its three buttons and starts the screen it asks for. */
    private Activity abrir(int boton) throws Exception {
        Activity menu = Robolectric.buildActivity(ActividadPrincipal_IoT_Generador_MQTT.class).setup().get();
        vista(menu, 2, boton).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The class comes from the intent's component name. The test then starts whatever screen
        // the button chose, without naming it.
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> pantalla = Robolectric.buildActivity(clase, intent).setup();
        abiertas.add(pantalla);
        return pantalla.get();
    }

    /** Closing the PUB and SUB screens ends their threads and lets go of their wake locks. */
    @After
    public void cerrar() {
        for (ActivityController<?> pantalla : abiertas) {
            pantalla.pause().stop().destroy();
        }
        // ESTADO is static and shared, so it is set back to 0 for the next test.
        AlmacenDatosPrincipalRAM.ESTADO = 0;
    }

    /** The view in the given row and column of a screen built as rows of a vertical layout. */
    private static View vista(Activity actividad, int fila, int columna) {
        // The content frame's first child is the screen's vertical layout, and each row is a group
        // of its own. For example, vista(pub, 7, 0) is the first view of the eighth row, CONNECT.
        ViewGroup raiz = (ViewGroup) ((ViewGroup) actividad.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) raiz.getChildAt(fila)).getChildAt(columna);
    }

    private static String texto(Activity actividad, int fila, int columna) {
        return ((TextView) vista(actividad, fila, columna)).getText().toString();
    }

    @Test
    public void configuracionGuardaEnElAlmacenYEnPreferencias() throws Exception {
        Activity configuracion = abrir(CONFIGURAR);
        String[] valores = {"tcp://broker:1883", "ana", "secreta", "lab/generador"};
        // Rows 0 to 3 hold a label in column 0 and the text field in column 1.
        for (int fila = 0; fila < 4; fila++) {
            ((EditText) vista(configuracion, fila, 1)).setText(valores[fila]);
        }
        // SAVE sits in the sixth row, below an empty one, as on the sonoscope's settings screen
        vista(configuracion, 5, 0).performClick();

        assertEquals("tcp://broker:1883", AlmacenDatosPrincipalRAM.MQTTHOST);
        assertEquals("ana", AlmacenDatosPrincipalRAM.USERNAME);
        assertEquals("secreta", AlmacenDatosPrincipalRAM.PASSWORD);
        assertEquals("lab/generador", AlmacenDatosPrincipalRAM.topicoGenerador);
        SharedPreferences preferencias = RuntimeEnvironment.getApplication()
                .getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        assertEquals("tcp://broker:1883", preferencias.getString("broker", null));
        assertEquals("ana", preferencias.getString("usuario", null));
        assertEquals("secreta", preferencias.getString("pasword", null));
        assertEquals("lab/generador", preferencias.getString("topicoGenerador", null));
        // SAVE also closes the settings screen.
        assertTrue(configuracion.isFinishing());
    }

    @Test
    public void pubPublicaLaFrecuenciaElegida() throws Exception {
        Anfitrion.prepararMqtt();
        // A unique topic keeps messages from other runs out of the subscriber's list.
        AlmacenDatosPrincipalRAM.topicoGenerador = "prueba/generador/pub/" + System.nanoTime();
        List<String> recibidos = Anfitrion.suscriptor(AlmacenDatosPrincipalRAM.topicoGenerador);
        Activity pub = abrir(PUB);
        vista(pub, 7, 0).performClick(); // CONNECT
        // CONNECT enables ON; ON and OFF then take turns
        assertTrue(vista(pub, 7, 1).isEnabled());
        assertFalse(vista(pub, 7, 2).isEnabled());
        vista(pub, 7, 1).performClick(); // ON
        assertFalse(vista(pub, 7, 1).isEnabled());
        assertTrue(vista(pub, 7, 2).isEnabled());
        vista(pub, 7, 2).performClick(); // OFF
        assertTrue(vista(pub, 7, 1).isEnabled());

        ((SeekBar) vista(pub, 2, 0)).setProgress(39);
        assertEquals("40.0 Hz", texto(pub, 0, 0));
        vista(pub, 3, 1).performClick(); // x5
        // x5 multiplies the current frequency: 40 × 5 = 200.
        assertEquals("200.0 Hz", texto(pub, 0, 0));
        vista(pub, 4, 2).performClick(); // +1
        vista(pub, 4, 2).performClick();
        vista(pub, 4, 3).performClick(); // -1
        vista(pub, 4, 0).performClick(); // +0.1
        vista(pub, 4, 0).performClick();
        vista(pub, 4, 1).performClick(); // -0.1
        // Two +1 and one -1 give 201, then two +0.1 and one -0.1 give 201.1.
        assertEquals("201.1 Hz", texto(pub, 0, 0));

        // The tolerance of 1e-3 allows for the rounding that repeated 0.1 steps leave in a double.
        Anfitrion.esperar(() -> recibidos.stream().anyMatch(m -> Math.abs(valor(m) - 201.1) < 1e-3));
    }

    private static double valor(String mensaje) {
        try {
            return new JSONObject(mensaje).getDouble("valor");
        } catch (Exception e) {
            // A message without a readable valor fails the test, and the message text is part of
            // the error.
            throw new AssertionError(mensaje, e);
        }
    }

    @Test
    public void subMuestraLaFrecuenciaRecibidaYTocaElTono() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoGenerador = "prueba/generador/sub/" + System.nanoTime();
        // The frequency is published before the screen opens, so the screen must still receive it
        // after it connects.
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoGenerador, "{\"valor\":440}");
        ShadowAudioTrackMuestras.primeras = null;
        // The shadow's static recordings are cleared so samples from an earlier test cannot
        // satisfy the wait below.
        ShadowAudioTrackMuestras.escrituras.set(0);
        Activity sub = abrir(SUB);
        vista(sub, 7, 0).performClick(); // CONNECT
        Anfitrion.esperar(() -> texto(sub, 0, 0).equals("440.0 Hz"));

        vista(sub, 7, 1).performClick(); // ON
        Anfitrion.esperar(() -> ShadowAudioTrackMuestras.primeras != null);
        // a sine of 440 Hz at 44100 samples per second: periods between its first and last
        // rising zero crossings
        AudioTrack pista = ShadowAudioTrackMuestras.pista;
        assertEquals(44100, pista.getSampleRate());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, pista.getPlayState());
        short[] muestras = ShadowAudioTrackMuestras.primeras;
        // periods starts at -1 so that the first rising crossing counts as zero whole periods. For
        // example, 11 crossings spanning 1002 samples give 10 × 44100 / 1002 ≈ 440.1 Hz, within
        // the 1% tolerance of 4.4 Hz.
        int primera = -1, ultima = -1, periodos = -1;
        for (int i = 1; i < muestras.length; i++) {
            if (muestras[i - 1] < 0 && muestras[i] >= 0) {
                primera = primera < 0 ? i : primera;
                ultima = i;
                periodos++;
            }
        }
        assertEquals(440, periodos * 44100.0 / (ultima - primera), 440 * 0.01);

        vista(sub, 7, 2).performClick(); // OFF
        // After OFF the write count is read twice, 300 ms apart. An unchanged count shows that
        // nothing is feeding the track any more.
        Thread.sleep(300);
        int escrituras = ShadowAudioTrackMuestras.escrituras.get();
        Thread.sleep(300);
        assertEquals(escrituras, ShadowAudioTrackMuestras.escrituras.get());
        // the track that played is stopped and released
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, pista.getPlayState());
        // STATE_UNINITIALIZED after playing shows the track was released, not just stopped.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, pista.getState());
    }

    /** Leaving a PUB or SUB screen after CONNECT lets go of its wake lock and ends its thread. */
    @Test
    public void alSalirSueltaElBloqueoYTerminaElHilo() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoGenerador = "prueba/generador/salir/" + System.nanoTime();
        for (int boton : new int[] {PUB, SUB}) {
            Activity pantalla = abrir(boton);
            // Opening the screen takes a wake lock, which is already held before CONNECT.
            PowerManager.WakeLock bloqueo = ShadowPowerManager.getLatestWakeLock();
            assertTrue(bloqueo.isHeld());
            vista(pantalla, 7, 0).performClick(); // CONNECT
            shadowOf(Looper.getMainLooper()).idle(); // the client binds its service
            Thread hilo = (Thread) Pantallas.campo(pantalla, "hilo");
            assertTrue(hilo.isAlive());

            // The controller is removed from abiertas so @After does not destroy this screen a
            // second time.
            abiertas.remove(abiertas.size() - 1).pause().stop().destroy();
            assertFalse(bloqueo.isHeld());
            hilo.join(2000);
            // The thread started by CONNECT must end within the 2-second join once the screen is
            // gone.
            assertFalse(hilo.isAlive());
        }
    }

    @Test
    public void atrasAbreElDialogoYSiCierraLaPantalla() throws Exception {
        for (int boton : new int[] {PUB, SUB}) {
            Activity pantalla = abrir(boton);
            assertTrue(pantalla.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            PopupWindow dialogo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(dialogo.isShowing());
            dialogo.getContentView().findViewById(R.id.button_si).performClick();
            assertTrue(pantalla.isFinishing());
        }
    }
}

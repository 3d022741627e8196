/*
 * Robolectric tests that drive the colorimeter feature from its main menu: abrir builds the menu,
 * clicks one of its bottom buttons and starts the screen named by the recorded intent. The tests
 * then click the screen's single cycling button and check the static stores, the saved
 * preferences, the MQTT messages seen through the Anfitrion helpers, or pixels of the drawing
 * panels. Tests that use the broker call prepararMqtt first and set a topic ending in
 * System.nanoTime, so each test listens on a topic of its own. Screens that leave background work
 * running are paused or have their reader stopped before the test ends.
 */
package com.ixnedor.colorimetro;

import static com.ixnedor.Pantallas.campo;
import static com.ixnedor.Pantallas.vistas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.ixnedor.Anfitrion;
import com.ixnedor.camara.ShadowTextureViewCamara;
import com.ixnedor.colorimetro.actividades_secundarias.ActividadImagenComoSub;
import com.ixnedor.colorimetro.componentes.PanelDibujoComoPub;
import com.ixnedor.colorimetro.componentes.PanelDibujoComoSub;
import com.ixnedor.colorimetro.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * NATIVE graphics makes drawing into bitmaps give real pixels, which dibujar and the pixel checks
 * need; the camera shadow hands the screen the frame stored in its static cuadro.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTextureViewCamara.class)
public class ActividadPrincipal_IoT_Colorimetro_MQTTTest {

    /** Opens the main menu, clicks its bottom button n (0 PUB, 1 SUB, 2 settings) and starts the screen it asks for. */
    private static ActivityController<? extends Activity> abrir(int n) throws Exception {
        Activity menu = Robolectric.buildActivity(ActividadPrincipal_IoT_Colorimetro_MQTT.class).setup().get();
        // The content view's first child is the menu's root layout, and its child at index 2 holds
        // the bottom buttons.
        ViewGroup principal = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) principal.getChildAt(2)).getChildAt(n).performClick();
        // Robolectric records a launch instead of running it, so the intent is read back and its
        // component's class name loaded; this lets one helper open any of the three screens.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The controller is returned rather than the activity, so tests can later pause, resume or
        // destroy the screen.
        return Robolectric.buildActivity(clase, intent).setup();
    }

    /**
     * The view must already be laid out: Bitmap.createBitmap throws on a width or height of 0.
     */
    static Bitmap dibujar(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void settingsAreSavedToTheStoreAndToPreferences() throws Exception {
        Activity config = abrir(2).get();
        List<EditText> campos = vistas(config.getWindow().getDecorView(), EditText.class);
        // The settings fields are taken in layout order: broker, user, password, then topic.
        campos.get(0).setText("tcp://host:1883");
        campos.get(1).setText("ana");
        campos.get(2).setText("clave");
        campos.get(3).setText("lab/color");
        // The first button in layout order is the one that saves.
        vistas(config.getWindow().getDecorView(), Button.class).get(0).performClick();

        assertEquals("tcp://host:1883", AlmacenDatosPrincipalRAM.MQTTHOST);
        assertEquals("ana", AlmacenDatosPrincipalRAM.USERNAME);
        assertEquals("clave", AlmacenDatosPrincipalRAM.PASSWORD);
        assertEquals("lab/color", AlmacenDatosPrincipalRAM.topicoColorimetro);
        // Both the static store and the preferences file are checked, under the same keys and
        // private mode the screen writes.
        SharedPreferences prefs = config.getSharedPreferences("MisPreferencias", Activity.MODE_PRIVATE);
        assertEquals("tcp://host:1883", prefs.getString("broker", null));
        assertEquals("ana", prefs.getString("usuario", null));
        assertEquals("clave", prefs.getString("pasword", null));
        assertEquals("lab/color", prefs.getString("topicoColorimetro", null));
        // Saving also closes the screen.
        assertTrue(config.isFinishing());
    }

    @Test
    public void publishesTheMeanColourOfTheCentredSquareOfTheCameraFrame() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoColorimetro = "prueba/colorimetro/" + System.nanoTime();
        // The subscriber is opened before the screen starts publishing, so the first message is
        // not missed.
        List<String> recibidos = Anfitrion.suscriptor(AlmacenDatosPrincipalRAM.topicoColorimetro);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The received colour lives in static fields shared by every test, so it is zeroed here.
        AlmacenDatosRAM.rojo_sub = AlmacenDatosRAM.verde_sub = AlmacenDatosRAM.azul_sub = 0;
        // black frame with the colour in its middle only: a square taken off centre gives another mean
        Bitmap cuadro = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        cuadro.eraseColor(Color.BLACK);
        Paint color = new Paint();
        color.setColor(Color.rgb(200, 120, 40));
        // The coloured square is the centred 200x200 of the 400x400 frame; a 200 px square taken
        // 50 px to the right would be a quarter black and average 150, 90, 30 instead.
        new Canvas(cuadro).drawRect(100, 100, 300, 300, color);
        ShadowTextureViewCamara.cuadro = cuadro;

        ActivityController<? extends Activity> pantalla = abrir(0);
        // ESTADO 1 marks publish mode.
        assertEquals(1, AlmacenDatosPrincipalRAM.ESTADO);
        View decor = pantalla.get().getWindow().getDecorView();
        Button boton = vistas(decor, Button.class).get(0);
        boton.performClick();
        // The first click connects; the status must read Subscribed before the second click,
        // START, acts on the connection.
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.startsWith("Subscribed"));
        boton.performClick();
        // Waits until the screen has stored a frame at the full 400 px width.
        Anfitrion.esperar(() -> AlmacenDatosRAM.imagen != null && AlmacenDatosRAM.imagen.getWidth() == 400);
        // Only the drawing pass matters here; the returned bitmap is discarded.
        dibujar(vistas(decor, PanelDibujoComoPub.class).get(0));

        // The payload must carry the square's mean as whole numbers, in exactly this JSON form.
        Anfitrion.esperar(() -> recibidos.contains("{\"rojo\":200,\"verde\":120,\"azul\":40}"));
        pantalla.pause();
    }

    @Test
    public void drawsTheReceivedColourAndItsComplement() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoColorimetro = "prueba/colorimetro/" + System.nanoTime();
        // The colour is published before the screen exists, yet the test expects it drawn, so it
        // relies on the broker delivering it once the screen subscribes.
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoColorimetro, "{\"rojo\":255,\"verde\":128,\"azul\":0}");

        ActividadImagenComoSub pantalla = (ActividadImagenComoSub) abrir(1).get();
        // ESTADO 2 marks receive mode.
        assertEquals(2, AlmacenDatosPrincipalRAM.ESTADO);
        View decor = pantalla.getWindow().getDecorView();
        Button boton = vistas(decor, Button.class).get(0);
        boton.performClick();
        boton.performClick();
        PanelDibujoComoSub panel = vistas(decor, PanelDibujoComoSub.class).get(0);
        // Samples 26% and 75% across, i.e. the left and right halves; on a 400 px panel that is x
        // 104 and x 300.
        int x_original = (int) (panel.getWidth() * 0.26f), x_complemento = (int) (panel.getWidth() * 0.75f);
        int y = (int) (panel.getHeight() * 0.75f);
        Anfitrion.esperar(() -> dibujar(panel).getPixel(x_original, y) == Color.rgb(255, 128, 0));
        // The complement is 255 minus each channel: 255-255=0, 255-128=127, 255-0=255.
        assertEquals(Color.rgb(0, 127, 255), dibujar(panel).getPixel(x_complemento, y));
        pantalla.detenerHilo();
    }

    @Test
    public void withoutCameraPermissionTheControlsWorkAndGrantingItOpensTheCamera() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoColorimetro = "prueba/colorimetro/" + System.nanoTime();
        ActivityController<? extends Activity> pantalla = abrir(0);
        View decor = pantalla.get().getWindow().getDecorView();
        // no camera yet: zoom, then CONNECT, START and STOP
        vistas(decor, SeekBar.class).get(0).setProgress(50);
        Button boton = vistas(decor, Button.class).get(0);
        boton.performClick();
        boton.performClick();
        // The third click is STOP, after which the button stays disabled.
        boton.performClick();
        assertFalse(boton.isEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric grants the permission but delivers no result, so the callback is called
        // directly with request code 1.
        pantalla.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // mCamera is private, so it is read by reflection; granting must both open the camera and
        // start its preview.
        Camera camara = (Camera) campo(pantalla.get(), "mCamera");
        assertNotNull(camara);
        assertTrue(shadowOf(camara).isPreviewing());
        pantalla.pause();
    }

    @Test
    public void publishingGoesOnAfterTheScreenIsLeftAndResumed() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoColorimetro = "prueba/colorimetro/" + System.nanoTime();
        List<String> recibidos = Anfitrion.suscriptor(AlmacenDatosPrincipalRAM.topicoColorimetro);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The frame's content is irrelevant here; any published message counts.
        ShadowTextureViewCamara.cuadro = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        ActivityController<? extends Activity> pantalla = abrir(0);
        Button boton = vistas(pantalla.get().getWindow().getDecorView(), Button.class).get(0);
        boton.performClick();
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.startsWith("Subscribed"));
        boton.performClick();
        Anfitrion.esperar(() -> !recibidos.isEmpty());

        // leave the screen, let what was posted before run out, and come back
        pantalla.pause();
        // Sleeping and idling the main looper lets messages from before the pause arrive, so
        // clearing the list leaves only what is sent after resume.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        recibidos.clear();
        pantalla.resume();
        Anfitrion.esperar(() -> !recibidos.isEmpty());
        pantalla.pause();
    }

    @Test
    public void subscriberConnectsSkipsAMessageThatIsNotJsonAndStopsPollingWhenClosed() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoColorimetro = "prueba/colorimetro/" + System.nanoTime();
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoColorimetro, "not json");
        ActivityController<? extends Activity> pantalla = abrir(1);
        View decor = pantalla.get().getWindow().getDecorView();
        Button boton = vistas(decor, Button.class).get(0);
        // the same label, held by another String than the literal
        boton.setText(new String("CONNECT"));
        boton.performClick();
        // One click both connects and turns the button into START, which stays enabled.
        assertEquals("START", boton.getText().toString());
        assertTrue(boton.isEnabled());

        Anfitrion.esperar(() -> "Receiving data...".equals(AlmacenDatosPrincipalRAM.conectado_PubSub));
        boton.performClick();
        // the polling reads the message that is not JSON before the next one arrives
        Thread.sleep(200);
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoColorimetro, "{\"rojo\":0,\"verde\":0,\"azul\":255}");
        PanelDibujoComoSub panel = vistas(decor, PanelDibujoComoSub.class).get(0);
        int x = (int) (panel.getWidth() * 0.26f), y = (int) (panel.getHeight() * 0.75f);
        // Color.BLUE appearing proves the earlier non-JSON message was skipped without ending the
        // polling.
        Anfitrion.esperar(() -> dibujar(panel).getPixel(x, y) == Color.BLUE);

        // The thread is read before teardown, since the screen may drop it when destroyed.
        Thread hilo = (Thread) campo(pantalla.get(), "hilo");
        pantalla.pause().stop().destroy();
        // Waits at most 2 s; the thread has to end on its own once the screen is destroyed.
        hilo.join(2000);
        assertFalse(hilo.isAlive());
    }
}

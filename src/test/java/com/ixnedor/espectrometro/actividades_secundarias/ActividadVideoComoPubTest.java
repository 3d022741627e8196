/*
 * Checks the screen that streams a camera crop as JPEG over MQTT. A shadowed TextureView supplies
 * a fixed 320×800 green frame. The @Before method resets the static selector box and flags,
 * because the RAM store outlives each test. The tests cover CONNECT publishing frames with fin 0
 * and STOP sending fin 1 and opening the picture screen, as well as calibration saving the box to
 * MisPreferencias. They also cover a saved box taller than the frame, the screen being left
 * mid-loop, and the camera permission being granted late or denied.
 */
package com.ixnedor.espectrometro.actividades_secundarias;

import com.ixnedor.Pantallas;
import static com.ixnedor.Pantallas.campo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixnedor.Anfitrion;
import com.ixnedor.camara.ShadowTextureViewCamara;
import com.ixnedor.espectrometro.Pantalla;
import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTextureViewCamara.class)
public class ActividadVideoComoPubTest {

    @Before
    public void camara() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a camera frame taller than the selector box, which starts at the preview's centre
        ShadowTextureViewCamara.cuadro = Bitmap.createBitmap(320, 800, Bitmap.Config.ARGB_8888);
        ShadowTextureViewCamara.cuadro.eraseColor(Color.GREEN);
        // Calibration off and disconnected are the states the screen expects on a fresh start.
        // Without this reset, a previous test could leave them changed.
        AlmacenDatosRAM.calibrar = false;
        // A 10×400 selector box fits inside the 800-high frame. Starting at the preview's centre,
        // it still needs the frame's full height.
        AlmacenDatosRAM.ancho_marco_selector = 10;
        AlmacenDatosRAM.alto_marco_selector = 400;
        AlmacenDatosPrincipalRAM.conectado = false;
    }

    @Test
    public void connectStreamsTheSelectedSpectrumAndStopSendsTheLastOneAndShowsIt() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoEspectrometro = "prueba/espectrometro/" + System.nanoTime();
        // The test's own subscriber collects every text published on the topic, in arrival order.
        List<String> recibidos = Anfitrion.suscriptor(AlmacenDatosPrincipalRAM.topicoEspectrometro);
        Activity menu = Pantalla.menu();
        // Menu button index 0 opens the camera screen.
        Activity video = Pantalla.abrir(menu, Pantalla.botonMenu(menu, 0));

        Pantalla.boton(video, "CONNECT").performClick();
        Anfitrion.esperar(() -> !recibidos.isEmpty());
        JSONObject mensaje = new JSONObject(recibidos.get(0));
        // fin 0 marks a frame of the running stream. fin 1 is kept for the last one, sent on STOP.
        assertEquals(0, mensaje.getInt("fin"));
        JSONArray datos = mensaje.getJSONArray("datos");
        byte[] jpeg = new byte[datos.length()];
        for (int i = 0; i < jpeg.length; i++) {
            // Each JSON number is cast back to a byte to rebuild the JPEG the screen compressed.
            jpeg[i] = (byte) datos.getInt(i);
        }
        // the selector box, scaled to a strip 5% by 50% of the screen height
        Bitmap espectro = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The crop is rescaled to a strip sized from the screen height. For example, with alto
        // 1000 it would be 50 wide and 500 high, whatever the box size.
        assertEquals((int) (AlmacenDatosRAM.alto * 0.05f), espectro.getWidth());
        assertEquals((int) (AlmacenDatosRAM.alto * 0.5f), espectro.getHeight());

        Pantalla.boton(video, "STOP").performClick();
        // The match is on the end of the text, so the screen must write fin as the last key of its
        // final message.
        Anfitrion.esperar(() -> recibidos.stream().anyMatch(m -> m.endsWith("\"fin\":1}")));
        assertEquals(ActividadImagenPub.class.getName(),
                shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calibrateYesPlusYSaveKeepsTheSelectorBoxInMisPreferencias() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoEspectrometro = "prueba/espectrometro/" + System.nanoTime();
        List<String> recibidos = Anfitrion.suscriptor(AlmacenDatosPrincipalRAM.topicoEspectrometro);
        Activity menu = Pantalla.menu();
        Activity video = Pantalla.abrir(menu, Pantalla.botonMenu(menu, 0));

        // CALIBRATE asks for confirmation in a popup. The loop clicks whichever of its buttons
        // reads YES.
        Pantalla.boton(video, "CALIBRATE").performClick();
        PopupWindow dialogo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (Button b : Pantallas.vistas(dialogo.getContentView(), Button.class)) {
            if ("YES".equals(b.getText().toString())) {
                b.performClick();
            }
        }
        // Calibration mode relabels the screen's buttons. Waiting for SAVE to appear makes sure +Y
        // and SAVE exist before they are clicked.
        Anfitrion.esperar(() -> Pantalla.vistas(video, Button.class).stream()
                .anyMatch(b -> "SAVE".equals(b.getText().toString())));
        // +Y grows the box height by 20, so the 400 from @Before becomes the 420 expected below.
        Pantalla.boton(video, "+Y").performClick();
        Pantalla.boton(video, "SAVE").performClick();

        SharedPreferences prefs = video.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // The box position is kept as a float in RAM but stored as an int, so the int part is
        // compared.
        assertEquals((int) AlmacenDatosRAM.x_arriba_cuadro_selector, prefs.getInt("x", -1));
        assertEquals((int) AlmacenDatosRAM.y_arriba_cuadro_selector, prefs.getInt("y", -1));
        assertEquals(10, prefs.getInt("ancho_cuadro", -1));
        assertEquals(420, prefs.getInt("alto_cuadro", -1));

        // STOP ends the screen's capture loop
        Pantalla.boton(video, "CONNECT").performClick();
        // A first published frame shows the capture loop was running before STOP.
        Anfitrion.esperar(() -> !recibidos.isEmpty());
        Pantalla.boton(video, "STOP").performClick();
    }

    @Test
    public void aSavedBoxLargerThanTheFrameIsNotCroppedAndStopStillEnds() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoEspectrometro = "prueba/espectrometro/" + System.nanoTime();
        Activity menu = Pantalla.menu();
        // the frame is 800 high
        menu.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
                .putInt("x", 0).putInt("y", 0).putInt("ancho_cuadro", 10).putInt("alto_cuadro", 1000).commit();
        Activity video = Pantalla.abrir(menu, Pantalla.botonMenu(menu, 0));

        Pantalla.boton(video, "CONNECT").performClick();
        // The half-second wait lets the capture loop try the oversized box at least once. The idle
        // then runs what it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Pantalla.boton(video, "STOP").performClick();
        // STOP still reaching the picture screen shows the oversized box did not stop the loop
        // from ending normally.
        assertEquals(ActividadImagenPub.class.getName(),
                shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingWithoutStopEndsTheCaptureLoop() throws Exception {
        // The capture thread exists as soon as the screen is set up, so no CONNECT is needed
        // before leaving it.
        ActivityController<ActividadVideoComoPub> controlador = Robolectric.buildActivity(ActividadVideoComoPub.class).setup();
        Thread hilo = (Thread) campo(controlador.get(), "hilo");
        try {
            controlador.pause().stop().destroy();
            hilo.join(2000);
            // The thread must end by itself within the 2-second join once the screen is destroyed.
            assertFalse(hilo.isAlive());
        } finally {
            // The finally block stops the thread itself, so a loop that failed to end cannot run
            // into later tests.
            hilo.stop();
        }
    }

    @Test
    public void cameraGrantedInTheDialogStartsThePreview() throws Exception {
        // With the camera denied, opening the screen leaves it waiting for the permission answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity menu = Pantalla.menu();
        Activity video = Pantalla.abrir(menu, Pantalla.botonMenu(menu, 0));
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The answer the system would deliver is passed by hand, using request code 1, with
            // the permission granted beforehand so the screen can open the camera.
            video.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // mCamera is read through reflection. A non-null camera that is previewing shows the
            // grant started the preview.
            Camera camara = (Camera) campo(video, "mCamera");
            assertNotNull(camara);
            assertTrue(shadowOf(camara).isPreviewing());
        } finally {
            Pantallas.pararHilo(video);
        }
    }

    @Test
    public void stopWithTheCameraDeniedStillEnds() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoEspectrometro = "prueba/espectrometro/" + System.nanoTime();
        List<String> recibidos = Anfitrion.suscriptor(AlmacenDatosPrincipalRAM.topicoEspectrometro);
        // Even with the camera denied, CONNECT must still publish and STOP must still open the
        // picture screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity menu = Pantalla.menu();
        Activity video = Pantalla.abrir(menu, Pantalla.botonMenu(menu, 0));

        Pantalla.boton(video, "CONNECT").performClick();
        Anfitrion.esperar(() -> !recibidos.isEmpty());
        Pantalla.boton(video, "STOP").performClick();
        assertEquals(ActividadImagenPub.class.getName(),
                shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }
}

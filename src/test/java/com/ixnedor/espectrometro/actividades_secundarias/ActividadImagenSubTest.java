/*
 * Checks the screen that subscribes to the spectrometer topic and shows the strip it receives.
 * Each test points the shared topic at a fresh name, publishes a message through the test broker
 * and opens the screen through the menu. CONNECT and RECEIVE must be pressed in that order to
 * start the screen's reader thread. The reader polls the MQTT client's last message and redraws
 * the picture, and SAVE writes whatever picture it last made. Every test ends that thread in a
 * finally block, so a failed assertion cannot leave a reader running into the next test.
 */
package com.ixnedor.espectrometro.actividades_secundarias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.ixnedor.Anfitrion;
import com.ixnedor.Pantallas;
import com.ixnedor.espectrometro.Pantalla;
import com.ixnedor.espectrometro.componentes.ImagenVistaCapturadaEspectro;
import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActividadImagenSubTest {

    @Test
    public void receivesTheLastSpectrumShowsItAndSaveWritesIt() throws Exception {
        Anfitrion.prepararMqtt();
        // A topic made unique by nanoTime keeps retained or late messages from earlier runs out of
        // this test.
        AlmacenDatosPrincipalRAM.topicoEspectrometro = "prueba/espectrometro/" + System.nanoTime();
        // what the publishing screen sends on STOP: the strip as JPEG bytes and fin 1
        Bitmap tira = Bitmap.createBitmap(20, 100, Bitmap.Config.ARGB_8888);
        tira.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        tira.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        JSONObject mensaje = new JSONObject();
        // JSONArray over a byte array writes each byte as a JSON number. This is the format the
        // screen decodes back into image bytes.
        mensaje.put("datos", new JSONArray(jpeg.toByteArray()));
        mensaje.put("fin", 1);
        // The screen only connects later. The test therefore depends on the broker still
        // delivering this message to a subscriber that arrives afterwards.
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoEspectrometro, mensaje.toString());

        Activity menu = Pantalla.menu();
        // Menu button index 1 opens the subscribing picture screen.
        Activity pantalla = Pantalla.abrir(menu, Pantalla.botonMenu(menu, 1));
        Pantalla.boton(pantalla, "CONNECT").performClick();
        Pantalla.boton(pantalla, "RECEIVE").performClick();
        try {
            ImagenVistaCapturadaEspectro vista = Pantalla.vistas(pantalla, ImagenVistaCapturadaEspectro.class).get(0);
            // esperar keeps polling until the reader has decoded the strip. The 20-pixel width of
            // the source is kept, so width 20 marks that moment.
            Anfitrion.esperar(() -> ((BitmapDrawable) vista.getDrawable()).getBitmap().getWidth() == 20);
            // As on the publishing side, the 100-pixel height is stretched to 80% of the screen
            // height.
            assertEquals((int) (0.8f * AlmacenDatosRAM.alto), ((BitmapDrawable) vista.getDrawable()).getBitmap().getHeight());
            // the client keeps the last message, and the loop decodes it again every 100 ms into
            // the picture that SAVE writes: clear it, and let the last scaling run
            Field cliente = ActividadImagenSub.class.getDeclaredField("cliente");
            cliente.setAccessible(true);
            Field ultimo = com.ixnedor.sonoscopio.comunicaciones.ClientePubSubMQTT.class.getDeclaredField("datoString");
            ultimo.setAccessible(true);
            // Clearing the field that holds the last message stops the reader from decoding it
            // again. The picture SAVE writes then no longer changes under the test.
            ultimo.set(cliente.get(pantalla), null);
            // 300 ms covers about three passes of the 100 ms loop. Idling the main looper then
            // runs any display update those passes posted.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            Pantalla.boton(pantalla, "SAVE").performClick();
            File archivo = new File(AlmacenDatosRAM.path);
            assertEquals(new File(pantalla.getExternalFilesDir(null), "iot_physics_sensor/espectrometro"),
                    archivo.getParentFile());
            Bitmap guardado = BitmapFactory.decodeFile(archivo.getPath());
            // The saved file is the displayed picture rotated. Its width is the scaled height, and
            // its height is the 20-pixel strip width.
            assertEquals((int) (0.8f * AlmacenDatosRAM.alto), guardado.getWidth());
            assertEquals(20, guardado.getHeight());
            int pixel = guardado.getPixel(50, 10);
            // JPEG is lossy, so the blue is checked by ranges rather than by an exact colour.
            assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50);
            assertEquals("The .png file is saved in the folder:\nAndroid/data/com.ixnedor\n/files/iot_physics_sensor/espectrometro",
                    ShadowToast.getTextOfLatestToast());
            // Unlike on the publishing screen, MEASURE becomes available once a picture has been
            // saved.
            assertTrue(Pantalla.boton(pantalla, "MEASURE").isEnabled());
        } finally {
            Pantallas.pararHilo(pantalla);
        }
    }

    @Test
    public void skipsAMessageThatIsNoJsonOrNoPictureAndSavesNothingBeforeAPicture() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoEspectrometro = "prueba/espectrometro/" + System.nanoTime();
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoEspectrometro, "no json");
        Activity menu = Pantalla.menu();
        Activity pantalla = Pantalla.abrir(menu, Pantalla.botonMenu(menu, 1));
        Pantalla.boton(pantalla, "CONNECT").performClick();
        Pantalla.boton(pantalla, "RECEIVE").performClick();
        try {
            // Waiting until the client holds the text means the reader has had several chances to
            // fail on it before the checks below.
            recibido(pantalla, "no json");
            // no picture yet: SAVE writes nothing and leaves MEASURE off
            Pantalla.boton(pantalla, "SAVE").performClick();
            // No toast means SAVE wrote no file, because there was no picture to write.
            assertNull(ShadowToast.getLatestToast());
            assertFalse(Pantalla.boton(pantalla, "MEASURE").isEnabled());
            // Valid JSON with fin 1, but three bytes cannot be decoded as an image.
            String noImagen = "{\"datos\":[1,2,3],\"fin\":1}";
            Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoEspectrometro, noImagen);
            recibido(pantalla, noImagen);
            // the reader lives on and shows the next picture
            Bitmap tira = Bitmap.createBitmap(20, 100, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG bytes are used this time, so the screen must decode more than JPEG.
            tira.compress(Bitmap.CompressFormat.PNG, 100, png);
            JSONObject mensaje = new JSONObject();
            mensaje.put("datos", new JSONArray(png.toByteArray()));
            mensaje.put("fin", 1);
            Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoEspectrometro, mensaje.toString());
            ImagenVistaCapturadaEspectro vista = Pantalla.vistas(pantalla, ImagenVistaCapturadaEspectro.class).get(0);
            // A 20-pixel-wide picture appearing shows that the reader thread kept running after
            // both bad messages.
            Anfitrion.esperar(() -> ((BitmapDrawable) vista.getDrawable()).getBitmap().getWidth() == 20);
        } finally {
            Pantallas.pararHilo(pantalla);
        }
    }

    /** Waits until the screen's client holds the message, and lets the reader read it a few times. */
    private static void recibido(Activity pantalla, String mensaje) throws Exception {
        // The client is read through reflection because the screen does not expose it. leerString
        // returns the last text it received.
        Object c = Pantallas.campo(pantalla, "cliente");
        Anfitrion.esperar(() -> mensaje.equals(((com.ixnedor.sonoscopio.comunicaciones.ClientePubSubMQTT) c).leerString()));
        // The sleep lets the 100 ms reader loop handle the message a few times. The idle then
        // applies whatever it posted to the UI thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingTheScreenEndsItsReader() throws Exception {
        Anfitrion.prepararMqtt();
        // The screen is built directly, without the menu, because this test needs its controller
        // to drive the lifecycle.
        ActivityController<ActividadImagenSub> controlador = Robolectric.buildActivity(ActividadImagenSub.class).setup();
        Pantalla.boton(controlador.get(), "CONNECT").performClick();
        Pantalla.boton(controlador.get(), "RECEIVE").performClick();
        // The thread is taken before destruction so the test can still reach it afterwards.
        Thread hilo = (Thread) Pantallas.campo(controlador.get(), "hilo");
        try {
            controlador.pause().stop().destroy();
            // join waits at most 2 seconds. A reader that ignores the destroy is then still alive,
            // and the assertion below fails.
            hilo.join(2000);
            assertFalse(hilo.isAlive());
        } finally {
            Pantallas.pararHilo(controlador.get());
        }
    }
}

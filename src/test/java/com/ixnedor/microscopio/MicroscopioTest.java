/*
 * Robolectric tests that drive the microscope's screens the way a user would: each test opens the
 * microscope menu, taps one of its buttons and starts the screen that the tap launched, then works
 * that screen by clicking views it finds by type or by text. The screens share the static stores
 * AlmacenDatosRAM and AlmacenDatosPrincipalRAM, which preparar resets before every test, and the
 * preference file MisPreferencias. The MQTT tests go through Anfitrion, with a topic made unique
 * by System.nanoTime. Images travel as JSON whose datos array holds the encoded bytes. Saved files
 * are read back from carpeta.
 */
package com.ixnedor.microscopio;

import com.ixnedor.Pantallas;
import static com.ixnedor.Pantallas.campo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnedor.Anfitrion;
import com.ixnedor.camara.ShadowTextureViewCamara;
import com.ixnedor.microscopio.actividades_secundarias.ActividadAnalizar;
import com.ixnedor.microscopio.actividades_secundarias.ActividadCalibrar;
import com.ixnedor.microscopio.actividades_secundarias.ActividadConfiguracion;
import com.ixnedor.microscopio.actividades_secundarias.ActividadImagenPub;
import com.ixnedor.microscopio.actividades_secundarias.ActividadImagenSub;
import com.ixnedor.microscopio.actividades_secundarias.ActividadMedir;
import com.ixnedor.microscopio.actividades_secundarias.ActividadVideoComoPub;
import com.ixnedor.microscopio.componentes.ImagenVistaAnalizar;
import com.ixnedor.microscopio.componentes.ImagenVistaMedicion;
import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.microscopio.manejadores_archivos.FolderActividad;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.utilidades.Boton;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode makes drawing, compressing and decoding bitmaps produce real pixels, which
 * the pixel assertions need; the camera shadow's static cuadro is set by the tests as the picture
 * the camera shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTextureViewCamara.class)
public class MicroscopioTest {

    /** How the save notices name, from Android 10, the folder that the saves write to. */
    private static final String CARPETA = "/files/iot_physics_sensor/microscopio";

    private Application app;
    /**
     * Folder the save buttons write into; archivos() lists it sorted by name.
     */
    private File carpeta;

    /**
     * The stores are static fields, so every test starts them from the same values set here.
     */
    @Before
    public void preparar() {
        app = RuntimeEnvironment.getApplication();
        // The camera permission is granted by default; the permission test denies it itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // what the launcher stores
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        AlmacenDatosPrincipalRAM.alto = m.heightPixels;
        AlmacenDatosPrincipalRAM.ancho = m.widthPixels;
        // Font size is 1% of the shorter side, truncated: on a 1080 x 1920 display that is 10.
        AlmacenDatosPrincipalRAM.tamanoLetras = (int) (Math.min(m.widthPixels, m.heightPixels) * 0.01);
        AlmacenDatosPrincipalRAM.ESTADO = 0;
        AlmacenDatosRAM.proceso = 0;
        AlmacenDatosRAM.ON = false;
        AlmacenDatosRAM.imagen_procesada = null;
        AlmacenDatosRAM.path = "";
        // Same relative path that CARPETA ends with, under the app's external files folder.
        carpeta = new File(app.getExternalFilesDir(null), "iot_physics_sensor/microscopio");
    }

    @Test
    public void ajustesSeGuardanEnElAlmacenYEnMisPreferencias() {
        // Button 3 of the microscope menu is configure.
        ActividadConfiguracion ajustes = abrir(menu(3), ActividadConfiguracion.class);
        List<EditText> campos = vistas(ajustes, EditText.class);
        // The four fields are, in order, broker, user, password and topic, as the assertions below
        // show.
        campos.get(0).setText("tcp://broker:1883");
        campos.get(1).setText("ana");
        campos.get(2).setText("clave");
        campos.get(3).setText("lab/micro");
        boton(ajustes, "SAVE").performClick();

        assertEquals("tcp://broker:1883", AlmacenDatosPrincipalRAM.MQTTHOST);
        assertEquals("ana", AlmacenDatosPrincipalRAM.USERNAME);
        assertEquals("clave", AlmacenDatosPrincipalRAM.PASSWORD);
        assertEquals("lab/micro", AlmacenDatosPrincipalRAM.topicoMicroscopio);
        // The keys are read as the screen stores them, including "pasword".
        SharedPreferences p = preferencias();
        assertEquals("tcp://broker:1883", p.getString("broker", null));
        assertEquals("ana", p.getString("usuario", null));
        assertEquals("clave", p.getString("pasword", null));
        assertEquals("lab/micro", p.getString("topicoMicroscopio", null));
        // Saving also closes the settings screen.
        assertTrue(ajustes.isFinishing());
    }

    @Test
    public void publicaLosCuadrosDeLaCamaraYLaFotoQueSeGuarda() throws Exception {
        Anfitrion.prepararMqtt();
        // A topic unique to this run, so messages from other tests cannot reach this subscriber.
        AlmacenDatosPrincipalRAM.topicoMicroscopio = "prueba/microscopio/pub/" + System.nanoTime();
        // The subscriber fills this list as messages arrive, so every check on it waits through
        // esperar.
        List<String> recibidos = Anfitrion.suscriptor(AlmacenDatosPrincipalRAM.topicoMicroscopio);
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        // A plain green picture the size of the display stands in for what the camera sees.
        ShadowTextureViewCamara.cuadro = imagenLisa(m.widthPixels, m.heightPixels, Color.GREEN);

        ActividadVideoComoPub video = abrir(menu(0), ActividadVideoComoPub.class);
        boton(video, "CONNECT").performClick();
        // Sending only starts once the status text reports the subscription.
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.startsWith("Subscribed"));
        boton(video, "SEND VIDEO").performClick();
        Anfitrion.esperar(() -> !recibidos.isEmpty());

        // a frame is the selector's crop of the camera picture
        Bitmap cuadro = decodificar(recibidos.get(0));
        // Frame sides are twice the selector window's: a 150 x 100 selector gives a 300 x 200
        // frame.
        assertEquals((int) (AlmacenDatosRAM.ancho_ventana_selectora * 2), cuadro.getWidth());
        assertEquals((int) (AlmacenDatosRAM.alto_ventana_selectora * 2), cuadro.getHeight());
        int centro = cuadro.getPixel(cuadro.getWidth() / 2, cuadro.getHeight() / 2);
        // Thresholds rather than an exact color: the centre only has to be clearly green.
        assertTrue(Color.green(centro) > 200 && Color.red(centro) < 60);

        // leaving the screen for a moment and coming back goes on publishing
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(video);
        Thread.sleep(500);
        // Clearing after the pause means a message in the list afterwards shows that publishing
        // resumed.
        recibidos.clear();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(video);
        Anfitrion.esperar(() -> !recibidos.isEmpty());

        boton(video, "STOP").performClick();
        boton(video, "SEND PHOTO").performClick();
        // the capture loop may still send a frame after the photo
        Anfitrion.esperar(() -> recibidos.stream().anyMatch(r -> r.startsWith("{\"datos\":[-119,80,78,71")));

        // SEND PHOTO also launched the photo screen, which is started here from the video screen's
        // intent.
        ActividadImagenPub foto = abrir(video, ActividadImagenPub.class);
        boton(foto, "SAVE").performClick();
        // The notice names the save folder, and exactly one .jpg lands in it.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(CARPETA));
        assertEquals(1, archivos().length);
        assertTrue(archivos()[0].getName().endsWith(".jpg"));

        // the photo screen keeps the capture as taken: a second photo is the selector's crop
        java.util.function.Predicate<String> png = r -> r.startsWith("{\"datos\":[-119,80,78,71");
        // the capture loop's last pass may have sent the first photo twice
        long fotos = recibidos.stream().filter(png).count();
        boton(video, "SEND PHOTO").performClick();
        Anfitrion.esperar(() -> recibidos.stream().filter(png).count() == fotos + 1);
        // reduce keeps the last matching message, which is the second photo.
        Bitmap otra = decodificar(recibidos.stream().filter(png).reduce((a, b) -> b).get());
        assertEquals((int) (AlmacenDatosRAM.ancho_ventana_selectora * 2), otra.getWidth());
        assertEquals((int) (AlmacenDatosRAM.alto_ventana_selectora * 2), otra.getHeight());
    }

    @Test
    public void sinImagenNoRecortaYLaCamaraSeAbreAlConcederElPermiso() throws Exception {
        // Denied at first, so the screen has to ask for the camera before it can open it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ShadowTextureViewCamara.cuadro = null; // no preview picture yet
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoMicroscopio = "prueba/microscopio/permiso/" + System.nanoTime();
        ActividadVideoComoPub video = abrir(menu(0), ActividadVideoComoPub.class);
        try {
            // With cuadro null the loop has no picture; the pause checks that it waits rather than
            // failing.
            pausa(); // the capture loop has nothing to crop and waits for a picture

            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            // Request code 1 with PERMISSION_GRANTED, the answer the system would deliver after
            // the user grants.
            video.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            boton(video, "CONNECT").performClick();
            boton(video, "SEND VIDEO").performClick();
            boton(video, "STOP").performClick();
            // the camera opened after the grant has only a focus mode it lists
            Camera.Parameters parametros = ((Camera) campo(video, "mCamera")).getParameters();
            // The focus mode set must be one that the camera lists among its supported modes.
            assertTrue(parametros.getSupportedFocusModes().contains(parametros.getFocusMode()));
        } finally {
            // In finally, so the capture loop stops even when an assertion fails.
            Pantallas.pararHilo(video);
        }
    }

    @Test
    public void recibeLaImagenConSusPropiasProporcionesYLaGuarda() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoMicroscopio = "prueba/microscopio/sub/" + System.nanoTime();
        // Published before the screen connects; the wait below still expects this image to reach
        // it.
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoMicroscopio, mensajePng(imagenLisa(40, 20, Color.BLUE)));

        // shown before, twice as high as wide
        AlmacenDatosRAM.imagen = imagenLisa(20, 40, Color.RED);

        ActividadImagenSub sub = abrir(menu(1), ActividadImagenSub.class);
        // Shown width is 80% of the shorter side, truncated: 1080 gives 864, so a 40 x 20 image
        // becomes 864 x 432.
        int ancho = (int) (0.8f * Math.min(AlmacenDatosPrincipalRAM.ancho, AlmacenDatosPrincipalRAM.alto));
        try {
            boton(sub, "CONNECT").performClick();
            boton(sub, "RECEIVE").performClick();
            // The width changing to ancho marks that the received image replaced the earlier one.
            Anfitrion.esperar(() -> AlmacenDatosRAM.imagen.getWidth() == ancho);
            // 40 x 20 stays twice as wide as high, whatever was shown before
            assertEquals(ancho / 2, AlmacenDatosRAM.imagen.getHeight());
            // (ancho/2, ancho/4) is the centre of an ancho x ancho/2 image: (432, 216) for 864 x
            // 432.
            assertEquals(Color.BLUE, AlmacenDatosRAM.imagen.getPixel(ancho / 2, ancho / 4));

            boton(sub, "SAVE").performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(CARPETA));
            // One file only, since preparar's folder is new for each test.
            assertEquals(1, archivos().length);
        } finally {
            Pantallas.pararHilo(sub);
        }
    }

    @Test
    public void recibirSaltaLoQueNoEsImagenYTerminaAlCerrar() throws Exception {
        Anfitrion.prepararMqtt();
        String topico = AlmacenDatosPrincipalRAM.topicoMicroscopio = "prueba/microscopio/sub/" + System.nanoTime();
        // Status emptied so the wait below sees this screen's "Receiving data..." and not an
        // earlier test's text.
        AlmacenDatosPrincipalRAM.conectado_PubSub = "";
        // Plain text first, then JSON without an image: the loop has to skip both.
        Anfitrion.publicar(topico, "no es JSON");
        Intent intent = shadowOf(menu(1)).getNextStartedActivity();
        // Built through a controller so the test can drive pause, stop and destroy itself.
        ActivityController<ActividadImagenSub> pantalla = Robolectric.buildActivity(ActividadImagenSub.class, intent).setup();
        ActividadImagenSub sub = pantalla.get();
        // The reader thread, read from the screen's hilo field, is kept to check later that it
        // ended.
        Thread hilo = (Thread) campo(sub, "hilo");
        int ancho = (int) (0.8f * Math.min(AlmacenDatosPrincipalRAM.ancho, AlmacenDatosPrincipalRAM.alto));
        try {
            boton(sub, "CONNECT").performClick();
            boton(sub, "RECEIVE").performClick();
            Anfitrion.esperar(() -> "Receiving data...".equals(AlmacenDatosPrincipalRAM.conectado_PubSub));
            // Each pausa gives the reader loop time to meet a bad message before the next one is
            // sent.
            pausa();
            Anfitrion.publicar(topico, "{\"datos\":[1,2,3]}"); // JSON, but no image
            pausa();
            Anfitrion.publicar(topico, mensajePng(imagenLisa(40, 20, Color.BLUE)));
            // The image appearing shows that the loop went on past both bad messages.
            Anfitrion.esperar(() -> AlmacenDatosRAM.imagen.getWidth() == ancho);

            // closing the screen ends its reader loop
            pantalla.pause().stop().destroy();
            // Waits at most two seconds for the loop to end.
            hilo.join(2000);
            assertFalse(hilo.isAlive());
        } finally {
            Pantallas.pararHilo(sub);
        }
    }

    @Test
    public void analizaUnaImagenAbiertaYGuardaLaProcesada() throws Exception {
        carpeta.mkdirs();
        // A 60 x 40 red PNG in the save folder, the only file the chooser can list.
        try (FileOutputStream salida = new FileOutputStream(new File(carpeta, "muestra.png"))) {
            imagenLisa(60, 40, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        ActividadAnalizar analizar = abrir(menu(2), ActividadAnalizar.class);
        boton(analizar, "CHOOSE").performClick();
        FolderActividad lista = abrir(analizar, FolderActividad.class);
        // Item 0 is muestra.png, the only file.
        shadowOf(vistas(lista, ListView.class).get(0)).performItemClick(0);
        // Picking a file closes the list.
        assertTrue(lista.isFinishing());
        boton(analizar, "LOAD").performClick();

        ImagenVistaAnalizar vista = vistas(analizar, ImagenVistaAnalizar.class).get(0);
        assertEquals(Color.RED, centro(vista));
        // Menu id 104 is Gray under Channels.
        shadowOf(analizar).clickMenuItem(104); // Channels > Gray
        int gris = centro(vista);
        assertNotEquals(Color.RED, gris);
        // Equal red, green and blue mean the view now shows gray.
        assertEquals(Color.red(gris), Color.green(gris));
        assertEquals(Color.red(gris), Color.blue(gris));

        boton(analizar, "SAVE").performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(CARPETA));
        File[] archivos = archivos();
        // The sample and the saved image; sorted by name, the saved imagen_... file comes first.
        assertEquals(2, archivos.length);
        Bitmap guardada = BitmapFactory.decodeFile(archivos[0].getPath()); // imagen_... before muestra
        int p = guardada.getPixel(guardada.getWidth() / 2, guardada.getHeight() / 2);
        // The saved centre must be within 3 of the gray level in red and blue.
        assertTrue(Math.abs(Color.red(p) - Color.red(gris)) < 4 && Math.abs(Color.blue(p) - Color.red(gris)) < 4);

        // a second image, loaded with Gray still selected, is shown and saved gray
        assertTrue(archivos[0].delete());
        try (FileOutputStream salida = new FileOutputStream(new File(carpeta, "otra.png"))) {
            imagenLisa(60, 40, Color.YELLOW).compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        boton(analizar, "CHOOSE").performClick();
        lista = abrir(analizar, FolderActividad.class);
        // Items are muestra and otra in that order, so index 1 is the yellow image.
        shadowOf(vistas(lista, ListView.class).get(0)).performItemClick(1); // muestra, otra
        boton(analizar, "LOAD").performClick();
        int gris_otra = centro(vista);
        // A different gray shows the new image loaded; equal channels show Gray is still applied
        // to it.
        assertNotEquals(gris, gris_otra);
        assertEquals(Color.red(gris_otra), Color.green(gris_otra));
        assertEquals(Color.red(gris_otra), Color.blue(gris_otra));
        boton(analizar, "SAVE").performClick();
        guardada = BitmapFactory.decodeFile(archivos()[0].getPath());
        p = guardada.getPixel(guardada.getWidth() / 2, guardada.getHeight() / 2);
        assertTrue(Math.abs(Color.red(p) - Color.red(gris_otra)) < 4 && Math.abs(Color.blue(p) - Color.red(gris_otra)) < 4);
    }

    @Test
    public void elMenuDeProcesosTieneSusFiltrosYChooseAbreLaLista() {
        ActividadAnalizar analizar = abrir(menu(2), ActividadAnalizar.class);
        Menu menu = shadowOf(analizar).getOptionsMenu();
        // Channels and Pseudocolor hold the filters as items to choose, not as empty submenus
        assertNull(menu.findItem(104).getSubMenu());
        assertNull(menu.findItem(210).getSubMenu());

        // CHOOSE is read by its text, whatever object holds it
        TextView elegir = boton(analizar, "CHOOSE");
        // A StringBuilder in place of a String: the screen must still act on CHOOSE by its
        // characters.
        elegir.setText(new StringBuilder("CHOOSE"));
        elegir.performClick();
        // getNextStartedActivity returns the intent that the click started, here the file list.
        assertEquals(FolderActividad.class.getName(), shadowOf(analizar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calibrarGuardaElFactorDeLaLineaDibujada() {
        // The unit chosen earlier must come back checked when the calibration ends.
        AlmacenDatosRAM.unidades_cal = "m"; // chosen at an earlier calibration
        ActividadAnalizar analizar = abrir(menu(2), ActividadAnalizar.class);
        shadowOf(analizar).clickMenuItem(300); // Calibrate
        ActividadCalibrar calibrar = abrir(analizar, ActividadCalibrar.class);
        EditText longitud = vistas(calibrar, EditText.class).get(0);

        // no number, or zero: nothing is calibrated and the screen stays
        for (String texto : new String[]{"", "0"}) {
            longitud.setText(texto);
            boton(calibrar, "CALIBRATE").performClick();
            assertFalse(calibrar.isFinishing());
            assertFalse(preferencias().contains("FACTOR"));
        }

        longitud.setText("2.56");
        boton(calibrar, "CALIBRATE").performClick();
        // the line runs from 0.3 to 0.7 of the shorter side
        float pixeles = 0.4f * Math.min(AlmacenDatosPrincipalRAM.ancho, AlmacenDatosPrincipalRAM.alto);
        assertEquals(2.56f / pixeles, preferencias().getFloat("FACTOR", 0), 1e-6);
        assertEquals(2.56f, preferencias().getFloat("longitud", 0), 1e-6);
        assertTrue(calibrar.isFinishing());
        // the unit shown checked is the unit the calibration is kept in
        for (RadioButton unidad : vistas(calibrar, RadioButton.class)) {
            // Each radio button is checked exactly when its text is the stored unit.
            assertEquals(unidad.isChecked(), unidad.getText().toString().equals(AlmacenDatosRAM.unidades_cal));
        }
    }

    @Test
    public void medirMuestraLaLongitudDeLaLineaPorElFactor() {
        // commit writes before the screens read the factor.
        preferencias().edit().putFloat("FACTOR", 0.25f).commit();
        AlmacenDatosRAM.unidades_cal = "mm";
        ActividadAnalizar analizar = abrir(menu(2), ActividadAnalizar.class);
        shadowOf(analizar).clickMenuItem(400); // Measure
        ActividadMedir medir = abrir(analizar, ActividadMedir.class);
        // Measure opens with a dialog, which its positive button dismisses.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ImagenVistaMedicion vista = vistas(medir, ImagenVistaMedicion.class).get(0);
        List<String> textos = new ArrayList<>();
        // A Canvas that records every text the view draws, so the test can read what it shows.
        vista.draw(new Canvas(Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String texto, float x, float y, Paint pincel) {
                textos.add(texto);
                super.drawText(texto, x, y, pincel);
            }
        });
        float pixeles = 0.4f * Math.min(AlmacenDatosPrincipalRAM.ancho, AlmacenDatosPrincipalRAM.alto);
        // 0.4 of a 1080 side is 432 px, times 0.25 gives "Medida en mm  108.0"; the list is
        // printed if it fails.
        assertTrue(textos.toString(), textos.contains("Medida en mm  " + (pixeles * 0.25f)));

        // the screen's own CALIBRATE: no number or zero leaves the factor, a fraction can be typed
        EditText longitud = vistas(medir, EditText.class).get(0);
        for (String texto : new String[]{"", "0"}) {
            longitud.setText(texto);
            boton(medir, "CALIBRATE").performClick();
            // Delta 0: the stored factor stays exactly 0.25.
            assertEquals(0.25f, preferencias().getFloat("FACTOR", 0), 0);
        }
        longitud.setText("");
        // Typing key by key, not setText, checks that the field accepts a decimal point.
        for (int tecla : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5}) {
            longitud.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, tecla));
            longitud.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, tecla));
        }
        assertEquals("1.5", longitud.getText().toString());
        boton(medir, "CALIBRATE").performClick();
        // The factor becomes the typed length over the line's pixels, 1.5 / pixeles.
        assertEquals(1.5f / pixeles, preferencias().getFloat("FACTOR", 0), 1e-6);
    }

    // ---------------------------------------------------------------------------------------

    /** Opens the microscope menu and taps its button n (upload, download, analyse, configure). */
    private Activity menu(int n) {
        // The menu's Boton views are found in layout order, which decides what n picks.
        Activity menu = Robolectric.buildActivity(ActividadPrincipal_IoT_Microscopio_MQTT.class).setup().get();
        vistas(menu, Boton.class).get(n).performClick();
        return menu;
    }

    /** Starts the screen that the given one has just launched. */
    private static <T extends Activity> T abrir(Activity desde, Class<T> clase) {
        // The intent the last tap started; Robolectric removes it from its queue, so each intent
        // is opened only once.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        // Fails at once when the tap started some other screen.
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /**
     * Searches the whole window from its decor view, so views in any layout are found.
     */
    private static <T extends View> List<T> vistas(Activity actividad, Class<T> clase) {
        return Pantallas.vistas(actividad.getWindow().getDecorView(), clase);
    }

    /**
     * Returns the first TextView, Buttons included, whose text matches, and fails the test when
     * none matches.
     */
    private static TextView boton(Activity actividad, String texto) {
        for (TextView vista : vistas(actividad, TextView.class)) {
            // contentEquals compares characters, so any CharSequence holding the same text
            // matches.
            if (texto.contentEquals(vista.getText())) {
                return vista;
            }
        }
        throw new AssertionError("no button " + texto);
    }

    private static int centro(View vista) {
        // Draws the view into a bitmap of its own size and reads the centre pixel.
        Bitmap dibujo = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(dibujo));
        return dibujo.getPixel(vista.getWidth() / 2, vista.getHeight() / 2);
    }

    private static Bitmap imagenLisa(int ancho, int alto, int color) {
        Bitmap imagen = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        imagen.eraseColor(color);
        return imagen;
    }

    /**
     * Rebuilds the image from a message made as mensajePng makes them.
     */
    private static Bitmap decodificar(String mensaje) throws Exception {
        JSONArray datos = new JSONObject(mensaje).getJSONArray("datos");
        byte[] bytes = new byte[datos.length()];
        for (int i = 0; i < bytes.length; i++) {
            // The (byte) cast keeps the low 8 bits, so the signed values that mensajePng puts in
            // come back as the same bytes.
            bytes[i] = (byte) datos.getInt(i);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Lets a screen's loops run a few passes. */
    private static void pausa() throws InterruptedException {
        // The sleep lets the screen's threads run; idle then runs whatever they posted to the main
        // looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String mensajePng(Bitmap imagen) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Each byte becomes a number in the datos array, from -128 to 127.
        return new JSONObject().put("datos", new JSONArray(png.toByteArray())).toString();
    }

    private File[] archivos() {
        File[] archivos = carpeta.listFiles();
        // Sorting by path fixes the order the index assertions rely on.
        java.util.Arrays.sort(archivos);
        return archivos;
    }

    private SharedPreferences preferencias() {
        // The preference file the settings and calibration screens write to.
        return app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    }
}

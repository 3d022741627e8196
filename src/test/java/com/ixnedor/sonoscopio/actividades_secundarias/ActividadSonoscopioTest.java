/*
 * Exercises the sonoscope screen under Robolectric in its three modes: recording from a fake
 * microphone and publishing on stop, showing samples received over MQTT, and loading a WAV file
 * picked in FolderActividad. Further tests cover teardown of the wake lock and polling thread, the
 * +Y zoom, and the WAV written on exit. Each test opens the screen through a menu button, which
 * sets the shared ESTADO to 1, 2 or 3. The stores in AlmacenDatosRAM and AlmacenDatosPrincipalRAM
 * are static and carry state from test to test. For that reason, preparar resets flags and the
 * topic before each test, and terminar clears the audio source and ESTADO afterwards.
 */
package com.ixnedor.sonoscopio.actividades_secundarias;

import com.ixnedor.Pantallas;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixnedor.Anfitrion;
import com.ixnedor.R;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.sonoscopio.componentes.Sonograma;
import com.ixnedor.sonoscopio.datos.AlmacenDatosRAM;
import com.ixnedor.sonoscopio.manejadores_archivos.FolderActividad;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ActividadSonoscopioTest {

    /**
     * A fresh topic for each test, set in preparar and handed to the screen through
     * topicoSonoscopio.
     */
    private String topico;

    @Before
    public void preparar() {
        // Resets the capture flag, the recording flag, the path and the status string, since the
        // stores are static and outlive each test.
        AlmacenDatosRAM.on_capturar = false;
        AlmacenDatosRAM.GRABAR = false;
        AlmacenDatosRAM.path = "";
        AlmacenDatosPrincipalRAM.conectado_PubSub = "";
        topico = "prueba/sonoscopio/" + System.nanoTime();
        AlmacenDatosPrincipalRAM.topicoSonoscopio = topico;
    }

    @After
    public void terminar() throws Exception {
        // Removes the fake microphone source so that later tests do not read from it.
        ShadowAudioRecord.clearSource();
        // the screen's polling thread (mode 2) outlives it: leave it idle
        AlmacenDatosPrincipalRAM.ESTADO = 0;
    }

    /**
     * Opens the screen through menu button botonMenu and checks that the intent targets
     * ActividadSonoscopio.
     */
    private static ActividadSonoscopio abrir(int botonMenu) {
        Intent intent = Pantalla.pulsarMenu(botonMenu);
        assertEquals(ActividadSonoscopio.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActividadSonoscopio.class, intent).setup().get();
    }

    @Test
    public void recordsFromTheMicrophoneAndPublishesOnStop() throws Exception {
        // Granting RECORD_AUDIO lets the screen capture from the shadow microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AtomicInteger entregadas = new AtomicInteger();
        // Fake microphone: overall sample k is (k % 2000) - 1000, a ramp from -1000 to 999 that
        // repeats every 2000 samples; each read sleeps 5 ms, and entregadas counts every sample
        // handed out.
        ShadowAudioRecord.setSourceProvider(grabador -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] datos, int desde, int cuantos, boolean bloquear) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                for (int i = 0; i < cuantos; i++) {
                    datos[desde + i] = (short) ((entregadas.getAndIncrement() % 2000) - 1000);
                }
                return cuantos;
            }
        });
        Anfitrion.prepararMqtt();
        List<String> recibidos = Anfitrion.suscriptor(topico);
        ActividadSonoscopio actividad = abrir(0);
        // Menu button 0 sets the shared ESTADO to 1.
        assertEquals(1, AlmacenDatosPrincipalRAM.ESTADO);

        Pantalla.boton(actividad, "CONNECT").performClick();
        // CAPTURE is pressed only after the status shows a subscription.
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.startsWith("Subscribed"));
        Pantalla.boton(actividad, "CAPTURE").performClick();
        // Waits until more than 10000 samples are stored, then stops.
        Anfitrion.esperar(() -> AlmacenDatosRAM.ultimo_dato > 10000);
        Pantalla.boton(actividad, "STOP").performClick();

        int n = entregadas.get();
        // The stored count must equal the number of samples delivered and must stay below the
        // buffer size.
        assertEquals(n, AlmacenDatosRAM.ultimo_dato);
        assertTrue(n < AlmacenDatosRAM.datos.length);
        // Index 0 holds -1000, and index 1999 holds 1999 - 1000 = 999, the first and last values
        // of the ramp; slot n, just past the last sample, must read 0.
        assertEquals(-1000, AlmacenDatosRAM.datos[0]);
        assertEquals(999, AlmacenDatosRAM.datos[1999]);
        assertEquals(0, AlmacenDatosRAM.datos[n]);
        Pantalla.boton(actividad, "CAPTURE");

        // The message is published after STOP, so the test waits for it rather than reading at
        // once.
        Anfitrion.esperar(() -> !recibidos.isEmpty());
        JSONObject mensaje = new JSONObject(recibidos.get(0));
        // ultimo_dato must equal n, and sample 1234 must be 1234 % 2000 - 1000 = 234.
        assertEquals(n, mensaje.getInt("ultimo_dato"));
        JSONArray datos = mensaje.getJSONArray("datos");
        assertEquals(-1000, datos.getInt(0));
        assertEquals(-1000 + 1234 % 2000, datos.getInt(1234));
        Anfitrion.publicar(topico, "");
    }

    @Test
    public void showsWhatArrivesOnTheTopic() throws Exception {
        Anfitrion.prepararMqtt();
        // Published before the screen opens: three samples, the last of which is outside the
        // 16-bit range.
        Anfitrion.publicar(topico, "{\"ultimo_dato\":3,\"datos\":[5,-7,40000]}");
        ActividadSonoscopio actividad = abrir(1);
        // Menu button 1 sets the shared ESTADO to 2.
        assertEquals(2, AlmacenDatosPrincipalRAM.ESTADO);

        Button conectar = Pantalla.boton(actividad, "CONNECT");
        conectar.performClick();
        Anfitrion.esperar(() -> AlmacenDatosRAM.ultimo_dato == 3);

        assertEquals(5, AlmacenDatosRAM.datos[0]);
        assertEquals(-7, AlmacenDatosRAM.datos[1]);
        // 40000 does not fit in a short, so it is stored wrapped: 40000 - 65536 = -25536.
        assertEquals(-25536, AlmacenDatosRAM.datos[2]);
        // CONNECT is disabled once the connection is made.
        assertTrue(!conectar.isEnabled());
        Anfitrion.publicar(topico, "");
    }

    @Test
    public void closingTheScreenReleasesTheWakeLockAndEndsPolling() throws Exception {
        Anfitrion.prepararMqtt();
        ActivityController<ActividadSonoscopio> controlador =
                Robolectric.buildActivity(ActividadSonoscopio.class, Pantalla.pulsarMenu(1)).setup();
        ActividadSonoscopio actividad = controlador.get();
        Pantalla.boton(actividad, "CONNECT").performClick();
        // Reads the screen's private field hilo, the polling thread started by CONNECT.
        Thread hilo = (Thread) Pantallas.campo(actividad, "hilo");
        // After CONNECT, the wake lock is held and the polling thread is running.
        assertTrue(actividad.wakelock.isHeld());
        assertTrue(hilo.isAlive());

        // Teardown must release the wake lock at once, and the thread is given up to 3 s to end.
        controlador.pause().stop().destroy();
        assertFalse(actividad.wakelock.isHeld());
        hilo.join(3000);
        assertFalse(hilo.isAlive());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void plusYDoublesTheTraceHeight() {
        ActividadSonoscopio actividad = abrir(0);
        // Fills 44100 samples alternating +8000 and -8000, so the trace swings evenly about the
        // centre.
        for (int i = 0; i < 44100; i++) {
            AlmacenDatosRAM.datos[i] = (short) (i % 2 == 0 ? 8000 : -8000);
        }
        AlmacenDatosRAM.ultimo_dato = 44100;
        Sonograma sonograma = Pantallas.vistas(actividad.getWindow().getDecorView(), Sonograma.class).get(0);

        // The trace height is measured before and after pressing +Y.
        int antes = altoTraza(sonograma);
        Pantalla.boton(actividad, "+Y").performClick();
        int despues = altoTraza(sonograma);

        // 8000 of the 32768 half range, on 200 of the 400 pixels
        assertEquals(98, antes, 3);
        assertEquals(2 * antes, despues, 3);
    }

    /**
     * Lays the view out at 500 by 400, draws it into a bitmap, and returns the span between the
     * first and last rows that hold a yellow pixel; each row stops scanning at its first yellow
     * pixel, and a drawing with no yellow returns 0.
     */
    private static int altoTraza(View vista) {
        vista.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        vista.layout(0, 0, 500, 400);
        Bitmap imagen = Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(imagen));
        int arriba = -1;
        int abajo = -1;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 500; x++) {
                if (imagen.getPixel(x, y) == Color.YELLOW) {
                    if (arriba < 0) {
                        arriba = y;
                    }
                    abajo = y;
                    break;
                }
            }
        }
        return abajo - arriba;
    }

    @Test
    public void yesOnExitSavesAWavFileOnPause() throws Exception {
        Intent intent = Pantalla.pulsarMenu(0);
        ActivityController<ActividadSonoscopio> controlador = Robolectric.buildActivity(ActividadSonoscopio.class, intent).setup();
        ActividadSonoscopio actividad = controlador.get();
        short[] muestras = {1, -2, 300, -32768, 32767};
        // Five samples, including both 16-bit extremes, are placed in the store as if they had
        // been recorded.
        System.arraycopy(muestras, 0, AlmacenDatosRAM.datos, 0, muestras.length);
        AlmacenDatosRAM.ultimo_dato = muestras.length;

        // Back opens a popup, and button_si confirms and finishes the screen; the file is written
        // when the screen pauses.
        actividad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.button_si).performClick();
        assertTrue(actividad.isFinishing());
        controlador.pause();

        // Exactly one file must exist, and it must end in .wav.
        File[] archivos = new File(actividad.getExternalFilesDir(null), "iot_physics_sensor/sonoscopio").listFiles();
        assertEquals(1, archivos.length);
        assertTrue(archivos[0].getName().endsWith(".wav"));
        // Expected file: a 44-byte header plus 5 samples × 2 bytes. The RIFF size 36 + 10 is the
        // file length minus 8. The format is mono 16-bit PCM at 44100 Hz, so the byte rate is
        // 88200 and the block align 2. The data size is 10, and the samples are little-endian.
        ByteBuffer esperado = ByteBuffer.allocate(44 + 10).order(ByteOrder.LITTLE_ENDIAN);
        esperado.put("RIFF".getBytes()).putInt(36 + 10).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(10);
        for (short m : muestras) {
            esperado.putShort(m);
        }
        assertArrayEquals(esperado.array(), Files.readAllBytes(archivos[0].toPath()));
    }

    @Test
    public void selectPicksAFileAndDeployLoadsItsSamples() throws Exception {
        ActividadSonoscopio actividad = abrir(2);
        // Menu button 2 sets the shared ESTADO to 3.
        assertEquals(3, AlmacenDatosPrincipalRAM.ESTADO);
        File carpeta = new File(actividad.getExternalFilesDir(null), "iot_physics_sensor/sonoscopio");
        carpeta.mkdirs();
        // a WAV with a LIST chunk before the samples, as other recorders write
        ByteBuffer wav = ByteBuffer.allocate(44 + 12 + 6).order(ByteOrder.LITTLE_ENDIAN);
        // The extra chunk adds 12 bytes (an 8-byte header plus INFO), and the data chunk holds 3
        // samples in 6 bytes, so the sample data starts after LIST.
        wav.put("RIFF".getBytes()).putInt(36 + 12 + 6).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16)
                .put("LIST".getBytes()).putInt(4).put("INFO".getBytes())
                .put("data".getBytes()).putInt(6).putShort((short) 12).putShort((short) -300).putShort((short) 32767);
        try (FileOutputStream salida = new FileOutputStream(new File(carpeta, "prueba.wav"))) {
            salida.write(wav.array());
        }

        Pantalla.boton(actividad, "SELECT").performClick();
        Intent intent = shadowOf(actividad).getNextStartedActivity();
        // SELECT must open FolderActividad to pick a file.
        assertEquals(FolderActividad.class.getName(), intent.getComponent().getClassName());
        FolderActividad carpetas = Robolectric.buildActivity(FolderActividad.class, intent).setup().get();
        ListView lista = Pantallas.vistas(carpetas.getWindow().getDecorView(), ListView.class).get(0);
        // Item 0 is the only file, prueba.wav, and choosing it finishes the picker.
        shadowOf(lista).performItemClick(0);
        assertTrue(carpetas.isFinishing());

        // DEPLOY loads the selected file's 3 samples: 12, -300 and 32767.
        Pantalla.boton(actividad, "DEPLOY").performClick();
        assertEquals(3, AlmacenDatosRAM.ultimo_dato);
        assertEquals(12, AlmacenDatosRAM.datos[0]);
        assertEquals(-300, AlmacenDatosRAM.datos[1]);
        assertEquals(32767, AlmacenDatosRAM.datos[2]);
        Pantalla.boton(actividad, "SELECT");
    }
}

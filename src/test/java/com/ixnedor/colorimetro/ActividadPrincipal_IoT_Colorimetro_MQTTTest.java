package com.ixnedor.colorimetro;

import static com.ixnedor.Pantallas.vistas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTextureViewCamara.class)
public class ActividadPrincipal_IoT_Colorimetro_MQTTTest {

    /** Opens the main menu, clicks its bottom button n (0 PUB, 1 SUB, 2 settings) and starts the screen it asks for. */
    private static ActivityController<? extends Activity> abrir(int n) throws Exception {
        Activity menu = Robolectric.buildActivity(ActividadPrincipal_IoT_Colorimetro_MQTT.class).setup().get();
        ViewGroup principal = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) principal.getChildAt(2)).getChildAt(n).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup();
    }

    static Bitmap dibujar(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void settingsAreSavedToTheStoreAndToPreferences() throws Exception {
        Activity config = abrir(2).get();
        List<EditText> campos = vistas(config.getWindow().getDecorView(), EditText.class);
        campos.get(0).setText("tcp://host:1883");
        campos.get(1).setText("ana");
        campos.get(2).setText("clave");
        campos.get(3).setText("lab/color");
        vistas(config.getWindow().getDecorView(), Button.class).get(0).performClick();

        assertEquals("tcp://host:1883", AlmacenDatosPrincipalRAM.MQTTHOST);
        assertEquals("ana", AlmacenDatosPrincipalRAM.USERNAME);
        assertEquals("clave", AlmacenDatosPrincipalRAM.PASSWORD);
        assertEquals("lab/color", AlmacenDatosPrincipalRAM.topicoColorimetro);
        SharedPreferences prefs = config.getSharedPreferences("MisPreferencias", Activity.MODE_PRIVATE);
        assertEquals("tcp://host:1883", prefs.getString("broker", null));
        assertEquals("ana", prefs.getString("usuario", null));
        assertEquals("clave", prefs.getString("pasword", null));
        assertEquals("lab/color", prefs.getString("topicoColorimetro", null));
        assertTrue(config.isFinishing());
    }

    @Test
    public void publishesTheMeanColourOfTheCentredSquareOfTheCameraFrame() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoColorimetro = "prueba/colorimetro/" + System.nanoTime();
        List<String> recibidos = Anfitrion.suscriptor(AlmacenDatosPrincipalRAM.topicoColorimetro);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AlmacenDatosRAM.rojo_sub = AlmacenDatosRAM.verde_sub = AlmacenDatosRAM.azul_sub = 0;
        // black frame with the colour in its middle only: a square taken off centre gives another mean
        Bitmap cuadro = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        cuadro.eraseColor(Color.BLACK);
        Paint color = new Paint();
        color.setColor(Color.rgb(200, 120, 40));
        new Canvas(cuadro).drawRect(100, 100, 300, 300, color);
        ShadowTextureViewCamara.cuadro = cuadro;

        ActivityController<? extends Activity> pantalla = abrir(0);
        assertEquals(1, AlmacenDatosPrincipalRAM.ESTADO);
        View decor = pantalla.get().getWindow().getDecorView();
        Button boton = vistas(decor, Button.class).get(0);
        boton.performClick();
        Anfitrion.esperar(() -> AlmacenDatosPrincipalRAM.conectado_PubSub.startsWith("Subscribed"));
        boton.performClick();
        Anfitrion.esperar(() -> AlmacenDatosRAM.imagen != null && AlmacenDatosRAM.imagen.getWidth() == 400);
        dibujar(vistas(decor, PanelDibujoComoPub.class).get(0));

        Anfitrion.esperar(() -> recibidos.contains("{\"rojo\":200,\"verde\":120,\"azul\":40}"));
        pantalla.pause();
    }

    @Test
    public void drawsTheReceivedColourAndItsComplement() throws Exception {
        Anfitrion.prepararMqtt();
        AlmacenDatosPrincipalRAM.topicoColorimetro = "prueba/colorimetro/" + System.nanoTime();
        Anfitrion.publicar(AlmacenDatosPrincipalRAM.topicoColorimetro, "{\"rojo\":255,\"verde\":128,\"azul\":0}");

        ActividadImagenComoSub pantalla = (ActividadImagenComoSub) abrir(1).get();
        assertEquals(2, AlmacenDatosPrincipalRAM.ESTADO);
        View decor = pantalla.getWindow().getDecorView();
        Button boton = vistas(decor, Button.class).get(0);
        boton.performClick();
        boton.performClick();
        PanelDibujoComoSub panel = vistas(decor, PanelDibujoComoSub.class).get(0);
        int x_original = (int) (panel.getWidth() * 0.26f), x_complemento = (int) (panel.getWidth() * 0.75f);
        int y = (int) (panel.getHeight() * 0.75f);
        Anfitrion.esperar(() -> dibujar(panel).getPixel(x_original, y) == Color.rgb(255, 128, 0));
        assertEquals(Color.rgb(0, 127, 255), dibujar(panel).getPixel(x_complemento, y));
        pantalla.detenerHilo();
    }
}

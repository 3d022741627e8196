package com.ixnedor.microscopio.actividades_secundarias;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnedor.microscopio.componentes.ImagenVistaCapturada;
import com.ixnedor.microscopio.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.microscopio.datos.GrabarArchivoImagen;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity secundario para suscripciones
 *
 */
public class ActividadImagenSub extends Activity implements Runnable{

    //instancia de Clases
    private ClientePubSubMQTT cliente;

    //Declaración de botones y otros componentes de la actividad
    private Button boton_conectar, boton_recibir, boton_guardar;
    protected int tamano_12, COLOR_1;
    private EditText aviso;
    private ImagenVistaCapturada imagenCapturada;
    Bitmap bitmap;
    private Thread hilo;
    protected PowerManager.WakeLock wakelock;
    private JSONObject obj;
    byte[] bytes;


    @Override
    /**
     * Se ejecuta al crearse el Activity
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // COLOR_1 and tamano_12 must be set before creacionElementosGUI, because the buttons read
        // both when they are built.
        COLOR_1 = Color.rgb(220, 156, 80);
        // obtenemos valor para el tamaño de las letras desde el alamacen.
        tamano_12 = AlmacenDatosPrincipalRAM.tamanoLetras;
        creacionElementosGUI();
        setContentView(crearGUI());
        // Runs after setContentView because eventos attaches listeners to buttons that
        // creacionElementosGUI has already built.
        inicicializarTareas(); // creación del cliente MQTT, del hilo de lectura y de los eventos
    }

    /**
     * Se crean y definen todos los componentes o botones de la actividad
     */
    protected void creacionElementosGUI() {
        aviso = new EditText(this);
        aviso.setBackgroundColor(Color.rgb(250, 250, 250));
        aviso.setEnabled(false);

        boton_conectar = new Button(this);
        boton_conectar.setEnabled(true);
        boton_conectar.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
        boton_conectar.setText("CONNECT");
        boton_conectar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        boton_recibir = new Button(this);
        // RECEIVE and SAVE stay disabled until CONNECT is pressed, so the reader thread and saving
        // only start after cliente.conectar().
        boton_recibir.setEnabled(false);
        boton_recibir.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12 );
        boton_recibir.setText("RECEIVE");
        boton_recibir.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        boton_guardar = new Button(this);
        boton_guardar.setEnabled(false);
        boton_guardar.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
        boton_guardar.setText("SAVE");
        boton_guardar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        imagenCapturada = new ImagenVistaCapturada(this);
        imagenCapturada.setImagen( AlmacenDatosRAM.imagen);

    }

    /**
     * GUI para la actividad.
     */
    protected LinearLayout crearGUI () {

        LinearLayout linearLayoutPrincipal = new LinearLayout(this); // contenedor principal.
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        // The row weights 8.5, 0.5 and 1 add up to this 10, giving the image 85%, the notice 5%
        // and the buttons 10% of the height.
        linearLayoutPrincipal.setWeightSum(10f);

        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.WHITE);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSegundaFila.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTerceraFila.setWeightSum(3f);

        LinearLayout.LayoutParams parametrosVertical = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosVertical.setMargins(0, 0, 0, 20); // pixeles

        //Adición de los componentes
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        linearLayoutPrimeraFila.addView(imagenCapturada);

        LinearLayout.LayoutParams parametrosPegadoAviso = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 4 personalizacón de parametros.
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoAviso.weight = 1f;
        linearLayoutSegundaFila.addView(aviso, parametrosPegadoAviso);

        // With width 0 and weight 1 in a row whose weight sum is 3, the buttons get three equal
        // widths. The same params object serves all three.
        LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT); // 4 personalizacón de parametros.
        parametrosPegadoBotones.weight = 1f;
        linearLayoutTerceraFila.addView(boton_conectar, parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(boton_recibir, parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(boton_guardar, parametrosPegadoBotones);

        LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametros.weight = 8.5f;
        linearLayoutPrimeraFila.setLayoutParams(parametros);
        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);

        parametros = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametros.weight = 0.5f;
        linearLayoutSegundaFila.setLayoutParams(parametros);
        linearLayoutPrincipal.addView(linearLayoutSegundaFila);

        parametros = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametros.weight = 1f;
        linearLayoutTerceraFila.setLayoutParams(parametros);
        linearLayoutPrincipal.addView(linearLayoutTerceraFila);

        return linearLayoutPrincipal;
    }

    /**
     * Se definen los eventos de cada componente o boton.
     */
    private void eventos(){

        boton_conectar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                cliente.conectar();
                aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
                // CONNECT disables itself, so this button calls conectar() at most once per
                // activity instance.
                boton_conectar.setEnabled(false);
                boton_recibir.setEnabled(true);
                boton_guardar.setEnabled(true);
            }
        });

        boton_recibir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A Thread can be started only once, and a second start() throws
                // IllegalThreadStateException. Disabling the button first keeps hilo.start() to a
                // single call.
                boton_recibir.setEnabled(false);
                hilo.start();
            }
        });

        boton_guardar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setGuardarImagen();
                desplegarAviso(); // mensaje en el celular.
            }
        });
    }

    /**
     * Creación del cliente MQTT, del hilo de lectura y de los eventos.
     */
    protected void inicicializarTareas() {

        crearCliente();        // creación de una instancia de Cliente MQTT.
        // The thread is created once with this activity as its Runnable. Nothing runs until
        // RECEIVE calls start().
        hilo = new Thread(this);
        eventos();
    }

    /**
     * Se guarda imagen en el folder microscopio.
     */
    private void setGuardarImagen() {

        GrabarArchivoImagen grabar = new GrabarArchivoImagen(this);
        // Writes AlmacenDatosRAM.imagen, which holds the rescaled image from the last update, not
        // the raw decoded bitmap.
        grabar.setGrabarImagen(this, AlmacenDatosRAM.imagen);
    }



    /**
     * Se crear una instancia de cliente MQTT.
     */
    public void crearCliente() {

        cliente = new ClientePubSubMQTT (this);
    }


    @Override
    /**
     * Método que es llamado por Sistema Operativo cuando el activity pasa a estado de pause
     */
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Ends the reader loop, and closes the connection that CONNECT opened.
        hilo.interrupt();
        if (!boton_conectar.isEnabled()) {
            cliente.desconectar();
        }
    }

    /**
     * lectura de una imagen recibida.
     */
    private void leer(){

        String nuevo_dato_string;

        nuevo_dato_string = cliente.leerString();

        // A null string means nothing was read this cycle, so the parse is skipped.
        if (nuevo_dato_string!=null){

            convertirStringJson(nuevo_dato_string);
        }
    }

    /**
     * Se convierte una cadena tipo string al un formato JPEJ.
     * @param datoString
     */
    public void convertirStringJson(String datoString){

        try {
            obj = new JSONObject(datoString);
        } catch (JSONException e) {
            // A message that is not JSON is skipped.
            e.printStackTrace();
            return;
        }
        // objeto json a byte [].
        try {
            // The message must carry a "datos" array of integers, one per byte of the encoded
            // image.
            JSONArray arreglo = obj.getJSONArray("datos");
            AlmacenDatosRAM.datos = obj.optString(String.valueOf(arreglo)).getBytes();

            if (arreglo != null) {
                bytes =  new byte[arreglo.length()];
                for (int i=0;i<bytes.length;i++) {
                    try {
                        // The byte cast keeps the low 8 bits, so 200 becomes -56 and 255 becomes
                        // -1. An element that is not an int leaves 0 in that slot.
                        bytes[i] = (byte) arreglo.getInt(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // byte[] a bitmap. Bytes that are not an image decode to null, and that message is
            // skipped.
            Bitmap decodificado = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (decodificado == null) return;
            bitmap = decodificado;
            // Decoding runs on the reader thread. Only the view update is posted to the main
            // thread.
            mostrarImagenRecibida(); // actualizacion de la imagen.

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void run() { //hilo

        // ciclo hasta que onDestroy interrumpe el hilo
        while (!Thread.currentThread().isInterrupted()){

            try {
                // A 50 ms pause gives about 20 reads per second. An interrupt ends the loop.
                Thread.sleep(50);

            } catch (InterruptedException e) {

                Thread.currentThread().interrupt();
                break;
            }
            leer();
            // The connection text is posted every cycle, so aviso follows
            // AlmacenDatosPrincipalRAM.conectado_PubSub while the thread runs.
            mostrarEstadoConexion(); // sentencias.
        }
    }

    /**
     * Creación de una instancia de trabajo.
     */
    private final Handler myHandler = new Handler();

    /**
     * Ejecuta sentencias de la imagen redimensionada
     */
    int pase = 0;
    /**
     * Runs on the main thread through myHandler. Proportions come from the received bitmap.
     */
    final Runnable tareaMostrarImagen =	new Runnable() {

        public void run() {

            float razon_aspecto;
            float ancho_redimensionado;
            float alto_redimensionado;
            float porcentaje_imagen= 0.80f;
            float alturaPantalla = AlmacenDatosPrincipalRAM.alto;
            float anchoPantalla = AlmacenDatosPrincipalRAM.ancho;
            float ancho_muestra = bitmap.getWidth();
            float altura_muestra = bitmap.getHeight();

            // The width is 80% of the shorter screen side, and the height follows the aspect
            // ratio. For a 1920x1080 screen and a 640x480 image: 0.8*1080 = 864 wide and 864/1.333
            // = 648 high.
            if (anchoPantalla >alturaPantalla) {
                // imagen horizontal.
                razon_aspecto= ancho_muestra /altura_muestra;
                ancho_redimensionado= porcentaje_imagen *alturaPantalla;
                alto_redimensionado= ancho_redimensionado/ razon_aspecto;
            } else {
                // imagen vertical
                razon_aspecto= altura_muestra /ancho_muestra;
                ancho_redimensionado= porcentaje_imagen *anchoPantalla;
                alto_redimensionado= razon_aspecto*ancho_redimensionado;
            }


            // The int casts truncate. A width or height of 0 makes Bitmap.createBitmap throw
            // IllegalArgumentException.
            // The replaced image is what SAVE writes.
            AlmacenDatosRAM.imagen= scaleBitmap(bitmap,(int) ancho_redimensionado, (int) (alto_redimensionado));
            imagenCapturada.setImagen(AlmacenDatosRAM.imagen);
        }
    };

    /**
     * Se ejecuta un hilo dentro de otro
     */
    private void mostrarImagenRecibida(){

        // myHandler belongs to the main thread the activity was created on, so view changes from
        // the reader thread go through it.
        myHandler.post(tareaMostrarImagen);
    }

    private void desplegarAviso() {

        String mensaje;
        // Only the message text depends on the API level in this method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            mensaje ="The .jpg file is saved in the folder:\n"
                    + "iot_physics_sensor/microscopio";
        }else{
            mensaje ="The .jpg file is saved in the folder:\n"
                    + "Android/data/com.ixnedor\n"
                    + "/files/iot_physics_sensor/microscopio";
        }

        Toast.makeText(this,mensaje,
                Toast.LENGTH_LONG).show();
    }

    final Runnable tareaMostrarConexion =	new Runnable() {

        public void run() {

            aviso.setText(AlmacenDatosPrincipalRAM .conectado_PubSub);
        }
    };

    /**
     * Actualiza el aviso de conexión en el hilo de la interfaz.
     */
    private void mostrarEstadoConexion(){

        myHandler.post(tareaMostrarConexion);
    }

    /**
     * Redimensilamiento de la imagen.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        // The output is always ARGB_8888, whatever the source bitmap's config.
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float minX = 0;
        float minY = 0;

        // For example, 640 px scaled to 864 gives ratioX = 1.35. X and Y scale separately, so the
        // aspect ratio is kept only if the caller's sizes keep it.
        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();

        Matrix scaleMatrix = new Matrix();
        // The pivot at (0,0) anchors the scaled image to the top-left corner of the new bitmap.
        scaleMatrix.setScale(ratioX, ratioY, minX, minY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG turns on bilinear filtering, which smooths the image when it is
        // resized.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));  // crear el "Canvas" para dibujar el bitmap con escala
        return scaledBitmap;
    }
}
// fin del Activity

/*
 * Receives spectrum pictures as JSON messages through a ClientePubSubMQTT client, shows each one,
 * and lets the user save the latest as a PNG and open the spectrum analyser. The buttons run in
 * the order CONNECT, RECEIVE, SAVE, MEASURE, each handler enabling the next. RECEIVE starts a
 * background thread that runs this class's run loop and polls the client every 100 ms. Each
 * message's "datos" integer array becomes image bytes, which are decoded and turned to portrait if
 * wider than tall. The picture then goes to the UI thread through a Handler, which scales and
 * shows it, refreshes the status line and may re-enable SAVE. The fields bitmap, bytes, obj and
 * FIN are written on the polling thread and read on the UI thread.
 */
package com.ixnedor.espectrometro.actividades_secundarias;

import android.app.Activity;
import android.content.Intent;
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

import com.ixnedor.espectrometro.componentes.ImagenVistaCapturadaEspectro;
import com.ixnedor.espectrometro.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;
import com.ixnedor.espectrometro.datos.GrabarArchivoImagen;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadImagenSub extends Activity implements Runnable{

    private ImagenVistaCapturadaEspectro imagenCapturadaEspectro;

    private Button boton_conectar;
    private Button boton_recibir;
    private Button boton_medir;
    private Button boton_guardar;

    /**
     * Status line showing AlmacenDatosPrincipalRAM.conectado_PubSub, set after CONNECT and after
     * each displayed picture.
     */
    private EditText aviso;

    /**
     * Tint multiplied into each button's background drawable.
     */
    private int COLOR_1 = Color.rgb(220,156,80);

    protected PowerManager.WakeLock wakelock;
    protected int tamano_12;

    /**variables para lectura de fichero JSON*/
    private ClientePubSubMQTT cliente;
    /**
     * Runs this activity's run loop. It is created in inicicializarTareas, started by RECEIVE and
     * interrupted in onDestroy.
     */
    private Thread hilo;
    private JSONObject obj;
    byte[] bytes;
    /**
     * Latest picture. It first holds the decoded and possibly rotated image; updateRunnable then
     * replaces it with the scaled copy, which is what SAVE rotates and writes.
     */
    Bitmap bitmap;
    /**
     * Last value of the message's "fin" field; 1 makes updateRunnable enable SAVE. A message
     * without "fin" leaves the previous value in place.
     */
    private int FIN=0;
    /**
     * Built while the activity is constructed on the main thread, so it binds to the main looper
     * and its posted runnables run where views may be changed.
     */
    private final Handler myHandler =new Handler();
    int pase=0;
    /** fin declarar elementos para lectura y decodificacion del fichero JSON*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before creacionElementosGUI, which applies this size in sp to all four button
        // texts.
        tamano_12 = AlmacenDatosPrincipalRAM.tamanoLetras;
        creacionElementosGUI();
        setContentView(crearGUI());
        inicicializarTareas();

    }

    protected void creacionElementosGUI() {

        aviso=new EditText(this);
        aviso.setBackgroundColor(Color.YELLOW);
        // Disabled so the user cannot type into it; only code sets its text.
        aviso.setEnabled(false);

        boton_conectar= new Button(this);
        boton_conectar.setEnabled(true);
        boton_conectar.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
        boton_conectar.setText("CONNECT");
        boton_conectar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        boton_recibir= new Button(this);
        // Every button except CONNECT starts disabled, and each click handler enables the next
        // step.
        boton_recibir.setEnabled(false);
        boton_recibir.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
        boton_recibir.setText("RECEIVE");
        boton_recibir.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        boton_guardar= new Button(this);
        boton_guardar.setEnabled(false);
        boton_guardar.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
        boton_guardar.setText("SAVE");
        boton_guardar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        boton_medir= new Button(this);
        boton_medir.setEnabled(false);
        boton_medir.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
        boton_medir.setText("MEASURE");
        boton_medir.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        // imagen inicial del espectro recortado
        imagenCapturadaEspectro = new ImagenVistaCapturadaEspectro(this);
        // Shown at its stored size until the first received picture replaces it.
        imagenCapturadaEspectro.setImagen(AlmacenDatosRAM.espectroRecortado);
    }

    protected LinearLayout crearGUI() {
        // linear layout principal: imagen, aviso y fila de botones
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        linearLayoutPrincipal.setWeightSum(10);

        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.WHITE);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSegundaFila.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTerceraFila.setWeightSum(4);

        LinearLayout.LayoutParams parametrosPegadoImagen = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoImagen.setMargins(0, 0, 0, 20);

        // Pegado de imagen en primera fila
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        linearLayoutPrimeraFila.addView(imagenCapturadaEspectro);

        // pegado de aviso en s egunda fila
        LinearLayout.LayoutParams parametrosPegadoAviso = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoAviso.weight= 1.0f;
        linearLayoutSegundaFila.addView(aviso, parametrosPegadoAviso);

        // pegado de botones en tercera fila
        LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        // Four buttons of weight 1, in a row with weight sum 4, each take a quarter of the width;
        // all four share this params object.
        parametrosPegadoBotones.weight = 1.0f;
        linearLayoutTerceraFila.addView(boton_conectar, parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(boton_recibir, parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(boton_guardar, parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(boton_medir, parametrosPegadoBotones);

        // Parametros primera fila y segunda fila
        LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // The main layout's weight sum of 10 is split 8.5 for the image, 0.5 for the status line
        // and 1 for the buttons.
        parametrosPrimeraFila.weight = 8.5f;
        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);
        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);
        LinearLayout.LayoutParams parametrosSegundaFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosSegundaFila.weight = 0.5f;
        linearLayoutSegundaFila.setLayoutParams(parametrosSegundaFila);
        linearLayoutPrincipal.addView(linearLayoutSegundaFila);
        // Parametros tercera fila
        LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosTerceraFila.weight = 1.0f;
        linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);
        linearLayoutPrincipal.addView(linearLayoutTerceraFila);
        // devolucion del layaout linear
        return linearLayoutPrincipal;
    }

    private void eventos(){

        boton_conectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows whatever status text AlmacenDatosPrincipalRAM holds right after conectar returns.
                // updateRunnable refreshes it with each received image.
                cliente.conectar();
                aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
                // CONNECT works once, and RECEIVE becomes available only after it.
                boton_conectar.setEnabled(false);
                boton_recibir.setEnabled(true);
            }
        });

        boton_recibir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Thread can be started only once, and a second start throws
                // IllegalThreadStateException, so RECEIVE disables itself before starting hilo.
                boton_recibir.setEnabled(false);
                hilo.start();
                // SAVE is enabled right away, but its handler ignores clicks until a picture has
                // set bitmap.
                boton_guardar.setEnabled(true);
            }
        });

        boton_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first picture has arrived there is nothing to save.
                if (bitmap == null) return;
                setGuardarImagen();
                desplegarAviso();
                // Saving unlocks MEASURE and disables SAVE. A later picture with fin 1 enables
                // SAVE again, so a newer picture can also be saved.
                boton_medir.setEnabled(true);
                boton_guardar.setEnabled(false);
            }
        });

        boton_medir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SAVE is switched off before leaving, so after returning from the analyser it
                // stays off until a picture with fin 1 arrives.
                boton_guardar.setEnabled(false);
                lanzarMedir();
            }
        });
    }

    protected void inicicializarTareas() {

        crearCliente(); // crea el cliente
        hilo=new Thread(this); // ejecutable en separado del gui
        // Runs after the client and the thread exist, so the listeners never see a null cliente or
        // hilo.
        eventos();

    }

    private void setGuardarImagen(){
        GrabarArchivoImagen grabarArchivo=new GrabarArchivoImagen(this);
        // Uses the bitmap last set by updateRunnable, which is the scaled display copy, and turns
        // it 90° counter-clockwise. SAVE calls it only once a picture has set bitmap.
        Bitmap espectroRotado = rotarEspectro(bitmap);
        AlmacenDatosRAM.path = grabarArchivo.setGrabarImagen(this,espectroRotado);
    }

    private void lanzarMedir(){
        // This activity is not finished here, so its polling thread keeps running until onDestroy.
        Intent intent = new Intent(this, ActividadAnalizadorEspectros.class);
        startActivity(intent);
    }


    /* Actuaciones cliente suscriptor */
    public void crearCliente(){
        cliente=new ClientePubSubMQTT(this);
    }
    @Override protected void onPause(){
        super.onPause();
    }
    @Override protected void onDestroy(){
        super.onDestroy();
        hilo.interrupt(); // termina el sondeo del cliente
    }
    private void leer(){
        // Runs on the polling thread. A null result means no new message, and the next poll tries
        // again about 100 ms later.
        String nuevo_dato_string=cliente.leerString();
        if (nuevo_dato_string != null){
            convertirStringJson(nuevo_dato_string); // convertir en bitmap y pegar en imagen
        }
    }

    /* convierte el string JSON en tipo Bitmap */
    public void convertirStringJson(String dato){
        /** convertir datos a JSON*/
        try {
            // A message that fails to parse is skipped.
            obj = new JSONObject(dato);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            // A message without a "datos" array throws here and is skipped by the outer catch.
            JSONArray datosJSON = obj.getJSONArray("datos");
            AlmacenDatosRAM.datos=obj.optString((String.valueOf(datosJSON))).getBytes();
            /** convertir datos de string a arreglo de bytes*/
            if (datosJSON!=null){
                // Each JSON integer is narrowed to its low 8 bits; for example, 255 becomes -1 and
                // 137 becomes -119. An element that getInt cannot read stays 0, and the rest are
                // still converted.
                bytes=new byte[datosJSON.length()];
                for (int i=0;i<bytes.length;i++){
                    try {
                        bytes[i]=(byte) datosJSON.getInt(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // fin conversion de string a bytes
            /** conversion de bytes en Bitmap*/
            int offset=0;
            try {
                FIN = obj.getInt("fin");
            } catch (JSONException e) {
                e.printStackTrace();
            }

                // decodeByteArray returns null when the bytes are not a decodable image, and that
                // message is skipped.
                Bitmap decodificado=BitmapFactory.decodeByteArray(bytes,offset,bytes.length);
                if (decodificado==null){return;}
                bitmap=decodificado;
                int ancho=bitmap.getWidth();
                int alto=bitmap.getHeight();
                // Landscape pictures are turned to portrait, for example 640×120 to 120×640.
                // Square and portrait pictures are kept as decoded.
                if (ancho>alto){
                   bitmap=rotarEspectro(bitmap);
                }
                // Views may be changed only on the main thread, so the display work is handed to
                // myHandler instead of being done here.
                hacerTrabajoDuro(); // actualizar la imagen en el hilo de la GUI

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** fin convertir en Bitmap*/

    @Override
    public void run() {
        // Polls the client every 100 ms until the thread is interrupted, which onDestroy does.
        while (!Thread.currentThread().isInterrupted()){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Catching the exception clears the interrupt flag, so it is set again for the
                // loop test to see. leer still runs once more before the loop exits.
                Thread.currentThread().interrupt();
            }
            leer();
        }

    }


    // escala y muestra la imagen recibida y actualiza el aviso en el hilo de la GUI
    final Runnable updateRunnable =new Runnable() {
        @Override
        public void run() {
           // Replaces bitmap with a copy of the same width and 80% of AlmacenDatosRAM.alto in
           // height; for example, 120×640 with alto 1000 becomes 120×800. This scaled copy is what
           // SAVE later rotates and writes.
           bitmap = scaleBitmap(bitmap,bitmap.getWidth(),(int)(0.8f*AlmacenDatosRAM.alto));
           imagenCapturadaEspectro.setImagen(bitmap);
           aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
           // Only a message whose fin is 1 re-enables SAVE; other messages leave the button as it
           // was.
           if (FIN==1){boton_guardar.setEnabled(true);}
        }
    };

     private void hacerTrabajoDuro(){
        // Queues updateRunnable on the main thread and returns at once; the polling thread does
        // not wait for it to run.
        myHandler.post(updateRunnable);
     }


    /**
     * The text is chosen only from the API level, not from the path the save returned.
     */
    private  void desplegarAviso(){
        int version=Build.VERSION.SDK_INT;
        String avisar;
        // From API 29 the message names the app-specific folder.
        if(version<29){
            avisar="The .png file is saved in the folder:\niot_physics_sensor/espectrometro";
        }else {
            avisar="The .png file is saved in the folder:\nAndroid/data/com.ixnedor\n/files/iot_physics_sensor/espectrometro";
        }

        Toast tost = Toast.makeText(this, avisar, Toast.LENGTH_LONG);
        tost.show();
    }

    /**
     * Turns the bitmap 90° counter-clockwise about its centre. createBitmap sizes the output to
     * the rotated bounds, so width and height swap; for example, 120×800 becomes 800×120.
     * Filtering smooths the resampled pixels.
     */
    public Bitmap rotarEspectro(Bitmap bitmap){
        Matrix matrix = new Matrix();
        int centroX = (int)(0.5*bitmap.getWidth());
        int centroY = (int)(0.5*bitmap.getHeight());
        matrix.postRotate(-90,centroX, centroY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the source onto a new ARGB_8888 bitmap of the wanted size, scaled from the origin by
     * Ax = wantedWidth/width and Ay = wantedHeight/height. For example, 120×640 to 120×800 gives
     * Ax 1.0 and Ay 1.25. The aspect ratio is not kept, and a wanted size of 0 makes createBitmap
     * throw.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        float Ax = (float)wantedWidth / bitmap.getWidth();
        float Ay = (float)wantedHeight / bitmap.getHeight();
        m.setScale(Ax, Ay, 0, 0);
        canvas.setMatrix(m);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }
}

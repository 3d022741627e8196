/*
 * Shows a live camera preview, crops a user-positioned box out of each frame into a narrow
 * spectrum strip, and publishes that strip as JPEG bytes inside JSON through a pub/sub client. A
 * background loop started in onCreate wakes every 100 ms. On each pass it copies the preview frame
 * into the shared AlmacenDatosRAM store, sends the current strip, and posts updateRunnable to the
 * main thread, which refreshes the status line and recomputes the strip. The selector box lives in
 * AlmacenDatosRAM: it is loaded from SharedPreferences at start, changed by the +Y/-Y buttons and
 * written back on SAVE. Button labels double as state, and STOP ends the loop, keeps a last frame,
 * opens ActividadImagenPub and sends one final message with fin set to 1.
 */
package com.ixnedor.espectrometro.actividades_secundarias;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixnedor.espectrometro.componentes.ImagenVistaCapturada;
import com.ixnedor.espectrometro.componentes.VideoView;
import com.ixnedor.espectrometro.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;
import com.ixnedor.espectrometro.utilidades.DialogoCalibrarEleccionEspectroVideo;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

/**
 * Runnable supplies the background loop in run, and the SurfaceTextureListener callbacks open the
 * camera when the preview surface exists and release it when the surface goes away.
 */
public class ActividadVideoComoPub extends Activity implements Runnable, TextureView.SurfaceTextureListener,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set once in gestionarResolucion and only handed to VideoView; the strip size is taken from
     * AlmacenDatosRAM.alto instead.
     */
    private float alto, ancho;
    /**
     * Goes out as the "fin" field of every message: 0 after CONNECT, 1 once STOP is pressed.
     */
    private int FIN = 0;
    private int COLOR_1 = Color.rgb(220, 156, 80);
    private Button boton_capturar, boton_calibrar, boton_mas_y, boton_menos_y;
    private EditText aviso;
    private VideoView dibujo;
    private ImagenVistaCapturada imagenCapturada;
    private LinearLayout.LayoutParams parametrosPegadoImagen;
    private LinearLayout linearEspectroPrimeraFila;
    private LinearLayout linearLayoutPrimeraFila;
    private final Handler myHandler = new Handler();
    private Thread hilo;

    /**
     * Loop condition of run; STOP and onDestroy clear it, and the loop finishes its current pass
     * before it checks the flag again.
     */
    private boolean on =true;
    private TextureView mTextureView;
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    private Camera mCamera;
    /**
     * Last cropped strip, written on the main thread by updateRunnable and read by the background
     * thread in escribir; it stays null until a box first fits inside a frame.
     */
    private Bitmap espectro_final;
    private ImageView espectro;
    private DialogoCalibrarEleccionEspectroVideo dialogo_calibrar;
    private ClientePubSubMQTT cliente;
    private int tamano_12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before creacionElementosGUI because every button's text size comes from it.
        tamano_12 = AlmacenDatosPrincipalRAM.tamanoLetras;
        // Must run before creacionElementosGUI, which passes ancho and alto to the VideoView.
        gestionarResolucion();
        creacionElementosGUI();
        setContentView(crearGUI());
        // The client is created before eventos wires CONNECT to it and before the loop starts
        // calling escribir.
        cliente = new ClientePubSubMQTT(this);
        eventos();
        hilo = new Thread(this);
        hilo.start();
        // The loop's first crop runs on the main thread after onCreate returns, so it already sees
        // the box loaded here.
        actualizarPreferenciasCuadroSelectorEspectro();
    }

    private void gestionarResolucion(){
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // For example, a 2000 px tall display gives alto = 1530 and ancho equal to the full pixel
        // width.
        alto = displayMetrics.heightPixels * 0.765f;
        ancho = displayMetrics.widthPixels ;
    }

    private void creacionElementosGUI(){
        // Disabled so it serves only as a yellow status line that updateRunnable overwrites on
        // every pass.
        aviso = new EditText(this);
        aviso.setBackgroundColor(Color.YELLOW);
        aviso.setEnabled(false);

        boton_capturar = new Button(this);
        boton_capturar.setEnabled(true);
        boton_capturar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        // The label is the state the click handler switches on, so this text must match the
        // "CONNECT" case exactly.
        boton_capturar.setText("CONNECT");
        boton_capturar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        boton_calibrar = new Button(this);
        boton_calibrar.setEnabled(true);
        boton_calibrar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_calibrar.setText("CALIBRATE");
        boton_calibrar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        boton_mas_y = new Button(this);
        // Both Y buttons start disabled; updateRunnable enables them while
        // AlmacenDatosRAM.calibrar is true, and SAVE disables them again.
        boton_mas_y.setEnabled(false);
        boton_mas_y.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_mas_y.setText("+Y");
        boton_mas_y.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        boton_menos_y = new Button(this);
        boton_menos_y.setEnabled(false);
        boton_menos_y.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_menos_y.setText("-Y");
        boton_menos_y.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        mTextureView = new TextureView(this);
        // Registering the listener is what later triggers openCamera, through
        // onSurfaceTextureAvailable.
        mTextureView.setSurfaceTextureListener(this);

        // Transparent so the preview shows through; crearGUI stacks it over the TextureView.
        dibujo = new VideoView(this, ancho, alto);
        dibujo.setBackgroundColor(Color.TRANSPARENT);

        imagenCapturada = new ImagenVistaCapturada(this);

        espectro = new ImageView(this);
    }
    private LinearLayout crearGUI() {
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.BLACK);
        // Rows get 8.5, 0.5 and 1 of 10, so on a 2000 px tall layout they are 1700, 100 and 200 px
        // high.
        linearLayoutPrincipal.setWeightSum(10);

        linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.BLACK);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutPrimeraFila.setWeightSum(2);

        RelativeLayout relativeLayoutPrimeraFila = new RelativeLayout(this);

        linearEspectroPrimeraFila = new LinearLayout(this);
        linearEspectroPrimeraFila.setBackgroundColor(Color.RED);
        linearEspectroPrimeraFila.setOrientation(LinearLayout.VERTICAL);

        // Width 0 with a weight lets the weight decide the width. The preview takes 1.6 of 2 (80%)
        // and the spectrum column takes 0.4 (20%).
        LinearLayout.LayoutParams parametrosPegadoPrimeraFilaRelativeLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoPrimeraFilaRelativeLayout.weight = 1.6f;
        linearLayoutPrimeraFila.addView(relativeLayoutPrimeraFila, parametrosPegadoPrimeraFilaRelativeLayout);

        LinearLayout.LayoutParams parametrosPegadoPrimeraFilaEspectro = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoPrimeraFilaEspectro.weight = 0.4f;
        linearLayoutPrimeraFila.addView(linearEspectroPrimeraFila, parametrosPegadoPrimeraFilaEspectro);

        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.WHITE);
        linearLayoutSegundaFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutSegundaFila.setWeightSum(1);

        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTerceraFila.setWeightSum(2);

        LinearLayout linearLayoutTerceraFilaIzquierda = new LinearLayout(this);
        linearLayoutTerceraFilaIzquierda.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFilaIzquierda.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTerceraFilaIzquierda.setWeightSum(2);

        LinearLayout linearLayoutTerceraFilaDerecha = new LinearLayout(this);
        linearLayoutTerceraFilaDerecha.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFilaDerecha.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTerceraFilaDerecha.setWeightSum(2);

        parametrosPegadoImagen = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoImagen.weight = 1;
        // No RelativeLayout rules are given, so both views sit at the top-left corner, and dibujo,
        // added second, is drawn over the preview.
        relativeLayoutPrimeraFila.addView(mTextureView, parametrosPegadoImagen);
        relativeLayoutPrimeraFila.addView(dibujo, parametrosPegadoImagen);

        LinearLayout.LayoutParams parametrosPegadoAviso = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoAviso.weight = 1;
        linearLayoutSegundaFila.addView(aviso, parametrosPegadoAviso);

        LinearLayout.LayoutParams parametrosPegadoIzquierda = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoIzquierda.weight = 1;
        LinearLayout.LayoutParams parametrosPegadoDerecha = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoDerecha.weight = 1;
        linearLayoutTerceraFila.addView(linearLayoutTerceraFilaIzquierda, parametrosPegadoIzquierda);
        linearLayoutTerceraFila.addView(linearLayoutTerceraFilaDerecha, parametrosPegadoDerecha);

        // Each half of the bottom row splits again between two buttons, giving each button a
        // quarter of the width.
        LinearLayout.LayoutParams parametrosPegadoBotonIzquierdo = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoBotonIzquierdo.weight = 1;
        linearLayoutTerceraFilaIzquierda.addView(boton_capturar, parametrosPegadoBotonIzquierdo);
        linearLayoutTerceraFilaIzquierda.addView(boton_calibrar, parametrosPegadoBotonIzquierdo);

        LinearLayout.LayoutParams parametrosPegadoBotonesDerecho = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoBotonesDerecho.weight = 1;
        linearLayoutTerceraFilaDerecha.addView(boton_mas_y, parametrosPegadoBotonesDerecho);
        linearLayoutTerceraFilaDerecha.addView(boton_menos_y, parametrosPegadoBotonesDerecho);

        LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosPrimeraFila.weight = 8.5f;
        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);
        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);

        LinearLayout.LayoutParams parametrosSegundaFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosSegundaFila.weight = 0.5f;
        linearLayoutSegundaFila.setLayoutParams(parametrosSegundaFila);
        linearLayoutPrincipal.addView(linearLayoutSegundaFila);

        LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosTerceraFila.weight = 1;
        linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);
        linearLayoutPrincipal.addView(linearLayoutTerceraFila);

        return linearLayoutPrincipal;
    }

    /**
     * Only clears the overlay's ON flag; STOP calls it while streaming ends.
     */
    private void removerDibujoSobreVideo (){
        dibujo.ON = false;
    }

    private void eventos() {
        boton_capturar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label chooses the branch, so whatever sets this text decides what
                // the next press does.
                String cadena = (String) boton_capturar.getText();
                switch (cadena) {
                    case "CONNECT": {
                        // Resets FIN to 0 so the loop's messages go out with fin 0, and shows the
                        // connection status kept in the shared store.
                        cliente.conectar();
                        FIN =0;
                        boton_capturar.setText("STOP");
                        aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
                        break;
                    }
                    case "STOP": {
                        // Order matters: the loop is stopped and FIN set first, then a final frame
                        // is stored before the preview stops, so AlmacenDatosRAM.imagen holds it
                        // when ActividadImagenPub starts, and the last message carries fin 1.
                        on = false;
                        FIN =1;
                        detenerHilo();
                        removerDibujoSobreVideo();
                        setCaptura();
                        if (mCamera != null) mCamera.stopPreview();
                        lanzarImagenPub();
                        // No strip yet when the box never fitted the frame: nothing to send.
                        if (espectro_final != null) escribir();
                        break;
                    }
                }
            }
        });

        boton_calibrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateRunnable resets this label from AlmacenDatosRAM.calibrar on every pass, so
                // "SAVE" appears only while that flag is true.
                String cadena = (String) boton_calibrar.getText();
                switch (cadena) {
                    case "CALIBRATE": {
                        desplegarDialogoCalibrar();
                        actualizarPreferenciasCuadroSelectorEspectro();
                        break;
                    }
                    case "SAVE": {
                        // Clearing the flag makes the next pass show "CALIBRATE" again; guardar
                        // then stores the box as it is now.
                        AlmacenDatosRAM.calibrar = false;
                        boton_mas_y.setEnabled(false);
                        boton_menos_y.setEnabled(false);
                        guardar();
                        break;
                    }
                }
            }
        });

        boton_mas_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press moves the box height by 20 px, for example from 100 to 120, and keeps
                // the shared value, the overlay and the captured-image view in step. Nothing
                // bounds it; once the height reaches 0 or less, updateRunnable skips cropping.
                AlmacenDatosRAM.alto_marco_selector = AlmacenDatosRAM.alto_marco_selector + 20;
                dibujo.alto += 20;
                imagenCapturada.alto += 20;
            }
        });

        boton_menos_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlmacenDatosRAM.alto_marco_selector = AlmacenDatosRAM.alto_marco_selector - 20;
                dibujo.alto -= 20;
                imagenCapturada.alto -= 20;
            }
        });
    }

    private void desplegarDialogoCalibrar () {
        dialogo_calibrar = new DialogoCalibrarEleccionEspectroVideo(this);
        dialogo_calibrar.mostrarPopDialogo();
    }

    private void detenerHilo(){
        // Only drops the reference; the loop itself ends through the on flag.
        hilo = null;
    }

    private void setCaptura (){
        // TextureView.getBitmap returns null while the surface is not available, which is why
        // updateRunnable checks the image for null.
        AlmacenDatosRAM.imagen = mTextureView.getBitmap();
    }

    private void lanzarImagenPub () {
        Intent intent = new Intent(this, ActividadImagenPub.class);
        startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends calibration mode, so the next pass shows "CALIBRATE".
        AlmacenDatosRAM.calibrar = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving without STOP ends the loop too.
        on = false;
    }


    static {
        // Maps the display rotation to the degrees passed to setDisplayOrientation; a portrait
        // display (ROTATION_0) turns the preview by 90.
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The camera is stopped and released here; returning true tells the TextureView to release
        // the SurfaceTexture itself.
        if (mCamera != null){
            mCamera.stopPreview();
            mCamera.release();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    private void openCamera(SurfaceTexture surface){
        // Without permission it asks and returns; onRequestPermissionsResult calls this method
        // again once the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            return;
        }
        // Id 0 is the first camera the device lists.
        mCamera = Camera.open(0);
        try {
            mCamera.setPreviewTexture(surface);
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            // For example, a display at ROTATION_90 looks up 0, so the preview is not turned.
            mCamera.setDisplayOrientation(ORIENTATIONS.get(rotation));
            Camera.Parameters params = mCamera.getParameters();
            // Continuous video focus keeps refocusing on its own while the preview runs, with no
            // autofocus calls.
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            mCamera.setParameters(params);
            mCamera.startPreview();
        } catch (IOException ignored) {}
    }

    private void requestCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        requestPermissions(permissions, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted in the dialog: the camera is opened as the available surface would have done.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(mTextureView.getSurfaceTexture());
        }
    }

    @Override
    public void run() {
        // Each pass captures, sends, then posts the UI update; the strip sent in one pass is the
        // one cropped from the previous pass's frame.
        while (on) {
            try {
                // 100 ms caps the loop at about ten passes per second.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                // Each step has its own catch, so a failed capture still lets the send and the UI
                // update run.
                setCaptura();
                Log.d(TAG, "Entro aqui 1...");
            } catch (Exception ignored){
                Log.d(TAG, "Aqui se queda pegado 1...");
            }
            try {
                // Until the first strip exists, espectro_final is null and getStringJSON throws;
                // this catch keeps the loop going.
                escribir();
                Log.d(TAG, "Entro aqui 2...");
            } catch (Exception ignored){
                Log.d(TAG, "Aqui se queda pegado 2...");
            }
            // Posting hands the crop and the view changes to the main thread, because views can
            // only be touched there.
            hacerTrabajoDuro();
        }
    }

    private JSONObject obj;
    private JSONArray arreglo=null;
    private byte[]datos;
    private byte[] bytes;

    /**
     * Serializes the current strip and hands the bytes to the client; it runs on the background
     * loop and once more on STOP.
     */
    private void escribir () {
        String dato  = getStringJSON ();
        byte[] dato_en_byte = dato.getBytes();
        if (dato_en_byte != null) {
            cliente.setEnviarMensajes(dato_en_byte);
        }
    }

    private String getStringJSON () {
        // Builds {"datos":[...],"fin":n}, where datos holds the JPEG bytes as JSON numbers. Java
        // bytes are signed, so each entry lies between -128 and 127, and 0xFF is written as -1.
        obj = new JSONObject();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, so the strip is compressed as little as the
        // format allows.
        espectro_final.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        datos = bos.toByteArray();
        try {
            arreglo = new JSONArray(datos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("datos", arreglo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("fin", FIN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (obj.toString ());
    }

    private void hacerTrabajoDuro() {
        // myHandler was created during construction on the main thread, so posted work runs on
        // that thread's looper.
        myHandler.post(updateRunnable);
    }

    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
            if (AlmacenDatosRAM.calibrar == true) {
                boton_calibrar.setText("SAVE");
                boton_mas_y.setEnabled(true);
                boton_menos_y.setEnabled(true);
            } else {
                boton_calibrar.setText("CALIBRATE");
            }
            Bitmap imagen = AlmacenDatosRAM.imagen;
            if (imagen != null) {
                // Box coordinates are stored as floats and truncated to whole pixels here.
                int y1 = (int) AlmacenDatosRAM.y_arriba_cuadro_selector;
                int x1 = (int) AlmacenDatosRAM.x_arriba_cuadro_selector;
                int y2 = (int) AlmacenDatosRAM.alto_marco_selector;
                int x2 = (int) AlmacenDatosRAM.ancho_marco_selector;
                // Bitmap.createBitmap throws unless x1 + x2 fits the image width, y1 + y2 fits the
                // height, and both sizes are positive, so a box outside the frame keeps the last
                // strip.
                if (x1 < 0 || y1 < 0 || x2 <= 0 || y2 <= 0
                        || x1 + x2 > imagen.getWidth() || y1 + y2 > imagen.getHeight()) return;
                Bitmap imagen_recortada = Bitmap.createBitmap(imagen, x1, y1, x2, y2);
                // The strip's size comes from the shared height: width 5% and height 50%, so alto
                // 1500 gives 75 x 750 px, whatever the box proportions.
                espectro_final = scaleBitmap(imagen_recortada, (int)(AlmacenDatosRAM.alto*0.05f), (int)(AlmacenDatosRAM.alto*0.5f));
                espectro.setImageBitmap(espectro_final);
                // The ImageView can have only one parent, so the column is emptied before it is
                // added again; adding it twice would throw.
                linearEspectroPrimeraFila.removeAllViews();
                linearEspectroPrimeraFila.setGravity(Gravity.CENTER);
                linearEspectroPrimeraFila.addView(espectro);
                // Also published to the shared store next to AlmacenDatosRAM.imagen.
                AlmacenDatosRAM.espectroRecortado = espectro_final;
            }
        }
    };

    private void guardar () {
        // Same preferences file and keys that actualizarPreferenciasCuadroSelectorEspectro reads
        // back.
        SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Float box values are truncated to int on the way into the preferences.
        editor.putInt("x", (int) AlmacenDatosRAM.x_arriba_cuadro_selector);
        editor.putInt("y", (int) AlmacenDatosRAM.y_arriba_cuadro_selector);
        editor.putInt("ancho_cuadro", (int) AlmacenDatosRAM.ancho_marco_selector);
        editor.putInt("alto_cuadro", (int) AlmacenDatosRAM.alto_marco_selector);
        // commit writes synchronously on the main thread before returning.
        editor.commit();
    }

    private void actualizarPreferenciasCuadroSelectorEspectro() {
        SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // A stored width of 0, including the default when nothing was ever saved, means no saved
        // box, and AlmacenDatosRAM keeps its current values.
        int ancho = prefs.getInt("ancho_cuadro", 0);
        if (ancho != 0) {
            AlmacenDatosRAM.x_arriba_cuadro_selector = prefs.getInt("x", 0);
            AlmacenDatosRAM.y_arriba_cuadro_selector = prefs.getInt("y", 0);
            AlmacenDatosRAM.ancho_marco_selector = prefs.getInt("ancho_cuadro", 0);
            AlmacenDatosRAM.alto_marco_selector = prefs.getInt("alto_cuadro", 0);
        }
    }

    /**
     * Stretches the bitmap to exactly newWidth x newHeight without keeping its aspect ratio, by
     * drawing it through a scale matrix onto a new ARGB_8888 bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        // For example, a 40 x 300 crop scaled to 50 x 500 gives ratioX 1.25 and ratioY about 1.67.
        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = 0;
        float middleY = 0;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the origin (0, 0) keeps the top-left corner fixed, so the scaled image
        // fills the new bitmap from its corner.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG smooths pixels while scaling instead of picking the nearest one.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }
}

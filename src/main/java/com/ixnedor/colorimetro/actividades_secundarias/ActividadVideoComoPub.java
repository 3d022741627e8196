/*
 * Shows the camera preview in a TextureView under an overlay panel and, once the user has
 * connected and pressed START, publishes a color as JSON through a ClientePubSubMQTT client. A
 * background thread started in onCreate wakes every 100 ms and posts updateRunnable to the UI
 * thread. That runnable copies the current preview frame into AlmacenDatosRAM.imagen and refreshes
 * the status text. While enviar_datos is set, it also sends the rojo_sub, verde_sub and azul_sub
 * values held in AlmacenDatosRAM. The single button steps through CONNECT, START and STOP, and the
 * on flag and hilo field are shared between the lifecycle callbacks and the loop. The camera opens
 * when the texture surface becomes available, or after the camera permission is granted.
 */
package com.ixnedor.colorimetro.actividades_secundarias;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixnedor.colorimetro.componentes.PanelDibujoComoPub;
import com.ixnedor.colorimetro.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.colorimetro.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable for its polling loop, SurfaceTextureListener to open and release the camera
 * with the preview surface, and the permission callback to retry opening the camera.
 */
public class ActividadVideoComoPub extends Activity implements Runnable, TextureView.SurfaceTextureListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Maps the display rotation from getRotation to the degrees passed to setDisplayOrientation;
     * for example, ROTATION_0 gives 90 and ROTATION_90 gives 0.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }
    /**
     * Request code matched in onRequestPermissionsResult to pick out the camera request.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private int tamano_12;
    private EditText aviso;
    private Button boton_capturar;
    private ClientePubSubMQTT cliente;
    private Camera mCamera;
    private TextureView mTextureView;
    private byte[] datos;
    private byte[] bytes;
    private Thread hilo;
    private SeekBar zoom;
    private TextView valor_zoom;
    private PanelDibujoComoPub dibujo;
    /**
     * Tint multiplied over the button's background.
     */
    private int COLOR_1 = Color.rgb(220, 156, 80);

    /**
     * Scale applied to the preview on both axes; at 1 the preview keeps its laid-out size.
     */
    private int aumento = 1;
    private final Handler myHandler = new Handler();

    private JSONArray arreglo = null;
    private int enviar_foto = 1;
    private JSONObject obj;
    /**
     * Volatile because the UI thread clears and sets it while the loop reads it; false ends the
     * current loop.
     */
    private volatile boolean on = true;
    /**
     * Set only by START and cleared by STOP, and read only on the UI thread; updateRunnable
     * publishes only while it is true.
     */
    private boolean enviar_datos = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Derived size for the button and, doubled, for the zoom label; a tamanoLetras of 20 gives
        // 24, and the cast drops any fraction, so 17 gives 20.
        tamano_12 = (int)(AlmacenDatosPrincipalRAM.tamanoLetras*1.2f);

        creacionElementosGUI();
        setContentView(crearGUI());
        cliente = new ClientePubSubMQTT(this);
        eventos();
        // The loop starts here, before any connection; until START it only captures frames and
        // refreshes the status text.
        hilo = new Thread(this);
        hilo.start();
    }

    private void creacionElementosGUI() {
        aviso = new EditText(this);
        aviso.setEnabled(false);
        aviso.setBackgroundColor(Color.rgb(250, 250, 250));

        boton_capturar = new Button(this);
        boton_capturar.setEnabled(true);
        boton_capturar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_capturar.setText("CONNECT"); // Texto inicial de los botones
        boton_capturar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        valor_zoom = new TextView(this);
        valor_zoom.setGravity(Gravity.FILL_VERTICAL);
        // setTextSize with a single float is in sp, so a tamano_12 of 24 gives a 48 sp label.
        valor_zoom.setTextSize(tamano_12*2f);
        valor_zoom.setText("Zoom: 1");
        valor_zoom.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        valor_zoom.setTextColor(Color.BLACK);

        zoom = new SeekBar(this);
        zoom.setPadding(10,0,10,0);
        // Shrinks the bar's drawn height to 30% without changing its layout height.
        zoom.setScaleY(0.3f);
        // Progress runs from 0 to 99, and onProgressChanged scales it to the camera's zoom range.
        zoom.setMax(99);

        mTextureView = new TextureView(this);
        mTextureView.setScaleX(aumento);
        mTextureView.setScaleY(aumento);
        // Through this listener, openCamera runs once the surface exists.
        mTextureView.setSurfaceTextureListener(this);

        dibujo = new PanelDibujoComoPub(this);
        dibujo.setBackgroundColor(Color.TRANSPARENT);
    }
    private LinearLayout crearGUI() {
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.BLACK);
        linearLayoutPrincipal.setWeightSum(10);

        //************************* Fila 1
        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.BLACK);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout relativeLayoutPrimeraFila = new RelativeLayout(this);
        linearLayoutPrimeraFila.addView(relativeLayoutPrimeraFila);

        //************************* Fila 2
        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.WHITE);
        linearLayoutSegundaFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutSegundaFila.setWeightSum(1);

        //************************* Fila 3
        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 3, with three children of weight 1 and zero width, splits the bottom row
        // into equal thirds for the button, the zoom bar and the label.
        linearLayoutTerceraFila.setWeightSum(3);

        //************************* Asignar a las capas respectivas
        LinearLayout.LayoutParams parametrosPegadoImagen = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoImagen.weight = 1f;
        relativeLayoutPrimeraFila.addView(mTextureView, parametrosPegadoImagen);
        // Both views sit in the same RelativeLayout without positioning rules, so the panel, added
        // second, is drawn over the preview.
        relativeLayoutPrimeraFila.addView(dibujo,parametrosPegadoImagen);

        LinearLayout.LayoutParams parametrosPegadoAviso = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT

        );
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoAviso.weight =1;
        linearLayoutSegundaFila.addView(aviso,parametrosPegadoAviso);

        LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        parametrosPegadoBotones.weight = 1f;
        linearLayoutTerceraFila.addView(boton_capturar,parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(zoom,parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(valor_zoom,parametrosPegadoBotones);

        //************************* Asignar a capas grandes
        LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        // The rows share the parent's sum of 10: 8.5 for the preview, 0.5 for the status and 1 for
        // the controls.
        parametrosPrimeraFila.weight = (float)8.5;
        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);
        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);

        LinearLayout.LayoutParams parametrosSegundaFila = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        parametrosSegundaFila.weight = 0.5f;
        linearLayoutSegundaFila.setLayoutParams(parametrosSegundaFila);
        linearLayoutPrincipal.addView(linearLayoutSegundaFila);

        LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        parametrosTerceraFila.weight = 1;
        linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);
        linearLayoutPrincipal.addView(linearLayoutTerceraFila);

        return linearLayoutPrincipal;
    }
    private void eventos() {

        boton_capturar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text is the state: CONNECT connects and becomes START, START turns
                // publishing on and becomes STOP, and STOP ends the loop, halts the preview and
                // disables the button.
                String cadena =  (String)boton_capturar.getText();
                switch (cadena){
                    case "CONNECT":
                        cliente.conectar();
                        boton_capturar.setText("START");
                        aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
                        break;
                    case "START":
                        enviar_datos = true;
                        boton_capturar.setText("STOP");
                        break;
                    case "STOP":
                        // Because the button is disabled as well, onResume will not restart the
                        // loop, since it restarts only while the button is enabled.
                        on=false;
                        if (mCamera != null) {
                            mCamera.stopPreview();
                        }
                        boton_capturar.setEnabled(false);
                        enviar_datos = false;

                }
            }
        });

        zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Zoom is skipped when the camera is not open or reports no zoom support.
                if (mCamera != null && mCamera.getParameters().isZoomSupported()) {
                    Camera.Parameters params = mCamera.getParameters();
                    int maximo_zoom = params.getMaxZoom();
                    // maximo_zoom * progress is computed as an int and then divided by 99.0; with
                    // a maximum of 30, progress 50 gives 1500 / 99.0 = 15.15, truncated to 15, and
                    // progress 99 gives exactly 30.
                    int valor = (int) (maximo_zoom * progress / 99.);
                    params.setZoom(valor);
                    mCamera.setParameters(params);
                    valor_zoom.setText("Zoom: " + valor);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the loop that onPause ended, unless STOP ended it for good.
        if (!on && boton_capturar.isEnabled()) {
            // Since on is set back to true, an old loop still asleep would carry on; the hilo
            // check in run makes it exit, because hilo now names the new thread.
            hilo = new Thread(this);
            on = true;
            hilo.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(hilo != null){
            // Leaving the screen ends the polling loop, and onResume starts a new one.
            on = false;
        }
    }


    /*
    ------------------------------------------------------------------------------------------------
    Camara
    ------------------------------------------------------------------------------------------------
     */

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
    private void openCamera(SurfaceTexture surface) {
        // Verificar si se tienen permisos para acceder a la cámara
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Si no se tienen permisos, solicitarlos al usuario
            requestCameraPermission();
            // Returns without opening the camera, so mCamera stays null until
            // onRequestPermissionsResult opens it once the user grants the permission.
            return;
        }
        // Si se tienen permisos, abrir la cámara
        mCamera = Camera.open(0);
        try {

            // The preview is drawn into the TextureView's surface, which is what getBitmap later
            // copies.
            mCamera.setPreviewTexture(surface);

            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            // Rotation is read once, when the camera opens, and ORIENTATIONS turns it into the
            // preview rotation in degrees.
            mCamera.setDisplayOrientation(ORIENTATIONS.get(rotation));

            // Configuración de la cámara para un enfoque continuo en modo vídeo
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous video focus is set only when the camera lists it; otherwise the default
            // focus mode stays.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(parameters);
            mCamera.startPreview();

        } catch (IOException ioe) {
            // Si no se puede asignar la vista previa, el error se ignora
        }
    }
    private void requestCameraPermission() {
        // The answer arrives in onRequestPermissionsResult with this request code.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera that openCamera left closed while the permission was missing.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mTextureView.isAvailable()) {
            // isAvailable guards against a surface that does not exist yet; when it appears later,
            // onSurfaceTextureAvailable opens the camera instead.
            openCamera(mTextureView.getSurfaceTexture());
        }
    }
    /*
    ------------------------------------------------------------------------------------------------
    Envio PUB
    ------------------------------------------------------------------------------------------------
     */
    @Override
    public void run() {
        // Every 100 ms this posts updateRunnable to the UI thread, because getBitmap and setText
        // must run there. A loop that onResume has replaced ends too.
        while (on && hilo == Thread.currentThread()){
            try {
                // The 100 ms pause sets the rate: about ten frame captures a second, and while
                // publishing, ten messages.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hacerTrabajoDuro();
        }
    }

    private void escribir() {
        String dato = getStringJSON();
        // getBytes encodes with the platform default charset.
        byte[] dato_en_byte = dato.getBytes();
        if(dato_en_byte != null){
            cliente.setEnviarMensajes(dato_en_byte);
        }
    }
    private String getStringJSON() {
        // A fresh object on each call, so every message carries only the three current values
        // under rojo, verde and azul.
        obj = new JSONObject();
        try {

            obj.put("rojo",AlmacenDatosRAM.rojo_sub);
            obj.put("verde",AlmacenDatosRAM.verde_sub);
            obj.put("azul",AlmacenDatosRAM.azul_sub);
        } catch (JSONException e) {
            // On a JSONException the error is logged, and the string is still returned with
            // whatever keys were added before it.
            e.printStackTrace();
        }


        return obj.toString();
    }

    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // getBitmap must run on the UI thread; each tick replaces the shared image with a new
            // copy of the current frame, or with null if the surface is not ready.
            AlmacenDatosRAM.imagen = mTextureView.getBitmap();
            aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
            // Publishing waits for START, though a frame is captured on every tick.
            if (enviar_datos){
                escribir();
            }
        }
    };
    private void hacerTrabajoDuro() {
        myHandler.post(updateRunnable);
    }
}

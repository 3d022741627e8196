/*
 * Shows the camera preview under a VideoView overlay, crops a selector window from it every 50 ms,
 * and publishes the crop as JSON through ClientePubSubMQTT. A worker thread started in onCreate
 * loops while the volatile on flag holds. On each pass it posts the crop and the connection status
 * to the main thread through two Handlers, and once sending is enabled it encodes and publishes
 * the latest crop itself. The cropped picture is shared through the static AlmacenDatosRAM.imagen.
 * A single button steps through CONNECT, SEND VIDEO, STOP and SEND PHOTO, and its label holds the
 * current state.
 */
package com.ixnedor.microscopio.actividades_secundarias;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixnedor.microscopio.componentes.VideoView;
import com.ixnedor.microscopio.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadVideoComoPub extends Activity implements Runnable, TextureView .SurfaceTextureListener, ActivityCompat.OnRequestPermissionsResultCallback
{
    //####################################################################
    //############################GUI#####################################
    //######################TODOLAESCRITURA###############################
    //####################################################################
    //##############CAJA DE WIDGETS#######################
    //GUI general:
    private int COLOR_1 = Color.rgb(220, 156, 80);
    /**
     * Shared letter size scaled by 1.2; for example, 10 becomes 12.
     */
    private int tamano_12;
    //VideoView:
    private Camera mCamera;
    private VideoView dibujo;
    private TextureView mTextureView;
    /**
     * Scale applied to both axes of the preview view; nothing here changes it from 1.
     */
    private int aumento = 1;
    //BOTONES:
    private Button boton_capturar;         //Para controlar el envío del video
    /**
     * Disabled text field used as a read-only line for the connection status.
     */
    private EditText aviso;
    private SeekBar zoom;
    private TextView valor_zoom;            //Nivel de Zoom
    //Hilo principal de ejecución:
    private Thread hilo;
    //####################################
    //###########COMUNICACIONES###########
    //####################################
    //COMUNICACIONES GENERAL:
    private ClientePubSubMQTT cliente;
    /**
     * Compressed image bytes last built by getStringJSON.
     */
    private byte[] datos;
    private byte[] bytes;
    //COMUNICACIONES ENVÍO:
    private JSONObject obj;                 //Objeto para las comunicaciones por JSON.
    private JSONArray arreglo = null;       //Bytes de la imagen comprimida.
    //######################################
    //##############VENTANAS PANTALLA#######
    //######################################
    private float alto_ventana_seleccion;
    private float ancho_ventana_seleccion;
    //######################################
    //##############UPDATERUNNABLE#########
    //####################################
    private final Handler myHandler_1 = new Handler();
    private final Handler myHandler_2 = new Handler();
    final Runnable tareaMostrarConexion = new Runnable()
    {
        @Override
        public void run()
        {
            // Copies the status string kept in AlmacenDatosPrincipalRAM into the status field.
            aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
        }
    };
    final Runnable tareaRecortarCuadro = new Runnable()
    {
        @Override
        public void run()
        {
            Bitmap imagen = mTextureView.getBitmap();
            // Until the preview has a surface there is no picture to crop, and this pass is skipped.
            if (imagen == null) return;

            // Selector sizes are doubled before cropping. createBitmap throws
            // IllegalArgumentException if x_esquina plus the width, or y_esquina plus the height,
            // goes past the preview bitmap.
            float ancho_ventana = AlmacenDatosRAM.ancho_ventana_selectora*2;
            float alto_ventana = AlmacenDatosRAM.alto_ventana_selectora*2;
            float x_esquina = AlmacenDatosRAM.x_esquina_ventana_selectora;
            float y_esquina = AlmacenDatosRAM.y_esquina_ventana_selectora;
            // Example: a selector of 200 by 150 with its corner at 30, 40 gives a 400 by 300 crop
            // starting at 30, 40. The new bitmap replaces the shared image that getStringJSON
            // compresses.
            AlmacenDatosRAM.imagen = Bitmap.createBitmap(imagen, (int) x_esquina, (int) y_esquina, (int) ancho_ventana, (int) alto_ventana);
        }
    };
    //######################################
    //############PERMISOS############3######
    //######################################
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Degrees passed to setDisplayOrientation for each display rotation; for example, an unrotated
     * display (ROTATION_0) turns the preview 90 degrees.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static
    {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Loop flag for the worker. It is volatile so that a change made on the main thread by STOP or
     * onPause is seen on the worker's next check.
     */
    private volatile boolean on = true;
    /**
     * Chooses the encoding in getStringJSON: 1 is WEBP at low quality for video frames, 2 is PNG
     * for the single photo, and any other value produces no image bytes.
     */
    private int enviar_foto=1;
    /**
     * Set by SEND VIDEO and cleared by SEND PHOTO; while it is true the worker publishes a frame
     * on every pass.
     */
    private boolean ESCRIBIR = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        tamano_12 = (int) (AlmacenDatosPrincipalRAM.tamanoLetras*1.2f);

        // Must run before creacionElementosGUI, which sizes the overlay from these values.
        gestionarResolucion();

        creacionElementosGUI();

        setContentView(crearGUI());

        // Created before eventos runs, so the CONNECT handler has a client to call.
        cliente = new ClientePubSubMQTT(this);

        eventos();

        hilo = new Thread(this);
        enviar_foto = 1;
        // The worker starts with on already true and with frames encoded as WEBP.
        hilo.start();
    }


    private void gestionarResolucion()
    {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        alto_ventana_seleccion = metrics.heightPixels * 0.85f;
        ancho_ventana_seleccion = metrics.widthPixels;
    }


    /**
     * Creación de los elementos de la GUI.
     */
    private void creacionElementosGUI()
    {
        //Muestra el estado de la conexión:
        aviso = new EditText(this);
        aviso.setBackgroundColor(Color.rgb(250, 250, 250));
        aviso.setEnabled(false);

        //Conecta y controla el envío de video y foto:
        boton_capturar = new Button(this);
        boton_capturar.setEnabled(true);
        boton_capturar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_capturar.setText("CONNECT");
        boton_capturar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        valor_zoom = new TextView(this);
        valor_zoom.setGravity(Gravity.FILL_VERTICAL);
        valor_zoom.setTextSize(2 * tamano_12);
        valor_zoom.setText("Zoom: " + 1);
        valor_zoom.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        valor_zoom.setTextColor(Color.BLACK);

        zoom = new SeekBar(this);
        zoom.setPadding(10, 0, 10, 0);
        zoom.setScaleY(0.3f);
        // Progress runs from 0 to 99 and is scaled to the camera's own zoom range in the listener.
        zoom.setMax(99);

        mTextureView = new TextureView(this);
        mTextureView.setScaleX(aumento);
        mTextureView.setScaleY(aumento);
        // With this listener the camera opens only once the texture's surface exists, through
        // onSurfaceTextureAvailable.
        mTextureView.setSurfaceTextureListener(this);

        dibujo = new VideoView(this, ancho_ventana_seleccion, alto_ventana_seleccion);
        dibujo.setBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * Creación de la GUI.
     *
     * @return layout principal
     */
    private LinearLayout crearGUI()
    {
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.BLACK);
        linearLayoutPrincipal.setWeightSum(10);

        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.BLACK);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout relativeLayoutPrimeraFila = new RelativeLayout(this);

        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.WHITE);
        linearLayoutSegundaFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutSegundaFila.setWeightSum(1);

        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTerceraFila.setWeightSum(1);

        LinearLayout.LayoutParams parametrosPegadoImagen = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoImagen.weight = 1;
        // Preview and overlay share one RelativeLayout; the overlay is added second, so it is
        // drawn on top.
        relativeLayoutPrimeraFila.addView(mTextureView, parametrosPegadoImagen);
        relativeLayoutPrimeraFila.addView(dibujo, parametrosPegadoImagen);
        linearLayoutPrimeraFila.addView(relativeLayoutPrimeraFila);

        LinearLayout.LayoutParams parametrosPegadoAviso = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoAviso.weight = 1;
        linearLayoutSegundaFila.addView(aviso, parametrosPegadoAviso);

        LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoBotones.weight = 1;
        linearLayoutTerceraFila.addView(boton_capturar, parametrosPegadoBotones);

        // The rows take 8.5, 0.5 and 1 of the weight sum of 10, for the preview, the status line
        // and the button.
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


    private void eventos()
    {
        boton_capturar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is the state, and each case sets the next label, so the texts compared
                // here must match the setText calls exactly.
                String cadena = (String) boton_capturar.getText();
                switch(cadena)
                {
                    case "CONNECT":

                        // After this point the worker loop refreshes the status field on every
                        // pass.
                        cliente.conectar();
                        boton_capturar.setText("SEND VIDEO");
                        aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
                        break;
                    case "SEND VIDEO":

                        // The worker sees the flag on its next pass and publishes each frame from
                        // then on.
                        ESCRIBIR = true;
                        boton_capturar.setText("STOP");
                        break;

                    case "STOP":

                        // Ends the worker loop, posts one last crop and stops the preview, so the
                        // stored image stays fixed as the frame to send as the photo.
                        on = false;
                        setCaptura();
                        // Without the camera permission no camera was opened.
                        if (mCamera != null)
                        {
                            mCamera.stopPreview();
                        }
                        boton_capturar.setText("SEND PHOTO");
                        break;
                    case "SEND PHOTO":

                        // Switches the encoding to PNG before encoding. The crop that setCaptura
                        // posts runs on the main thread only after this handler returns, so
                        // escribir encodes the image already stored in AlmacenDatosRAM.imagen. The
                        // label stays SEND PHOTO, so each further press sends again and reopens
                        // ActividadImagenPub.
                        enviar_foto = 2;
                        setCaptura();
                        escribir();
                        lanzarImagenPub();
                        ESCRIBIR = false;
                        break;


                }
            }
        });
        zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (mCamera != null && mCamera.getParameters().isZoomSupported())
                {
                    Camera.Parameters params = mCamera.getParameters();
                    int maximo_zoom = params.getMaxZoom();
                    // Maps progress 0 to 99 onto 0 to the maximum zoom, truncating; for a maximum
                    // of 30, progress 50 gives 15.15, so the zoom is 15.
                    int valor = (int) ((progress * maximo_zoom) / 99.);
                    params.setZoom(valor);
                    // The parameters are read, changed and written back, because the camera
                    // applies only what setParameters receives.
                    mCamera.setParameters(params);
                    valor_zoom.setText("Zoom: " + valor);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }
    private void setCaptura()
    {
        recortarCuadro();
    }


    private void lanzarImagenPub()
    {
        Intent intent = new Intent(this, ActividadImagenPub.class);
        startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the loop that onPause ended, unless STOP ended it for good.
        if (!on && !boton_capturar.getText().toString().equals("SEND PHOTO")) {
            // A new Thread is made because a finished one cannot be started again. Assigning hilo
            // first makes any older loop still running end at its thread identity check.
            hilo = new Thread(this);
            on = true;
            hilo.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing ends the worker loop, and onResume starts a new one.
        if (hilo != null) {
            on = false;
        }
    }

    //Camera:
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mCamera != null)
        {
            mCamera.stopPreview();
            mCamera.release();
        }
        // Returning true lets the TextureView release the surface texture itself once the camera
        // has let go of it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


    private void openCamera(SurfaceTexture surface)
    {
        if (ContextCompat
                .checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
        {

            // When permission is missing, the camera is not opened in this call; the grant opens it
            // in onRequestPermissionsResult.
            requestCameraPermission();
        } else
        {
            // Uses the older android.hardware.Camera API. The open camera stays in mCamera until
            // the surface is destroyed.
            mCamera = Camera.open(CameraCharacteristics.LENS_FACING_FRONT);
            try
            {
                mCamera.setPreviewTexture(surface);

                //Device orientation
                int deviceRotation = getWindowManager().getDefaultDisplay().getRotation();

                mCamera.setDisplayOrientation(ORIENTATIONS.get(deviceRotation));

                Camera.Parameters params = mCamera.getParameters();
                // A camera refuses a focus mode it does not list, so it is set only where listed.
                if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                mCamera.setParameters(params);
                mCamera.startPreview();
            } catch (IOException e)
            {
            }
        }
    }

    private void requestCameraPermission()
    {
        String[] dangerousPermissions =
                {Manifest.permission.CAMERA};
        // The answer arrives in onRequestPermissionsResult under this request code.
        requestPermissions(dangerousPermissions, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the user grants the camera in the dialog, it is opened on the preview's surface.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            openCamera(mTextureView.getSurfaceTexture());
        }
    }

    @Override
    public void run()
    {
        // Each pass sleeps 50 ms, posts a crop to the main thread, publishes when sending is on,
        // and posts the connection status.
        // A loop that onResume has replaced ends too.
        while (on && hilo == Thread.currentThread())
        {
            try
            {
                Thread.sleep(50);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            setCaptura();

            if (ESCRIBIR)
            {
                escribir();
            }

            mostrarEstadoConexion();
        }
    }


    private void escribir()
    {
        // Runs on the worker thread while video is being sent, and on the main thread for the
        // photo.
        String dato = getStringJSON();
        // The JSON text is built only from ASCII characters, the key, brackets, commas, digits and
        // minus signs, so the default charset gives the same bytes on common platforms.
        byte[] dato_en_byte = dato.getBytes();
        if(dato_en_byte!=null)
        {
            cliente.setEnviarMensajes(dato_en_byte);
        }
    }


    /**
     * Crea el objeto JSON.
     * @return
     * cadena JSON con los bytes de la imagen comprimida.
     */
    private String getStringJSON()
    {
        obj = new JSONObject();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if(enviar_foto == 1)
        {
            // WEBP at quality 10 keeps the repeated video frames small.
            AlmacenDatosRAM.imagen.compress(Bitmap.CompressFormat.WEBP, 10, bos);
        }
        if(enviar_foto == 2 )
        {
            // PNG is lossless, so the quality argument does not change the output.
            AlmacenDatosRAM.imagen.compress(Bitmap.CompressFormat.PNG, 100, bos);
        }

        datos = bos.toByteArray();

        try
        {
            // JSONArray wraps each byte as a number from -128 to 127, so the message reads like
            // {"datos":[12,-5,...]} and is several times the size of the compressed image. If no
            // bytes were written, the array is empty.
            arreglo = new JSONArray(datos);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            obj.put("datos", arreglo);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }

        return obj.toString();
    }


    private void mostrarEstadoConexion()
    {
        // Posting keeps the EditText update on the main thread; the worker itself never touches
        // views.
        myHandler_1.post(tareaMostrarConexion);
    }
    private void recortarCuadro()
    {
        // Posting runs the crop on the main thread, where TextureView.getBitmap is called, so the
        // crop happens after this call returns.
        myHandler_2.post(tareaRecortarCuadro);
    }
}

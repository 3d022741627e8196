/*
 * Runs a landscape sonogram screen. onCreate clears the shared sample buffer in AlmacenDatosRAM,
 * builds a seek bar and a Sonograma beside two columns of buttons, wires their listeners, holds a
 * dim-screen wake lock and creates the ClientePubSubMQTT client, the WAV helpers and a polling
 * thread. AlmacenDatosPrincipalRAM.ESTADO sets how the main button behaves. In state 1 it
 * connects, then toggles capture through CapturadorSonido and sends the buffer as JSON on each
 * stop; in state 2 it starts a thread that reads JSON into the shared buffer once a second and
 * redraws; in state 3 it alternates between picking a file in FolderActividad and opening a WAV.
 * The other buttons and the seek bar only change the Sonograma's zero, scales, mode and scroll
 * offset, while onPause saves a WAV when AlmacenDatosRAM.GRABAR is set.
 */
package com.ixnedor.sonoscopio.actividades_secundarias;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.sonoscopio.componentes.AbrirArchivoTipoWav;
import com.ixnedor.sonoscopio.componentes.CapturadorSonido;
import com.ixnedor.sonoscopio.componentes.GuardarArchivoTipoWav;
import com.ixnedor.sonoscopio.componentes.Sonograma;
import com.ixnedor.sonoscopio.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.sonoscopio.datos.AlmacenDatosRAM;
import com.ixnedor.sonoscopio.manejadores_archivos.FolderActividad;
import com.ixnedor.sonoscopio.utilidades.DialogoSaveHorizontal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so that the activity itself is the body of the polling thread hilo, which
 * reads incoming messages while ESTADO is 2.
 */
public class ActividadSonoscopio extends Activity implements  Runnable {

    private LinearLayout linear_layout_principal;

    private Button capturar;
    private Button boton_cero;
    private Button ajustar_x_mas;
    private Button ajustar_x_menos;
    private Button zoom_mas_y;
    private Button zoom_menos_y;
    private Button modo_mas;
    private Button modo_menos;
    private Button ajustar_cero_mas;
    private Button ajustar_cero_menos;
    private Button boton_avance_derecha;
    private Button boton_avance_izquierda;

    private Sonograma grafica_sonograma;

    /**
     * Seek bar above the graph whose progress, from 0 to 1000, sets the horizontal scroll offset
     * directly.
     */
    private SeekBar cremallera;

    private int alto;
    /**
     * Text size in sp for every button, fixed once in onCreate.
     */
    private int tamano_12;
    /**
     * Current scroll offset passed to desplazarSonograma; it is shared by the seek bar and the two
     * step buttons, so each control starts from the value the other last set.
     */
    private  float desplazar;

    private CapturadorSonido captura_sonido;
    private DialogoSaveHorizontal dialogo_save;

    /**
     * Created in onCreate but started only by the CONNECT click in state 2, and interrupted in
     * onDestroy.
     */
    private Thread hilo;
    private GuardarArchivoTipoWav save_archivo_wav;
    private AbrirArchivoTipoWav open_archivo_wav;

    protected PowerManager.WakeLock wakelock;
    private  ClientePubSubMQTT cliente;

    /**
     * Holds the most recently parsed incoming message; it is replaced on every successful parse in
     * convertirStringJson.
     */
    private   JSONObject obj ;

    /**
     * Display mode index sent to modoFuncionamiento, kept between 1 and 12 by the two mode
     * buttons.
     */
    private int funcion=1;

    //Colores distintos
    private  int COLOR_1 = Color.rgb(220, 156, 80);
    private  int COLOR_2 = Color.rgb(147, 197, 114);
    private  int COLOR_3 = Color.rgb(255, 255, 100);
    private  int COLOR_4 = Color.rgb(235, 235, 200);
    private  int COLOR_5 = Color.rgb(250, 100, 00);

    /**
     * Created during construction on the main thread, so runnables posted to it, such as the save
     * notice, run on the UI thread.
     */
    private final Handler myHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast truncates, so a shared letter size of 13 gives 15.6 and then 15 sp, while 20
        // gives exactly 24 sp.
        tamano_12 = (int) (AlmacenDatosPrincipalRAM.tamanoLetras * 1.2f);

        // The shared buffer is static and outlives any one activity, so it is cleared here before
        // the graph is built, and an earlier visit's samples are not shown.
        inicializarVariablesEstaticas();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The views are created before eventosGui runs, because that method attaches listeners to
        // the button fields that creacionGUI assigns.
        setContentView(creacionGUI());
        eventosGui();
        captura_sonido = new CapturadorSonido(this);
        //mantener la pantalla encendida
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The screen is kept on but dimmed for as long as the activity exists; onDestroy releases
        // this lock to match the acquire below.
        wakelock=pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "etiqueta");
        wakelock.acquire();
        crearCliente();
        save_archivo_wav = new GuardarArchivoTipoWav(this);
        open_archivo_wav = new  AbrirArchivoTipoWav();
        hilo = new Thread(this) ;
    }

    /**
     * Sets ultimo_dato and every element of the shared datos array back to zero.
     */
    public void inicializarVariablesEstaticas(){
        AlmacenDatosRAM.ultimo_dato = 0;
        for(int i=0;i<   AlmacenDatosRAM.datos.length;i++){ AlmacenDatosRAM.datos[i] = 0;}

    }

    /**
     * Builds the view tree: a horizontal root split 7 : 1.5 : 1.5 out of 10, which is 70% for the
     * graph column and 15% for each button column.
     */
    private LinearLayout creacionGUI(){

        linear_layout_principal = new LinearLayout(this);
        linear_layout_principal.setBackgroundColor(COLOR_2);
        linear_layout_principal.setOrientation(LinearLayout.HORIZONTAL);
        linear_layout_principal.setWeightSum(10);

        LinearLayout linear_layout_izquierdo = new LinearLayout(this);
        linear_layout_izquierdo.setBackgroundColor(Color.WHITE);
        linear_layout_izquierdo.setOrientation(LinearLayout.VERTICAL);
        linear_layout_izquierdo.setWeightSum(10);

        LinearLayout linear_layout_centro = new LinearLayout(this);
        linear_layout_centro.setOrientation(LinearLayout.VERTICAL);
        // Both button columns use a weight sum of 6 to match their six rows of weight 1, so each
        // row takes one sixth of the height.
        linear_layout_centro.setWeightSum(6);

        LinearLayout linear_layout_derecho = new LinearLayout(this);
        linear_layout_derecho.setOrientation(LinearLayout.VERTICAL);
        linear_layout_derecho.setWeightSum(6);

        LinearLayout.LayoutParams parametro_izquierdo = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametro_izquierdo.weight = 7;

        LinearLayout.LayoutParams parametro_centro = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametro_centro.weight = 1.5f;

        LinearLayout.LayoutParams parametro_derecho = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametro_derecho.weight = 1.5f;

        linear_layout_izquierdo.setLayoutParams(parametro_izquierdo);
        linear_layout_centro.setLayoutParams(parametro_centro);
        linear_layout_derecho.setLayoutParams(parametro_derecho);

        LinearLayout.LayoutParams parametros_fila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parametros_fila.weight = 1;
        // This one params object is shared by all twelve rows, so any change to it affects every
        // row in both columns.
        parametros_fila.setMargins(5, 5, 5, 5);

        LinearLayout linear_layout_fila_1_i = new LinearLayout(this);
        linear_layout_fila_1_i.setLayoutParams(parametros_fila);

        LinearLayout linear_layout_fila_3_i = new LinearLayout(this);
        linear_layout_fila_3_i.setLayoutParams(parametros_fila);

        LinearLayout linear_layout_fila_4_i = new LinearLayout(this);
        linear_layout_fila_4_i.setLayoutParams(parametros_fila);

        LinearLayout linear_layout_fila_5_i = new LinearLayout(this);
        linear_layout_fila_5_i.setLayoutParams(parametros_fila);

        LinearLayout linear_layout_fila_6_i = new LinearLayout(this);
        linear_layout_fila_6_i.setLayoutParams(parametros_fila);

        LinearLayout linear_layout_fila_7_i = new LinearLayout(this);
        linear_layout_fila_7_i.setLayoutParams(parametros_fila);

        linear_layout_centro.addView(linear_layout_fila_1_i);
        linear_layout_centro.addView(linear_layout_fila_3_i);
        linear_layout_centro.addView(linear_layout_fila_4_i);
        linear_layout_centro.addView(linear_layout_fila_5_i);
        linear_layout_centro.addView(linear_layout_fila_6_i);
        linear_layout_centro.addView(linear_layout_fila_7_i);

        LinearLayout linear_layout_fila_1_d = new LinearLayout(this);
        linear_layout_fila_1_d.setLayoutParams(parametros_fila);

        LinearLayout linear_layout_fila_3_d = new LinearLayout(this);
        linear_layout_fila_3_d.setLayoutParams(parametros_fila);

        LinearLayout linear_layout_fila_4_d = new LinearLayout(this);
        linear_layout_fila_4_d.setLayoutParams(parametros_fila);

        LinearLayout linear_layout_fila_5_d = new LinearLayout(this);
        linear_layout_fila_5_d.setLayoutParams(parametros_fila);

        LinearLayout linear_layout_fila_6_d = new LinearLayout(this);
        linear_layout_fila_6_d.setLayoutParams(parametros_fila);

        LinearLayout linear_layout_fila_7_d = new LinearLayout(this);
        linear_layout_fila_7_d.setLayoutParams(parametros_fila);

        linear_layout_derecho.addView(linear_layout_fila_1_d);
        linear_layout_derecho.addView(linear_layout_fila_3_d);
        linear_layout_derecho.addView(linear_layout_fila_4_d);
        linear_layout_derecho.addView(linear_layout_fila_5_d);
        linear_layout_derecho.addView(linear_layout_fila_6_d);
        linear_layout_derecho.addView(linear_layout_fila_7_d);

        LinearLayout.LayoutParams parametro_botones = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The button height is 20% of the screen height held in AlmacenDatosPrincipalRAM, so 1000
        // px gives 200 px buttons.
        parametro_botones.height = (int)(AlmacenDatosPrincipalRAM.alto*0.2);
        parametro_botones.gravity = Gravity.CENTER ;

        capturar = new Button(this);
        capturar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        // MULTIPLY tints the default button background with the colour rather than replacing the
        // drawable.
        capturar.getBackground().setColorFilter(COLOR_5, PorterDuff.Mode.MULTIPLY);
        capturar.setText("CONNECT");
        // In state 3 the main button starts as a file picker rather than a connect button.
        if(AlmacenDatosPrincipalRAM.ESTADO==3){capturar.setText("SELECT");}

        boton_cero = new Button(this);
        boton_cero.setEnabled(true);
        boton_cero.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_cero.setText("ZERO");
        boton_cero.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);


        ajustar_x_mas = new Button(this);
        ajustar_x_mas.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        ajustar_x_mas.setText("CALX+");
        ajustar_x_mas.getBackground().setColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY);

        ajustar_x_menos = new Button(this);
        ajustar_x_menos.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        ajustar_x_menos.setText("CALX-");
        ajustar_x_menos.getBackground().setColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY);


        zoom_mas_y = new Button(this);
        zoom_mas_y.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        zoom_mas_y.setText("+Y");
        zoom_mas_y.getBackground().setColorFilter(COLOR_4, PorterDuff.Mode.MULTIPLY);

        zoom_menos_y = new Button(this);
        zoom_menos_y.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        zoom_menos_y.setText("-Y");
        zoom_menos_y.getBackground().setColorFilter(COLOR_4, PorterDuff.Mode.MULTIPLY);

        modo_mas = new Button(this);
        modo_mas.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        modo_mas.setText("TIME/DIV.-");
        modo_mas.getBackground().setColorFilter(COLOR_2, PorterDuff.Mode.MULTIPLY);

        modo_menos = new Button(this);
        modo_menos.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        modo_menos.setText("TIME/DIV.+");
        modo_menos.getBackground().setColorFilter(COLOR_2, PorterDuff.Mode.MULTIPLY);


        ajustar_cero_mas = new Button(this);
        ajustar_cero_mas.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        ajustar_cero_mas.setText("CAL.0+");
        ajustar_cero_mas.getBackground().setColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY);

        ajustar_cero_menos = new Button(this);
        ajustar_cero_menos.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        ajustar_cero_menos.setText("CAL.0-");
        ajustar_cero_menos.getBackground().setColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY);

        boton_avance_derecha = new Button(this);
        boton_avance_derecha.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_avance_derecha.setText("<<");
        boton_avance_derecha.getBackground().setColorFilter(COLOR_4, PorterDuff.Mode.MULTIPLY);
        boton_avance_derecha.setEnabled(true);

        boton_avance_izquierda = new Button(this);
        boton_avance_izquierda.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_avance_izquierda.setText(">>");
        boton_avance_izquierda.getBackground().setColorFilter(COLOR_4, PorterDuff.Mode.MULTIPLY);
        boton_avance_izquierda.setEnabled(true);

        grafica_sonograma = new Sonograma(this);

        cremallera = new SeekBar(this);

        // setPaddingRelative exists only from API 17.
        if (Build.VERSION.SDK_INT>= 17) {cremallera.setPaddingRelative(10,10,10,10);}
        // The thumb is drawn almost transparent, at alpha 10 out of 255.
        cremallera.getThumb().setAlpha(10);
        // The range 0 to 1000 is the full range of offsets the seek bar can set, while the step
        // buttons below can move the offset past 1000.
        cremallera.setMax(1000);


        // The left column holds the increase controls and the right column their decrease
        // counterparts, row by row.
        linear_layout_fila_1_i.addView(capturar, parametro_botones);
        linear_layout_fila_3_i.addView(modo_menos, parametro_botones);
        linear_layout_fila_4_i.addView(ajustar_cero_mas, parametro_botones);
        linear_layout_fila_5_i.addView(ajustar_x_mas, parametro_botones);
        linear_layout_fila_6_i.addView(zoom_mas_y, parametro_botones);
        linear_layout_fila_7_i.addView(boton_avance_izquierda, parametro_botones);

        linear_layout_fila_1_d.addView(boton_cero, parametro_botones);
        linear_layout_fila_3_d.addView(modo_mas, parametro_botones);
        linear_layout_fila_4_d.addView(ajustar_cero_menos, parametro_botones);
        linear_layout_fila_5_d.addView(ajustar_x_menos, parametro_botones);
        linear_layout_fila_6_d.addView(zoom_menos_y, parametro_botones);
        linear_layout_fila_7_d.addView(boton_avance_derecha, parametro_botones);

        LinearLayout.LayoutParams parametro_cremallera = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0 ) ;
        parametro_cremallera.weight = 1;
        LinearLayout.LayoutParams parametro_sonograma = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0 ) ;
        // Within the graph column the seek bar gets 1 part and the sonogram 9 parts of the height,
        // which is 10% and 90%.
        parametro_sonograma.weight = 9;

        linear_layout_izquierdo.addView(cremallera, parametro_cremallera);
        linear_layout_izquierdo.addView(grafica_sonograma, parametro_sonograma);

        linear_layout_principal.addView(linear_layout_izquierdo);
        linear_layout_principal.addView(linear_layout_centro);
        linear_layout_principal.addView(linear_layout_derecho);

        return linear_layout_principal;
    }

    /**
     * Opens FolderActividad to pick a sound; the file is opened later by the DEPLOY click through
     * open_archivo_wav.
     */
    public void escogerSonido(){
        Intent intent = new Intent(this, FolderActividad.class);
        startActivity(intent);
    }
    public void crearCliente(){
        cliente =new ClientePubSubMQTT(this);
    }


    /**
     * Attaches every click and seek listener; it must run after creacionGUI has assigned the
     * views.
     */
    private void eventosGui() {

        // The main button works as a state machine driven by its label, and the checks below run
        // in sequence within one click, so the order of the tests matters.
        capturar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (capturar.getText() == "CONNECT") {
                    cliente.conectar() ;
                    // In state 1 a successful connect click only relabels the button; capture
                    // starts on a later click.
                    if(AlmacenDatosPrincipalRAM.ESTADO==1){capturar.setText("CAPTURE"); }
                    if(AlmacenDatosPrincipalRAM.ESTADO==2) {
                        // Disabling the button makes this start run only once, because a Thread
                        // object cannot be started a second time.
                        capturar.setEnabled(false);
                        hilo.start();
                    }
                }

                if (capturar.getText() == "STOP") {
                    // Clearing the flag here keeps the CAPTURE test just below from restarting
                    // capture in the same click that stopped it.
                    AlmacenDatosRAM.on_capturar = false;
                    captura_sonido.detener();
                    capturar.setText("CAPTURE");
                    grafica_sonograma.desplegarSonograma(true);
                    // After each stop the whole buffer is sent to the client as the JSON text
                    // built by getStringJSON.
                    escribir();
                }

                if ((capturar.getText() == "CAPTURE")&&(AlmacenDatosRAM.on_capturar)) {
                    grafica_sonograma.desplegarSonograma(false);
                    captura_sonido.captura();
                    capturar.setText("STOP");
                }
                // Setting the flag at the end of every click arms the CAPTURE test for the next
                // click, so STOP → CAPTURE → STOP takes one click per step.
                AlmacenDatosRAM.on_capturar = true;

                // State 3 alternates the label between SELECT and DEPLOY: the first click opens
                // the file chooser, and the second opens the WAV and redraws.
                if(AlmacenDatosPrincipalRAM.ESTADO==3){

                    if((capturar.getText() == "SELECT")){
                        escogerSonido();
                        capturar.setText("DEPLOY");

                    }else {
                        open_archivo_wav.abrirWav();
                        grafica_sonograma.desplegarSonograma(true);
                        capturar.setText("SELECT");
                    }
                }
            }
        });

        boton_cero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                grafica_sonograma.definirCero(true);
            }
        });
        zoom_mas_y.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press doubles the vertical scale, and -Y halves it.
                grafica_sonograma.escalaY(2);
            }
        });
        zoom_menos_y.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                grafica_sonograma.escalaY(0.5);
            }
        });
        // Steps forward through modes 1 to 12 and wraps from 12 back to 1, so 12 + 1 = 13 becomes
        // 1.
        modo_mas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //para seleccionar el modo de funcionamiento a base a los botones
                funcion = funcion + 1;
                if(funcion >12){funcion  = 1;}
                grafica_sonograma.modoFuncionamiento(funcion);
            }
        });
        // Steps back but does not wrap: from 1, subtracting 1 gives 0, which is clamped back to 1.
        modo_menos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //para seleccionar el modo de funcionamiento a base a los botones
                funcion = funcion - 1;
                if(funcion >12){funcion  = 1;}
                if(funcion <1){funcion  = 1;}
                grafica_sonograma.modoFuncionamiento(funcion);
            }
        });

        ajustar_cero_mas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press moves the zero line by 0.1 in the direction given by the method name.
                grafica_sonograma.ajustarCeroMas(0.1f);
            }
        });
        ajustar_cero_menos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                grafica_sonograma.ajustarCeroMenos(0.1f);
            }
        });
        ajustar_x_mas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                grafica_sonograma.ajustarXMas(0.1f);
            }
        });
        ajustar_x_menos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                grafica_sonograma.ajustarXMenos(0.1f);
            }
        });
        boton_avance_derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The two tests cannot both be true, so the exclusive-or means desplazar >= 0.
                // desplazar only grows from here.
                if ( desplazar > 0 ^ desplazar == 0) {
                    desplazar = desplazar + 1;
                    grafica_sonograma.desplazarSonograma( desplazar);
                }
            }
        });
        boton_avance_izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops at 0, so this button cannot make the offset negative; neither step button
                // moves the seek bar itself.
                if (  desplazar > 0) {
                    desplazar =  desplazar - 1;
                    grafica_sonograma.desplazarSonograma(desplazar);
                }
            }
        });

        cremallera.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
                // A change of progress, whether from touch or set in code, scrolls the graph and
                // overwrites desplazar, so the step buttons continue from the seek bar's value.
                grafica_sonograma.desplazarSonograma(cremallera.getProgress());
                desplazar = cremallera.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In state 3 nothing is recorded, so pausing saves nothing; otherwise capture is flagged
        // off.
        if(AlmacenDatosPrincipalRAM.ESTADO!=3) {
            AlmacenDatosRAM.on_capturar = false;
            if (AlmacenDatosRAM.GRABAR) {
                // The WAV is written first, and then the notice is posted to the main-thread
                // handler.
                save_archivo_wav.guardarWav();
                hacerTrabajoDuro();
            }
            // GRABAR is cleared so that a later pause does not save the same recording again.
            AlmacenDatosRAM.GRABAR = false;

        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the screen dim and sleep again, and ends the polling thread.
        wakelock.release();
        hilo.interrupt();
    }

    /**
     * Runs on the polling thread. A null string means nothing new has arrived, and then the graph
     * is not redrawn.
     */
    private void leer() {
        String nuevo_dato_string = cliente.leerString();
        if (nuevo_dato_string != null) {
            convertirStringJson(nuevo_dato_string);
            grafica_sonograma.desplegarSonograma(true);
        }
    }

    public void convertirStringJson(String dato_string)
    {
        // Text that is not a JSON object is dropped here, and both ultimo_dato and datos keep
        // their previous values.
        try {
            obj = new JSONObject(dato_string);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            // ultimo_dato is read before the array. If "datos" is missing or not an array,
            // ultimo_dato is already updated while datos keeps its old values.
            AlmacenDatosRAM.ultimo_dato = obj.getInt("ultimo_dato");
            JSONArray  array = obj.getJSONArray("datos");
            // Copies no more than either length allows, so a message with 100 entries replaces
            // only the first 100 elements of a longer buffer and leaves the rest as they were.
            int cantidad = Math.min(array.length(), AlmacenDatosRAM.datos.length);
            for (int i = 0; i < cantidad; i++) {

                // optInt gives 0 for a non-numeric entry. The cast keeps only the low 16 bits, so
                // 40000 becomes -25536.
                AlmacenDatosRAM.datos[i] = (short) array.optInt(i);

            }
        }catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Turns the JSON text into bytes with the platform default charset and hands them to the
     * client to send.
     */
    private void escribir(){
        byte[] dato_en_byte = getStringJSON().getBytes();
        if(dato_en_byte != null) {
            cliente.setEnviarMensajes(dato_en_byte);
        }
    }
    /**
     * Builds a message with the keys "ultimo_dato" and "datos", the same keys convertirStringJson
     * reads.
     */
    private String getStringJSON() {
        JSONObject objOriginal = new JSONObject();
        JSONArray array = null;
        // Wraps each element of the shared buffer in a JSONArray; if this throws, array stays null
        // when it is put under "datos".
        try { array = new JSONArray(AlmacenDatosRAM.datos); } catch (JSONException e) {e.printStackTrace();}
        try {
            objOriginal.put("ultimo_dato",AlmacenDatosRAM.ultimo_dato);
            objOriginal.put("datos", array);
        } catch (JSONException e) { e.printStackTrace();}

        return objOriginal.toString();
    }

    @Override
    public void run() {
        // Polls once a second until onDestroy interrupts the thread. It reads incoming data only
        // while in mode 2.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // The sleep sets the poll interval to one second between reads.
                Thread.sleep(1000);
            } catch (InterruptedException e) {Thread.currentThread().interrupt();}

            if(AlmacenDatosPrincipalRAM.ESTADO==2) {
                leer();
            }
        }
    }

    /**
     * Tells the user where the WAV was written; from API level 29 the shown path is under the
     * app's own files folder rather than at the top of shared storage.
     */
    private void desplegarAviso(){
        String  aviso;
        if (Build.VERSION.SDK_INT<29){

            aviso = "The .wav file is saved in the folder:\niot_physics_sensor/sonoscopio"  ;
        }else{
            aviso = "The .wav file is saved in the folder:\nAndroid/data/com.ixnedor\n/files/iot_physics_sensor/sonoscopio"  ;
        }
        Toast.makeText(this, aviso, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts the save notice to the main thread, because a Toast has to be shown from the UI
     * thread.
     */
    private void hacerTrabajoDuro() {

        myHandler.post(updateRunnable);
    }

    private void hacerTrabajoDuro1() {
        myHandler.post(updateRunnable1);
    }

    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() { desplegarAviso();
        }
    };

    final Runnable updateRunnable1 = new Runnable() {
        @Override
        public void run() {
        }
    };

    // la tecla atras abre el dialogo para guardar
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the activity is not closed; the dialog is shown
        // instead, and any other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            dialogo_save = new DialogoSaveHorizontal(this);
            dialogo_save.mostrarPopMenu();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

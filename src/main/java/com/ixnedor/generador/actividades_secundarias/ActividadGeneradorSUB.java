/*
 * Runs a sine-tone generator screen whose frequency can be set by local controls or by values
 * received over MQTT. onCreate builds the views, attaches the listeners, creates the client, the
 * GeneradorSinusoidal and an unstarted thread, and lays everything out in a portrait column.
 * CONNECT connects the client and starts that thread once. The thread runs run(): every 100 ms it
 * reads the client, parses any JSON "valor" into frecuencia, and posts display updates through a
 * main-thread Handler. frecuencia and amplitud are shared between the UI listeners and the polling
 * thread, and every change goes through actualizar, which redraws the value and passes both to the
 * generator.
 */
package com.ixnedor.generador.actividades_secundarias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import android.widget.TableRow;
import android.widget.TextView;

import com.ixnedor.generador.componentes.GeneradorSinusoidal;
import com.ixnedor.generador.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.generador.datos.AlmacenDatosRAM;
import com.ixnedor.generador.utilidades.DialogoSalir;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the Runnable given to hilo, so run() executes on that background thread
 * while every listener below executes on the UI thread; both sides write frecuencia and call
 * actualizar.
 */
public class ActividadGeneradorSUB extends Activity implements Runnable
{
    private LinearLayout linear_layout_principal;
    private Button boton_mas_01, boton_menos_01, boton_mas_1, boton_menos_1,
            boton_x1, boton_x5, boton_x10, boton_x50, boton_on, boton_off, boton_conectar;
    private SeekBar deslizador_frecuencia;
    private SeekBar deslizador_volumen;
    private TextView valor_frecuencia;
    private TextView label_frecuencia;
    private TextView label_volumen;
    private TextView label_estado_conexion;

    /**
     * Created in onCreate but started only from the CONNECT click, which then disables its own
     * button so start() is never reached a second time; interrupted in onDestroy.
     */
    private Thread hilo;

    /**
     * Text sizes derived from the shared base size in AlmacenDatosPrincipalRAM: with a base of 10,
     * tamano_12 is 12 and tamano_50 is 40 (sp, as used with COMPLEX_UNIT_SP).
     */
    private int tamano_12, tamano_50;
    /**
     * Frequency in Hz. It is written by the UI listeners and by the polling thread (through
     * convertirStringJson), and read by both. The start value of 40 matches
     * valor_deslizador_frecuencia and the initial "40.0 Hz" text.
     */
    private double frecuencia = 40;
    /**
     * Factor set to 1, 5, 10 or 50 by the x buttons; the slider base is multiplied by it to give
     * frecuencia.
     */
    private double multiplicador = 1.0;
    /**
     * Passed to the generator as the amplitude. The volume slider has no setMax, so it keeps the
     * SeekBar default maximum of 100 and amplitud ranges 0 to 100 once it is moved; until then it
     * stays 100 although the slider shows 0.
     */
    private double amplitud = 100;
    /**
     * Screen size in pixels copied from the shared store; crearGUI sizes every row in units of
     * alto / 14 and widths as fractions of ancho.
     */
    private int ancho, alto;

    /**
     * Slider progress plus 5, so 5 to 100; it is the base that every multiplier button rescales,
     * and it keeps its value when frecuencia is changed by the step buttons or by received data.
     */
    private double valor_deslizador_frecuencia;
    private GeneradorSinusoidal sonido;

    /**
     * COLOR_1 tints unselected buttons, COLOR_3 marks the selected multiplier and the slider
     * thumbs, COLOR_4 tints the slider tracks; all are applied with MULTIPLY over the default
     * drawables.
     */
    private int COLOR_1 = Color.rgb(220, 156, 80);
    private int COLOR_3 = Color.rgb(255, 255, 100);
    private int COLOR_4 = Color.rgb(235, 235, 200);

    private DialogoSalir dialogo_salir;
    protected PowerManager.WakeLock wakelock;

    /**
     * Source of incoming text messages; leer treats a null from leerString as "nothing new" and
     * skips parsing.
     */
    private ClientePubSubMQTT cliente;
    /**
     * Holds the last successfully parsed message; it is only read inside convertirStringJson.
     */
    private JSONObject obj;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Sizes and screen dimensions must be read before crearElementosGUI and crearGUI, which
        // use them to size text and views.
        tamano_12 = (int) (AlmacenDatosPrincipalRAM.tamanoLetras * 1.2f);
        tamano_50 = AlmacenDatosPrincipalRAM.tamanoLetras * 4;
        ancho = AlmacenDatosPrincipalRAM.ancho;
        alto = AlmacenDatosPrincipalRAM.alto;

        // Raises the priority of the calling thread, which here is the UI thread running onCreate.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        // crearElementosGUI has to run first: eventos and crearGUI both dereference the view
        // fields it assigns and would throw NullPointerException otherwise.
        crearElementosGUI();
        eventos();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup.LayoutParams
                parametro_layout_principal =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(crearGUI(), parametro_layout_principal);

        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        // The screen is kept on (dimmed) for as long as the lock is held. It is acquired here with
        // no timeout and released in onDestroy.
        wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "etiqueta");
        wakelock.acquire();

        //cliente MQTT
        crearCliente();
        //para generador de sonido
        sonido = new GeneradorSinusoidal();

        //creo el hilo encargado de procesar y mostrar los datos
        hilo = new Thread(this);
    }

    /**
     * Builds nine horizontal rows inside a vertical LinearLayout whose weights add up to the
     * weight sum of 10 (2 + 0.5 + 1.5 + 1 + 1 + 0.5 + 1.5 + 1 + 1), then places the views created
     * in crearElementosGUI into them; it returns the root for setContentView.
     */
    private LinearLayout crearGUI()
    {
        linear_layout_principal = new LinearLayout(this);

        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
        linear_layout_principal.setGravity(Gravity.CENTER_HORIZONTAL);
        // This call replaces the CENTER_HORIZONTAL gravity set just above, so FILL is the gravity
        // that takes effect.
        linear_layout_principal.setGravity(Gravity.FILL);
        linear_layout_principal.setBackgroundColor(Color.CYAN);
        linear_layout_principal.setWeightSum(10);

        LinearLayout linear_layout_primera_fila = new LinearLayout(this);
        LinearLayout.LayoutParams
                parametros_primera_fila =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parametros_primera_fila.weight = 2;
        linear_layout_primera_fila.setBackgroundColor(Color.rgb(126, 123, 82));
        linear_layout_primera_fila.setLayoutParams(parametros_primera_fila);

        LinearLayout linear_layout_segunda_fila = new LinearLayout(this);
        LinearLayout.LayoutParams
                parametros_segunda_fila =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parametros_segunda_fila.weight = 0.5f;
        linear_layout_segunda_fila.setBackgroundColor(Color.rgb(235, 235, 200));
        linear_layout_segunda_fila.setLayoutParams(parametros_segunda_fila);

        LinearLayout linear_layout_tercera_fila = new LinearLayout(this);
        LinearLayout.LayoutParams
                parametros_tercera_fila =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parametros_tercera_fila.weight = 1.5f;
        linear_layout_tercera_fila.setBackgroundColor(Color.rgb(126, 123, 82));
        linear_layout_tercera_fila.setLayoutParams(parametros_tercera_fila);

        LinearLayout linear_layout_cuarta_fila = new LinearLayout(this);
        LinearLayout.LayoutParams
                parametros_cuarta_fila =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parametros_cuarta_fila.weight = 1f;
        linear_layout_cuarta_fila.setBackgroundColor(Color.rgb(126, 123, 82));
        linear_layout_cuarta_fila.setLayoutParams(parametros_cuarta_fila);

        LinearLayout linear_layout_quinta_fila = new LinearLayout(this);
        LinearLayout.LayoutParams
                parametros_quinta_fila =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parametros_quinta_fila.weight = 1f;
        linear_layout_quinta_fila.setBackgroundColor(Color.rgb(126, 123, 82));
        linear_layout_quinta_fila.setLayoutParams(parametros_quinta_fila);

        LinearLayout linear_layout_sexta_fila = new LinearLayout(this);
        LinearLayout.LayoutParams
                parametros_sexta_fila =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parametros_sexta_fila.weight = 0.5f;
        linear_layout_sexta_fila.setBackgroundColor(Color.rgb(235, 235, 200));
        linear_layout_sexta_fila.setLayoutParams(parametros_sexta_fila);

        LinearLayout linear_layout_septima_fila = new LinearLayout(this);
        LinearLayout.LayoutParams
                parametros_septima_fila =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parametros_septima_fila.weight = 1.5f;
        linear_layout_septima_fila.setBackgroundColor(Color.rgb(126, 123, 82));
        linear_layout_septima_fila.setLayoutParams(parametros_septima_fila);

        LinearLayout linear_layout_octava_fila = new LinearLayout(this);
        LinearLayout.LayoutParams
                parametros_octava_fila =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parametros_octava_fila.weight = 1;
        linear_layout_octava_fila.setBackgroundColor(Color.rgb(126, 123, 82));
        linear_layout_octava_fila.setLayoutParams(parametros_octava_fila);

        LinearLayout linear_layout_novena_fila = new LinearLayout(this);
        LinearLayout.LayoutParams
                parametros_novena_fila =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parametros_novena_fila.weight = 1;
        linear_layout_novena_fila.setBackgroundColor(Color.rgb(235, 235, 200));
        linear_layout_novena_fila.setLayoutParams(parametros_novena_fila);

        //pegado de las vistas
        //fila 1
        LinearLayout.LayoutParams
                parametros_pegado_valor_frecuencia =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linear_layout_primera_fila.setGravity(Gravity.CENTER);

        // The frequency display is two units of alto / 14 high and 80 % of the width; for a 1080 x
        // 1400 screen that is 200 px by 864 px.
        parametros_pegado_valor_frecuencia.height = (int) ((alto / 14.0) * 2);
        parametros_pegado_valor_frecuencia.width = (int) (ancho * 0.80);
        valor_frecuencia.setBackgroundColor(Color.BLACK);
        valor_frecuencia.setLayoutParams(parametros_pegado_valor_frecuencia);

        linear_layout_primera_fila.addView(valor_frecuencia);

        //fila 2
        LinearLayout.LayoutParams
                parametros_pegado_label_control_frecuencia =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linear_layout_segunda_fila.setGravity(Gravity.LEFT);

        parametros_pegado_label_control_frecuencia.height = (int) ((alto / 14.0) * 0.4);

        label_frecuencia.setTextColor(Color.BLACK);
        label_frecuencia.setLayoutParams(parametros_pegado_label_control_frecuencia);

        linear_layout_segunda_fila.addView(label_frecuencia);

        //fila 3
        TableRow.LayoutParams
                parametros_pegado_deslizador_frecuencia =
                new TableRow.LayoutParams((int) (ancho * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        linear_layout_tercera_fila.setGravity(Gravity.CENTER);

        parametros_pegado_deslizador_frecuencia.height = (int) ((alto / 14.0) * 0.5);

        deslizador_frecuencia.setLayoutParams(parametros_pegado_deslizador_frecuencia);

        linear_layout_tercera_fila.addView(deslizador_frecuencia);

        //fila 4
        TableRow.LayoutParams
                parametros_pegado_botones_x =
                new TableRow.LayoutParams((int) (ancho * 0.20), (int) (alto / 14.0));
        linear_layout_cuarta_fila.setGravity(Gravity.CENTER);

        boton_x1.setLayoutParams(parametros_pegado_botones_x);
        boton_x5.setLayoutParams(parametros_pegado_botones_x);
        boton_x10.setLayoutParams(parametros_pegado_botones_x);
        boton_x50.setLayoutParams(parametros_pegado_botones_x);

        linear_layout_cuarta_fila.addView(boton_x1);
        linear_layout_cuarta_fila.addView(boton_x5);
        linear_layout_cuarta_fila.addView(boton_x10);
        linear_layout_cuarta_fila.addView(boton_x50);

        //fila 5
        TableRow.LayoutParams
                parametros_pegado_botones_frecuencia =
                new TableRow.LayoutParams((int) (ancho * 0.20), (int) (alto / 14.0));
        linear_layout_quinta_fila.setGravity(Gravity.CENTER);

        boton_mas_01.setLayoutParams(parametros_pegado_botones_frecuencia);
        boton_menos_01.setLayoutParams(parametros_pegado_botones_frecuencia);
        boton_mas_1.setLayoutParams(parametros_pegado_botones_frecuencia);
        boton_menos_1.setLayoutParams(parametros_pegado_botones_frecuencia);

        linear_layout_quinta_fila.addView(boton_mas_01);
        linear_layout_quinta_fila.addView(boton_menos_01);
        linear_layout_quinta_fila.addView(boton_mas_1);
        linear_layout_quinta_fila.addView(boton_menos_1);

        //fila 6
        LinearLayout.LayoutParams
                parametros_pegado_label_control_volumen =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linear_layout_sexta_fila.setGravity(Gravity.LEFT);

        parametros_pegado_label_control_volumen.height = (int) ((alto / 14.0) * 0.4);

        label_volumen.setTextColor(Color.BLACK);
        label_volumen.setLayoutParams(parametros_pegado_label_control_volumen);

        linear_layout_sexta_fila.addView(label_volumen);

        //fila 7
        TableRow.LayoutParams
                parametros_pegado_deslizador_volumen =
                new TableRow.LayoutParams((int) (ancho * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        linear_layout_septima_fila.setGravity(Gravity.CENTER);

        parametros_pegado_deslizador_volumen.height = (int) ((alto / 14.0) * 0.5);

        //el mismo parametro de la fila 3
        deslizador_volumen.setLayoutParams(parametros_pegado_deslizador_frecuencia);

        linear_layout_septima_fila.addView(deslizador_volumen);

        //fila 8
        TableRow.LayoutParams
                parametros_pegado_botones_on_off =
                new TableRow.LayoutParams((int) (ancho * 0.30), ViewGroup.LayoutParams.WRAP_CONTENT);
        linear_layout_octava_fila.setGravity(Gravity.CENTER);

        parametros_pegado_botones_on_off.height = (int) (alto / 14.0);

        boton_conectar.setLayoutParams(parametros_pegado_botones_on_off);
        boton_on.setLayoutParams(parametros_pegado_botones_on_off);
        boton_off.setLayoutParams(parametros_pegado_botones_on_off);

        linear_layout_octava_fila.addView(boton_conectar);
        linear_layout_octava_fila.addView(boton_on);
        linear_layout_octava_fila.addView(boton_off);

        //fila 9
        LinearLayout.LayoutParams
                parametros_pegado_label_estado_conexion =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linear_layout_novena_fila.setGravity(Gravity.LEFT);

        parametros_pegado_label_estado_conexion.height = (int) ((alto / 14.0) * 0.4);

        label_estado_conexion.setTextColor(Color.BLACK);
        label_estado_conexion.setLayoutParams(parametros_pegado_label_estado_conexion);

        linear_layout_novena_fila.addView(label_estado_conexion);

        //parte principal
        linear_layout_principal.addView(linear_layout_primera_fila);
        linear_layout_principal.addView(linear_layout_segunda_fila);
        linear_layout_principal.addView(linear_layout_tercera_fila);
        linear_layout_principal.addView(linear_layout_cuarta_fila);
        linear_layout_principal.addView(linear_layout_quinta_fila);
        linear_layout_principal.addView(linear_layout_sexta_fila);
        linear_layout_principal.addView(linear_layout_septima_fila);
        linear_layout_principal.addView(linear_layout_octava_fila);
        linear_layout_principal.addView(linear_layout_novena_fila);

        return linear_layout_principal;
    }

    /**
     * Creates and styles every widget, and sets the starting state: x1 highlighted to match
     * multiplicador 1, frequency controls disabled, ON and CONNECT enabled, OFF disabled.
     */
    private void crearElementosGUI()
    {
        boton_mas_01 = new Button(this);
        boton_mas_01.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_mas_01.setText("+0.1");
        boton_mas_01.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
        boton_mas_01.setEnabled(false);

        boton_mas_1 = new Button(this);
        boton_mas_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_mas_1.setText("+1");
        boton_mas_1.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
        boton_mas_1.setEnabled(false);

        boton_menos_01 = new Button(this);
        boton_menos_01.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_menos_01.setText("-0.1");
        boton_menos_01.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
        boton_menos_01.setEnabled(false);

        boton_menos_1 = new Button(this);
        boton_menos_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_menos_1.setText("-1");
        boton_menos_1.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
        boton_menos_1.setEnabled(false);

        boton_x1 = new Button(this);
        boton_x1.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_x1.setText("x1");
        boton_x1.setTextColor(Color.BLACK);
        boton_x1.getBackground().setColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY);
        boton_x1.setEnabled(false);

        boton_x5 = new Button(this);
        boton_x5.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_x5.setText("x5");
        boton_x5.setTextColor(Color.BLACK);
        boton_x5.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
        boton_x5.setEnabled(false);

        boton_x10 = new Button(this);
        boton_x10.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_x10.setText("x10");
        boton_x10.setTextColor(Color.BLACK);
        boton_x10.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
        boton_x10.setEnabled(false);

        boton_x50 = new Button(this);
        boton_x50.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_x50.setText("x50");
        boton_x50.setTextColor(Color.BLACK);
        boton_x50.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
        boton_x50.setEnabled(false);

        deslizador_frecuencia = new SeekBar(this);
        deslizador_frecuencia.getProgressDrawable().
                setColorFilter(new PorterDuffColorFilter(COLOR_4, PorterDuff.Mode.MULTIPLY));
        deslizador_frecuencia.getThumb().
                setColorFilter(new PorterDuffColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY));
        // With the +5 offset applied in the listener, progress 0 to 95 maps to a base of 5 to 100
        // Hz; times 50 this reaches 5000, the limit the step buttons check.
        deslizador_frecuencia.setMax(95);
        // The frequency slider, the fine-step buttons and the multiplier buttons all start
        // disabled. While they stay disabled, frecuencia changes only through values received in
        // convertirStringJson.
        deslizador_frecuencia.setEnabled(false);

        deslizador_volumen = new SeekBar(this);
        deslizador_volumen.getProgressDrawable().
                setColorFilter(new PorterDuffColorFilter(COLOR_4, PorterDuff.Mode.MULTIPLY));
        deslizador_volumen.getThumb().
                setColorFilter(new PorterDuffColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY));

        valor_frecuencia = new TextView(this);
        valor_frecuencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_50);
        valor_frecuencia.setTextColor(Color.rgb(0, 150, 0));
        valor_frecuencia.setGravity(Gravity.CENTER);
        // Must agree with the starting frecuencia of 40 because the display is not refreshed until
        // the first actualizar.
        valor_frecuencia.setText("40.0 Hz");

        label_frecuencia = new TextView(this);
        label_frecuencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        label_frecuencia.setGravity(Gravity.CENTER);
        label_frecuencia.setText(" Frecuency Controllers");

        label_volumen = new TextView(this);
        label_volumen.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        label_volumen.setGravity(Gravity.CENTER);
        label_volumen.setText(" Volumen Controllers");

        label_estado_conexion = new TextView(this);
        label_estado_conexion.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        label_estado_conexion.setGravity(Gravity.CENTER);
        label_estado_conexion.setText(" IoT connection status:");

        // A base of 40 times the starting multiplier of 1 equals the starting frecuencia, so
        // pressing x1 first leaves the frequency unchanged.
        valor_deslizador_frecuencia = 40;

        boton_conectar = new Button(this);
        boton_conectar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_conectar.setText("CONNECT");
        boton_conectar.getBackground().setColorFilter(Color.rgb(255, 154, 50), PorterDuff.Mode.MULTIPLY);

        boton_on = new Button(this);
        boton_on.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_on.setText("ON");
        boton_on.getBackground().setColorFilter(Color.rgb(255, 154, 50), PorterDuff.Mode.MULTIPLY);

        boton_off = new Button(this);
        boton_off.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_off.setText("OFF");
        boton_off.getBackground().setColorFilter(Color.rgb(255, 154, 50), PorterDuff.Mode.MULTIPLY);
        // ON and OFF start in opposite states and each click swaps them, so exactly one of the two
        // is enabled at a time.
        boton_off.setEnabled(false);
    }

    public void crearCliente()
    {
        // The activity is passed as the client's context; the client is only created here, and
        // connecting waits for the CONNECT button.
        cliente = new ClientePubSubMQTT(this);
    }

    /**
     * Attaches all listeners. Every path that changes frecuencia or amplitud ends in actualizar,
     * so the display and the generator stay in step with the fields.
     */
    private void eventos()
    {
        deslizador_frecuencia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            int progressChanged = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                progressChanged = progress;

                // Example: progress 35 gives a base of 40; with multiplicador 10 frecuencia
                // becomes 400. Moving the slider overwrites any value set by the step buttons or
                // received over MQTT.
                valor_deslizador_frecuencia = deslizador_frecuencia.getProgress() + 5;
                frecuencia = multiplicador * valor_deslizador_frecuencia;

                actualizar();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        deslizador_volumen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            int progressChanged = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                progressChanged = progress;

                // Only the amplitude changes; the frequency is passed again unchanged through
                // actualizar.
                amplitud = deslizador_volumen.getProgress();

                actualizar();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        boton_mas_01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The limit is checked before stepping, so 4999.5 can still become 5000.5; once
                // frecuencia is at or above 5000 none of the step buttons change it.
                if (frecuencia < 5000)
                {
                    frecuencia = frecuencia + 0.1;

                    actualizar();
                }
            }
        });

        boton_menos_01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both bounds are checked before stepping: 5.05 becomes 4.95, after which the
                // decrease buttons stop; at or above 5000 they do nothing either.
                if ((frecuencia > 5) && (frecuencia < 5000))
                {
                    frecuencia = frecuencia - 0.1;

                    actualizar();
                }
            }
        });

        boton_mas_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (frecuencia < 5000)
                {
                    frecuencia = frecuencia + 1;

                    actualizar();
                }
            }
        });

        boton_menos_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ((frecuencia > 5) && (frecuencia < 5000))
                {
                    frecuencia = frecuencia - 1;

                    actualizar();
                }
            }
        });

        boton_x1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the chosen multiplier gets the COLOR_3 tint; the other three are reset to
                // COLOR_1, and the next three listeners repeat this pattern for their own button.
                boton_x1.getBackground().setColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY);
                boton_x5.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
                boton_x10.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
                boton_x50.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

                multiplicador = 1;

                // The frequency is rebuilt from the slider base, not from the current frecuencia:
                // with a base of 40 and frecuencia stepped to 42.3, pressing x1 returns it to 40.
                frecuencia = valor_deslizador_frecuencia * multiplicador;

                actualizar();
            }
        });

        boton_x5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boton_x1.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
                boton_x5.getBackground().setColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY);
                boton_x10.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
                boton_x50.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

                multiplicador = 5;
                frecuencia = valor_deslizador_frecuencia * multiplicador;

                actualizar();
            }
        });

        boton_x10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boton_x1.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
                boton_x5.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
                boton_x10.getBackground().setColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY);
                boton_x50.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

                multiplicador = 10;
                frecuencia = valor_deslizador_frecuencia * multiplicador;

                actualizar();
            }
        });

        boton_x50.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boton_x1.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
                boton_x5.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
                boton_x10.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
                boton_x50.getBackground().setColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY);

                multiplicador = 50;
                frecuencia = valor_deslizador_frecuencia * multiplicador;

                actualizar();
            }
        });

        boton_on.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Disabling ON before starting keeps a second click from calling arrancar again
                // while the tone is running.
                boton_on.setEnabled(false);
                boton_off.setEnabled(true);

                arrancar();
            }
        });

        boton_off.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boton_off.setEnabled(false);
                boton_on.setEnabled(true);

                detener();
            }
        });

        boton_conectar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // conectar is called before the thread starts so the first polls already have a
                // client attempting a connection; disabling the button afterwards matters because
                // a second Thread.start() on the same thread throws IllegalThreadStateException.
                cliente.conectar();

                hilo.start();

                boton_conectar.setEnabled(false);
            }
        });
    }

    /**
     * Called from both the UI thread and the polling thread. The display part is posted to the
     * main-thread Handler, while parametrosSonido runs directly on whichever thread called
     * actualizar.
     */
    private void actualizar()
    {
        mostrarFrecuencia();

        sonido.parametrosSonido(amplitud, frecuencia);
    }

    //Método usado para poner en marcha el sonido
    private void arrancar()
    {
        // Sets the shared capture flag before the tone starts; onPause and salir set it back to
        // false.
        AlmacenDatosRAM.capturar = true;

        // Parameters are set before arrancar so the tone starts with the current frequency and
        // amplitude rather than values from an earlier run.
        sonido.parametrosSonido(amplitud, frecuencia);
        sonido.arrancar();
    }

    private void detener()
    {
        // Only the generator is stopped; AlmacenDatosRAM.capturar keeps its value here.
        sonido.detener();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void salir()
    {
        AlmacenDatosRAM.capturar = false;

        finish();
    }

    @SuppressLint("Wakelock")
    @Override
    protected void onPause()
    {
        super.onPause();

        // On pause the shared flags are set so that code reading AlmacenDatosRAM sees capture off
        // and the release request.
        AlmacenDatosRAM.capturar = false;
        AlmacenDatosRAM.liberar = true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Ends the polling thread and balances the acquire in onCreate.
        hilo.interrupt();
        wakelock.release();
    }

    @Override
    public void run()
    {
        // Polls about ten times per second, until the thread is interrupted by onDestroy.
        while (!Thread.currentThread().isInterrupted())
        {
            try
            {
                //Velocidad de actualización lectura de datos
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                // Thread.sleep clears the interrupt status when it throws, so it is set again
                // before break leaves the loop.
                Thread.currentThread().interrupt();
                break;
            }

            // Each pass reads at most one message from the client and then refreshes the
            // connection label, whether or not a message arrived.
            leer();

            mostrarEstadoConexion();
        }
    }

    /**
     * The Handler is created together with the activity on the main thread, so the runnables
     * posted to it run on the UI thread; views must not be touched directly from hilo.
     */
    private final Handler myHandler = new Handler();
    final Runnable tareaMostrarConexion = new Runnable()
    {
        @Override
        public void run()
        {
            // Reads the shared flag when the runnable runs, so the label shows the latest state
            // even if several posts queue up.
            label_estado_conexion.setText("Estado conexión IoT:" + AlmacenDatosPrincipalRAM.conectado_PubSub);
        }
    };

    private void mostrarEstadoConexion()
    {
        myHandler.post(tareaMostrarConexion);
    }

    final Runnable tareaMostrarFrecuencia = new Runnable()
    {
        @Override
        public void run()
        {
            // frecuencia is read when the runnable runs, not when it is posted. String.format uses
            // the default locale, so the decimal separator may be a comma; 123.4 shows as "123.4
            // Hz" in an English locale and "123,4 Hz" in a Spanish one.
            String medida = String.format("%.1f", frecuencia);
            valor_frecuencia.setText(medida + " Hz");
        }
    };

    private void mostrarFrecuencia()
    {
        myHandler.post(tareaMostrarFrecuencia);
    }

    //lectura de los datos recibidos por el cliente
    private void leer()
    {
        // Runs on the polling thread; a null return means no new data since the last read.
        String nuevo_dato_string = cliente.leerString();

        if (nuevo_dato_string != null)
        {
            convertirStringJson(nuevo_dato_string);
        }
    }

    /**
     * Expects an object such as {"valor": 250}, which sets frecuencia to 250 and shows "250.0 Hz".
     * Text that is not valid JSON is logged and ignored. If "valor" is missing or not a number,
     * getDouble throws before the assignment, so frecuencia keeps its old value. The received
     * value is not checked against the 5 to 5000 limits, and the slider and multiplier are left as
     * they are.
     */
    public void convertirStringJson(String datoString)
    {
        try
        {
            //convierto la string a un objeto json
            obj = new JSONObject(datoString);
        }

        catch (JSONException e)
        {
            // Returning here stops the second step from reading obj, which would still hold the
            // previous message.
            e.printStackTrace();
            return;
        }

        try
        {
            //obtengo el dato de tipo double mediante su etiqueta "valor"
            frecuencia = obj.getDouble("valor");

            //cada vez que me llega un nuevo dato, representamelo en texto.
            actualizar();
        }

        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back shows the exit dialog and returns true so the activity is not closed by default
        // handling; all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            dialogo_salir = new DialogoSalir(this);
            dialogo_salir.mostrarPopMenu();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

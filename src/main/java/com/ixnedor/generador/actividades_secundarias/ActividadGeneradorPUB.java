/*
 * Drives a portrait screen where the user sets a frequency value in Hz and publishes it as JSON
 * through a ClientePubSubMQTT client. onCreate creates every widget, wires its listeners, lays the
 * widgets out in nine weighted rows, holds a dim-screen wake lock and creates the client, but the
 * worker thread hilo starts only when CONNECT is pressed. The slider, the multiplier buttons and
 * the ±0.1/±1 buttons write the shared field frecuencia on the UI thread, and actualizar shows it.
 * The worker thread reads frecuencia every 200 ms, sends it as {"valor": ...}, and posts a
 * connection-status refresh back to the UI thread through myHandler. ON, onPause and salir set the
 * static flags in AlmacenDatosRAM, and onDestroy interrupts the thread and releases the wake lock.
 */
package com.ixnedor.generador.actividades_secundarias;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixnedor.generador.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.generador.datos.AlmacenDatosRAM;
import com.ixnedor.generador.utilidades.DialogoSalir;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Runnable lets this same activity instance serve as the body of the worker thread
 * hilo, so run() reads the activity's fields directly.
 */
public class ActividadGeneradorPUB extends Activity implements Runnable{

	/**
	 * Screen height and width in pixels, copied from AlmacenDatosPrincipalRAM in onCreate;
	 * crearGUI sizes every row and widget as a fraction of them.
	 */
	private int alto;
	private int ancho;
	/**
	 * Text sizes in sp derived from AlmacenDatosPrincipalRAM.tamanoLetras in onCreate, e.g.
	 * tamanoLetras 10 gives tamano_12 = 14 and tamano_50 = 50.
	 */
	private int tamano_12;
	private int tamano_50;
	
	
	
	private LinearLayout linear_layout_principal;
	
	private Button boton_x1;
	private Button boton_x5;
	private Button boton_x10;
	private Button boton_x50;
	
	/**
	 * Displayed and published value; written on the UI thread by the listeners and read on the
	 * worker thread by getStringJSON, starting at 40.0 to match the initial display text.
	 */
	private double frecuencia = 40.0;
	/**
	 * Factor chosen by the x1/x5/x10/x50 buttons; the slider handler multiplies the slider value
	 * by it, so the slider covers 1..96, 5..480, 10..960 or 50..4800.
	 */
	private double multiplicador = 1.;
	private double amplitud = 100;
	
	private Button boton_mas_01;
	private Button boton_mas_1;
	private Button boton_menos_01;
	private Button boton_menos_1;
	
	private TextView valor_frecuencia;
	
	private TextView label_frecuencia;
	private SeekBar deslizador_frecuencia;
	/**
	 * Slider progress plus one, kept so a multiplier button can rebuild frecuencia without reading
	 * the slider again.
	 */
	private double valor_deslizador_frecuencia;
	private TextView label_volumen;
	private SeekBar deslizador_volumen;
	
	private Button boton_on;
	private Button boton_off;
		
	
	private Button boton_conectar;
	private TextView label_estado_conexion;
		
	private DialogoSalir dialogo_salir;
	
	/**
	 * COLOR_1 tints unselected buttons and COLOR_3 marks the selected multiplier and the slider
	 * thumbs; the x buttons swap these two tints on each press.
	 */
	private int COLOR_1 = Color.rgb(220, 156, 80);
	private int COLOR_3 = Color.rgb(255, 255, 100);
	private int COLOR_4 = Color.rgb(235, 235, 200);
	
	/**
	 * Acquired in onCreate and released in onDestroy, so it must be released exactly once per
	 * activity instance.
	 */
	protected WakeLock wakelock;
	
	
	private JSONObject obj;
	
	private ClientePubSubMQTT cliente;	
	/**
	 * Created in onCreate but started only by the CONNECT handler, which disables itself so
	 * start() is not called twice on the same Thread.
	 */
	private Thread hilo;
	
	/**
	 * Created while the activity is constructed on the main thread, so the Runnables posted to it
	 * run on the UI thread.
	 */
	private final Handler myHandler = new Handler();

	/**
	 * Posted from the worker thread because the label can only be changed on the UI thread; it
	 * replaces the initial text with the current value of conectado_PubSub.
	 */
	final Runnable tareaMostrarConexion = new Runnable() {
	    public void run() {
	    	label_estado_conexion.setText("Estado conexión IoT:" + AlmacenDatosPrincipalRAM.conectado_PubSub);
	    }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		
		// Cast truncates toward zero, so tamanoLetras 11 gives 15.4 and then 15.
		tamano_12 = (int)(AlmacenDatosPrincipalRAM.tamanoLetras * 1.4f);
		tamano_50 = AlmacenDatosPrincipalRAM.tamanoLetras * 5;
		
		ancho = AlmacenDatosPrincipalRAM.ancho;
		alto = AlmacenDatosPrincipalRAM.alto;
		
		// Applies to the calling thread, which here is the main thread running onCreate.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO); 
		
		// Widgets must exist before eventos attaches listeners and before crearGUI places them;
		// both dereference these fields and would throw NullPointerException if run first.
		crearElementosGUI();
		
		eventos();
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
        ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.MATCH_PARENT);
        
        // crearGUI reads alto and ancho, so those two assignments have to come before this call.
        setContentView(crearGUI(), parametro_layout_principal);
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);	        
        
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, from creation until onDestroy.
        wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"etiqueta");	        
        
        wakelock.acquire();    	
        		
		// The client receives this activity; it is created here but only connects when CONNECT is
		// pressed.
		crearCliente();
		
		hilo = new Thread(this);		
	}
	
/**
 * Stacks nine horizontal rows inside a vertical root, each row given a weight share of the height,
 * and returns the root for setContentView.
 */
private LinearLayout crearGUI(){
		
		linear_layout_principal = new LinearLayout(this);
		
		linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
		linear_layout_principal.setGravity(Gravity.CENTER_HORIZONTAL);
		linear_layout_principal.setGravity(Gravity.FILL);
		linear_layout_principal.setBackgroundColor(Color.CYAN);
		// Nine row weights 2 + .5 + 1.5 + 1 + 1 + .5 + 1.5 + 1 + 1 add up to exactly 10, so every
		// row gets its weight tenths of the space.
		linear_layout_principal.setWeightSum(10.0f);
		
		LinearLayout linear_layout_primera_fila = new LinearLayout(this);
		LinearLayout.LayoutParams parametros_primera_fila = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		parametros_primera_fila.weight = 2.0f;
		linear_layout_primera_fila.setBackgroundColor(Color.rgb(126, 123, 82));
		linear_layout_primera_fila.setLayoutParams(parametros_primera_fila);
		LinearLayout linear_layout_segunda_fila = new LinearLayout(this);
		LinearLayout.LayoutParams parametros_segunda_fila = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		parametros_segunda_fila.weight = .5f;
		linear_layout_segunda_fila.setBackgroundColor(Color.rgb(235, 235, 200));
		linear_layout_segunda_fila.setLayoutParams(parametros_segunda_fila);
		LinearLayout linear_layout_tercera_fila = new LinearLayout(this);
		LinearLayout.LayoutParams parametros_tercera_fila = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		parametros_tercera_fila.weight = 1.5f;
		linear_layout_tercera_fila.setBackgroundColor(Color.rgb(126, 123, 82));
		linear_layout_tercera_fila.setLayoutParams(parametros_tercera_fila);
		LinearLayout linear_layout_cuarta_fila = new LinearLayout(this);
		LinearLayout.LayoutParams parametros_cuarta_fila = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		parametros_cuarta_fila.weight = 1.f;
		linear_layout_cuarta_fila.setBackgroundColor(Color.rgb(126, 123, 82));
		linear_layout_cuarta_fila.setLayoutParams(parametros_cuarta_fila);
		LinearLayout linear_layout_quinta_fila = new LinearLayout(this);
		LinearLayout.LayoutParams parametros_quinta_fila = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		parametros_quinta_fila.weight = 1.f;
		linear_layout_quinta_fila.setBackgroundColor(Color.rgb(126, 123, 82));
		linear_layout_quinta_fila.setLayoutParams(parametros_quinta_fila);
		LinearLayout linear_layout_sexta_fila = new LinearLayout(this);
		LinearLayout.LayoutParams parametros_sexta_fila = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		parametros_sexta_fila.weight = .5f;
		linear_layout_sexta_fila.setBackgroundColor(Color.rgb(235, 235, 200));
		linear_layout_sexta_fila.setLayoutParams(parametros_sexta_fila);
		LinearLayout linear_layout_septima_fila = new LinearLayout(this);
		LinearLayout.LayoutParams parametros_septima_fila = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		parametros_septima_fila.weight = 1.5f;
		linear_layout_septima_fila.setBackgroundColor(Color.rgb(126, 123, 82));
		linear_layout_septima_fila.setLayoutParams(parametros_septima_fila);
		LinearLayout linear_layout_octava_fila = new LinearLayout(this);
		LinearLayout.LayoutParams parametros_octava_fila = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		parametros_octava_fila.weight = 1.f;
		linear_layout_octava_fila.setBackgroundColor(Color.rgb(126, 123, 82));
		linear_layout_octava_fila.setLayoutParams(parametros_octava_fila);
		LinearLayout linear_layout_novena_fila = new LinearLayout(this);
		LinearLayout.LayoutParams parametros_novena_fila = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		parametros_novena_fila.weight = 1.f;
		linear_layout_novena_fila.setBackgroundColor(Color.rgb(235, 235, 200));
		linear_layout_novena_fila.setLayoutParams(parametros_novena_fila);
		
		LinearLayout.LayoutParams parametros_pegado_valor_frecuencia= new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		linear_layout_primera_fila.setGravity(Gravity.CENTER);
		// Fixed pixel sizes use alto/14 as a unit; with alto = 1400 and ancho = 1000 the display
		// is 200 px high and 800 px wide, labels 40 px and sliders 50 px.
		parametros_pegado_valor_frecuencia.height = (int)(alto / 14. * 2.);
		parametros_pegado_valor_frecuencia.width = (int)(ancho * .8);
		
		valor_frecuencia.setBackgroundColor(Color.BLACK);
		valor_frecuencia.setLayoutParams(parametros_pegado_valor_frecuencia);
		
		linear_layout_primera_fila.addView(valor_frecuencia);
		
		LinearLayout.LayoutParams parametros_pegado_label_control_frecuencia = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		linear_layout_segunda_fila.setGravity(Gravity.LEFT);
		parametros_pegado_label_control_frecuencia.height = (int)(alto / 14. * .4);
		
		label_frecuencia.setTextColor(Color.BLACK);
		label_frecuencia.setLayoutParams(parametros_pegado_label_control_frecuencia);
		
		linear_layout_segunda_fila.addView(label_frecuencia);
		
		LinearLayout.LayoutParams parametros_pegado_deslizador_frecuencia = new TableRow.LayoutParams(
				(int)(ancho * .8),
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		linear_layout_tercera_fila.setGravity(Gravity.CENTER);
		parametros_pegado_deslizador_frecuencia.height = (int)(alto / 14. * .5);
		deslizador_frecuencia.setLayoutParams(parametros_pegado_deslizador_frecuencia);
		
		linear_layout_tercera_fila.addView(deslizador_frecuencia);

		// One LayoutParams instance is shared by all four buttons, so any later change to it
		// resizes all of them; each is 20% of the width, 80% for the row.
		LinearLayout.LayoutParams parametros_pegado_botones_x = new TableRow.LayoutParams(
				(int)(ancho * .2),
        		(int)(alto / 14. * 1.));
		
		linear_layout_cuarta_fila.setGravity(Gravity.CENTER);
		
		boton_x1.setLayoutParams(parametros_pegado_botones_x);
		boton_x5.setLayoutParams(parametros_pegado_botones_x);
		boton_x10.setLayoutParams(parametros_pegado_botones_x);
		boton_x50.setLayoutParams(parametros_pegado_botones_x);
		
		linear_layout_cuarta_fila.addView(boton_x1);
		linear_layout_cuarta_fila.addView(boton_x5);
		linear_layout_cuarta_fila.addView(boton_x10);
		linear_layout_cuarta_fila.addView(boton_x50);
		
		// Same 20% width and one-unit height as the multiplier row, again one instance shared by
		// the four step buttons.
		LinearLayout.LayoutParams parametros_pegado_botones_frecuencia= new TableRow.LayoutParams(
				(int)(ancho * .2),
        		(int)(alto / 14. * 1.));
		
		linear_layout_quinta_fila.setGravity(Gravity.CENTER);
		
		boton_mas_01.setLayoutParams(parametros_pegado_botones_frecuencia);
		boton_menos_01.setLayoutParams(parametros_pegado_botones_frecuencia);
		boton_mas_1.setLayoutParams(parametros_pegado_botones_frecuencia);
		boton_menos_1.setLayoutParams(parametros_pegado_botones_frecuencia);
		
		linear_layout_quinta_fila.addView(boton_mas_01);
		linear_layout_quinta_fila.addView(boton_menos_01);
		linear_layout_quinta_fila.addView(boton_mas_1);
		linear_layout_quinta_fila.addView(boton_menos_1);
		

		LinearLayout.LayoutParams parametros_pegado_label_control_volumen = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		linear_layout_sexta_fila.setGravity(Gravity.LEFT);
		parametros_pegado_label_control_volumen.height = (int)(alto / 14. * .4);
		label_volumen.setTextColor(Color.BLACK);
		label_volumen.setLayoutParams(parametros_pegado_label_control_volumen);
		
		linear_layout_sexta_fila.addView(label_volumen);
		
		LinearLayout.LayoutParams parametros_pegado_deslizador_volumen= new TableRow.LayoutParams(
				(int)(ancho * .8),
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		linear_layout_septima_fila.setGravity(Gravity.CENTER);
		parametros_pegado_deslizador_volumen.height = (int)(alto / 14. * .5);
		deslizador_volumen.setLayoutParams(parametros_pegado_deslizador_frecuencia);
		
		linear_layout_septima_fila.addView(deslizador_volumen);		
		
		// Three buttons at 30% each use 90% of the width; the shared instance gets its height set
		// on the next line.
		LinearLayout.LayoutParams parametros_pegado_botones_on_off = new TableRow.LayoutParams(
				(int)(ancho * .3),
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		
		linear_layout_octava_fila.setGravity(Gravity.CENTER);		
		
		parametros_pegado_botones_on_off.height = (int)(alto / 14. * 1.);
		
		boton_conectar.setLayoutParams(parametros_pegado_botones_on_off);
		boton_on.setLayoutParams(parametros_pegado_botones_on_off);
		boton_off.setLayoutParams(parametros_pegado_botones_on_off);
		
		linear_layout_octava_fila.addView(boton_conectar);
		linear_layout_octava_fila.addView(boton_on);
		linear_layout_octava_fila.addView(boton_off);
		
		
		LinearLayout.LayoutParams parametros_pegado_label_estado_conexion= new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		linear_layout_novena_fila.setGravity(Gravity.LEFT);
		parametros_pegado_label_estado_conexion.height = (int)(alto / 14. * .4);
		label_estado_conexion.setTextColor(Color.BLACK);
		label_estado_conexion.setLayoutParams(parametros_pegado_label_estado_conexion);		
		
		linear_layout_novena_fila.addView(label_estado_conexion);
		

		// Add order sets the top-to-bottom order and pairs each row with its weight.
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
	 * Creates and styles every widget and seeds the initial slider value; it must run after the
	 * text sizes are computed because it reads tamano_12 and tamano_50.
	 */
	private void crearElementosGUI(){
		
		boton_mas_01 = new Button(this);
		boton_mas_01.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
		boton_mas_01.setText("+0.1");
		boton_mas_01.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);	
		
		boton_mas_1 = new Button(this);
		boton_mas_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
		boton_mas_1.setText("+1");
		boton_mas_1.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);	
		
		boton_menos_01 = new Button(this);
		boton_menos_01.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
		boton_menos_01.setText("-0.1");
		boton_menos_01.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
		
		boton_menos_1 = new Button(this);
		boton_menos_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
		boton_menos_1.setText("-1");
		boton_menos_1.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);		
		
		boton_x1 = new Button(this);
		boton_x1.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
		boton_x1.setText("x1");
		boton_x1.setTextColor(Color.BLACK);
		boton_x1.getBackground().setColorFilter(COLOR_3, Mode.MULTIPLY);	
		
		boton_x5 = new Button(this);
		boton_x5.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
		boton_x5.setText("x5");
		boton_x5.setTextColor(Color.BLACK);
		boton_x5.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
		
		boton_x10 = new Button(this);
		boton_x10.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
		boton_x10.setText("x10");
		boton_x10.setTextColor(Color.BLACK);
		boton_x10.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
		
		boton_x50 = new Button(this);
		boton_x50.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
		boton_x50.setText("x50");
		boton_x50.setTextColor(Color.BLACK);
		boton_x50.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
		
		deslizador_frecuencia = new SeekBar(this);
		deslizador_frecuencia.getProgressDrawable().setColorFilter(
				new PorterDuffColorFilter(COLOR_4, PorterDuff.Mode.MULTIPLY));
		deslizador_frecuencia.getThumb().setColorFilter(new PorterDuffColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY));
		// Progress spans 0..95, which the listener turns into 1..96; with x50 the highest slider
		// frequency is 96 × 50 = 4800.
		deslizador_frecuencia.setMax(95);
		
		deslizador_volumen = new SeekBar(this);
		deslizador_volumen.getProgressDrawable().setColorFilter(
				new PorterDuffColorFilter(COLOR_4, PorterDuff.Mode.MULTIPLY));
		deslizador_volumen.getThumb().setColorFilter(new PorterDuffColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY));
		// Disabled, so the user cannot drag it and amplitud keeps its initial 100 unless the
		// progress is changed from code.
		deslizador_volumen.setEnabled(false);
		
		valor_frecuencia = new TextView(this); 
		valor_frecuencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_50);
		valor_frecuencia.setTextColor(Color.rgb(0, 150, 0));
		valor_frecuencia.setGravity(Gravity.CENTER);
		// Hard-coded start text matches the initial frecuencia of 40.0, since actualizar is not
		// called before the first user action.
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
		 
		// Seeded at 40 so a multiplier press before any slider move gives 40 × multiplier, e.g.
		// x10 shows 400.0 Hz.
		valor_deslizador_frecuencia = 40;
			
			boton_conectar = new Button(this);
			boton_conectar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
			boton_conectar.setText("CONNECT");
			boton_conectar.getBackground().setColorFilter(Color.rgb(255, 154, 50), Mode.MULTIPLY);
			
			boton_on = new Button(this);
			boton_on.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
			boton_on.setText("ON");
			boton_on.getBackground().setColorFilter(Color.rgb(255, 154, 50), Mode.MULTIPLY);
			// ON and OFF start disabled until CONNECT enables ON. Each press disables the pressed
			// button and enables the other.
			boton_on.setEnabled(false);
			
			boton_off = new Button(this);
			boton_off.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
			boton_off.setText("OFF");
			boton_off.getBackground().setColorFilter(Color.rgb(255, 154, 50), Mode.MULTIPLY);	
			boton_off.setEnabled(false);
	}
	
	public void crearCliente(){		
		cliente = new ClientePubSubMQTT(this);		
	}
	
	/**
	 * Wires every control to the shared fields; each handler that changes frecuencia ends with
	 * actualizar so the display stays in step.
	 */
	private void eventos(){

		deslizador_frecuencia.setOnSeekBarChangeListener(
				new OnSeekBarChangeListener() {
					 int progressChanged = 0;

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						progressChanged = progress;
						// Adding one keeps the base at 1..96 so progress 0 never yields a zero
						// frequency.
						valor_deslizador_frecuencia = deslizador_frecuencia.getProgress() + 1;
						// Example: progress 59 with multiplier 5 gives (59 + 1) × 5 = 300, shown
						// as 300.0 Hz; any earlier ±0.1/±1 adjustments are discarded.
						frecuencia = multiplicador * valor_deslizador_frecuencia;
						actualizar();
						}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
					
				});
		
		deslizador_volumen.setOnSeekBarChangeListener(
				new OnSeekBarChangeListener() {
					 int progressChanged = 0;

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						progressChanged = progress;
						// Progress goes straight into amplitud, in the SeekBar's default 0..100
						// range.
						amplitud = deslizador_volumen.getProgress();
						actualizar();
						}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
					
				});
		
		boton_mas_01.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Steps are allowed only below 5000, so 4999.95 can rise to 5000.05, after
						// which every step button is blocked until a slider or multiplier change
						// lowers it.
						if(frecuencia < 5000)
						{
	 						frecuencia += .1;
	 						actualizar();
						}
					}
				});
		
		boton_menos_01.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stops at the lower bound 5: from 5.05 one press gives about 4.95 and the
						// next is refused; the upper test also blocks it once the value reaches
						// 5000.
						if(frecuencia > 5 & frecuencia < 5000)
						{
	 						frecuencia -= .1;
	 						actualizar();
						}
					}
				});
		
		boton_mas_1.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(frecuencia < 5000)
						{
	 						frecuencia++;
	 						actualizar();
						}
					}
				});
		
		boton_menos_1.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Lower bound here is 1, so 1.5 steps down to 0.5 and then stops; the -0.1
						// button is already blocked below 5.
						if(frecuencia > 1 & frecuencia < 5000)
						{
	 						frecuencia--;
	 						actualizar();
						}
					}
				});
		
		boton_x1.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
 						// Selected button gets COLOR_3 and the other three COLOR_1, so exactly one
 						// multiplier looks active.
 						boton_x1.getBackground().setColorFilter(COLOR_3, Mode.MULTIPLY);
 						boton_x5.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
 						boton_x10.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
 						boton_x50.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
						multiplicador = 1.;
						// Rebuilds the frequency from the stored slider value rather than scaling
						// the current value, so fine adjustments are lost on each multiplier
						// press.
						frecuencia = valor_deslizador_frecuencia * 1;
 						actualizar();
					}
				});
		
		boton_x5.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
 						boton_x1.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
 						boton_x5.getBackground().setColorFilter(COLOR_3, Mode.MULTIPLY);
 						boton_x10.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
 						boton_x50.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
						multiplicador = 5.;
						frecuencia = valor_deslizador_frecuencia * 5;
 						actualizar();
					}
				});
		
		boton_x10.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
 						boton_x1.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
 						boton_x5.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
 						boton_x10.getBackground().setColorFilter(COLOR_3, Mode.MULTIPLY);
 						boton_x50.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
						multiplicador = 10.;
						frecuencia = valor_deslizador_frecuencia * 10;
 						actualizar();
					}
				});
		
		boton_x50.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
 						boton_x1.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
 						boton_x5.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
 						boton_x10.getBackground().setColorFilter(COLOR_1, Mode.MULTIPLY);
 						boton_x50.getBackground().setColorFilter(COLOR_3, Mode.MULTIPLY);
						multiplicador = 50.;
						frecuencia = valor_deslizador_frecuencia * 50;
 						actualizar();
					}
				});
		
		boton_on.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Disabling ON and enabling OFF keeps the two states exclusive, so
						// arrancar runs once per ON/OFF cycle.
						boton_on.setEnabled(false);
						boton_off.setEnabled(true);				
						arrancar();
					}
				});
		
		boton_off.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Mirrors the ON handler so the next press can only be ON.
						boton_off.setEnabled(false);
						boton_on.setEnabled(true);
						detener();
					}
				});
		
		boton_conectar.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Asks the client to connect, then starts the publishing loop; the loop
						// begins sending through the client right after this call.
						cliente.conectar();
						hilo.start();
						
						// Disabling CONNECT prevents a second hilo.start(), which would throw
						// IllegalThreadStateException on an already-started Thread.
						boton_conectar.setEnabled(false);
						boton_on.setEnabled(true);
					}
				});
	}
	
	private void actualizar(){
		
		// String.format uses the default locale, so the decimal separator may be a comma; 123.456
		// is shown as 123.5 Hz.
		String medida = String.format("%.1f", frecuencia);		
		
		valor_frecuencia.setText(medida + " Hz");
		
	}
	
	private void arrancar(){
		
	    
	    // Static flag shared through AlmacenDatosRAM; onPause and salir set it back to false.
	    AlmacenDatosRAM.capturar = true;
		
	}
	
	private void detener(){		
	}
	private void empezarHilo(){
	}
	
	private void detenerHilo(){
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
	}
	
	/**
	 * Clears the capture flag before finishing so it is not left set after this screen closes.
	 */
	private void salir() {
		AlmacenDatosRAM.capturar = false;
		finish();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Clears capture and sets liberar whenever the screen leaves the foreground; the
		// publishing thread keeps running until onDestroy.
		AlmacenDatosRAM.capturar = false;
		AlmacenDatosRAM.liberar = true;
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Ends the publishing thread and balances the acquire in onCreate.
		hilo.interrupt();
		wakelock.release();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			dialogo_salir = new DialogoSalir(this);
			dialogo_salir.mostrarPopMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// Publishes the current frequency every 200 ms and refreshes the connection status label.
	@Override
	public void run() {
		// The loop ends once the thread is interrupted, which onDestroy does.
		while(!Thread.currentThread().isInterrupted()){
			try {
				// Sleep comes first, so the first message is sent about 200 ms after the thread
				// starts.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// Catching InterruptedException clears the interrupt flag; setting it again and
				// breaking ends the loop when the interrupt arrives during the sleep.
				Thread.currentThread().interrupt();
				break;
			}
			// Runs on the worker thread, so it reads frecuencia while UI handlers may be changing
			// it.
			escribir();
			mostrarEstadoConexion();
		}
	}

	
	/**
	 * Only posts the label update; the text itself is read later on the UI thread.
	 */
	private void mostrarEstadoConexion() {

	    myHandler.post(tareaMostrarConexion);
	}

	
	/**
	 * Encodes the latest frequency as JSON bytes in the platform default charset and hands them to
	 * the client on each pass of run().
	 */
	private void escribir() {		
		
		String dato = getStringJSON();
		
		byte[] dato_en_byte = dato.getBytes();
		
		if(dato_en_byte != null){
			cliente.setEnviarMensajes(dato_en_byte);
		}
		
	}
	
	/**
	 * Builds a fresh object on each call holding one key, e.g. frecuencia 300.0 gives
	 * {"valor":300}, since JSONObject writes whole-number values without a fraction.
	 */
	private String getStringJSON(){
				
		JSONObject obj = new JSONObject();
		
		// Narrowed to float before publishing, so values are sent with float precision.
		float valor = (float) (frecuencia);
		
        try{
        		obj.put("valor",valor);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return obj.toString();
	}
}

/*
 * Shows a drawing panel, a read-only status field and two buttons, and applies JSON messages read
 * from an MQTT client to the panel. The first press of the connect button connects the client. The
 * second press starts a background thread that wakes every 50 ms and posts a Runnable to the
 * main-thread Handler. That Runnable refreshes the status text, reads the latest string from the
 * client and parses it into two ints for the panel. The SPOT button, enabled only once the loop
 * starts, opens ActividadPantallaNegra. The volatile flag on is shared between the loop and
 * detenerHilo.
 */
package com.ixnedor.monocromador.actividades_secundarias;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnedor.monocromador.componentes.PanelDibujoComoSub;
import com.ixnedor.monocromador.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.json.JSONException;
import org.json.JSONObject;

public class ActividadMonocromadorComoSub extends Activity implements Runnable{

	private ClientePubSubMQTT cliente;
	private PanelDibujoComoSub dibujo;
	private Button botonSpot, botonConectar;
	private EditText aviso;
	private Thread hilo;

	/**
	 * Volatile so that the false written on the UI thread by detenerHilo reaches the loop thread.
	 */
	private volatile boolean on = true;
	/**
	 * Created on the main thread during construction, so leer and the panel setters run on the UI
	 * thread.
	 */
	private final Handler myHandler = new Handler();
	
	private JSONObject obj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creacionElementosGUI();
		setContentView(crearGUI());
		crearClienteSub();
		eventos();
	}

	private void creacionElementosGUI(){
		aviso = new EditText(this);
		aviso.setEnabled(false);
		aviso.setBackgroundColor(Color.rgb(250, 250, 250));
		dibujo = new PanelDibujoComoSub(this);
		botonConectar = new Button(this);
		botonConectar.setTextSize(TypedValue.COMPLEX_UNIT_SP, AlmacenDatosPrincipalRAM.tamanoLetras);
		botonConectar.setText("CONNECT");
		botonConectar.getBackground().setColorFilter(
				Color.rgb(183, 216, 199), PorterDuff.Mode.MULTIPLY);
		botonSpot = new Button(this);
		botonSpot.setTextSize(TypedValue.COMPLEX_UNIT_SP, AlmacenDatosPrincipalRAM.tamanoLetras);
		botonSpot.setText("SPOT");
		botonSpot.getBackground().setColorFilter(
				Color.rgb(183, 216, 199), PorterDuff.Mode.MULTIPLY);
		// Stays disabled until the second press of the connect button starts the loop.
		botonSpot.setEnabled(false);
	}

	private LinearLayout crearGUI(){
		LinearLayout linearLayoutPrincipal = new LinearLayout(this); 
		linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
		linearLayoutPrincipal.setBackgroundColor(Color.BLACK);
		linearLayoutPrincipal.setWeightSum(10f);

		LinearLayout linearLayoutPrimeraFila = new LinearLayout(this); 
		linearLayoutPrimeraFila.setBackgroundColor(Color.BLACK);       
		LinearLayout.LayoutParams parametrosPegadoPrimeraFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);	
		linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
		parametrosPegadoPrimeraFila.weight = 8.5f;		
		linearLayoutPrincipal.addView(linearLayoutPrimeraFila,parametrosPegadoPrimeraFila);

		linearLayoutPrimeraFila.addView(dibujo);

		LinearLayout linearLayoutSegundaFila = new LinearLayout(this); 
		linearLayoutSegundaFila.setBackgroundColor(Color.WHITE);
		linearLayoutSegundaFila.setOrientation(LinearLayout.VERTICAL);
		linearLayoutSegundaFila.setWeightSum(1f);
		LinearLayout.LayoutParams parametrosPegadoSegundaFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		linearLayoutSegundaFila.setGravity(Gravity.CENTER);
		parametrosPegadoSegundaFila.weight = 0.5f;		
		linearLayoutPrincipal.addView(linearLayoutSegundaFila,parametrosPegadoSegundaFila);

		LinearLayout.LayoutParams parametrosPegadoAviso = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);     
		parametrosPegadoAviso.weight = 1f;
		linearLayoutSegundaFila.addView(aviso,parametrosPegadoAviso);

		
		LinearLayout linearLayoutTerceraFila = new LinearLayout(this); 
		linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
		// Horizontal, so the two buttons sit side by side; with width 0 and weight 0.5 each out of
		// a sum of 1, each gets half the width.
		linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutTerceraFila.setWeightSum(1f);
		LinearLayout.LayoutParams parametrosPegadoTerceraFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		linearLayoutTerceraFila.setGravity(Gravity.CENTER);
		parametrosPegadoTerceraFila.weight = 1f;	
		linearLayoutPrincipal.addView(linearLayoutTerceraFila,parametrosPegadoTerceraFila);

		LinearLayout.LayoutParams parametrosPegadoBoton = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);     
		parametrosPegadoBoton.weight = 0.5f;
		linearLayoutTerceraFila.addView(botonConectar,parametrosPegadoBoton);
		// Both buttons share one LayoutParams object, so they always get the same size.
		linearLayoutTerceraFila.addView(botonSpot,parametrosPegadoBoton);

		return linearLayoutPrincipal;
	}

	private void eventos(){
		botonConectar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// CONNECT connects first; any later press disables this button so no second thread
				// is started, enables SPOT and starts the loop.
				if (botonConectar.getText() == "CONNECT") {
					botonConectar.setText("START");
					empezarComunicacionConBroker();
				}else{
					botonConectar.setEnabled(false);
					botonSpot.setEnabled(true);
					empezarHilo();
				}
			
			}
		});
		
		botonSpot.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				lanzarPantallaNegra();
			}
		});

	}
	
	private void lanzarPantallaNegra(){
		Intent i = new Intent(this, ActividadPantallaNegra.class);
		startActivity(i);
	}

	private void crearClienteSub(){
		cliente = new ClientePubSubMQTT(this);
	}

	public void empezarComunicacionConBroker(){
		cliente.conectar();
	}
	
	/**
	 * A new Thread on each call; the UI reaches it only once, because the button is disabled
	 * first.
	 */
	public void empezarHilo(){
		hilo = new Thread(this);
		hilo.start();
	}
	
	public void detenerHilo(){
		on = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the read loop, which would otherwise run on and hold this screen.
		detenerHilo();
	}

	@Override
	public void run() {	
		while(on == true){
			try {
				// A 50 ms sleep gives about twenty reads a second; an interrupt is printed and the
				// loop keeps going.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			hacerTrabajoDuro();
		}
	}
	
	private void leer(){
		// A null string means there is nothing to apply on this pass.
		String nuevo_dato_string = cliente.leerString();
		if(nuevo_dato_string != null)
			convertirStringJson(nuevo_dato_string);
	}
	/**
	 * Both ints are read before either setter runs, so a missing or non-numeric key leaves both
	 * panel values as they were. For example, {"move_x_porcentaje":40,"longitud_onda":550} moves
	 * the needle to 40 and sets the wavelength to 550. getInt also accepts numeric strings, and it
	 * cuts a fraction, so 40.7 becomes 40.
	 */
	public void convertirStringJson(String datoString)
    {   
		
		// A message that does not parse is skipped, and the drawing keeps its values.
		try {
			obj = new JSONObject(datoString);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		try {
	
			int move_x_porcentaje = obj.getInt("move_x_porcentaje");
	        int longitud_onda = obj.getInt("longitud_onda");
			
			dibujo.setPosicionAgujaSelectora(move_x_porcentaje);
			dibujo.setLongitudOndaEnviadaPub(longitud_onda);
	      
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Runs on the UI thread because it is posted to myHandler, so it may touch aviso and the
	 * panel.
	 */
	final Runnable updateRunnable =
		     new Runnable() {
		              public void run() {
		            	  aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
		            	  leer();
		              }
         };

    /**
     * The loop thread only schedules; the read and the drawing updates happen on the main thread.
     */
    private void hacerTrabajoDuro(){	    	   
		myHandler.post(updateRunnable);
	}
	
}

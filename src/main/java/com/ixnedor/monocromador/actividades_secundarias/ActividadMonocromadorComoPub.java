/*
 * Shows a drawing panel, a read-only status field and one button, and publishes two values from
 * AlmacenDatosRAM as JSON over an MQTT client. The first button press connects the client and
 * relabels the button START. A later press starts a background thread that wakes every 100 ms and
 * posts a Runnable to the main-thread Handler. That Runnable refreshes the status text and hands
 * the JSON bytes to the client. The volatile flag on is read by the loop and cleared by
 * detenerHilo, which ends the loop after its current sleep.
 */
package com.ixnedor.monocromador.actividades_secundarias;

import android.app.Activity;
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

import com.ixnedor.monocromador.componentes.PanelDibujoComoPub;
import com.ixnedor.monocromador.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.monocromador.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable is implemented so the activity itself is the loop body of the background thread.
 */
public class ActividadMonocromadorComoPub extends Activity implements Runnable{

	private ClientePubSubMQTT cliente;
	private PanelDibujoComoPub dibujo;
	private Button botonConectar;
	private EditText aviso;
	private Thread hilo;
	
	/**
	 * Volatile so that the false written on the UI thread by detenerHilo is seen by the loop
	 * thread.
	 */
	private volatile boolean on = true;
	/**
	 * Built during construction on the main thread, so its posted Runnables run on the UI thread,
	 * where views may be touched.
	 */
	private final Handler myHandler = new Handler();
	
    private JSONObject obj;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creacionElementosGUI();
		setContentView(crearGUI());
		crearClientePub();
		eventos();
		// Created here but started only by the second button press; a Thread can be started once.
		hilo = new Thread(this);
	}

	private void creacionElementosGUI(){
		aviso = new EditText(this);
		aviso.setEnabled(false);
		aviso.setBackgroundColor(Color.rgb(250, 250, 250));
		dibujo = new PanelDibujoComoPub(this);
		botonConectar = new Button(this);
		botonConectar.setTextSize(TypedValue.COMPLEX_UNIT_SP, AlmacenDatosPrincipalRAM.tamanoLetras);
		botonConectar.setText("CONNECT");
		botonConectar.getBackground().setColorFilter(
				Color.rgb(183, 216, 199), PorterDuff.Mode.MULTIPLY);
	}
	
	private LinearLayout crearGUI(){
		LinearLayout linearLayoutPrincipal = new LinearLayout(this); 
		linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
		linearLayoutPrincipal.setBackgroundColor(Color.BLACK);
		// Row weights are 8.5 + 0.5 + 1 = 10, so the panel gets 85% of the height, the status
		// field 5% and the button 10%; each row has height 0 so weight alone sizes it.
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
		linearLayoutTerceraFila.setOrientation(LinearLayout.VERTICAL);
		linearLayoutTerceraFila.setWeightSum(1f);
		LinearLayout.LayoutParams parametrosPegadoTerceraFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		linearLayoutTerceraFila.setGravity(Gravity.CENTER);
		parametrosPegadoTerceraFila.weight = 1f;		
		linearLayoutPrincipal.addView(linearLayoutTerceraFila,parametrosPegadoTerceraFila);

		LinearLayout.LayoutParams parametrosPegadoBoton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);     
		parametrosPegadoBoton.weight = 1f;
		linearLayoutTerceraFila.addView(botonConectar,parametrosPegadoBoton);
		
		return linearLayoutPrincipal;
	}

	private void eventos(){
		botonConectar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The label tells the two steps apart: CONNECT means connect first, any other
				// label means start sending.
				if (botonConectar.getText() == "CONNECT") {
					cliente.conectar();
					botonConectar.setText("START");
					aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
				}else{
					// Disabling first keeps a further press from calling start on the same thread
					// again, which would throw IllegalThreadStateException.
					botonConectar.setEnabled(false);
					hilo.start();
				}
			}
		});

	}

	private void crearClientePub(){
		cliente = new ClientePubSubMQTT(this);
	}

	public void empezarComunicacionConBroker(){
		cliente.conectar();
	}
	
	/**
	 * Makes a fresh Thread on each call, apart from the one created in onCreate.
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
		// Ends the send loop, which would otherwise run on, publish and hold this screen.
		detenerHilo();
	}

	@Override
	public void run() {	
		// Each pass sleeps 100 ms and then posts one publish, so about ten messages a second; an
		// interrupt is printed and the loop goes on.
		while(on == true){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			hacerTrabajoDuro();
		}
	}
	
	/**
	 * Runs on the UI thread by way of updateRunnable, so the values are read and sent in step with
	 * the screen.
	 */
	private void escribir(){
		String stringJSON = getStringJSON();
		// getBytes uses the platform default charset.
		byte[] datoByte = stringJSON.getBytes();
		if(datoByte != null)
			cliente.setEnviarMensajes(datoByte);
	}
	
	private String getStringJSON()
    {
		// A new object per call; if put throws, the keys added so far stay and that partial JSON
		// is still returned, e.g. {"move_x_porcentaje":40,"longitud_onda":550} when both succeed.
		obj = new JSONObject();
		// Definimos un objeto JSON y lo llenamos con los datos recogidos
		try {
			obj.put("move_x_porcentaje", AlmacenDatosRAM.move_x_porcentaje);
			obj.put("longitud_onda", AlmacenDatosRAM.longitud_onda);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        return obj.toString();
    }
	
	final Runnable updateRunnable =
		     new Runnable() {
		              public void run() {
		            	  aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub);
		            	  escribir();
		               }
          };

    /**
     * Only posts the work; the loop thread paces it, and the UI thread does it.
     */
    private void hacerTrabajoDuro(){	    	   
		myHandler.post(updateRunnable);
	}
	
}

/*
 * Builds the generator's main screen in code, with no XML layout, and sends taps to three other
 * activities. onCreate first creates the widgets, then arranges them in a weighted vertical
 * layout, then wires the click listeners. The upload and download buttons store the chosen mode in
 * the static ESTADO field of AlmacenDatosPrincipalRAM before starting the PUB or SUB activity. The
 * configuration button opens the settings activity. Text size comes from the same shared store.
 */
package com.ixnedor.generador;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedor.R;
import com.ixnedor.generador.actividades_secundarias.ActividadConfiguracion;
import com.ixnedor.generador.actividades_secundarias.ActividadGeneradorPUB;
import com.ixnedor.generador.actividades_secundarias.ActividadGeneradorSUB;
import com.ixnedor.generador.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.utilidades.Boton;

public class ActividadPrincipal_IoT_Generador_MQTT extends Activity {
	//***********************************************************
	//				Declaracion de componentes
	//***********************************************************
	private Boton boton_subida;
	private Boton boton_bajada;
	private Boton boton_configurar;
	
	/**
	 * Notice strip in the second row. It starts empty and nothing in this class writes to it
	 * again.
	 */
	private TextView text_aviso;
	private TextView text_blanco_1;
	private TextView text_blanco_2;

	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The order matters: crearGUI adds the widgets built here, and eventos attaches listeners
		// to them, so running either one first would hit null fields.
		creacionElementosGUI();
		setContentView(crearGUI());
		eventos();		
	}

	/**
	 * Definicion de los elementos de la Interfaz Grafica
	 */
	private void creacionElementosGUI() {
		//Botones
		boton_configurar = new Boton(this);
		boton_configurar.setImagen(R.drawable.configuracion);
		boton_configurar.setText(" ");
		
		boton_subida = new Boton(this);
		boton_subida.setImagen(R.drawable.wifi_subida);
		boton_subida.setText(" ");
		
		boton_bajada = new Boton(this);
		boton_bajada.setImagen(R.drawable.wifi_bajada);
		boton_bajada.setText(" ");
				
		//TextView
		text_aviso = new TextView(this);
		text_aviso.setGravity(Gravity.FILL_VERTICAL);
		text_aviso.setBackgroundColor(Color.rgb(250, 250, 250));
		// The font size is read once from the shared static store, so a later change there does
		// not resize this view.
		text_aviso.setTextSize(AlmacenDatosPrincipalRAM.tamanoLetras);
		text_aviso.setText("");
		text_aviso.setTextColor(Color.BLACK);
		
		text_blanco_1 = new TextView(this);
		text_blanco_1.setGravity(Gravity.FILL_VERTICAL);
		// This second call replaces the gravity set just above, so the view ends up centred.
		text_blanco_1.setGravity(Gravity.CENTER);
		text_blanco_1.setBackgroundColor(Color.WHITE);
		
		text_blanco_2 = new TextView(this);
		text_blanco_2.setGravity(Gravity.FILL_VERTICAL);
		text_blanco_2.setGravity(Gravity.CENTER);
		text_blanco_2.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Interfaz grafica de la pantalla principal 
	 * @return layout principal de la pantalla
	 */
	private android.widget.LinearLayout crearGUI() {
		LinearLayout linearLayoutPrincipal = new LinearLayout(this);
		linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL); 
		linearLayoutPrincipal.setBackgroundColor(Color.BLACK);
		// With a weight sum of 10, the three rows below split the height 8, 0.5 and 1.5. On a
		// 1000-pixel-high screen that gives 800, 50 and 150 pixels.
		linearLayoutPrincipal.setWeightSum(10);
		
		Drawable fondo = getResources().getDrawable(R.drawable.generador_ilustracion);
		
		LinearLayout linearLayoutPrimeraFila = new LinearLayout(this); 
		linearLayoutPrimeraFila.setBackgroundColor(Color.BLACK);
		linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);
		// The illustration is drawn as the top row's background, so that row needs no child views
		// to show it.
		linearLayoutPrimeraFila.setBackgroundDrawable(fondo);
		
		LinearLayout linearLayoutSegundaFila= new LinearLayout(this);
		
		LinearLayout linearLayoutTerceraFila= new LinearLayout(this);
		linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
		linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
		// A weight sum of 3 with three buttons of weight 1 gives each button one third of the row
		// width.
		linearLayoutTerceraFila.setWeightSum(3);
				
		//Configurar los parametros 	
		LinearLayout.LayoutParams parametrosPrimeraFila= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		parametrosPrimeraFila.weight = 8;
		linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);
		
		LinearLayout.LayoutParams parametrosSegundaFila = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		parametrosSegundaFila.weight = 0.5F;
		linearLayoutSegundaFila.setLayoutParams(parametrosSegundaFila);
		
		LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		parametrosTerceraFila.weight = 1.5F;
		linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);
		
		//Anadir los componentes al Layout Principal
		linearLayoutPrincipal.addView(linearLayoutPrimeraFila); 
		linearLayoutPrincipal.addView(linearLayoutSegundaFila);
		linearLayoutPrincipal.addView(linearLayoutTerceraFila);
		
		//LinearLayout
		LinearLayout.LayoutParams parametrosPegadoLinearLayout= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
		
		//TextoView
		LinearLayout.LayoutParams parametrosPegadoTextView = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		parametrosPegadoTextView.weight = 1;
		linearLayoutSegundaFila.addView(text_aviso, parametrosPegadoTextView);
		
		//Botones
		LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		// One params object is shared by all three buttons because they use the same size rules.
		parametrosPegadoBotones.weight = 1;
		linearLayoutTerceraFila.addView(boton_subida, parametrosPegadoBotones);
		linearLayoutTerceraFila.addView(boton_bajada, parametrosPegadoBotones);
		linearLayoutTerceraFila.addView(boton_configurar, parametrosPegadoBotones);
			
		return linearLayoutPrincipal;
	}
	
	/** 
	 * Funcion que conecta los diferentes eventos con su metodo pertinente  
	 */
	private void eventos() {
		// Each listener only forwards to a launcher method, which keeps the navigation logic out
		// of the anonymous classes.
		boton_configurar.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {	
				lanzarConfigurar();
			}
		});
		
		boton_subida.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {				
				lanzarSubirGenerador();
			}
		});		
		
		boton_bajada.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {				
				lanzarBajarGenerador();
			}
		});		
	}

	/**
	 * Lanza la pantalla de configuracion
	 */
	private void lanzarConfigurar() {	
		// Nothing is stored before the settings open, so ESTADO keeps whichever mode was last
		// chosen.
		Intent intent = new Intent(this, ActividadConfiguracion.class);
		startActivity(intent);
	}	
  	
  	/**
	 * Lanza el generador de subida (PUB)
	 */
	private void lanzarSubirGenerador() {	
		  // ESTADO is static, so the mode lasts after this screen leaves the foreground, for as
		  // long as the process lives.
		  AlmacenDatosPrincipalRAM.ESTADO=1;//Estado de subida
		
		  Intent intent = new Intent(this, ActividadGeneradorPUB.class);
		  startActivity(intent);
	}	
	
	/**
	 * Lanza el generador de bajada (SUB)
	 */
	private void lanzarBajarGenerador() {	
		  // The mode is stored before the intent is sent, so it is already set when the SUB
		  // activity is created.
		  AlmacenDatosPrincipalRAM.ESTADO=2;//Estado de bajada
		
		  Intent intent = new Intent(this, ActividadGeneradorSUB.class);
		  startActivity(intent);
	}	
	
		/***
	 * Cuando se destruye la actividad
	 */
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	protected void onPause() {
		super.onPause();
	}

}

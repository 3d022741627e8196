/*
 * Builds the start screen entirely in code: a vertical layout with an illustration, a red
 * instruction text and a row of three image buttons. The upload and download buttons each store a
 * state number (1 or 2) in a shared static field and then open the publish or subscribe screen.
 * The settings button first shows a yes/no popup asking whether the device publishes. It stores
 * the answer in a static flag and then opens the settings screen. Views must exist before they are
 * placed and given listeners, so onCreate creates, lays out and wires them in that order.
 */
package com.ixnedor.sensorlab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnedor.R;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.sensorlab.actividades_secundarias.ActividadConfiguracion;
import com.ixnedor.sensorlab.actividades_secundarias.ActividadSensorLabPUB;
import com.ixnedor.sensorlab.actividades_secundarias.ActividadSensorLabSUB;
import com.ixnedor.sensorlab.datos.AlmacenDatosRAM;
import com.ixnedor.utilidades.Boton;

public class ActividadPrincipal_IoT_SensorLab_MQTT extends Activity {

	private Boton boton_configurar;
	private Boton boton_subida;
	private Boton boton_bajada;
	private TextView text_aviso;
	private TextView text_blanco_1;
	private TextView text_blanco_2;
	/**
	 * Replaced by a new popup object on every settings tap.
	 */
	DialogoPubSub dialogo_pub_sub;

	/***********************************************************/
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		//-----------------------------------------------------
		creacionElementosGUI(); // creación componentes GUI
		// crearGUI adds the views made by creacionElementosGUI, so swapping these two calls would
		// try to add null children to the layout.
		setContentView(crearGUI()); // cargar el GUI
		//-----------------------------------------------------
		eventos(); // lanzar eventos
	}

	/************************** ESPUB *******************************/
	private void esPUB() {
		// A fresh dialog is built on each tap, so its layout is inflated again rather than reused.
		dialogo_pub_sub = new DialogoPubSub(this);
		dialogo_pub_sub.mostrarPopMenuPubSub();
	}

	/************************* GUI ******************************/
	@SuppressLint("InlinedApi")
	private void creacionElementosGUI() {
		boton_configurar = new Boton(this);
		boton_configurar.setImagen(R.drawable.configuracion);
		boton_configurar.setText(" ");

		boton_subida = new Boton(this);
		boton_subida.setImagen(R.drawable.wifi_subida);
		boton_subida.setText(" ");

		boton_bajada = new Boton(this);
		boton_bajada.setImagen(R.drawable.wifi_bajada);
		boton_bajada.setText(" ");

		text_aviso = new TextView(this);
		text_aviso.setGravity(Gravity.FILL_VERTICAL);
		text_aviso.setBackgroundColor(Color.rgb(250, 250, 250));
		text_aviso.setTextColor(Color.RED);
		text_aviso.setTextSize(AlmacenDatosPrincipalRAM.tamanoLetras);
		// The text gives the required order: first set up the broker connection, then, only for a
		// publisher, pick the sensor.
		String aviso = "  1. Go to SETTINGS to configure communication with the BROKER. \n \n" + "  2. If it is PUB additionally "
                + "in SETTINGS you must choose the SENSOR";
		text_aviso.setText(aviso);

		text_blanco_1 = new TextView(this);
		text_blanco_1.setGravity(Gravity.FILL_VERTICAL);
		// setGravity replaces the earlier value, so only CENTER applies here.
		text_blanco_1.setGravity(Gravity.CENTER);
		text_blanco_1.setBackgroundColor(Color.WHITE);

		text_blanco_2 = new TextView(this);
		text_blanco_2.setGravity(Gravity.FILL_VERTICAL);
		text_blanco_2.setGravity(Gravity.CENTER);
		text_blanco_2.setBackgroundColor(Color.WHITE);
	}

	/********************* CREACION DE LA GUI ***********************/
	private LinearLayout crearGUI() {
		LinearLayout linearLayoutPrincipal = new LinearLayout(this);
		linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
		linearLayoutPrincipal.setBackgroundColor(Color.BLACK);
		// The rows have weights 7.5, 1 and 1.5 out of this sum of 10, giving 75%, 10% and 15% of
		// the height. For example, an 800 px screen gives rows of 600, 80 and 120 px.
		linearLayoutPrincipal.setWeightSum(10.0f);
		Drawable fondo = getResources().getDrawable(R.drawable.ilustracion_sensorlab);

		LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
		linearLayoutPrimeraFila.setBackgroundColor(Color.BLACK);
		linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);
		// The illustration is drawn as the top row's background and stretches to the row's size.
		linearLayoutPrimeraFila.setBackgroundDrawable(fondo);

		LinearLayout linearLayoutSegundaFila = new LinearLayout(this);

		LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
		linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
		linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
		// Three buttons of weight 1 against a sum of 3 each take a third of the width.
		linearLayoutTerceraFila.setWeightSum(3.0f);

		// A height of 0 lets the weight alone decide each row's height.
		LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		parametrosPrimeraFila.weight = 7.5f;
		linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);

		LinearLayout.LayoutParams parametrosSegundaFila = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		parametrosSegundaFila.weight = 1.0f;
		linearLayoutSegundaFila.setLayoutParams(parametrosSegundaFila);

		LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		parametrosTerceraFila.weight = 1.5f;
		linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);

		linearLayoutPrincipal.addView(linearLayoutPrimeraFila);
		linearLayoutPrincipal.addView(linearLayoutSegundaFila);
		linearLayoutPrincipal.addView(linearLayoutTerceraFila);

		linearLayoutPrimeraFila.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams parametrosPegadoTextView = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		// The second row has no background of its own, so the 1 px margin lets the black main
		// layout show as a thin border around the text.
		parametrosPegadoTextView.setMargins(1, 1, 1, 1);
		parametrosPegadoTextView.weight = 1.0f;

		linearLayoutSegundaFila.addView(text_aviso, parametrosPegadoTextView);

		LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		parametrosPegadoBotones.weight = 1.0f;

		// One LayoutParams object is shared by all three buttons, and the add order fixes them
		// left to right as upload, download, settings.
		linearLayoutTerceraFila.addView(boton_subida, parametrosPegadoBotones);
		linearLayoutTerceraFila.addView(boton_bajada, parametrosPegadoBotones);
		linearLayoutTerceraFila.addView(boton_configurar, parametrosPegadoBotones);

		return linearLayoutPrincipal;
	}

	/*****************************************************************/
	private void eventos() {
		boton_configurar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Settings is not opened directly; the popup's yes/no handlers open it after
				// recording the answer.
				esPUB();
			}
		});

		boton_subida.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lanzarSubir();
			}
		});

		boton_bajada.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lanzarBajar();
			}
		});

	}

	/******************* lanzarConfigurar() *******************/
	private void lanzarConfigurar() {
		Intent intent = new Intent(this, ActividadConfiguracion.class);
		startActivity(intent);
	}

	/*********************** lanzarSubir() *********************/
	private void lanzarSubir() {
		// The state is written before startActivity, so it is already set when the publish screen
		// starts.
		AlmacenDatosPrincipalRAM.ESTADO = 1;
		Intent intent = new Intent(this, ActividadSensorLabPUB.class);
		startActivity(intent);
	}

	/**************************** lanzarBajar() ************************/
	private void lanzarBajar() {
		// Same as lanzarSubir, but with value 2 for the subscribe screen.
		AlmacenDatosPrincipalRAM.ESTADO = 2;
		Intent intent = new Intent(this, ActividadSensorLabSUB.class);
		startActivity(intent);
	}

	/***********************************************************************/
	@Override
	protected void onPause() {
		super.onPause();
	}

	/***************************************************************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish(); // salir de la actividad
	}

	/**************************** DialogoPubSub ******************************/
	public class DialogoPubSub {
		private Activity actividad;
		//-------------------------------------------------
		private LayoutInflater layoutInflater_pub_sub;
		private View popupView_pub_sub;
		private PopupWindow popup_pub_sub;
		private TextView pregunta;
		private Button si;
		private Button no;

		/******************* constructor ********************/
		public DialogoPubSub(Activity actividad) {
			this.actividad = actividad;
			guiPopMenu();
		}

		/*******************************************************************/
		@SuppressWarnings("deprecation")
		private void guiPopMenu() {
			layoutInflater_pub_sub = (LayoutInflater) actividad.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent; the popup later takes this view as its content.
			popupView_pub_sub = layoutInflater_pub_sub.inflate(R.layout.dialogo, null);
			// The window starts empty; content, size and focus are only set in
			// mostrarPopMenuPubSub, so building the dialog shows nothing yet.
			popup_pub_sub = new PopupWindow(actividad);

			pregunta = (TextView) popupView_pub_sub.findViewById(R.id.text_1);
			pregunta.setTextSize(AlmacenDatosPrincipalRAM.tamanoLetras);
			pregunta.setText("__________ ¿IT'S PUB? __________");
			pregunta.setTextColor(Color.GREEN);

			si = (Button) popupView_pub_sub.findViewById(R.id.button_si);
			// MULTIPLY tints the button's existing background green instead of replacing it.
			si.getBackground().setColorFilter(Color.GREEN,PorterDuff.Mode.MULTIPLY);
			si.setTextSize(AlmacenDatosPrincipalRAM.tamanoLetras);

			no = (Button) popupView_pub_sub.findViewById(R.id.button_no);
			no.getBackground().setColorFilter(Color.GREEN,PorterDuff.Mode.MULTIPLY);
			no.setTextSize(AlmacenDatosPrincipalRAM.tamanoLetras);

			eventosPopMenu();
		}

		/*******************************************************************/
		private void eventosPopMenu() {
			si.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The flag is stored before the settings screen is launched, then the popup is
					// closed. Both buttons follow this same sequence and differ only in the value
					// stored.
					AlmacenDatosRAM.esPUB = true;
					lanzarConfigurar();
					popup_pub_sub.dismiss();
				}
			});
			no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlmacenDatosRAM.esPUB = false;
					lanzarConfigurar();
					popup_pub_sub.dismiss();
				}
			});
		}

		/******************* mostrarPopMenuPubSub() ********************/
		public void mostrarPopMenuPubSub() {
			// WRAP_CONTENT sizes the popup to the inflated layout.
			popup_pub_sub.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			popup_pub_sub.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popup_pub_sub.setContentView(popupView_pub_sub);
			// Focusable lets the popup take key input, such as the back key, ahead of the
			// activity.
			popup_pub_sub.setFocusable(true);
			// Centred on the screen with zero x and y offsets.
			popup_pub_sub.showAtLocation(popupView_pub_sub, Gravity.CENTER, 0, 0);
		}
		/*******************************************************************/
	}
}

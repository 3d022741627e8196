/*
 * Shows the sonoscope start screen: a large background image on top, a thin spacer, and a bottom
 * row of four equal image buttons for upload, download, analyse and configure. onCreate creates
 * the buttons, then lays them out, then attaches listeners, in that order because both later steps
 * use the button fields. The three sonogram buttons all open the same sonoscope activity. Before
 * starting it, each writes 1, 2 or 3 into the shared static ESTADO. The configure button opens a
 * separate settings activity instead.
 */
package com.ixnedor.sonoscopio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnedor.R;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.sonoscopio.actividades_secundarias.ActividadConfiguracion;
import com.ixnedor.sonoscopio.actividades_secundarias.ActividadSonoscopio;
import com.ixnedor.utilidades.Boton;

/**
* @brief Actividad principal con los botones para subir, bajar, analizar sonogramas y configurar
**/
public class ActividadPrincipal_IoT_Sonsocopio_MQTT extends Activity
{

//******************************************************
// ELEMENTOS DE LA GUI
//******************************************************

	private Boton boton_configurar;

	/**
	 * These fields stay null until creacionElementosGUI runs.
	 */
	private Boton boton_subida;
	private Boton boton_bajada;
	private Boton boton_analizar;



//*****************************
// METODOS VIDA DEL CICLO
//*****************************

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Must come before crearGUI, which adds these buttons to the layout; adding a null child
		// view would throw.
		creacionElementosGUI();

		setContentView(crearGUI());

		// Listeners are attached last, once every button exists.
		eventos();
	}


	/**
	 * @brief Crea los botones de la actividad con sus imagenes.
	**/
	private void creacionElementosGUI()
	{

		boton_configurar=new Boton(this);
		boton_configurar.setImagen(R.drawable.configuracion);
		// The label is a single space rather than words.
		boton_configurar.setText(" ");

		boton_subida=new Boton(this);
		boton_subida.setImagen(R.drawable.wifi_subida);
		boton_subida.setText(" ");

		boton_bajada=new Boton(this);
		boton_bajada.setImagen(R.drawable.wifi_bajada);
		boton_bajada.setText(" ");

		boton_analizar=new Boton(this);
		boton_analizar.setImagen(R.drawable.analizar);
		boton_analizar.setText(" ");

	}

//******************************************************
// METODOS PROPIOS
//******************************************************


	private LinearLayout crearGUI()
	{
		LinearLayout linear_layout_principal= new LinearLayout(this);
		linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
		linear_layout_principal.setBackgroundColor(Color.WHITE);
		// The row weights 8.4 + 0.1 + 1.5 add up to exactly 10. On a 1000 px tall screen the rows
		// get about 840, 10 and 150 px.
		linear_layout_principal.setWeightSum(10.0f);



		Drawable fondo = getResources().getDrawable(R.drawable.sonoscope);



		LinearLayout linear_layout_primera_fila= new LinearLayout(this);
		linear_layout_primera_fila.setBackgroundColor(Color.WHITE);
		linear_layout_primera_fila.setOrientation(LinearLayout.VERTICAL);
		linear_layout_primera_fila.setBackgroundDrawable(fondo);


		// This row has no content or settings; its only effect is the thin gap that comes from its
		// 0.1 weight.
		LinearLayout linear_layout_segunda_fila= new LinearLayout(this);


		LinearLayout linear_layout_tercera_fila= new LinearLayout(this);
		linear_layout_tercera_fila.setBackgroundColor(Color.WHITE);
		linear_layout_tercera_fila.setOrientation(LinearLayout.HORIZONTAL);
		// A weight sum of 4 with four children of weight 1 gives each button a quarter of the
		// width, about 270 px on a 1080 px wide screen.
		linear_layout_tercera_fila.setWeightSum(4);




		// A height of 0 makes each row's height come entirely from its weight rather than from its
		// content.
		LinearLayout.LayoutParams ajuste_primera_fila= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ajuste_primera_fila.weight= 8.4f;
		linear_layout_primera_fila.setLayoutParams(ajuste_primera_fila);

		LinearLayout.LayoutParams ajuste_segunda_fila= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ajuste_segunda_fila.weight= 0.1f;
		linear_layout_segunda_fila.setLayoutParams(ajuste_segunda_fila);

		LinearLayout.LayoutParams ajuste_tercera_fila= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ajuste_tercera_fila.weight= 1.5f;
		linear_layout_tercera_fila.setLayoutParams(ajuste_tercera_fila);



		linear_layout_principal.addView(linear_layout_primera_fila);
		linear_layout_principal.addView(linear_layout_segunda_fila);
		linear_layout_principal.addView(linear_layout_tercera_fila);


		linear_layout_primera_fila.setGravity(Gravity.CENTER);



		LinearLayout.LayoutParams ajuste_pegado_botones= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		ajuste_pegado_botones.weight=1;


		linear_layout_tercera_fila.addView(boton_subida, ajuste_pegado_botones);
		linear_layout_tercera_fila.addView(boton_bajada, ajuste_pegado_botones);
		linear_layout_tercera_fila.addView(boton_analizar, ajuste_pegado_botones);
		linear_layout_tercera_fila.addView(boton_configurar, ajuste_pegado_botones);


		return linear_layout_principal;
	}


	private void eventos()
	{


		// BOTONES-----------------------------------------------------------


		boton_configurar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				lanzarConfigurar();
			}
		});


		boton_subida.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					lanzarSubirSonograma();
			}
		});

		boton_bajada.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					lanzarBajarSonograma();
			}
		});

		boton_analizar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					lanzarAnalizarSonograma();
			}
		});


	}


	/**
	 * ESTADO is written before startActivity, so the value 1 is already in the shared static when
	 * the started activity is created.
	 */
	private void lanzarSubirSonograma()
	{
		AlmacenDatosPrincipalRAM.ESTADO=1;
		Intent intent = new Intent(this, ActividadSonoscopio.class);
		startActivity (intent);
	}

	/**
	 * Same path as the upload button, but with ESTADO set to 2.
	 */
	private void lanzarBajarSonograma()
	{
		AlmacenDatosPrincipalRAM.ESTADO=2;
		Intent intent = new Intent(this, ActividadSonoscopio.class);
		startActivity (intent);
	}

	/**
	 * Same path again, with ESTADO set to 3.
	 */
	private void lanzarAnalizarSonograma()
	{
		AlmacenDatosPrincipalRAM.ESTADO=3;
		Intent intent = new Intent(this, ActividadSonoscopio.class);
		startActivity (intent);
	}

	/**
	 * Configuration leaves ESTADO untouched, so it keeps whatever value the last sonogram button
	 * set.
	 */
	private void lanzarConfigurar()
	{
		Intent intent = new Intent(this, ActividadConfiguracion.class);
		startActivity (intent);
	}


	@Override
	protected void onPause()
	{
		super.onPause();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		finish();
	}



}

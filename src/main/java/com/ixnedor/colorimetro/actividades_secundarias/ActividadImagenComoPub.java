/*
 * Shows the bitmap held in AlmacenDatosRAM.imagen inside an ImagenVistaCapturada view, with a SAVE
 * button along the bottom. onCreate reads the shared text size, creates the widgets, lays them out
 * and attaches the button's listener through inicicializarTareas. Pressing SAVE calls
 * setGuardarImagen, disables the button and calls desplegarAviso. Pausing the screen resets the
 * shared AlmacenDatosRAM.PUB flag.
 */
package com.ixnedor.colorimetro.actividades_secundarias;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixnedor.microscopio.componentes.ImagenVistaCapturada;
import com.ixnedor.colorimetro.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

public class ActividadImagenComoPub extends Activity{

/**
 * Tint multiplied into the SAVE button's default background.
 */
protected int COLOR_1=Color.rgb(220,156,80);

/**
 * Copied from AlmacenDatosPrincipalRAM.tamanoLetras in onCreate before the widgets are created,
 * because creacionElementosGUI sizes the button text from it.
 */
protected int tamano_12;

private Button boton_guardar;
private ImagenVistaCapturada imagenCapturada;
LinearLayout linearLayoutSegundaFila;
LinearLayout.LayoutParams parametrosPegadoImagen;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		tamano_12=AlmacenDatosPrincipalRAM.tamanoLetras;		
		creacionElementosGUI();		
		setContentView(crearGUI());
		inicicializarTareas();
	}
	
	protected void creacionElementosGUI(){

		boton_guardar=new Button(this);
		boton_guardar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
		boton_guardar.setText("SAVE");
        boton_guardar.getBackground().setColorFilter(COLOR_1,PorterDuff.Mode.MULTIPLY);
        
        
        /*CUSTOM COMPONENT*/
        imagenCapturada=new ImagenVistaCapturada(this);
        // Only the bitmap held at this moment is passed to the view, and the main screen stores a
        // default one there each time it is created; assigning a new bitmap to
        // AlmacenDatosRAM.imagen later does not call setImagen again.
        imagenCapturada.setImagen(AlmacenDatosRAM.imagen);
        

	}
	
	protected LinearLayout crearGUI()
	{
		// A weight sum of 10 with rows weighted 9 and 1 gives the image row 90% and the button row
		// 10% of the height, for example 1728 and 192 of 1920 pixels.
		LinearLayout linearLayoutPrincipal = new LinearLayout(this);
		linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
		linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
		linearLayoutPrincipal.setWeightSum(10);
		
		LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
		linearLayoutPrimeraFila.setBackgroundColor(Color.WHITE);
		linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);
		
		linearLayoutSegundaFila = new LinearLayout(this);
		linearLayoutSegundaFila.setBackgroundColor(Color.BLACK);
		linearLayoutSegundaFila.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout linearLayoutTerceraFila= new LinearLayout(this);
		linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
		linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutTerceraFila.setWeightSum(1);
        
		parametrosPegadoImagen=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		parametrosPegadoImagen.setMargins(0, 0, 0, 20);
		
		
		
		
		
		/*Posicion de la imagen*/
		linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
		linearLayoutPrimeraFila.addView(imagenCapturada);
		
		linearLayoutSegundaFila.setGravity(Gravity.CENTER);
		
		
		
		

		LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		parametrosPegadoBotones.weight=(float) 1.0;
		// Weight 1 inside a row with weight sum 1 lets the button take the full row width.
		linearLayoutTerceraFila.addView(boton_guardar,parametrosPegadoBotones);
		
		/*Establecer pesos de las filas principales*/
		LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		parametrosPrimeraFila.weight = 9;
		linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);
		
		
		linearLayoutPrincipal.addView(linearLayoutPrimeraFila);
		
	
		LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		parametrosTerceraFila.weight = 1;
		linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);
		linearLayoutPrincipal.addView(linearLayoutTerceraFila);
		return linearLayoutPrincipal;
	}
	
	protected void inicicializarTareas()
	{
		eventos();
	}
	
	private void eventos()
	{
		boton_guardar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				setGuardarImagen();
				// Once disabled after the first press, the button ignores later taps until the
				// activity is created again.
				boton_guardar.setEnabled(false);
				desplegarAviso();
			}
		});
	}
	
	private void setGuardarImagen()
	{
	}
	
	private void desplegarAviso()
	{
	}
	
	protected void onPause() 
	{
		super.onPause();
		// Reset after super.onPause, so PUB, which the main screen's lanzarSubir sets to true, is
		// false whenever this screen is paused, including when it is left.
		AlmacenDatosRAM.PUB= false;
	}
	
}

/*
 * Builds the colorimeter's home screen entirely in code and hands navigation to three other
 * screens. onCreate first derives a text size and a frame side from the display. It then creates
 * the widgets, lays them out, attaches the click handlers and finally stores a default bitmap in
 * the static AlmacenDatosRAM store. The upload, download and settings buttons each start another
 * activity. The first two also set static flags (AlmacenDatosRAM.PUB,
 * AlmacenDatosPrincipalRAM.ESTADO) that live in shared stores rather than in this activity, so
 * their values outlast this screen.
 */
package com.ixnedor.colorimetro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedor.R;
import com.ixnedor.colorimetro.actividades_secundarias.ActividadConfiguracion;
import com.ixnedor.colorimetro.actividades_secundarias.ActividadImagenComoSub;
import com.ixnedor.colorimetro.actividades_secundarias.ActividadVideoComoPub;
import com.ixnedor.colorimetro.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.utilidades.Boton;

public class ActividadPrincipal_IoT_Colorimetro_MQTT extends Activity {
	
	public static final int MY_PERMISSIONS_REQUEST = 0;
	
	private Boton boton_configurar;
	private Boton boton_subida,boton_bajada,boton_analizar;
	private Boton boton_leeme, boton_tutorial, boton_actualizar;
	private TextView informacion;
	private TextView text_aviso,text_blanco_1,text_blanco_2;

	/**
	 * Text size in scaled pixels, the default unit of the one-argument setTextSize.
	 * gestionarResolucion sets it, and it must run before creacionElementosGUI applies the value
	 * to the notice label.
	 */
	private int tamano_letra;
	
	public void onCreate(Bundle icicle) 
	{
		// The order of steps matters: the sizes must exist before the widgets that use them, and
		// the widgets must exist before crearGUI places them and eventos attaches listeners. The
		// default image is written last, on every creation of this activity, and replaces whatever
		// bitmap AlmacenDatosRAM.imagen held before; ActividadImagenComoPub later shows that
		// field.
		super.onCreate(icicle);

		/*Variables tamaño componentes*/
		gestionarResolucion(); 

		/*Crear elementos componentes*/
		creacionElementosGUI();


		/*Establecemos el diseño*/
		setContentView(crearGUI());
		/*EVENTOS*/
		eventos();
		/*Imagen por defecto*/
		AlmacenDatosRAM.imagen=BitmapFactory.decodeResource(getResources(),
				R.drawable.base);

	}
	
	/**
	 * Sizes come from the shorter screen side, so they are the same in portrait and landscape. For
	 * 1080x1920, dimension_referencia=1080, tamano_letra=(int)10.8=10 and
	 * lado_marco=(int)324.0=324. A shorter side under 100 pixels gives a text size of 0.
	 */
	private void gestionarResolucion()
	{
		// The display metrics give width and height in pixels for the current orientation, which
		// is why the shorter side is picked below rather than a fixed axis.
		DisplayMetrics metrics =getApplicationContext().getResources()
				.getDisplayMetrics();

		float alto=metrics.heightPixels;
		float ancho=metrics.widthPixels;
		float dimension_referencia;
		
		if(alto>ancho)dimension_referencia=ancho;
		else dimension_referencia=alto;
		/*medidas texto letra*/
		tamano_letra=(int)(dimension_referencia*0.01);

		// Written to the shared static store instead of a field of this activity, so the value can
		// be reached from outside it.
		AlmacenDatosRAM.lado_marco=(int)(0.3F*dimension_referencia);
	}
	
	
	
	private void creacionElementosGUI()
	{
		boton_configurar = new Boton(this);
		boton_configurar.setImagen(R.drawable.configuracion);
		boton_configurar.setText(" ");

		boton_subida = new Boton(this);
		boton_subida.setImagen(R.drawable.wifi_subida);
		boton_subida.setText(" ");
		
		boton_bajada = new Boton(this);
		boton_bajada.setImagen(R.drawable.wifi_bajada);
		boton_bajada.setText(" ");
		
		boton_analizar = new Boton(this);
		boton_analizar.setImagen(R.drawable.analizar);
		boton_analizar.setText(" ");
		
		// The notice label is the only widget here that takes its size from tamano_letra, which is
		// why gestionarResolucion has to run first.
		text_aviso=new TextView(this);
		text_aviso.setGravity(Gravity.FILL_VERTICAL);
		text_aviso.setBackgroundColor(Color.rgb(250, 240, 0));
		text_aviso.setTextSize(tamano_letra);
		text_aviso.setText("");
		text_aviso.setTextColor(Color.BLACK);
		
		text_blanco_1=new TextView(this);
		text_blanco_1.setGravity(Gravity.FILL_VERTICAL);
		text_blanco_1.setGravity(Gravity.CENTER);
		text_blanco_1.setBackgroundColor(Color.WHITE);

		text_blanco_2=new TextView(this);
		text_blanco_2.setGravity(Gravity.FILL_VERTICAL);
		text_blanco_2.setGravity(Gravity.CENTER);
		text_blanco_2.setBackgroundColor(Color.WHITE);
	}
	
	private LinearLayout crearGUI()
	{
		// The root has a weight sum of 10 and its three rows weigh 8, 0.5 and 1.5, so they take
		// 80%, 5% and 15% of the height; on a 1920-pixel-tall area that is 1536, 96 and 288
		// pixels.
		LinearLayout linearLayoutPrincipal = new LinearLayout(this);
		linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
		linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
		linearLayoutPrincipal.setWeightSum(10);

		Drawable d = getResources().getDrawable(R.drawable.fotocolorimetro);

		LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
		linearLayoutPrimeraFila.setBackgroundColor(Color.WHITE);
		linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);
		// The photo drawable replaces the white color set two lines above as this row's
		// background.
		linearLayoutPrimeraFila.setBackgroundDrawable(d);

		LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
		linearLayoutSegundaFila.setBackgroundColor(Color.rgb(250, 250, 250));

		LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
		linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
		linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutTerceraFila.setWeightSum(3);

		/*Establecer propiedades secciones*/
		LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		parametrosPrimeraFila.weight = 8;
		linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);

		LinearLayout.LayoutParams parametrosSegundaFila = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		parametrosSegundaFila.weight = (float) 0.5;
		linearLayoutSegundaFila.setLayoutParams(parametrosSegundaFila);

		LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		parametrosTerceraFila.weight = (float) 1.5;
		linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);

		/*Establecer elementos principales de la actividad*/
		linearLayoutPrincipal.addView(linearLayoutPrimeraFila);
		linearLayoutPrincipal.addView(linearLayoutSegundaFila);
		linearLayoutPrincipal.addView(linearLayoutTerceraFila);


		/*Primera fila*/
		LinearLayout.LayoutParams parametros_pegado_fila_principal = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);




		/*Establecer posicion imagen*/
		linearLayoutPrimeraFila.setGravity(Gravity.CENTER);

		/*Segunda*/
		LinearLayout.LayoutParams parametros_pegado_elementos_segunda_fila=  new LinearLayout.LayoutParams(
				0,LinearLayout.LayoutParams.MATCH_PARENT);
		parametros_pegado_elementos_segunda_fila.weight=(float) 1.0;

		/*Tercera Fila*/
		LinearLayout.LayoutParams parametros_pegado_botones = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		parametros_pegado_botones.weight=(float) 1.0;
		
		// One LayoutParams object with zero width and weight 1 is shared by all three buttons;
		// with the row's weight sum of 3 each gets a third of the width, and editing this object
		// changes all three.
		linearLayoutTerceraFila.addView(boton_subida,parametros_pegado_botones);
		linearLayoutTerceraFila.addView(boton_bajada,parametros_pegado_botones);
		linearLayoutTerceraFila.addView(boton_configurar, parametros_pegado_botones);

		return linearLayoutPrincipal;
	}

	/*Definicion de eventos*/
	private void eventos()
	{
		// Listeners are attached here, after creacionElementosGUI, because the button fields hold
		// no objects before it runs.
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
				lanzarSubir();
			}
		});

		boton_bajada.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				lanzarBajar();
			}
		});


	}
    
	private void lanzarConfigurar()
    {
    	// Opens the MQTT settings screen, which on SAVE writes its values both to
    	// AlmacenDatosPrincipalRAM and to preferences.
    	Intent i = new Intent(ActividadPrincipal_IoT_Colorimetro_MQTT.this, 
		ActividadConfiguracion.class);
    	startActivity(i);
    } 

    
   
	private void lanzarSubir()
	{
		// startActivity only asks the system to launch the screen and returns at once, so the
		// flags set below are in place before the new activity's onCreate runs on this same main
		// thread.
		Intent i = new Intent(ActividadPrincipal_IoT_Colorimetro_MQTT.this, ActividadVideoComoPub.class);
		startActivity(i);
		// PUB stays true until ActividadImagenComoPub's onPause resets it; ESTADO is 1 on this
		// path and 2 on lanzarBajar's.
		AlmacenDatosRAM.PUB=true;
		AlmacenDatosPrincipalRAM.ESTADO=1;
	}
	
	private void lanzarBajar()
    {
		Intent i = new Intent(ActividadPrincipal_IoT_Colorimetro_MQTT.this, ActividadImagenComoSub.class);
		startActivity(i);
		// Unlike lanzarSubir, this path leaves AlmacenDatosRAM.PUB at whatever value it already
		// had.
		AlmacenDatosPrincipalRAM.ESTADO=2;
    }
	
    protected void onPause() {
		super.onPause();
	}
    
    protected void onDestroy() 
	{
		super.onDestroy();
	    finish();
	}
    
   

}

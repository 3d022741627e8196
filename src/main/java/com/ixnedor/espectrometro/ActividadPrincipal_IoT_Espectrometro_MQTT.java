package com.ixnedor.espectrometro;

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

import com.ixnedor.R;
import com.ixnedor.espectrometro.actividades_secundarias.ActividadAnalizarPub;
import com.ixnedor.espectrometro.actividades_secundarias.ActividadConfiguracion;
import com.ixnedor.espectrometro.actividades_secundarias.ActividadImagenSub;
import com.ixnedor.espectrometro.actividades_secundarias.ActividadVideoComoPub;
import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.utilidades.Boton;

/**
 * Esta es clase es la actividad principal del programa. Se
 * encargará inicialmente de gestionar en el dispositivo móvil
 * la resolución en términos de letras con la que se cuenta para
 * poder mostrar los elementos de la interfaz gráfica en la pantalla.
 */
public class ActividadPrincipal_IoT_Espectrometro_MQTT extends Activity{
	
	/* Botones de cada opción de este programa */
	/** Botón para cambiar de actividad pero con el objetivo de realizar la configuración
	 * del programa.*/
	private Boton boton_configurar;
	
	/** Botón para que en cuanto se pulse sobre él, la aplicación nos lleve a la
	 * actividad del vídeo.*/
	private Boton boton_subida;
	
	/** Botón para elegir cuando queremos bajar la información del espectro.*/
	private Boton boton_bajada;
	
	/** Botón para pasar a la interfaz gráfica de analizar.*/
	private Boton boton_analizar;
	
	/**
	 * Número que nos indica el tamaño de las letras que vamos a mostar 
	 * en la interfaz gráfica
	 */
	private int tamano_letra;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// gestionarResolucion() runs first, so the size values in AlmacenDatosRAM are set before
		// any view is built.
		gestionarResolucion();
		creacionElementosGUI();
		setContentView(crearGUI());
		eventos();

		// Both shared bitmaps start from R.drawable.base, so each holds an image before any other
		// activity is launched from this screen.
		AlmacenDatosRAM.imagen=BitmapFactory.decodeResource(getResources(), R.drawable.base);
		AlmacenDatosRAM.espectroRecortado=BitmapFactory.decodeResource(getResources(), R.drawable.base);
	}
	
	/**
	 * Función que se encargaá de determinar la resolución
	 * del dispositivo móvil en el que se muestra la actividad principal.
	 * También con las informaciones obtenidas, se encargará de modificar
	 * algunos datos imoprtantes para el correcto funcionamiento de todo
	 * el programa.
	 */
	private void gestionarResolucion(){
		DisplayMetrics dm;
		float alto,ancho;
		float dim_menor;
		
		dm = getApplicationContext().getResources().getDisplayMetrics();
		alto = dm.heightPixels;
		ancho = dm.widthPixels;
		
        // The smaller side is used so the derived sizes stay the same in portrait and landscape.
        if(alto>ancho){
        	dim_menor=ancho;
        }else{
        	dim_menor=alto;
        }
		
        /* Para que se muestre bien en todas las resoluciones
		 * determinaremos cual es el factor que nos indique que tamaño
		 * utilizar para el tamaño de los elementos como las letras para
		 * que todo se muestre en condiciones. Esto lo haremos a partir de 
		 * las medidas de alto y ancho del dispositivo móvil lógicamente. */
		tamano_letra= (int) (0.01 * dim_menor);
		
		// alto and ancho are stored as reported, so they swap when the orientation changes, unlike
		// the two values derived from dim_menor.
		AlmacenDatosRAM.alto=alto;
		AlmacenDatosRAM.ancho=ancho;
		AlmacenDatosRAM.dimension_letras=tamano_letra;
		AlmacenDatosRAM.lado_marco = (int)(0.3f*dim_menor);
	}

	/**
	 * Función que se encargará de generar los elementos de la interfaz
	 * gráfica de usuario de la actividad en primer plano éstos. Tales
	 * elementos serán los botones que permitan que se puedan seleccionar
	 * las distintas acciones que puede realizar el programa, botones
	 * que se podrán decir que son del tipo imagen botón.
	 */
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
		
		boton_analizar = new Boton(this);
		boton_analizar.setImagen(R.drawable.analizar);
		boton_analizar.setText(" ");
	}
	
	/**
	 * Función que se encargará de generar la interfaz
	 * gráfica de usuario. Ésta colocará los botones con esos
	 * pesos definidos para que según para la resolución que se tiene
	 * en el dispositivo, los elementos se autoajusten en el tamaño.
	 * @return el Linear Layout principal resultante de esta computación.
	 */
	private LinearLayout crearGUI() {
		LinearLayout linearLayoutPrincipal;
		
		linearLayoutPrincipal = new LinearLayout(this);
		linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
		
		linearLayoutPrincipal.setBackgroundColor(Color.BLACK);
		// The row weights 8.4 + 0.1 + 1.5 add up to this sum of 10. With height 0, the rows get
		// 84%, 1% and 15% of the screen height.
		linearLayoutPrincipal.setWeightSum(10);
		
		Drawable fondo = getResources().getDrawable(R.drawable.iot_espectrometro);
        
        LinearLayout linearLayoutPrimeraFila;
    	LinearLayout linearLayoutSegundaFila;
    	LinearLayout linearLayoutTerceraFila;
        
        linearLayoutPrimeraFila = new LinearLayout(this);
		linearLayoutPrimeraFila.setBackgroundColor(Color.BLACK);
		linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);
		linearLayoutPrimeraFila.setBackgroundDrawable(fondo);
		
		linearLayoutSegundaFila = new LinearLayout(this);
    	linearLayoutTerceraFila = new LinearLayout(this);
    	linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
    	linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
		// Four buttons with width 0 and weight 1 fill this sum of 4, so each takes a quarter of
		// the row width.
		linearLayoutTerceraFila.setWeightSum(4);
		
		LinearLayout.LayoutParams parametrosFila;
		parametrosFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				0);
		parametrosFila.weight=8.4f;
        linearLayoutPrimeraFila.setLayoutParams(parametrosFila);
        
        parametrosFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				0);
        parametrosFila.weight=0.1f;
		linearLayoutSegundaFila.setLayoutParams(parametrosFila);
		
		parametrosFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				0);
		parametrosFila.weight=1.5f;
		linearLayoutTerceraFila.setLayoutParams(parametrosFila);
        
        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);
        linearLayoutPrincipal.addView(linearLayoutSegundaFila);
        linearLayoutPrincipal.addView(linearLayoutTerceraFila);
        
        
        
        parametrosFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
        // The children of the first row are centred over its background image.
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        
        
		LinearLayout.LayoutParams parametros = new
				LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		parametros.weight = 1;
		/* Añadimos ahora todos los botones */
		linearLayoutTerceraFila.addView(boton_subida,parametros);
		linearLayoutTerceraFila.addView(boton_bajada,parametros);
		linearLayoutTerceraFila.addView(boton_analizar,parametros);
		linearLayoutTerceraFila.addView(boton_configurar,parametros);
		
		return linearLayoutPrincipal;
	}

	/**
	 * Función que se encargará de asociar las acciones correspondientes
	 * sobre los botones de la interfaz gráfica.
	 */
	private void eventos() {
		/* ABRE LA CONFIGURACIÓN */
		boton_configurar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lanzarConfigurar();
			}
		});
		
		/* ABRE EL VÍDEO */
		boton_subida.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lanzarVideo();
			}
		});
		
		/* ABRE LA BAJADA DEL ESPECTRO */
		boton_bajada.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lanzarBajarEspectro();
			}
		});
		
		/* ABRE EL ANÁLISIS */
		boton_analizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lanzarAnalizar();
			}
		});
		
	}
	
	/**
	 * Función que nos abre la actividad que sirve para realizar un análisis
	 * de la información obtenida.
	 */
	private void lanzarAnalizar(){
    	Intent intent = new Intent(this,ActividadAnalizarPub.class);
    	startActivity(intent);
    	// startActivity() only queues the launch, and the new activity's onCreate runs later on
    	// this same thread, so it already sees PUB. PUB is true here and in lanzarVideo(), and
    	// false in lanzarBajarEspectro().
    	AlmacenDatosRAM.PUB=true;
    	AlmacenDatosPrincipalRAM.ESTADO=1;
	}
	
	/**
	 * Función que nos abre la actividad que sirve para poder
	 * "bajar" información del Espectro en definitiva en forma
	 * de imagen.
	 */
	private void lanzarBajarEspectro(){
    	Intent intent = new Intent(this,ActividadImagenSub.class);
    	startActivity(intent);
    	AlmacenDatosRAM.PUB=false;
    	AlmacenDatosPrincipalRAM.ESTADO=2;
	}
	
	/**
	 * Función que nos abre la actividad del vídeo tomado
	 * por la cámara del dispositivo.
	 */
	private void lanzarVideo(){
    	Intent intent = new Intent(this,ActividadVideoComoPub.class);
    	startActivity(intent);
    	AlmacenDatosRAM.PUB=true;
    	AlmacenDatosPrincipalRAM.ESTADO=1;
	}
	
	/**
     * Función que nos abre la actividad de configuración del espectrómetro.
     */
    private void lanzarConfigurar(){
    	// This launch does not touch AlmacenDatosRAM.PUB, so it keeps the value left by the last
    	// of the other buttons.
    	Intent intent = new Intent(this, ActividadConfiguracion.class);
    	startActivity(intent);
    	
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		
	}
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        finish();
        
    }
	
}

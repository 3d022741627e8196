package com.ixnedor.esp32.utilidades;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

/**
 * Esta clase se encarga de mostrar un menú emergente
 * para ayudar al usuario a salir de la aplicación.
 *
 */
public class DialogoSalir{
	
	/** Serán las referencias a los elementos de la interfaz gráfica.*/
	private LinearLayout linear_layout_principal;
	private Button si,no;
	private TextView salir; 
	
	/** Esta será la ventana emergente del popup menu.*/
	private PopupWindow popup_salir;
	
	/** Referencia a la actividad desde la que este elemento es llamado.*/
	private Activity actividad;
	/** Número que nos indica el tamaño de las letras que vamos a mostar 
	 * en la interfaz gráfica.*/
	private int tamano_letra_titulo,tamano_letra_botones;
	
	/**
	 * Constructor
	 * 
	 * @param actividadMuestra contexto de la actividad que invoca al menú popup.
	 */
	public DialogoSalir (Activity actividadMuestra){
		actividad=actividadMuestra;
		// tamanoLetras() must run before crearGUI(), because crearGUI() reads tamano_letra_titulo and
		// tamano_letra_botones when it sets the text sizes.
		tamanoLetras();
		crearGUI();
	}

	/**
	 * Función que creará los elementos de la interfaz de usuario
	 * del menú emergente.
	 */
	private void crearGUI() {
		/* ELEMENTOS DE LA INTERFAZ GRÁFICA */
		/* Definimos el linear layout contenedor principal del menú emergente */
		linear_layout_principal = new LinearLayout(actividad);
		linear_layout_principal.setBackgroundColor(Color.rgb(183, 216, 199));
		linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
		linear_layout_principal.setWeightSum(2);
		
		/* Dos linalyout deberíamos de utilizar, porque hay dos filas */
		LinearLayout linear_layout_arriba = new LinearLayout(actividad);
		linear_layout_arriba.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout linear_layout_medio = new LinearLayout(actividad);
		linear_layout_medio.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout linear_layout_abajo = new LinearLayout(actividad);
		linear_layout_abajo.setOrientation(LinearLayout.HORIZONTAL);
		
		/* Los elementos que se colocarán a medida en los layout emergentes */
		LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		parametros.weight=1;
		
		/* Creamos los TextView */
		salir = new TextView(actividad);
		salir.setTextSize(tamano_letra_titulo);
		salir.setText("      ¿SALIR?       ");
		salir.setTextColor(Color.BLACK);
		
		/* Creamos los botones si, no */
		si = new Button(actividad);
		si.setTextSize(tamano_letra_botones);
		si.setText("SI");
		// MULTIPLY tints the default button background with the same colour as the dialog
		// background.
		si.getBackground().setColorFilter(Color.rgb(183, 216, 199), PorterDuff.Mode.MULTIPLY);
		
		no = new Button(actividad);
		no.setTextSize(tamano_letra_botones);
		no.setText("NO");
		no.getBackground().setColorFilter(Color.rgb(183, 216, 199), PorterDuff.Mode.MULTIPLY);
		
		
		/* Queremos colocar al mismo tamaño los dos botones
		 * una fila, para ello por cada linear_layout, con esto de
		 * parametros.weight, los elementos que se vayan colocando
		 * en dicho layout lo harán o deberán de hacerlo con ese mismo
		 * valor de weight para que con ello siempre rellenen el 
		 * ancho de la superficie contenedora sobre la que estén. */
		linear_layout_arriba.addView(salir,parametros);
		linear_layout_medio.addView(si,parametros);
		linear_layout_medio.addView(no,parametros);
		
		/* Para finalizar colocaremos los linear, en posiciones 
		 * verticales respecto a sus hermanos en el layout principal. */
		linear_layout_principal.addView(linear_layout_arriba);
		linear_layout_principal.addView(linear_layout_medio);
		
		eventosPopMenu();
	}

	/**************************************************************
     FUNCIÓN QUE SE ENCARGA DE MOSTRAR A NETEAMENTE EL MENÚ
     EMERGENTE
     **************************************************************/

	/**
	 * Función para mostrar el menú emergente.
	 */
	public void mostrarPopMenu(){
		// A new PopupWindow is built on every call, always around the same
		// linear_layout_principal. setFocusable(true) lets the popup take touches and the back
		// key.
		popup_salir = new PopupWindow(actividad);
		popup_salir.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popup_salir.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popup_salir.setContentView(linear_layout_principal);
		popup_salir.setFocusable(true);
		/* Para determinar donde se mostrará el popup, en este caso,
		 * que salga desde el centro. */
		popup_salir.showAtLocation(linear_layout_principal, Gravity.CENTER, 0, 0);
	}
	
	private void eventosPopMenu(){
		// popup_salir is only assigned in mostrarPopMenu(). The buttons can only be
		// pressed while that popup is shown, so it is set by the time either listener runs.
		si.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actividad.finish();
				popup_salir.dismiss();
			}
		});
		
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_salir.dismiss();
			}
		});
	}
	
	
	
	/**************************************************************
     FUNCIÓN QUE SE ENCARGA DE ESTABLECER LOS TAMAÑOS DE LAS
     LETRAS.
     **************************************************************/
	
	/**
	 * Función que establece los tamaños de las letras.
	 */
	private void tamanoLetras(){
		// Both sizes come from AlmacenDatosPrincipalRAM.tamanoLetras; the cast of the title size
		// truncates toward zero. For example, with tamanoLetras = 10, tamano_letra_botones is 20
		// and tamano_letra_titulo is 25.
		tamano_letra_botones=AlmacenDatosPrincipalRAM.tamanoLetras*2;
		tamano_letra_titulo=(int) (AlmacenDatosPrincipalRAM.tamanoLetras*2.5f);
	}
}

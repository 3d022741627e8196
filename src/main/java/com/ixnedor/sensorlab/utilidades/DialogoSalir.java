/*
 * Builds a yellow confirmation popup that asks whether to leave the owning activity, with SI and
 * NO buttons. The constructor first derives the font size from the shared application-wide size,
 * then builds the view tree and attaches the listeners. mostrarPopMenu must run before either
 * button can be pressed, because it creates the PopupWindow that both listeners dismiss. SI
 * finishes the activity and closes the popup; NO only closes the popup.
 */
package com.ixnedor.sensorlab.utilidades;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

/**
 * @brief PopMenu para confirmar la salida de la actividad.
 **/
public class DialogoSalir
{

	private Activity actividad;

	private PopupWindow popup_salir;
	private LinearLayout linear_layout_principal;

	private Button si,no;
	private TextView salir;

	/**
	 * Text size derived by tamanoLetras, which runs before crearGUI reads it; a shared size of 10
	 * gives 12.
	 */
	private int tamano_letra;


//*****************************
// CONSTRUCTORES
//*****************************

	public DialogoSalir(Activity actividad)
	{

		this.actividad=actividad;


		// Runs ahead of crearGUI; otherwise every text size would be built from the default zero.
		tamanoLetras();

		crearGUI();

	}

//*****************************
// METODOS UTILIDADES
//*****************************

	private void crearGUI()
	{

		linear_layout_principal= new LinearLayout(actividad);
		linear_layout_principal.setBackgroundColor(Color.YELLOW);
		linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
		linear_layout_principal.setWeightSum(2f);


		LinearLayout linear_layout_arriba= new LinearLayout(actividad);
		linear_layout_arriba.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout linear_layout_medio= new LinearLayout(actividad);
		linear_layout_medio.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout linear_layout_abajo= new LinearLayout(actividad);
		linear_layout_abajo.setOrientation(LinearLayout.HORIZONTAL);


		// One params object, shared by every child: zero width and weight 1 give each child of a
		// horizontal row an equal share of the width, so SI and NO split it in half.
		LinearLayout.LayoutParams ajuste_ancho_alto= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		ajuste_ancho_alto.weight=1;

		salir= new TextView(actividad);
		// The question is 1.5 times the button text size, so a size of 12 gives 18.
		salir.setTextSize(tamano_letra*1.5f);
		salir.setText("      ¿SALIR?       ");
		salir.setTextColor(Color.BLACK);

		si= new Button(actividad);
		si.setTextSize(tamano_letra);
		si.setText("SI");
		// MULTIPLY tints the default button background toward pale yellow while keeping its shape.
		si.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);


		no= new Button(actividad);
		no.setTextSize(tamano_letra);
		no.setText("NO");
		no.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);

		linear_layout_arriba.addView(salir, ajuste_ancho_alto);

		linear_layout_medio.addView(si, ajuste_ancho_alto);
		linear_layout_medio.addView(no, ajuste_ancho_alto);

		linear_layout_principal.addView(linear_layout_arriba);
		linear_layout_principal.addView(linear_layout_medio);

		// Listeners are attached here, but popup_salir stays null until mostrarPopMenu
		// runs. The buttons are only visible after that call anyway.
		eventosPopMenu();


	}

//*****************************
// METODOS
//*****************************

	/**
	 * @brief añade el pop menu a la vista.
	 **/
	public void mostrarPopMenu()
	{

		// A fresh PopupWindow is built on each call. The listeners read popup_salir only when
		// clicked, so they dismiss the most recently shown one.
		popup_salir= new PopupWindow(actividad);
		popup_salir.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popup_salir.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		popup_salir.setContentView(linear_layout_principal);

		// Focusable lets the popup take input focus ahead of the activity underneath.
		popup_salir.setFocusable(true);

		popup_salir.showAtLocation(linear_layout_principal, Gravity.CENTER, 0, 0);

	}



	private void eventosPopMenu()
	{


		si.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// finish only requests that the activity close and returns at once, so the dismiss
				// on the next line still runs.
				actividad.finish();
				popup_salir.dismiss();
			}
		});


		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				popup_salir.dismiss();
			}
		});



	}


	/**
	 * @brief calcula el tamaño de letra a partir del tamaño general de la aplicacion
	 **/
	private void tamanoLetras()
	{
			// The cast truncates: 10 × 1.2 gives 12, while 11 × 1.2 = 13.2 becomes 13.
			tamano_letra= (int) (AlmacenDatosPrincipalRAM.tamanoLetras*1.2f);
	}






}

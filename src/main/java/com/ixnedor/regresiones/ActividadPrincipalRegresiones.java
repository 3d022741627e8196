/*
 * Menu screen built in code: onCreate creates two image buttons, places them in a row under an
 * illustration, and then attaches listeners that open the linear or the quadratic fit screen.
 */
package com.ixnedor.regresiones;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.ixnedor.R;
import com.ixnedor.regresiones.cuadratica.ActividadRegresionCuadratica;
import com.ixnedor.regresiones.lineal.ActividadRegresionLineal;
import com.ixnedor.utilidades.Boton;

/**
 * Menu of the regressions, with a button for the linear fit and one for the quadratic fit.
 */
public class ActividadPrincipalRegresiones extends Activity {

	private Boton boton_lineal;
	private Boton boton_cuadratica;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// creacionElementosGUI must run first, because crearGUI adds the two buttons and eventos
		// sets their listeners, and both would reach null fields otherwise.
		creacionElementosGUI();
		setContentView(crearGUI());
		eventos();
	}

	private void creacionElementosGUI() {
		boton_lineal = new Boton(this);
		boton_lineal.setImagen(R.drawable.regresion_lineal);
		boton_lineal.setText("Linear");

		boton_cuadratica = new Boton(this);
		boton_cuadratica.setImagen(R.drawable.regresion_cuadratica);
		boton_cuadratica.setText("Quadratic");
	}

	private LinearLayout crearGUI() {
		LinearLayout linearLayoutPrincipal = new LinearLayout(this);
		linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
		linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
		// The illustration takes 80% of the height, a gap 5% and the buttons 15%.
		linearLayoutPrincipal.setWeightSum(10);

		Drawable fondo = getResources().getDrawable(R.drawable.regresiones_ilustracion);

		LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
		linearLayoutPrimeraFila.setBackgroundDrawable(fondo);
		// A height of 0 with a weight makes the parent split its height by weight; the
		// illustration is set as a background, so it stretches to fill the row.
		linearLayoutPrimeraFila.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 8));

		LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
		// This empty row has no content and serves only as a spacer between the illustration and
		// the buttons.
		linearLayoutSegundaFila.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.5F));

		LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
		linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
		// With a weight sum of 2 and each button given weight 1 and width 0, each button takes
		// exactly half the row width.
		linearLayoutTerceraFila.setWeightSum(2);
		linearLayoutTerceraFila.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.5F));

		// Both buttons share this one LayoutParams object, so any change made to it applies to
		// both of them.
		LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		linearLayoutTerceraFila.addView(boton_lineal, parametrosPegadoBotones);
		linearLayoutTerceraFila.addView(boton_cuadratica, parametrosPegadoBotones);

		linearLayoutPrincipal.addView(linearLayoutPrimeraFila);
		linearLayoutPrincipal.addView(linearLayoutSegundaFila);
		linearLayoutPrincipal.addView(linearLayoutTerceraFila);
		return linearLayoutPrincipal;
	}

	private void eventos() {
		// Each listener starts the fit screen on top of this menu, which stays underneath it in
		// the back stack.
		boton_lineal.setOnClickListener(v -> startActivity(new Intent(this, ActividadRegresionLineal.class)));
		boton_cuadratica.setOnClickListener(v -> startActivity(new Intent(this, ActividadRegresionCuadratica.class)));
	}
}

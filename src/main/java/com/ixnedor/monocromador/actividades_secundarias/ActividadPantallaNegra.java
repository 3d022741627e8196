/*
 * Shows only a spot drawing panel on a black background. After the layout is set, onCreate raises
 * this window's screen brightness to full, so the spot is drawn at the brightest level for as long
 * as the screen is shown.
 */
package com.ixnedor.monocromador.actividades_secundarias;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixnedor.monocromador.componentes.PanelDibujoSpot;

public class ActividadPantallaNegra extends Activity{

	private PanelDibujoSpot spot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creacionElementosGUI();
		setContentView(crearGUI());
		// The brightness change is made on this window's own attributes, so it holds only while
		// this activity's window is shown.
		WindowManager.LayoutParams pantalla = getWindow().getAttributes();
		pantalla.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(pantalla);
	}

	private void creacionElementosGUI(){
		spot = new PanelDibujoSpot(this);
	}

	private LinearLayout crearGUI(){
		LinearLayout linearLayoutPrincipal = new LinearLayout(this); 
		linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
		linearLayoutPrincipal.setBackgroundColor(Color.BLACK);
		linearLayoutPrincipal.setWeightSum(10f);
		
		linearLayoutPrincipal.addView(spot);

		return linearLayoutPrincipal;
	}
}

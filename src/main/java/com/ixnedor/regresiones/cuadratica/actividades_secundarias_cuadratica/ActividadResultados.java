/*
 * Shows the quadratic fit results as a fixed portrait screen of coloured text rows on black: a red
 * timestamp, the equation form, the coefficients a, b and c, the correlation and the three
 * uncertainties. onCreate must first compute the text size and capture the time, then build the
 * text views, then nest them in rows, and only then fill them, because each step reads fields that
 * the step before it sets. The numbers come from the static fields of AlmacenDatosCuadraticaRAM
 * and are read again on every resume, while the timestamp is taken once, when the activity is
 * created.
 */
package com.ixnedor.regresiones.cuadratica.actividades_secundarias_cuadratica;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.regresiones.cuadratica.datos.AlmacenDatosCuadraticaRAM;
import com.ixnedor.regresiones.cuadratica.utilidades.DialogoSalir;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActividadResultados extends Activity
{
    /**
     * Moment the activity was created; it is formatted once into the date row, and later resumes
     * don't refresh it.
     */
    private Date date;
    private DateFormat hourdateFormat;
	
	/**
	 * Text size in sp for every row, set by tamanoLetras before any view is built.
	 */
	private int tamano_12;
    
    private TextView text_view_a;
    private TextView text_view_b;
    private TextView text_view_c;
    private TextView text_view_correlacion;
    private TextView text_view_delta_a;
    private TextView text_view_delta_b;
    private TextView text_view_delta_c;
    private TextView text_view_fecha;
    private TextView text_view_ecuacion;
    private LinearLayout linear_layout_principal;
    /**
     * Replaced with a new instance on each back press.
     */
    private DialogoSalir dialogo_salir;

    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        
        // Must come before crearElementosGUI, which reads tamano_12, hourdateFormat and date; in
        // another order the rows get size 0 and formatting the null date format throws a
        // NullPointerException.
        tamanoLetras();
        setFecha();
        crearElementosGUI();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        // crearGUI adds the views built just above to its rows, so it must run after
        // crearElementosGUI.
        setContentView(crearGUI(), lp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Fills the values once the views exist; onResume, which runs after onCreate, fills them
        // again.
        actualizarValores();
    }
    
    private void crearElementosGUI()
    {
    	// Only the date and equation texts are set here; the seven value rows stay empty until
    	// actualizarValores runs.
    	text_view_fecha = new TextView(this);
    	text_view_fecha.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
    	text_view_fecha.setTextColor(Color.RED);
    	text_view_fecha.setText("Date: " + hourdateFormat.format(date));
    	
    	text_view_ecuacion = new TextView(this);
    	text_view_ecuacion.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
    	text_view_ecuacion.setTextColor(Color.YELLOW);
    	text_view_ecuacion.setText("Equation: y = c + bx + ax\u00B2");
    	
    	text_view_a = new TextView(this);
    	text_view_a.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
    	text_view_a.setTextColor(Color.YELLOW);
    	
    	text_view_b = new TextView(this);
    	text_view_b.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
    	text_view_b.setTextColor(Color.YELLOW);
    	
    	text_view_c = new TextView(this);
    	text_view_c.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
    	text_view_c.setTextColor(Color.YELLOW);
    	
    	text_view_correlacion = new TextView(this);
    	text_view_correlacion.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
    	text_view_correlacion.setTextColor(Color.YELLOW);
    	
    	text_view_delta_a = new TextView(this);
    	text_view_delta_a.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
    	text_view_delta_a.setTextColor(Color.YELLOW);
    	
    	text_view_delta_b = new TextView(this);
    	text_view_delta_b.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
    	text_view_delta_b.setTextColor(Color.YELLOW);
    	
    	text_view_delta_c = new TextView(this);
    	text_view_delta_c.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
    	text_view_delta_c.setTextColor(Color.YELLOW);
	}

	private LinearLayout crearGUI()
	{
		linear_layout_principal = new LinearLayout(this);
		linear_layout_principal.setBackgroundColor(Color.BLACK);
		linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
		
		// Ten rows of weight 1 against a sum of 10 share the leftover height equally.
		linear_layout_principal.setWeightSum(10);
		// The same params object is used for every row and for each text view inside its row, so a
		// change here alters all of them.
		LinearLayout.LayoutParams parametros_fila = new LinearLayout.LayoutParams(
		ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		parametros_fila.weight = 1;
		parametros_fila.setMargins(5,5,5,5);
		
		LinearLayout linear_layout_fila_1 = new LinearLayout(this);
		linear_layout_fila_1.setLayoutParams(parametros_fila);
		LinearLayout linear_layout_fila_2 = new LinearLayout(this);
		linear_layout_fila_2.setLayoutParams(parametros_fila);
		LinearLayout linear_layout_fila_3 = new LinearLayout(this);
		linear_layout_fila_3.setLayoutParams(parametros_fila);
		LinearLayout linear_layout_fila_4 = new LinearLayout(this);
		linear_layout_fila_4.setLayoutParams(parametros_fila);
		LinearLayout linear_layout_fila_5 = new LinearLayout(this);
		linear_layout_fila_5.setLayoutParams(parametros_fila);
		LinearLayout linear_layout_fila_6 = new LinearLayout(this);
		linear_layout_fila_6.setLayoutParams(parametros_fila);
		LinearLayout linear_layout_fila_7 = new LinearLayout(this);
		linear_layout_fila_7.setLayoutParams(parametros_fila);
		LinearLayout linear_layout_fila_8 = new LinearLayout(this);
		linear_layout_fila_8.setLayoutParams(parametros_fila);
		LinearLayout linear_layout_fila_9 = new LinearLayout(this);
		linear_layout_fila_9.setLayoutParams(parametros_fila);
		LinearLayout linear_layout_fila_10 = new LinearLayout(this);
		linear_layout_fila_10.setLayoutParams(parametros_fila);
		
		// Row 2 gets no view and is added last, so it sits as an empty weighted row at the bottom
		// rather than between the date and the equation.
		linear_layout_fila_1.addView(text_view_fecha,parametros_fila);
		linear_layout_fila_3.addView(text_view_ecuacion,parametros_fila);
		linear_layout_fila_4.addView(text_view_a,parametros_fila);
		linear_layout_fila_5.addView(text_view_b,parametros_fila);
		linear_layout_fila_6.addView(text_view_c,parametros_fila);
		
		linear_layout_fila_7.addView(text_view_correlacion,parametros_fila);
		linear_layout_fila_8.addView(text_view_delta_a,parametros_fila);
		linear_layout_fila_9.addView(text_view_delta_b,parametros_fila);
		linear_layout_fila_10.addView(text_view_delta_c,parametros_fila);
		
		linear_layout_principal.addView(linear_layout_fila_1);
		linear_layout_principal.addView(linear_layout_fila_3);
		linear_layout_principal.addView(linear_layout_fila_4);
		linear_layout_principal.addView(linear_layout_fila_5);
		linear_layout_principal.addView(linear_layout_fila_6);
		linear_layout_principal.addView(linear_layout_fila_7);
		linear_layout_principal.addView(linear_layout_fila_8);
		linear_layout_principal.addView(linear_layout_fila_9);
		linear_layout_principal.addView(linear_layout_fila_10);
		linear_layout_principal.addView(linear_layout_fila_2);
		return linear_layout_principal;
	}

	private void actualizarValores()
	{	
		// The stored values are appended as they are, with no formatting or rounding applied here.
		text_view_b.setText("b = " + AlmacenDatosCuadraticaRAM.b);
		text_view_a.setText("a = " + AlmacenDatosCuadraticaRAM.a);
		text_view_c.setText("c = " + AlmacenDatosCuadraticaRAM.c);
		text_view_correlacion.setText("Correlation = " + AlmacenDatosCuadraticaRAM.correlacion);
		text_view_delta_b.setText("Uncertainty b = " + AlmacenDatosCuadraticaRAM.delta_b);
		text_view_delta_a.setText("Uncertainty a = " + AlmacenDatosCuadraticaRAM.delta_a);
		text_view_delta_c.setText("Uncertainty c = " + AlmacenDatosCuadraticaRAM.delta_c);
	}
	
    protected void onResume()
    {
    	super.onResume();
    	// Re-reads the shared store, so returning to this screen shows whatever it holds at that
    	// moment.
    	actualizarValores();
    }
	
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back is consumed: a new DialogoSalir is shown and true is returned, so the default
    	// handling, which would finish the activity, does not run; other keys go to the
    	// superclass.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		dialogo_salir = new DialogoSalir(this);
        	dialogo_salir.mostrarPopMenu();
        	return true;
    	}
    	else
    	{
    		return super.onKeyDown(keyCode,event);
    	}
    }

    private void setFecha()
	{
        date = new Date();
        // Time on the 24-hour clock first, then day/month/year, in the device's default locale.
        hourdateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
	}
    
    private void tamanoLetras()
    {
    	double factor_letras = 1.5;
    	// The cast truncates: a base size of 11 gives 16.5 and so 16 sp, while a base of 10 gives
    	// 15.
    	tamano_12 = (int)(AlmacenDatosPrincipalRAM.tamanoLetras*factor_letras);
    }
}

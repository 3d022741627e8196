/*
 * Lets the user edit four MQTT connection settings: broker, username, password and topic. onCreate
 * reads the shared text size, builds labeled fields prefilled from the static
 * AlmacenDatosPrincipalRAM values, lays them out in weighted rows and attaches the SAVE button's
 * listener. On SAVE, guardar copies each field back into AlmacenDatosPrincipalRAM. It then writes
 * those same values to the private SharedPreferences file "MisPreferencias", after which the
 * screen closes through onBackPressed.
 */
package com.ixnedor.colorimetro.actividades_secundarias;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

public class ActividadConfiguracion extends Activity{

	/**
	 * Copied from AlmacenDatosPrincipalRAM.tamanoLetras in onCreate and used for every label,
	 * every field and the button, so this screen's text size is whatever that shared value holds
	 * at creation time.
	 */
	private int tamano_letra_resolucion_incluida;//tamanios letras
	
	/*Variables GUI*/
	private TextView text_broker;
	private TextView text_usuario;
	private TextView text_contrasena;
	private TextView text_topico;


	private EditText edit_text_broker;
	private EditText edit_text_usuario;
	private EditText edit_text_contrasena;
	private EditText edit_text_topico;
    
	private Button boton_grabar;

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Must be read before crearElementosGUI applies it; read later, the int field would still
		// be 0 when the widgets are sized.
		tamano_letra_resolucion_incluida = AlmacenDatosPrincipalRAM.tamanoLetras;

		crearElementosGUI();

		ViewGroup.LayoutParams  parametro_layout_principal = 
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.MATCH_PARENT);

		// The MATCH_PARENT params make the root column fill the window, so the row weights set in
		// crearGUI divide the whole screen height.
		setContentView(crearGUI(),parametro_layout_principal);///establecta layout

		eventosGui();
	}
    
	private void crearElementosGUI()
	{
		text_broker=new TextView(this);
		text_broker.setGravity(Gravity.FILL_VERTICAL);
		text_broker.setBackgroundColor(Color.YELLOW);
		text_broker.setTextSize(tamano_letra_resolucion_incluida);
		text_broker.setText("  BROKER URL");
		text_broker.setTextColor(Color.BLACK);

		edit_text_broker=new EditText(this);
		edit_text_broker.setTextSize(tamano_letra_resolucion_incluida);
		// String concatenation turns a null static value into the visible text "null", and a later
		// SAVE would store that text as the broker.
		edit_text_broker.setText(""+AlmacenDatosPrincipalRAM.MQTTHOST);

		text_usuario=new TextView(this);
		text_usuario.setGravity(Gravity.FILL_VERTICAL);
		text_usuario.setBackgroundColor(Color.YELLOW);
		text_usuario.setTextSize(tamano_letra_resolucion_incluida);
		text_usuario.setText("  USERNAME");
		text_usuario.setTextColor(Color.BLACK);

		edit_text_usuario=new EditText(this);
		edit_text_usuario.setTextSize(tamano_letra_resolucion_incluida);
		edit_text_usuario.setText(""+AlmacenDatosPrincipalRAM.USERNAME);

		text_contrasena=new TextView(this);
		text_contrasena.setGravity(Gravity.FILL_VERTICAL);
		text_contrasena.setBackgroundColor(Color.YELLOW);
		text_contrasena.setTextSize(tamano_letra_resolucion_incluida);
		text_contrasena.setText("  PASSWORD");
		text_contrasena.setTextColor(Color.BLACK);

		edit_text_contrasena=new EditText(this);
		// The password input type and transformation method only mask the characters on screen;
		// guardar reads back the unmasked string the user typed.
		edit_text_contrasena.setInputType(InputType.TYPE_CLASS_TEXT|
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edit_text_contrasena.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edit_text_contrasena.setTextSize(tamano_letra_resolucion_incluida);
		edit_text_contrasena.setText(""+AlmacenDatosPrincipalRAM.PASSWORD);

		text_topico=new TextView(this);
		text_topico.setGravity(Gravity.FILL_VERTICAL);
		text_topico.setBackgroundColor(Color.YELLOW);
		text_topico.setTextSize(tamano_letra_resolucion_incluida);
		text_topico.setText("  TOPIC");
		text_topico.setTextColor(Color.BLACK);

		edit_text_topico=new EditText(this);
		edit_text_topico.setTextSize(tamano_letra_resolucion_incluida);
		edit_text_topico.setText(""+AlmacenDatosPrincipalRAM.topicoColorimetro);

		boton_grabar = new Button(this);
		// The explicit SP unit matches the default unit of the one-argument setTextSize used for
		// the labels and fields, so button and labels scale alike.
		boton_grabar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 
				tamano_letra_resolucion_incluida);
		boton_grabar.setText("SAVE");
		// MULTIPLY tints the platform's default button drawable toward pale yellow instead of
		// replacing it.
		boton_grabar.getBackground().setColorFilter(Color.rgb(255, 255, 100),PorterDuff.Mode.MULTIPLY);
		
	}
	/**
	 * Stacks seven rows vertically: rows 1–4 pair a label with its field, row 6 holds SAVE, and
	 * rows 5 and 7 get no children, so they show only their background color.
	 */
	private LinearLayout crearGUI()
	{
		final LinearLayout linear_principal=new LinearLayout(this);

		/*Definir la orientación de elementos*/
		linear_principal.setOrientation(LinearLayout.VERTICAL);

		linear_principal.setBackgroundColor(Color.WHITE);

		LinearLayout linear_fila_1=new LinearLayout(this);
		linear_fila_1.setBackgroundColor(Color.YELLOW);
		linear_fila_1.setWeightSum(2);
		linear_fila_1.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout linear_fila_2=new LinearLayout(this);
		linear_fila_2.setBackgroundColor(Color.YELLOW);
		linear_fila_2.setWeightSum(2);
		linear_fila_2.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout linear_fila_3=new LinearLayout(this);
		linear_fila_3.setBackgroundColor(Color.YELLOW);
		linear_fila_3.setWeightSum(2);
		linear_fila_3.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout linear_fila_4=new LinearLayout(this);
		linear_fila_4.setBackgroundColor(Color.YELLOW);
		linear_fila_4.setWeightSum(2);
		linear_fila_4.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout linear_fila_5=new LinearLayout(this);
		linear_fila_5.setBackgroundColor(Color.YELLOW);
		linear_fila_5.setWeightSum(2);
		linear_fila_5.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout linear_fila_6=new LinearLayout(this);
		linear_fila_6.setBackgroundColor(Color.YELLOW);
		linear_fila_6.setWeightSum(1);
		linear_fila_6.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout linear_fila_7=new LinearLayout(this);
		linear_fila_7.setBackgroundColor(Color.BLACK);
		linear_fila_7.setOrientation(LinearLayout.VERTICAL);

		/*Establecer pesos de los elementos de filas*/
		LinearLayout.LayoutParams parametros_cinco_primeras_filas_elementos_layout = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		// No weight sum is set on the root, so the total is 6 × 0.5 + 7.5 = 10.5; each of the six
		// short rows gets 0.5/10.5 ≈ 4.8% of the height and row 7 about 71.4%, roughly 91 and 1371
		// pixels of a 1920-pixel window.
		parametros_cinco_primeras_filas_elementos_layout.weight=(float) 0.5;

		LinearLayout.LayoutParams parametros_septima_fila_elementos_layout = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		parametros_septima_fila_elementos_layout.weight=(float)(7.5);

		linear_fila_1.setLayoutParams(parametros_cinco_primeras_filas_elementos_layout);
		linear_fila_2.setLayoutParams(parametros_cinco_primeras_filas_elementos_layout);
		linear_fila_3.setLayoutParams(parametros_cinco_primeras_filas_elementos_layout);
		linear_fila_4.setLayoutParams(parametros_cinco_primeras_filas_elementos_layout);
		linear_fila_5.setLayoutParams(parametros_cinco_primeras_filas_elementos_layout);
		// Row 6 reuses the params object named for the first five rows, so it gets the same 0.5
		// weight as rows 1–5.
		linear_fila_6.setLayoutParams(parametros_cinco_primeras_filas_elementos_layout);
		linear_fila_7.setLayoutParams(parametros_septima_fila_elementos_layout);

		
		linear_principal.addView(linear_fila_1);
		linear_principal.addView(linear_fila_2);
		linear_principal.addView(linear_fila_3);
		linear_principal.addView(linear_fila_4);
		linear_principal.addView(linear_fila_5);
		linear_principal.addView(linear_fila_6);
		linear_principal.addView(linear_fila_7);
		
		//Parametros pegado elementos en las filas 1-2-3-4-5
		LinearLayout.LayoutParams parametros_pegado_elementos_cinco_primeras_filas_I = 
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

		// With a row weight sum of 2 and label and field at weight 1 each, every label row splits
		// into two equal halves.
		parametros_pegado_elementos_cinco_primeras_filas_I.weight= (float)1.0 ;

		LinearLayout.LayoutParams parametros_pegado_elementos_cinco_primeras_filas_D = 
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

		parametros_pegado_elementos_cinco_primeras_filas_D.weight= (float)1.0 ;
		
	    text_broker.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
		edit_text_broker.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);		
		linear_fila_1.addView(text_broker);
		linear_fila_1.addView(edit_text_broker);
		
		text_usuario.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
		edit_text_usuario.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);		
		linear_fila_2.addView(text_usuario);
		linear_fila_2.addView(edit_text_usuario);
		
		
		text_contrasena.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
		edit_text_contrasena.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);		
		linear_fila_3.addView(text_contrasena);
		linear_fila_3.addView(edit_text_contrasena);
		
		
		
		text_topico.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
		edit_text_topico.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);		
		linear_fila_4.addView(text_topico);
		linear_fila_4.addView(edit_text_topico);
		
		
		//Parametros pegado elemento en la fila 6
		LinearLayout.LayoutParams parametros_pegado_elemento_sexta_fila = 
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

		parametros_pegado_elemento_sexta_fila.weight= (float)1.0 ;
		// With weight sum 1 and weight 1, the button fills the whole width of row 6.
		linear_fila_6.addView(boton_grabar,parametros_pegado_elemento_sexta_fila);
		
		
		


		return linear_principal;


	}
	
	
	private void eventosGui()
	{
		boton_grabar.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				// Saving runs before onBackPressed so the values are stored before the activity
				// closes and control returns to the previous screen.
				guardar();
				onBackPressed();
			}
		});

		
	}

	
	
	protected void onPause() 
	{
		super.onPause();
	}
	
	
	/**
	 * Field text is taken as typed, with no trimming or checks, so empty boxes become empty
	 * strings in both the static store and the preferences.
	 */
	private void guardar()
	{	
		/*Cargar campos*/
		String broker=edit_text_broker.getText().toString();
		// The static store is updated first because the preference writes below read their values
		// back from it, not from these local strings.
		AlmacenDatosPrincipalRAM.MQTTHOST= broker ;
		String usuario=edit_text_usuario.getText().toString();
		AlmacenDatosPrincipalRAM.USERNAME= usuario ;
		String pasword=edit_text_contrasena.getText().toString();
		AlmacenDatosPrincipalRAM.PASSWORD= pasword ;

		String topico=edit_text_topico.getText().toString();
		AlmacenDatosPrincipalRAM.topicoColorimetro=topico;

		// MODE_PRIVATE limits the file to this app; code that loads these settings must use the
		// same file name and the exact keys below, including "pasword".
		SharedPreferences prefs=getSharedPreferences("MisPreferencias", MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		//texto de un EditText en un campo en las preferencias de usuario
		editor.putString("broker", AlmacenDatosPrincipalRAM.MQTTHOST);
		editor.putString("usuario", AlmacenDatosPrincipalRAM.USERNAME);
		editor.putString("pasword", AlmacenDatosPrincipalRAM.PASSWORD);
		editor.putString("topicoColorimetro", AlmacenDatosPrincipalRAM.topicoColorimetro);

		// commit writes synchronously before returning, so the values are on disk before
		// onBackPressed closes the screen.
		editor.commit();
	}
}

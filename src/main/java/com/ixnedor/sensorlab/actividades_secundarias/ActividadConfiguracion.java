package com.ixnedor.sensorlab.actividades_secundarias;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.sensorlab.datos.AlmacenDatosRAM;

/**
 * Esta clase se encarga de permitir al usuario modificar la
 * configuración de la aplicación SensorLab. Las modificaciones se
 * guardan en las preferencias compartidas.
 *
 */
public class ActividadConfiguracion extends Activity {

	
	// Panel deslizable
    private ScrollView panel_deslizable;
    
    // Botón que permite guardar los valores nuevos que se quieran de configuración
    private Button boton_grabar;
    
    // Texto de la configuración
    private TextView text_broker
    				,text_usuario
    				,text_contrasena
    				,text_topico
    				,text_periodo_muestreo
    				,text_n_datos_grafica;
    
	// Edit Text de la configuración
	private EditText edit_text_broker
					,edit_text_usuario
					,edit_text_contrasena
					,edit_text_topico
					,edit_text_periodo_muestreo
					,edit_text_n_datos_grafica;
	
    // Botones de elección del tipo de gráfica
    private RadioButton b_ax, b_ay, b_az, b_a
                       ,b_alx, b_aly, b_alz, b_al
                       ,b_l
                       ,b_mx, b_my, b_mz, b_m
                       ,b_wx, b_wy, b_wz, b_w
                       ,b_ox, b_oy, b_oz
                       ,b_h
                       ,b_t;
    
    // Agrupador de los botones
    private RadioGroup grupo_botones;
    
    // Tamaño de la letra
    private int tamano_letra;
    
    // El gestor de sensores para verificar la existencia en el móvil de los sensores.
	private SensorManager sensorManager;

	 
	/**
	 * Builds the screen in a fixed order. The font size comes first, because every setTextSize
	 * call in crearElementosGUI reads it. The views come next, because crearGUI only arranges
	 * views that already exist. The sensor check disables buttons, so it runs after they are
	 * created. The listeners are attached last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Tamaño de las letras
		tamano_letra = AlmacenDatosPrincipalRAM.tamanoLetras;
		
		// Se crean los elementos GUI necesarios para el programa
		crearElementosGUI();
		
		// Parámetros del layout principal del programa
		ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// crearGUI returns the outer vertical layout that holds the rows. The scroll panel with
		// the sensor buttons sits inside its eighth row.
		setContentView(crearGUI(), parametro_layout_principal);
		
		// Se verifica la existencia de los sensores en el móvil
		verificarExistenciaSensores(this);
		
		// Se definen los eventos de la aplicación
		eventos();
	}
	
    
    /**
     * Método que crea los elementos visibles de la GUI.
     */
    private void crearElementosGUI() {

        // Botón de grabar datos de configuración
        boton_grabar = new Button(this);
        boton_grabar.setText("SAVE");
        // Sets sp units explicitly. The one-argument setTextSize calls elsewhere in this class
        // also use sp, so all text scales the same way with tamano_letra.
        boton_grabar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_letra);
        // MULTIPLY with opaque yellow keeps the shape and shading of the default button background
        // while tinting it yellow.
        boton_grabar.getBackground().setColorFilter(0xFFFFFF00, PorterDuff.Mode.MULTIPLY);
        
        // Panel deslizable
        panel_deslizable = new ScrollView(this);
        panel_deslizable.setBackgroundColor(Color.BLACK);
        // se crea los parámetros del panel deslizable
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        panel_deslizable.setLayoutParams(params);
        // Se crea un layout específico del panel deslizable
        LinearLayout linear_scroll = new LinearLayout(this);
        linear_scroll.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes only one direct child, so it holds this single vertical layout. The
        // radio group is added to that layout at the end of this method.
        panel_deslizable.addView(linear_scroll);
        
        // Parametros del linear layout que contiene TextView y EditText
        LinearLayout.LayoutParams parametro_lay_edit_text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parametro_lay_edit_text.setMargins(5,5,5,5);

        // periodo de muestreo de datos
        text_periodo_muestreo = new TextView(this);
        text_periodo_muestreo.setGravity(Gravity.FILL_VERTICAL);
        text_periodo_muestreo.setBackgroundColor(Color.YELLOW);
        text_periodo_muestreo.setTextSize(tamano_letra);
        text_periodo_muestreo.setText("  SAMPLING PERIOD (en ms)");
        text_periodo_muestreo.setTextColor(Color.BLACK);
        edit_text_periodo_muestreo = new EditText(this);
        // Both flags are false, so no sign and no decimal point are accepted and only the digits
        // 0-9 can be typed. This keeps the text parsable by Integer.valueOf in guardar, except
        // when it is empty or too large for an int.
        edit_text_periodo_muestreo.setKeyListener(DigitsKeyListener.getInstance(false, false));
        edit_text_periodo_muestreo.setTextSize(tamano_letra);
        // The field starts with the value currently held in memory. Saving without editing
        // therefore writes the same value back.
        edit_text_periodo_muestreo.setText(""+ AlmacenDatosPrincipalRAM.periodoMuestreoSensorLab);

        // BROKER
        text_broker = new TextView(this);
        text_broker.setGravity(Gravity.FILL_VERTICAL);
        text_broker.setBackgroundColor(Color.YELLOW);
        text_broker.setTextSize(tamano_letra);
        text_broker.setText("  BROKER URL");
        text_broker.setTextColor(Color.BLACK);
        edit_text_broker = new EditText(this);
        edit_text_broker.setTextSize(tamano_letra);
        // String concatenation turns a null host into the text "null", and guardar would then
        // store that text.
        edit_text_broker.setText(""+ AlmacenDatosPrincipalRAM.MQTTHOST);

        // USUARIO
        text_usuario = new TextView(this);
        text_usuario.setGravity(Gravity.FILL_VERTICAL);
        text_usuario.setBackgroundColor(Color.YELLOW);
        text_usuario.setTextSize(tamano_letra);
        text_usuario.setText("  USERNAME");
        text_usuario.setTextColor(Color.BLACK);
        edit_text_usuario = new EditText(this);
        edit_text_usuario.setTextSize(tamano_letra);
        edit_text_usuario.setText(""+ AlmacenDatosPrincipalRAM.USERNAME);

        // PASSWORD
        text_contrasena = new TextView(this);
        text_contrasena.setGravity(Gravity.FILL_VERTICAL);
        text_contrasena.setBackgroundColor(Color.YELLOW);
        text_contrasena.setTextSize(tamano_letra);
        text_contrasena.setText("  PASSWORD");
        text_contrasena.setTextColor(Color.BLACK);
        edit_text_contrasena = new EditText(this);
        // The input type selects a password keyboard, and the transformation method masks the
        // characters on screen.
        edit_text_contrasena.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit_text_contrasena.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edit_text_contrasena.setTextSize(tamano_letra);
        edit_text_contrasena.setText(""+ AlmacenDatosPrincipalRAM.PASSWORD);

        // TOPICO
        text_topico = new TextView(this);
        text_topico.setGravity(Gravity.FILL_VERTICAL);
        text_topico.setBackgroundColor(Color.YELLOW);
        text_topico.setTextSize(tamano_letra);
        text_topico.setText("  TOPIC");
        text_topico.setTextColor(Color.BLACK);
        edit_text_topico = new EditText(this);
        edit_text_topico.setTextSize(tamano_letra);
        edit_text_topico.setText(""+ AlmacenDatosPrincipalRAM.topicoSensorLab);
        
        // NÚMERO DE DATOS DE LA GRÁFICA
        text_n_datos_grafica = new TextView(this);
        text_n_datos_grafica.setGravity(Gravity.FILL_VERTICAL);
        text_n_datos_grafica.setBackgroundColor(Color.YELLOW);
        text_n_datos_grafica.setTextSize(tamano_letra);
        text_n_datos_grafica.setText("  GRAPHIC DATA NUMBER");
        text_n_datos_grafica.setTextColor(Color.BLACK);
        edit_text_n_datos_grafica = new EditText(this);
        // Follows the same digits-only rule as the sampling period.
        edit_text_n_datos_grafica.setKeyListener(DigitsKeyListener.getInstance(false, false));
        edit_text_n_datos_grafica.setTextSize(tamano_letra);
        edit_text_n_datos_grafica.setText(""+ AlmacenDatosPrincipalRAM.nDatosGraficaSensorLab);

        
        // Botones de elección del tipo de gráfica
        // ACELERÓMETRO
        b_ax = new RadioButton(this);
        b_ax.setTextSize(tamano_letra);
        b_ax.setText("ACCELEROMETER -X-");
        b_ay = new RadioButton(this);
        b_ay.setTextSize(tamano_letra);
        b_ay.setText("ACCELEROMETER -Y-");
        b_az = new RadioButton(this);
        b_az.setTextSize(tamano_letra);
        b_az.setText("ACCELEROMETER -Z-");
        b_a = new RadioButton(this);
        b_a.setTextSize(tamano_letra);
        // For these buttons componente is 1, 2 or 3 for X, Y or Z, and 4 for -RESULTING- (see
        // eventos).
        b_a.setText("ACCELEROMETER -RESULTING-");
        // ACELERÓMETRO LINEAR
        b_alx = new RadioButton(this);
        b_alx.setTextSize(tamano_letra);
        b_alx.setText("LINEAR ACCELEROMETER -X-");
        b_aly = new RadioButton(this);
        b_aly.setTextSize(tamano_letra);
        b_aly.setText("LINEAR ACCELEROMETER -Y-");
        b_alz = new RadioButton(this);
        b_alz.setTextSize(tamano_letra);
        b_alz.setText("LINEAR ACCELEROMETER -Z-");
        b_al = new RadioButton(this);
        b_al.setTextSize(tamano_letra);
        b_al.setText("LINEAR ACCELEROMETER -RESULTING-");
        // MAGNETÓMETRO
        b_mx = new RadioButton(this);
        b_mx.setTextSize(tamano_letra);
        b_mx.setText("MAGNETOMETER -X-");
        b_my = new RadioButton(this);
        b_my.setTextSize(tamano_letra);
        b_my.setText("MAGNETOMETER -Y-");
        b_mz = new RadioButton(this);
        b_mz.setTextSize(tamano_letra);
        b_mz.setText("MAGNETOMETER -Z-");
        b_m = new RadioButton(this);
        b_m.setTextSize(tamano_letra);
        b_m.setText("MAGNETOMETER -RESULTING-");
        // GIROSCOPIO
        b_wx = new RadioButton(this);
        b_wx.setTextSize(tamano_letra);
        b_wx.setText("GYROSCOPE -X-");
        b_wy = new RadioButton(this);
        b_wy.setTextSize(tamano_letra);
        b_wy.setText("GYROSCOPE -Y-");
        b_wz = new RadioButton(this);
        b_wz.setTextSize(tamano_letra);
        b_wz.setText("GYROSCOPE -Z-");
        b_w = new RadioButton(this);
        b_w.setTextSize(tamano_letra);
        // ORIENTACIÓN
        b_ox = new RadioButton(this);
        b_ox.setTextSize(tamano_letra);
        b_ox.setText("ORIENTATION -X-");
        b_oy = new RadioButton(this);
        b_oy.setTextSize(tamano_letra);
        b_oy.setText("ORIENTATION -Y-");
        b_oz = new RadioButton(this);
        b_oz.setTextSize(tamano_letra);
        b_oz.setText("ORIENTATION -Z-");
        // HUMEDAD
        b_h = new RadioButton(this);
        b_h.setTextSize(tamano_letra);
        b_h.setText("RELATIVE HUMIDITY");
        // TEMPERATURA
        b_t = new RadioButton(this);
        b_t.setTextSize(tamano_letra);
        b_t.setText("AMBIENT TEMPERATURE");
        // LUXÓMETRO
        b_l = new RadioButton(this);
        b_l.setTextSize(tamano_letra);
        b_l.setText("LUXOMETER");
        
        // Se crea los botones
        grupo_botones = new RadioGroup(this);
        grupo_botones.setOrientation(RadioGroup.VERTICAL);
        grupo_botones.setWeightSum(20);
        // parametros de los botones
        RadioGroup.LayoutParams param_botones = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 0);
        param_botones.weight = 1;
        // los botones se añaden al grupoBotones
        grupo_botones.addView(b_ax);
        grupo_botones.addView(b_ay);
        grupo_botones.addView(b_az);
        grupo_botones.addView(b_a);
        grupo_botones.addView(b_alx);
        grupo_botones.addView(b_aly);
        grupo_botones.addView(b_alz);
        grupo_botones.addView(b_al);
        grupo_botones.addView(b_l);
        grupo_botones.addView(b_mx);
        grupo_botones.addView(b_my);
        grupo_botones.addView(b_mz);
        grupo_botones.addView(b_m);
        grupo_botones.addView(b_wx);
        grupo_botones.addView(b_wy);
        grupo_botones.addView(b_wz);
        grupo_botones.addView(b_ox);
        grupo_botones.addView(b_oy);
        grupo_botones.addView(b_oz);
        grupo_botones.addView(b_h);
        grupo_botones.addView(b_t);
        linear_scroll.addView(grupo_botones);
	}

    
    /**
     * Método que crea la estructura de la GUI.
     * @return el layout principal de la GUI
     */
    private LinearLayout crearGUI()
    {
    	// EL LINEAR LAYOUT PRINCIPAL ES VERTICAL
        LinearLayout linear_principal = new LinearLayout(this);
        linear_principal.setOrientation(LinearLayout.VERTICAL);
        linear_principal.setBackgroundColor(Color.WHITE);
        
        // The rows share a total weight of 10. Seven rows at 0.5 each take 3.5 and the sensor list
        // row takes 6.5, so 3.5 + 6.5 = 10.
        linear_principal.setWeightSum(10f);

        // PRIMERA FILA DEL GUI. (Contiene el texto y la edicción ambos del "broker".)
        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.YELLOW);
        // A weight sum of 2 with two children of weight 1 each gives the label and the edit box
        // half the row width each.
        linearLayoutPrimeraFila.setWeightSum(2);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.HORIZONTAL);
       
        // SEGUNDA FILA DEL GUI. (Contiene el texto y la edicción ambos del "usuario".)
        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutSegundaFila.setWeightSum(2);
        linearLayoutSegundaFila.setOrientation(LinearLayout.HORIZONTAL);

        // TERCERA FILA DEL GUI. (Contiene el texto y la edicción ambos del "contraseña".)
        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.YELLOW);
        linearLayoutTerceraFila.setWeightSum(2);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        
        // CUARTA FILA DEL GUI. (Contiene el texto y la edicción ambos del "topico".)
        LinearLayout linearLayoutCuartaFila = new LinearLayout(this);
        linearLayoutCuartaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutCuartaFila.setWeightSum(2);
        linearLayoutCuartaFila.setOrientation(LinearLayout.HORIZONTAL);
        
        // QUINTA FILA DEL GUI. (Contiene el texto y la edicción ambos del "Período de muestreo".)
        LinearLayout linearLayoutQuintaFila = new LinearLayout(this);
        linearLayoutQuintaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutQuintaFila.setWeightSum(2);
        linearLayoutQuintaFila.setOrientation(LinearLayout.HORIZONTAL);
        
        // SEXTA FILA DEL GUI. (Contiene el texto y la edicción ambos del "Número de datos de la gráfica".)
        LinearLayout linearLayoutSextaFila = new LinearLayout(this);
        linearLayoutSextaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutSextaFila.setWeightSum(2);
        linearLayoutSextaFila.setOrientation(LinearLayout.HORIZONTAL);
        
        // SEPTIMA FILA DEL GUI. (Contiene el botón "grabar datos".)
        LinearLayout linearLayoutSeptimaFila = new LinearLayout(this);
        linearLayoutSeptimaFila.setBackgroundColor(Color.YELLOW);
        // A weight sum of 1 and a button of weight 1 make the save button fill the whole row.
        linearLayoutSeptimaFila.setWeightSum(1);
        linearLayoutSeptimaFila.setOrientation(LinearLayout.HORIZONTAL);
        
        // OCTAVA FILA DEL GUI. (Contiene el menú deslizable a través de todas sus 
        // filas con el tipo de sensor a mostrar)
        LinearLayout linearLayoutOctavaFila = new LinearLayout(this);
        linearLayoutOctavaFila.setBackgroundColor(Color.BLACK);
        linearLayoutOctavaFila.setOrientation(LinearLayout.VERTICAL);
        // panel_deslizable must already have been created by crearElementosGUI before this call.
        linearLayoutOctavaFila.addView(panel_deslizable);

        // Se crea parametros lineales para las filas primera, segunda, tercera, cuarta, quinta, sexta y séptima
        LinearLayout.LayoutParams parametrosFilas_1_2_3_4_6_7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        // Height 0 with a weight makes the parent split its height by weight rather than by
        // content. This one params object is shared by seven rows, so changing it changes all of
        // them.
        parametrosFilas_1_2_3_4_6_7.weight = 0.5f;
        linearLayoutPrimeraFila.setLayoutParams(parametrosFilas_1_2_3_4_6_7);
        linearLayoutSegundaFila.setLayoutParams(parametrosFilas_1_2_3_4_6_7);
        linearLayoutTerceraFila.setLayoutParams(parametrosFilas_1_2_3_4_6_7);
        linearLayoutCuartaFila.setLayoutParams(parametrosFilas_1_2_3_4_6_7);
        linearLayoutQuintaFila.setLayoutParams(parametrosFilas_1_2_3_4_6_7);
        linearLayoutSextaFila.setLayoutParams(parametrosFilas_1_2_3_4_6_7);
        linearLayoutSeptimaFila.setLayoutParams(parametrosFilas_1_2_3_4_6_7);
        
        // Se crea parametro lineal para la octava fila.
        LinearLayout.LayoutParams parametrosOctavaFila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        // 6.5 of the total 10 gives the sensor list 65% of the screen height when it is shown.
        parametrosOctavaFila.weight = 6.5f;
        linearLayoutOctavaFila.setLayoutParams(parametrosOctavaFila);
        
        // se añaden las filas al layout principal.
        linear_principal.addView(linearLayoutPrimeraFila);
        linear_principal.addView(linearLayoutSegundaFila);
        linear_principal.addView(linearLayoutTerceraFila);
        linear_principal.addView(linearLayoutCuartaFila);
        // si se trata de la versión PUB, muestra esta configuración
        if (AlmacenDatosRAM.esPUB){
	        linear_principal.addView(linearLayoutQuintaFila);
	        linear_principal.addView(linearLayoutSextaFila);
        }
        // The save row sits between the PUB settings rows and the sensor list, so it is shown
        // whether or not the list is.
        linear_principal.addView(linearLayoutSeptimaFila);
        // si se trata de la versión PUB, muestra esta configuración
        if (AlmacenDatosRAM.esPUB){
        	linear_principal.addView(linearLayoutOctavaFila);
        }

        // Parametros del linear layout que contiene TextView y EditText. Utilizado para pegar ambos elementos en las filas 
                // 1, 2, 3, 4, 5 y 6.
        LinearLayout.LayoutParams parametro_pegado_elementos_filas_1_2_3_4_6 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 in a row whose weight sum is 2 gives each element of the pair half
        // the row. One params object is reused for every label and edit box below.
        parametro_pegado_elementos_filas_1_2_3_4_6.weight = 1.0f;
        text_broker.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        edit_text_broker.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        linearLayoutPrimeraFila.addView(text_broker);
        linearLayoutPrimeraFila.addView(edit_text_broker);
        
        text_usuario.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        edit_text_usuario.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        linearLayoutSegundaFila.addView(text_usuario);
        linearLayoutSegundaFila.addView(edit_text_usuario);
        
        text_contrasena.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        edit_text_contrasena.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        linearLayoutTerceraFila.addView(text_contrasena);
        linearLayoutTerceraFila.addView(edit_text_contrasena);
        
        text_topico.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        edit_text_topico.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        linearLayoutCuartaFila.addView(text_topico);
        linearLayoutCuartaFila.addView(edit_text_topico);

        text_periodo_muestreo.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        edit_text_periodo_muestreo.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        linearLayoutQuintaFila.addView(text_periodo_muestreo);
        linearLayoutQuintaFila.addView(edit_text_periodo_muestreo);
        
        text_n_datos_grafica.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        edit_text_n_datos_grafica.setLayoutParams(parametro_pegado_elementos_filas_1_2_3_4_6);
        linearLayoutSextaFila.addView(text_n_datos_grafica);
        linearLayoutSextaFila.addView(edit_text_n_datos_grafica);

        
        // se añade el botón de grabar al linearLayoutSeptimaFila
        LinearLayout.LayoutParams parametro_pegado_elementos_fila_septima = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametro_pegado_elementos_fila_septima.weight = 1.0f;
        // This uses a separate params object from the label and edit box pairs, so the save row's
        // width rule can change on its own.
        boton_grabar.setLayoutParams(parametro_pegado_elementos_fila_septima);
        linearLayoutSeptimaFila.addView(boton_grabar);
        
        return linear_principal;
    }
    
    
    /**
     * En este método se definen los eventos de la aplicación.
     */
    private void eventos(){
 
    	// Evento del botón de grabar
    	boton_grabar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// guardar los datos
				guardar();
				// The screen closes only after guardar returns, so memory and the preferences
				// already hold the new values.
				onBackPressed();				
			}
		});
    	
    	// Evento del grupo de los botones de gráfica
    	grupo_botones.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    			// ACELERÓMTERO X
    			if(checkedId == b_ax.getId()){
    				AlmacenDatosRAM.dato_sensor = "ACCEL. -X-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_ACCELEROMETER;
    				AlmacenDatosRAM.unidad = "ax (m/s\u00b2)";
    				AlmacenDatosRAM.componente = 1;
    			}
    			// ACELERÓMTERO Y
    			if(checkedId == b_ay.getId()){
    				AlmacenDatosRAM.dato_sensor = "ACCEL. -Y-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_ACCELEROMETER;
    				AlmacenDatosRAM.unidad = "ay (m/s\u00b2)";
    				AlmacenDatosRAM.componente = 2;
    			}
    			// ACELERÓMTERO Z
    			if(checkedId == b_az.getId()){
    				AlmacenDatosRAM.dato_sensor = "ACCEL. -Z-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_ACCELEROMETER;
    				AlmacenDatosRAM.unidad = "az (m/s\u00b2)";
    				AlmacenDatosRAM.componente = 3;
    			}
    			// ACELERÓMTERO ALL
    			if(checkedId == b_a.getId()){
    				// The resulting value uses componente 4 and a unit without an axis letter.
    				AlmacenDatosRAM.dato_sensor = "ACCEL. ";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_ACCELEROMETER;
    				AlmacenDatosRAM.unidad = "a (m/s\u00b2)";
    				AlmacenDatosRAM.componente = 4;
    			}
    			// ACELERÓMTERO LINEAR X
    			if(checkedId == b_alx.getId()){
    				AlmacenDatosRAM.dato_sensor = "LINEAR ACCEL -X-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_LINEAR_ACCELERATION;
    				AlmacenDatosRAM.unidad = "ax (m/s\u00b2)";
    				AlmacenDatosRAM.componente = 1;
    			}
    			// ACELERÓMTERO LINEAR Y
    			if(checkedId == b_aly.getId()){
    				AlmacenDatosRAM.dato_sensor = "LINEAR ACCEL -Y-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_LINEAR_ACCELERATION;
    				AlmacenDatosRAM.unidad = "ay (m/s\u00b2)";
    				AlmacenDatosRAM.componente = 2;
    			}
    			// ACELERÓMTERO LINEAR Z
    			if(checkedId == b_alz.getId()){
    				AlmacenDatosRAM.dato_sensor = "LINEAR ACCEL -Z-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_LINEAR_ACCELERATION;
    				AlmacenDatosRAM.unidad = "az (m/s\u00b2)";
    				AlmacenDatosRAM.componente = 3;
    			}
    			// ACELERÓMTERO LINEAR RESULTANTE
    			if(checkedId == b_al.getId()){
    				AlmacenDatosRAM.dato_sensor = "LINEAR ACCEL";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_LINEAR_ACCELERATION;
    				AlmacenDatosRAM.unidad = "a (m/s\u00b2)";
    				AlmacenDatosRAM.componente = 4;
    			}
    			// MAGNETÓMETRO X
    			if(checkedId == b_mx.getId()){
    				AlmacenDatosRAM.dato_sensor = "MAGNET. -X-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_MAGNETIC_FIELD;
    				AlmacenDatosRAM.unidad = "Bx (uT)";
    				AlmacenDatosRAM.componente = 1;
    			}
    			// MAGNETÓMETRO Y
    			if(checkedId == b_my.getId()){
    				AlmacenDatosRAM.dato_sensor = "MAGNET. -Y-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_MAGNETIC_FIELD;
    				AlmacenDatosRAM.unidad = "By (uT)";
    				AlmacenDatosRAM.componente = 2;
    			}
    			// MAGNETÓMETRO Z
    			if(checkedId == b_mz.getId()){
    				AlmacenDatosRAM.dato_sensor = "MAGNET. -Z-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_MAGNETIC_FIELD;
    				AlmacenDatosRAM.unidad = "Bz (uT)";
    				AlmacenDatosRAM.componente = 3;
    			}
    			// MAGNETÓMETRO RESULTANTE
    			if(checkedId == b_m.getId()){
    				AlmacenDatosRAM.dato_sensor = "MAGNET.";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_MAGNETIC_FIELD;
    				AlmacenDatosRAM.unidad = "B (uT)";
    				AlmacenDatosRAM.componente = 4;
    			}
    			// GIROSCOPIO X
    			if(checkedId == b_wx.getId()){
    				AlmacenDatosRAM.dato_sensor = "GYROSCOPE -X-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_GYROSCOPE;
    				AlmacenDatosRAM.unidad = "Wx (rad/s)";
    				AlmacenDatosRAM.componente = 1;
    			}
    			// GIROSCOPIO Y
    			if(checkedId == b_wy.getId()){
    				AlmacenDatosRAM.dato_sensor = "GYROSCOPE -Y-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_GYROSCOPE;
    				AlmacenDatosRAM.unidad = "Wy (rad/s)";
    				AlmacenDatosRAM.componente = 2;
    			}
    			// GIROSCOPIO Z
    			if(checkedId == b_wz.getId()){
    				AlmacenDatosRAM.dato_sensor = "GYROSCOPE -Z-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_GYROSCOPE;
    				AlmacenDatosRAM.unidad = "Wz (rad/s)";
    				AlmacenDatosRAM.componente = 3;
    			}
    			// ORIENTACIÓN X
    			if(checkedId == b_ox.getId()){
    				AlmacenDatosRAM.dato_sensor = "ORIENTATION -X-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_ORIENTATION;
    				AlmacenDatosRAM.componente = 1;
    			}
    			// ORIENTACIÓN Y
    			if(checkedId == b_oy.getId()){
    				AlmacenDatosRAM.dato_sensor = "ORIENTATION -Y-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_ORIENTATION;
    				AlmacenDatosRAM.componente = 2;
    			}
    			// ORIENTACIÓN Z
    			if(checkedId == b_oz.getId()){
    				AlmacenDatosRAM.dato_sensor = "ORIENTATION -Z-";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_ORIENTATION;
    				AlmacenDatosRAM.componente = 3;
    			}
    			// TEMPERATURA
    			if(checkedId == b_t.getId()){
    				AlmacenDatosRAM.dato_sensor = "TEMPERATURE";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_AMBIENT_TEMPERATURE;
    				AlmacenDatosRAM.unidad = "\u00b0C";
    				// Sensors that report a single value use componente 1.
    				AlmacenDatosRAM.componente = 1;
    			}
    			// LUXÓMETRO
    			if(checkedId == b_l.getId()){
    				// The luxometer and humidity cases follow the same rule as temperature:
    				// componente 1 with their own unit text.
    				AlmacenDatosRAM.dato_sensor = "LUXOMETER";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_LIGHT;
    				AlmacenDatosRAM.unidad = "lx";
    				AlmacenDatosRAM.componente = 1;
    			}
    			// HUMEDAD RELATIVA
    			if(checkedId == b_h.getId()){
    				AlmacenDatosRAM.dato_sensor = "RELATIVE HUMIDITY";
    				AlmacenDatosRAM.tipo_sensor = Sensor.TYPE_RELATIVE_HUMIDITY;
    				AlmacenDatosRAM.unidad = "HR (%)";
    				AlmacenDatosRAM.componente = 1;
    			}
    		}	
    	});
	}
    
    
    /*
     * Este método verifica la existencia de los sensores en el móvil utilizado caso actual. Aquellos
     * sensores que no estén, su botón asociado será no se podrá pulsar.
     */
    private void verificarExistenciaSensores(Context contexto){
    	
	   	 // se crea el gestor de sensores
	       sensorManager = (SensorManager) contexto.getSystemService(Context.SENSOR_SERVICE);
	       
        // Comprobación del acelerómetro (el resultante, etc)
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null){
           	// getDefaultSensor returns null when the device has no sensor of that type. In that
           	// case every button that would select it is disabled so the user cannot check it.
           	b_a.setEnabled(false);
           	b_ax.setEnabled(false);
           	b_ay.setEnabled(false);
           	b_az.setEnabled(false);
        }
        
        // Comprobación del sensor temperatura
        if (sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) == null)
        	b_t.setEnabled(false);
        
        // Comprobación del giroscopio
        if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null){
        	// The gyroscope check covers only the axis buttons.
        	b_wx.setEnabled(false);
        	b_wy.setEnabled(false);
        	b_wz.setEnabled(false);
         }

        // Comprobación del luxómetro
        if(sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null)
          	b_l.setEnabled(false);
        
        // Comprobación del acelerómetro lineal
        if(sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) == null){
           	// The linear accelerometer and magnetometer each disable their three axis buttons and
           	// their resulting button together, because all four read the same sensor type.
           	b_al.setEnabled(false);
           	b_alx.setEnabled(false);
           	b_aly.setEnabled(false);
           	b_alz.setEnabled(false);
        }
        
        // Comprobación del magnetómetro
        if(sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null){
           	b_m.setEnabled(false);
           	b_mx.setEnabled(false);
           	b_my.setEnabled(false);
           	b_mz.setEnabled(false);
        }

        // Comprobación de la orientación
        if(sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null){
        	// The orientation buttons follow the same rule, keyed on Sensor.TYPE_ORIENTATION.
        	b_ox.setEnabled(false);
        	b_oy.setEnabled(false);
        	b_oz.setEnabled(false);
        }
        
        // Comprobación de la humedad
        if(sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) == null)
        	b_h.setEnabled(false);
                
        // Comprobación temperatura del smartphone
        if(sensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE) != null && sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) == null)
        	b_t.setEnabled(false);
    }
    
    
    /**
     * Este método almacena en la memoria principal de datos RAM y en la memoria flash (SharePreferences) los datos de configuración.
     */
    private void guardar(){

    	// Parametros
    	String broker = edit_text_broker.getText().toString();
    	// Memory is updated field by field before anything is written to the preferences.
    	AlmacenDatosPrincipalRAM.MQTTHOST = broker;
    	
    	String usuario = edit_text_usuario.getText().toString();
    	AlmacenDatosPrincipalRAM.USERNAME = usuario;
    	
    	String pasword = edit_text_contrasena.getText().toString();
    	AlmacenDatosPrincipalRAM.PASSWORD = pasword;
    
    	String topico = edit_text_topico.getText().toString();
    	AlmacenDatosPrincipalRAM.topicoSensorLab = topico;
    	    	
    	String periodo = edit_text_periodo_muestreo.getText().toString();
    	// The digits-only listener limits this string to 0-9. Integer.valueOf still throws
    	// NumberFormatException when the string is empty or exceeds 2147483647. In that case the
    	// period in memory keeps its previous value, and everything is still written below.
    	try {
    		AlmacenDatosPrincipalRAM.periodoMuestreoSensorLab = Integer.valueOf(periodo);
    	} catch (NumberFormatException e) {
    		e.printStackTrace();
    	}
    	    	
    	String n_datos = edit_text_n_datos_grafica.getText().toString();
    	// Follows the same parsing rule as the sampling period.
    	try {
    		AlmacenDatosPrincipalRAM.nDatosGraficaSensorLab = Integer.valueOf(n_datos);
    	} catch (NumberFormatException e) {
    		e.printStackTrace();
    	}
    	
    	// Preferencias compartidas donde se guardan los datos
    	SharedPreferences prefs = getSharedPreferences("MisPreferencias",Activity.MODE_PRIVATE);
    	// Nothing reaches storage until commit at the end. The put calls only fill the editor, and
    	// commit writes all six values in one step.
    	SharedPreferences.Editor editor = prefs.edit();
    	
    	// Escribo el nombre del broker
    	editor.putString("broker", AlmacenDatosPrincipalRAM.MQTTHOST);
    	
    	// Escribo el nombre del usuario
    	editor.putString("usuario", AlmacenDatosPrincipalRAM.USERNAME);
    	
    	// Escribo la pasword
    	editor.putString("pasword", AlmacenDatosPrincipalRAM.PASSWORD);
    	
    	// Escribo el tópico
    	editor.putString("topicoSensorLab", AlmacenDatosPrincipalRAM.topicoSensorLab);
    	
    	// Escribo el periodo de muestreo
    	editor.putInt("periodoMuestreoSensorLab", AlmacenDatosPrincipalRAM.periodoMuestreoSensorLab);
    	
    	// Escribo el número de datos de la gráfica
    	editor.putInt("nDatosGraficaSensorLab", AlmacenDatosPrincipalRAM.nDatosGraficaSensorLab);
    	
    	// Confirmo los cambios
    	editor.commit();
    	
    }	
}

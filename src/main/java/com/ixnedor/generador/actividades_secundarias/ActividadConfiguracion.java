package com.ixnedor.generador.actividades_secundarias;

import android.app.Activity;
import android.content.Context;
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

/**
 * Pantalla de configuracion del generador: broker, usuario, contrasena y topico. SAVE los guarda
 * en AlmacenDatosPrincipalRAM y en "MisPreferencias", y vuelve atras.
 */
public class ActividadConfiguracion extends Activity {
    private TextView 	text_broker, text_usuario, text_contrasena, text_topico;
    private EditText	edit_text_broker, edit_text_contrasena, edit_text_usuario, edit_text_topico;

    private Button 		boton_grabar;

    private int tamano_letras;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tamano_letras = (int) (AlmacenDatosPrincipalRAM.tamanoLetras * 1.2f);

        crearElementosGUI();		    // creo los diferentes elementos de la GUI a mostrar
        ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(crearGUI(), (parametro_layout_principal));		// Pongo la pantalla de configuracion
        eventos();					        // pongo el listener para responder con click
    }

    private void crearElementosGUI() {
        text_broker = new TextView(this);
        text_broker.setGravity(Gravity.FILL_VERTICAL);
        text_broker.setBackgroundColor(Color.YELLOW);
        text_broker.setTextSize(tamano_letras);
        text_broker.setText("  BROKER URL");
        text_broker.setTextColor(Color.BLACK);

        edit_text_broker = new EditText(this);
        edit_text_broker.setTextSize(tamano_letras);
        edit_text_broker.setText("" + AlmacenDatosPrincipalRAM.MQTTHOST);

        text_usuario = new TextView(this);
        text_usuario.setGravity(Gravity.FILL_VERTICAL);
        text_usuario.setBackgroundColor(Color.YELLOW);
        text_usuario.setTextSize(tamano_letras);
        text_usuario.setText("  USERNAME");
        text_usuario.setTextColor(Color.BLACK);

        edit_text_usuario = new EditText(this);
        edit_text_usuario.setTextSize(tamano_letras);
        edit_text_usuario.setText("" + AlmacenDatosPrincipalRAM.USERNAME);

        text_contrasena = new TextView(this);
        text_contrasena.setGravity(Gravity.FILL_VERTICAL);
        text_contrasena.setBackgroundColor(Color.YELLOW);
        text_contrasena.setTextSize(tamano_letras);
        text_contrasena.setText("  PASSWORD");
        text_contrasena.setTextColor(Color.BLACK);

        edit_text_contrasena = new EditText(this);
        edit_text_contrasena.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit_text_contrasena.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edit_text_contrasena.setTextSize(tamano_letras);
        edit_text_contrasena.setText("" + AlmacenDatosPrincipalRAM.PASSWORD);

        text_topico = new TextView(this);
        text_topico.setGravity(Gravity.FILL_VERTICAL);
        text_topico.setBackgroundColor(Color.YELLOW);
        text_topico.setTextSize(tamano_letras);
        text_topico.setText("  TOPIC");
        text_topico.setTextColor(Color.BLACK);

        edit_text_topico = new EditText(this);
        edit_text_topico.setTextSize(tamano_letras);
        edit_text_topico.setText("" + AlmacenDatosPrincipalRAM.topicoGenerador);

        boton_grabar = new Button(this);
        boton_grabar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_letras * 1.5f);
        boton_grabar.setText("SAVE");
        boton_grabar.getBackground().setColorFilter(Color.rgb(255,255,100), PorterDuff.Mode.MULTIPLY);
    }

    private LinearLayout crearGUI(){
        LinearLayout linear_principal = new LinearLayout(this);
        linear_principal.setOrientation(LinearLayout.VERTICAL);
        linear_principal.setBackgroundColor(Color.WHITE);

        /**************************** FILAS DE LA PANTALLA PRINCIPAL ******************************/
        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.YELLOW);
        linearLayoutPrimeraFila.setWeightSum(2.0f);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutSegundaFila.setWeightSum(2.0f);
        linearLayoutSegundaFila.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.YELLOW);
        linearLayoutTerceraFila.setWeightSum(2.0f);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linearLayoutCuartaFila = new LinearLayout(this);
        linearLayoutCuartaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutCuartaFila.setWeightSum(2.0f);
        linearLayoutCuartaFila.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linearLayoutQuintaFila = new LinearLayout(this);
        linearLayoutQuintaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutQuintaFila.setWeightSum(1.0f);
        linearLayoutQuintaFila.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linearLayoutSextaFila = new LinearLayout(this);
        linearLayoutSextaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSextaFila.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams parametrosPrimerasCincoFilas = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosPrimerasCincoFilas.weight = 0.5f;
        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutSegundaFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutTerceraFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutCuartaFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutQuintaFila.setLayoutParams(parametrosPrimerasCincoFilas);
        LinearLayout.LayoutParams parametrosSextaFila = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosSextaFila.weight = 7.5f;
        linearLayoutSextaFila.setLayoutParams(parametrosSextaFila);
        linear_principal.addView(linearLayoutPrimeraFila);
        linear_principal.addView(linearLayoutSegundaFila);
        linear_principal.addView(linearLayoutTerceraFila);
        linear_principal.addView(linearLayoutCuartaFila);
        linear_principal.addView(linearLayoutQuintaFila);
        linear_principal.addView(linearLayoutSextaFila);

        /**************************** FILAS 1 A 4 ******************************/
        LinearLayout.LayoutParams parametros_pegado_elementos_cuatro_primeras_filas_I =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_pegado_elementos_cuatro_primeras_filas_I.weight = 1.0f;
        LinearLayout.LayoutParams parametros_pegado_elementos_cuatro_primeras_filas_D =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_pegado_elementos_cuatro_primeras_filas_D.weight = 1.0f;
        text_broker.setLayoutParams(parametros_pegado_elementos_cuatro_primeras_filas_I);
        edit_text_broker.setLayoutParams(parametros_pegado_elementos_cuatro_primeras_filas_D);
        linearLayoutPrimeraFila.addView(text_broker);
        linearLayoutPrimeraFila.addView(edit_text_broker);

        text_usuario.setLayoutParams(parametros_pegado_elementos_cuatro_primeras_filas_I);
        edit_text_usuario.setLayoutParams(parametros_pegado_elementos_cuatro_primeras_filas_D);
        linearLayoutSegundaFila.addView(text_usuario);
        linearLayoutSegundaFila.addView(edit_text_usuario);

        text_contrasena.setLayoutParams(parametros_pegado_elementos_cuatro_primeras_filas_I);
        edit_text_contrasena.setLayoutParams(parametros_pegado_elementos_cuatro_primeras_filas_D);
        linearLayoutTerceraFila.addView(text_contrasena);
        linearLayoutTerceraFila.addView(edit_text_contrasena);

        text_topico.setLayoutParams(parametros_pegado_elementos_cuatro_primeras_filas_I);
        edit_text_topico.setLayoutParams(parametros_pegado_elementos_cuatro_primeras_filas_D);
        linearLayoutCuartaFila.addView(text_topico);
        linearLayoutCuartaFila.addView(edit_text_topico);

        /**************************** FILA 5 ******************************/
        LinearLayout.LayoutParams parametros_pegado_elemento_quinta_fila =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_pegado_elemento_quinta_fila.weight = 1.0f;
        linearLayoutQuintaFila.addView(boton_grabar, parametros_pegado_elemento_quinta_fila);

        return linear_principal;
    }

    private void eventos(){
        boton_grabar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardar();
                onBackPressed();
            }
        });
    }

    private void guardar(){
        AlmacenDatosPrincipalRAM.MQTTHOST = edit_text_broker.getText().toString();
        AlmacenDatosPrincipalRAM.USERNAME = edit_text_usuario.getText().toString();
        AlmacenDatosPrincipalRAM.PASSWORD = edit_text_contrasena.getText().toString();
        AlmacenDatosPrincipalRAM.topicoGenerador = edit_text_topico.getText().toString();

        // Claves que lee el menu principal (incluida la grafia "pasword")
        SharedPreferences misPreferencias =
                getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = misPreferencias.edit();
        editor.putString("broker", AlmacenDatosPrincipalRAM.MQTTHOST);
        editor.putString("usuario", AlmacenDatosPrincipalRAM.USERNAME);
        editor.putString("pasword", AlmacenDatosPrincipalRAM.PASSWORD);
        editor.putString("topicoGenerador", AlmacenDatosPrincipalRAM.topicoGenerador);
        editor.commit();
    }

}

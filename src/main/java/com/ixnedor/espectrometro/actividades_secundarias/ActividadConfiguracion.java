/*
 * Edits the MQTT connection settings: broker URL, username, password and topic. The fields start
 * from the static values in AlmacenDatosPrincipalRAM. onCreate first works out a font size from
 * the screen resolution, then creates the widgets, arranges them as label and field pairs in
 * weighted rows, and attaches the save handler. Pressing SAVE copies the four texts back into
 * AlmacenDatosPrincipalRAM and into the private preferences file MisPreferencias, then closes the
 * screen, so other code reading those static fields sees the new values at once.
 */
package com.ixnedor.espectrometro.actividades_secundarias;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

public class ActividadConfiguracion extends Activity {
    // Elementos GUI
    private TextView text_broker;
    private EditText edit_text_broker;
    private TextView text_usuario;
    private EditText edit_text_usuario;
    private TextView text_contrasena;
    private EditText edit_text_contrasena;
    private TextView text_topico;
    private EditText edit_text_topico;
    private Button boton_grabar;
    // Otros
    private int tamano_letra_resolucion_incluida;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run first, because crearElementosGUI reads the font size it stores.
        gestionandoResolucion();
        crearElementosGUI();
        // MATCH_PARENT in both directions makes the root layout fill the window.
        ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // Ocupo toda la pantalla
        setContentView(crearGUI(), parametro_layout_principal); // Muestro el layout principal en pantalla
        eventosGui(); // Manejadores de eventos
    }

    /**
     * Uses the shorter screen side so the size does not change between portrait and landscape.
     * Integer division by 40 gives pixels, and dividing by scaledDensity turns them into sp. For
     * 1080x2340 at scaledDensity 3: 1080/40 = 27, and 27/3 = 9 sp after truncation.
     */
    private void gestionandoResolucion(){
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int alto = displayMetrics.heightPixels;
        int ancho = displayMetrics.widthPixels;

        int dimension_referencia;
        if (alto > ancho) {
            dimension_referencia = ancho;
        } else {
            dimension_referencia = alto;
        }
        int tamano_letra = dimension_referencia / 40;
        tamano_letra_resolucion_incluida = (int)(tamano_letra / displayMetrics.scaledDensity);
    }

    private void crearElementosGUI(){
        // Creacion Elementos GUI
        // Broker
        text_broker = new TextView(this);
        text_broker.setGravity(Gravity.FILL_VERTICAL);
        text_broker.setBackgroundColor(Color.YELLOW);
        // setTextSize with a bare number means sp, the same unit the button sets explicitly with
        // COMPLEX_UNIT_SP.
        text_broker.setTextSize(tamano_letra_resolucion_incluida);;
        text_broker.setText("  BROKER URL");
        text_broker.setTextColor(Color.BLACK);
        edit_text_broker = new EditText(this);
        edit_text_broker.setTextSize(tamano_letra_resolucion_incluida);
        // Concatenating with "" turns a null stored value into the literal text null in the field.
        edit_text_broker.setText("" + AlmacenDatosPrincipalRAM.MQTTHOST); // Valor guardado de broker

        // - Usuario
        text_usuario = new TextView(this);
        text_usuario.setGravity(Gravity.FILL_VERTICAL);;
        text_usuario.setBackgroundColor(Color.YELLOW);
        text_usuario.setTextSize(tamano_letra_resolucion_incluida);
        text_usuario.setText("  USERNAME");
        text_usuario.setTextColor(Color.BLACK);
        edit_text_usuario = new EditText(this);
        edit_text_usuario.setTextSize(tamano_letra_resolucion_incluida);;
        edit_text_usuario.setText("" + AlmacenDatosPrincipalRAM.USERNAME); // Valor guardado usuario
        // - Contraseña
        text_contrasena = new TextView(this);
        text_contrasena.setGravity(Gravity.FILL_VERTICAL);;
        text_contrasena.setBackgroundColor(Color.YELLOW);
        text_contrasena.setTextSize(tamano_letra_resolucion_incluida);
        text_contrasena.setText("  PASSWORD");
        text_contrasena.setTextColor(Color.BLACK);
        edit_text_contrasena = new EditText(this);
        // The password input type together with the transformation method shows dots instead of
        // the typed characters.
        edit_text_contrasena.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit_text_contrasena.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edit_text_contrasena.setTextSize(tamano_letra_resolucion_incluida);
        edit_text_contrasena.setText("" + AlmacenDatosPrincipalRAM.PASSWORD); // Valor guardado de contraseña
        // - Topico
        text_topico = new TextView(this);
        text_topico.setGravity(Gravity.FILL_VERTICAL);;
        text_topico.setBackgroundColor(Color.YELLOW);
        text_topico.setTextSize(tamano_letra_resolucion_incluida);
        text_topico.setText("  TOPIC");
        text_topico.setTextColor(Color.BLACK);
        edit_text_topico = new EditText(this);
        edit_text_topico.setTextSize(tamano_letra_resolucion_incluida);
        edit_text_topico.setText("" + AlmacenDatosPrincipalRAM.topicoEspectrometro); // Valor guardado de topico
        // Boton
        boton_grabar = new Button(this);
        boton_grabar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_letra_resolucion_incluida);
        boton_grabar.setText("SAVE");
        boton_grabar.getBackground().setColorFilter(Color.rgb(255,255,100), PorterDuff.Mode.MULTIPLY);

    }

    private LinearLayout crearGUI (){
        // Layout Principal
        LinearLayout linear_principal = new LinearLayout(this);
        linear_principal.setOrientation(LinearLayout.VERTICAL);
        linear_principal.setBackgroundColor(Color.WHITE);
        // Bloque celdas
        // - Primera fila
        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.YELLOW);
        // Weight sum 2 with a label and a field of weight 1 each splits the row into two equal
        // halves.
        linearLayoutPrimeraFila.setWeightSum(2);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.HORIZONTAL);
        // - Segunda fila
        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutSegundaFila.setWeightSum(2);
        linearLayoutSegundaFila.setOrientation(LinearLayout.HORIZONTAL);
        // - Tercera fila
        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.YELLOW);
        linearLayoutTerceraFila.setWeightSum(2);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        // - Cuarta fila
        LinearLayout linearLayoutCuartaFila = new LinearLayout(this);
        linearLayoutCuartaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutCuartaFila.setWeightSum(2);
        linearLayoutCuartaFila.setOrientation(LinearLayout.HORIZONTAL);
        // - Quinta fila
        LinearLayout linearLayoutQuintaFila = new LinearLayout(this);
        linearLayoutQuintaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutQuintaFila.setWeightSum(2);
        linearLayoutQuintaFila.setOrientation(LinearLayout.HORIZONTAL);
        // - Sexta fila
        LinearLayout linearLayoutSextaFila = new LinearLayout(this);
        linearLayoutSextaFila.setBackgroundColor(Color.YELLOW);
        // A weight sum of 1 with a single child of weight 1 stretches the button across the full
        // width.
        linearLayoutSextaFila.setWeightSum(1);
        linearLayoutSextaFila.setOrientation(LinearLayout.HORIZONTAL);
        // - Séptima fila
        LinearLayout linearLayoutSeptimaFila = new LinearLayout(this);
        // Black, with no children, so it only fills the remaining space under the form.
        linearLayoutSeptimaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSeptimaFila.setOrientation(LinearLayout.VERTICAL);
        // Definir parámetros de pegado en filas
        // -- Parámetros pegado de las seis primeras filas
        LinearLayout.LayoutParams parametrosPrimerasCincoFilas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametrosPrimerasCincoFilas.weight = 0.5f;

        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutSegundaFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutTerceraFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutCuartaFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutQuintaFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutSextaFila.setLayoutParams(parametrosPrimerasCincoFilas);
        // -- Parámetros pegado de última fila
        LinearLayout.LayoutParams parametrosSeptimaFila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametrosSeptimaFila.weight = 7.5f;

        linearLayoutSeptimaFila.setLayoutParams(parametrosSeptimaFila);
        // Añadir filas a Layout Principal
        linear_principal.addView(linearLayoutPrimeraFila);
        linear_principal.addView(linearLayoutSegundaFila);
        linear_principal.addView(linearLayoutTerceraFila);
        linear_principal.addView(linearLayoutCuartaFila);
        linear_principal.addView(linearLayoutQuintaFila);
        linear_principal.addView(linearLayoutSextaFila);
        linear_principal.addView(linearLayoutSeptimaFila);
        // Definir parámetros de pegado elementos de una fila y añadir elementos a las filas
        // - Parámetros pegado elementos cinco primeras filas
        LinearLayout.LayoutParams parametros_pegado_elementos_cinco_primeras_filas_I = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametros_pegado_elementos_cinco_primeras_filas_I.weight = 1f;
        LinearLayout.LayoutParams parametros_pegado_elementos_cinco_primeras_filas_D = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametros_pegado_elementos_cinco_primeras_filas_D.weight = 1f;
        // - Añadir elementos a cada fila
        text_broker.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_broker.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutPrimeraFila.addView(text_broker);
        linearLayoutPrimeraFila.addView(edit_text_broker);

        text_usuario.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_usuario.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutSegundaFila.addView(text_usuario);
        linearLayoutSegundaFila.addView(edit_text_usuario);

        text_contrasena.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_contrasena.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutTerceraFila.addView(text_contrasena);
        linearLayoutTerceraFila.addView(edit_text_contrasena);

        text_topico.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_topico.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutCuartaFila.addView(text_topico);
        linearLayoutCuartaFila.addView(edit_text_topico);

        LinearLayout.LayoutParams parametros_pegado_elemento_sexta_fila = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametros_pegado_elemento_sexta_fila.weight = 1f;
        // The button's params are given at addView, unlike the labels, which are set beforehand.
        linearLayoutSextaFila.addView(boton_grabar, parametros_pegado_elemento_sexta_fila);

        return linear_principal;
    }

    private void eventosGui (){
        boton_grabar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardar();
                // Closes the screen only after guardar has updated the static fields and committed
                // the preferences.
                onBackPressed();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Updates the in-memory values first, so they change even if the disk write below fails. Any
     * code that restores these settings must use the same file name and keys, including the
     * spelling pasword.
     */
    private void guardar() {
        // Guardar nuevos datos en variables globales
        String broker = edit_text_broker.getText().toString();
        AlmacenDatosPrincipalRAM.MQTTHOST = broker;
        String usuario = edit_text_usuario.getText().toString();
        AlmacenDatosPrincipalRAM.USERNAME = usuario;
        String pasword = edit_text_contrasena.getText().toString();
        AlmacenDatosPrincipalRAM.PASSWORD = pasword;
        String topico = edit_text_topico.getText().toString();
        AlmacenDatosPrincipalRAM.topicoEspectrometro = topico;
        // Guardar nuevos datos en la permanencia entre ejecuciones de la app
        SharedPreferences prefs = this.getSharedPreferences(
                "MisPreferencias", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("broker", AlmacenDatosPrincipalRAM.MQTTHOST);
        editor.putString("usuario", AlmacenDatosPrincipalRAM.USERNAME);
        editor.putString("pasword", AlmacenDatosPrincipalRAM.PASSWORD);
        editor.putString("topicoEspectrometro", AlmacenDatosPrincipalRAM.topicoEspectrometro);
        // commit writes synchronously and returns only once the write to storage is finished or
        // has failed, before the screen is closed.
        editor.commit();
    }
}

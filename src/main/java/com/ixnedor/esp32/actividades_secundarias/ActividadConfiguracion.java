/*
 * Shows a form with broker, user, password, topic and graph data count, filled from the values
 * held in AlmacenDatosPrincipalRAM. Each row splits half and half between a label and its field,
 * and a black filler takes the space below the rows. SAVE copies the fields back into those
 * values, writes them to the preferences file and then closes the screen through onBackPressed.
 */
package com.ixnedor.esp32.actividades_secundarias;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.TextView;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

/**
 * Configuracion del ESP32: broker, usuario, contraseña, topico y numero de datos de la grafica.
 * SAVE los guarda en memoria y en las preferencias compartidas y cierra la pantalla.
 */
public class ActividadConfiguracion extends Activity {

    private TextView text_broker, text_usuario, text_contrasena, text_topico, text_n_datos_grafica;
    private EditText edit_text_broker, edit_text_usuario, edit_text_contrasena, edit_text_topico, edit_text_n_datos_grafica;
    private Button boton_grabar;
    /**
     * Text size for every label, field and the button, read once in onCreate before the views are
     * built.
     */
    private int tamano_letra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tamano_letra = AlmacenDatosPrincipalRAM.tamanoLetras;
        crearElementosGUI();
        ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(crearGUI(), parametro_layout_principal);
        eventos();
    }

    private void crearElementosGUI() {
        text_broker = crearTexto("  BROKER URL");
        edit_text_broker = crearEdicion("" + AlmacenDatosPrincipalRAM.MQTTHOST);

        text_usuario = crearTexto("  USERNAME");
        edit_text_usuario = crearEdicion("" + AlmacenDatosPrincipalRAM.USERNAME);

        text_contrasena = crearTexto("  PASSWORD");
        edit_text_contrasena = crearEdicion("" + AlmacenDatosPrincipalRAM.PASSWORD);
        // The password input type together with the transformation method shows dots instead of
        // the typed characters.
        edit_text_contrasena.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit_text_contrasena.setTransformationMethod(PasswordTransformationMethod.getInstance());

        text_topico = crearTexto("  TOPIC");
        edit_text_topico = crearEdicion("" + AlmacenDatosPrincipalRAM.topicoEsp_32);

        text_n_datos_grafica = crearTexto("  GRAPHIC DATA NUMBER");
        // Concatenation with an empty string turns the int count into text.
        edit_text_n_datos_grafica = crearEdicion("" + AlmacenDatosPrincipalRAM.nDatosGraficaEsp_32);
        // Accepts digits only, with no sign and no decimal point.
        edit_text_n_datos_grafica.setKeyListener(DigitsKeyListener.getInstance(false, false));

        boton_grabar = new Button(this);
        boton_grabar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_letra);
        boton_grabar.setText("SAVE");
        boton_grabar.getBackground().setColorFilter(Color.rgb(183, 216, 199), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Label with the shared colours and size; the leading spaces in each caption indent it from
     * the row edge.
     */
    private TextView crearTexto(String texto) {
        TextView text = new TextView(this);
        text.setGravity(Gravity.FILL_VERTICAL);
        text.setBackgroundColor(Color.rgb(183, 216, 199));
        text.setTextSize(tamano_letra);
        text.setText(texto);
        text.setTextColor(Color.BLACK);
        return text;
    }

    /**
     * Field prefilled with the current value; callers add any input restriction afterwards.
     */
    private EditText crearEdicion(String valor) {
        EditText edit_text = new EditText(this);
        edit_text.setTextSize(tamano_letra);
        edit_text.setText(valor);
        return edit_text;
    }

    private LinearLayout crearGUI() {
        LinearLayout linear_principal = new LinearLayout(this);
        linear_principal.setOrientation(LinearLayout.VERTICAL);
        linear_principal.setBackgroundColor(Color.WHITE);
        // Seis filas de 0.5 y un relleno de 7 suman 10.
        linear_principal.setWeightSum(10f);

        // The same parameter objects are reused for every row and for every label, field and the
        // button.
        LinearLayout.LayoutParams parametros_filas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametros_filas.weight = 0.5f;
        LinearLayout.LayoutParams parametros_elementos = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametros_elementos.weight = 1f;

        linear_principal.addView(crearFila(text_broker, edit_text_broker, parametros_elementos), parametros_filas);
        linear_principal.addView(crearFila(text_usuario, edit_text_usuario, parametros_elementos), parametros_filas);
        linear_principal.addView(crearFila(text_contrasena, edit_text_contrasena, parametros_elementos), parametros_filas);
        linear_principal.addView(crearFila(text_topico, edit_text_topico, parametros_elementos), parametros_filas);
        linear_principal.addView(crearFila(text_n_datos_grafica, edit_text_n_datos_grafica, parametros_elementos), parametros_filas);

        LinearLayout linear_layout_grabar = new LinearLayout(this);
        linear_layout_grabar.setOrientation(LinearLayout.HORIZONTAL);
        // This row has no weight sum, so the button's weight of 1 takes the whole row.
        linear_layout_grabar.addView(boton_grabar, parametros_elementos);
        linear_principal.addView(linear_layout_grabar, parametros_filas);

        LinearLayout.LayoutParams parametros_relleno = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametros_relleno.weight = 7f;
        LinearLayout linear_layout_relleno = new LinearLayout(this);
        linear_layout_relleno.setBackgroundColor(Color.BLACK);
        linear_principal.addView(linear_layout_relleno, parametros_relleno);

        return linear_principal;
    }

    private LinearLayout crearFila(TextView texto, EditText edicion, LinearLayout.LayoutParams parametros) {
        LinearLayout fila = new LinearLayout(this);
        fila.setOrientation(LinearLayout.HORIZONTAL);
        fila.setBackgroundColor(Color.rgb(183, 216, 199));
        // A weight sum of 2 with each child at weight 1 gives label and field half the row each.
        fila.setWeightSum(2);
        fila.addView(texto, parametros);
        fila.addView(edicion, parametros);
        return fila;
    }

    private void eventos() {
        boton_grabar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are stored before closing; onBackPressed is not overridden here, so it
                // finishes the activity.
                guardar();
                onBackPressed();
            }
        });
    }

    /**
     * Guarda en memoria y en "MisPreferencias", con las claves que lee el menu principal.
     */
    private void guardar() {
        // Text fields are copied as typed, without checks; only the count is parsed.
        AlmacenDatosPrincipalRAM.MQTTHOST = edit_text_broker.getText().toString();
        AlmacenDatosPrincipalRAM.USERNAME = edit_text_usuario.getText().toString();
        AlmacenDatosPrincipalRAM.PASSWORD = edit_text_contrasena.getText().toString();
        AlmacenDatosPrincipalRAM.topicoEsp_32 = edit_text_topico.getText().toString();
        try {
            // Example: "120" becomes 120.
            AlmacenDatosPrincipalRAM.nDatosGraficaEsp_32 = Integer.valueOf(edit_text_n_datos_grafica.getText().toString());
        } catch (NumberFormatException e) {
            // vacio o demasiado grande: se queda el valor anterior
            e.printStackTrace();
        }

        // Written after the memory values, so the file receives the count actually kept, including
        // the previous one when parsing failed.
        SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("broker", AlmacenDatosPrincipalRAM.MQTTHOST);
        editor.putString("usuario", AlmacenDatosPrincipalRAM.USERNAME);
        editor.putString("pasword", AlmacenDatosPrincipalRAM.PASSWORD);
        editor.putString("topicoEsp_32", AlmacenDatosPrincipalRAM.topicoEsp_32);
        editor.putInt("nDatosGraficaEsp_32", AlmacenDatosPrincipalRAM.nDatosGraficaEsp_32);
        // commit writes to storage before returning, so the values are saved before the screen
        // closes.
        editor.commit();
    }
}

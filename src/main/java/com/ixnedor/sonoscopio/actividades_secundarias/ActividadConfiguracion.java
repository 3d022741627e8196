/*
 * Builds an Android settings screen entirely in code, with a labelled text field each for the
 * broker URL, username, password and topic, prefilled from static fields of
 * AlmacenDatosPrincipalRAM. onCreate must call crearElementosGUI first, because crearGUI lays out
 * those widgets and eventos attaches the click listener to boton_grabar. Pressing SAVE runs
 * guardar, which copies the four texts back into the static store, persists them to the
 * "MisPreferencias" SharedPreferences file and then leaves the screen. The topic goes through
 * three overridable hooks, so a subclass can reuse the whole screen for a different topic and
 * preference key.
 */
package com.ixnedor.sonoscopio.actividades_secundarias;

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
 * One activity instance owns all its widgets as fields, so crearElementosGUI, crearGUI and guardar
 * can reach the same views without lookups.
 */
public class ActividadConfiguracion extends Activity{
    private TextView 	text_numero_datos;
    private TextView 	text_broker, text_usuario, text_contrasena, text_topico;
    private EditText	edit_text_numero_datos;
    private EditText	edit_text_broker, edit_text_contrasena, edit_text_usuario, edit_text_topico;

    private Button 		boton_grabar;

    /**
     * Base text size for labels and fields, derived once in onCreate from the shared size setting.
     */
    private int tamano_letras;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scales the shared size by 1.2 and truncates it, so for example a stored size of 15 gives
        // 18 and a size of 16 gives 19 (19.2 cut down).
        tamano_letras = (int) (AlmacenDatosPrincipalRAM.tamanoLetras * 1.2f);

        crearElementosGUI();		    // creo los diferentes elementos de la GUI a mostrar
        // MATCH_PARENT in both directions makes the root layout fill the window, which the
        // weighted row heights in crearGUI depend on.
        ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(crearGUI(), (parametro_layout_principal));		// Pongo la pantalla de configuracion
        eventos();					        // pongo el listener para responder con click

    }

    /**
     * Creates each label and field and gives them the same size and colours; each field shows the
     * current store value as text, and concatenating with "" turns a null value into the text
     * "null".
     */
    private void crearElementosGUI() {
        text_numero_datos = new TextView(this);
        text_numero_datos.setGravity(Gravity.FILL_VERTICAL);
        // The integer passed to setTextSize is read as scaled pixels (sp).
        text_numero_datos.setTextSize(tamano_letras);
        text_numero_datos.setText("  NÚMERO DE DATOS (máximo 1000)");
        text_numero_datos.setTextColor(Color.BLACK);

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
        // The password input type plus the transformation method make the field show dots instead
        // of the typed characters.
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
        // The topic comes through the leerTopico hook rather than a fixed field, so an overriding
        // subclass shows its own topic here.
        edit_text_topico.setText("" + leerTopico());

        boton_grabar = new Button(this);
        // The unit is given explicitly as sp and the size is 1.5 times the base, so a base of 18
        // gives a 27 sp button label.
        boton_grabar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_letras * 1.5f);
        boton_grabar.setText("SAVE");
        // MULTIPLY blends the light yellow into the button's default background drawable, tinting
        // it rather than replacing it.
        boton_grabar.getBackground().setColorFilter(Color.rgb(255,255,100), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Stacks seven horizontal rows vertically; rows one to four hold a label and a field side by
     * side, row five is left empty as a spacer, row six holds the button and row seven is a black
     * filler taking most of the height.
     */
    private LinearLayout crearGUI(){
        /*************************************************************************************************************** *
         **********  LAYOUT PRINCIPAL QUE CONTIENE TODOS LOS LINEAR LAYOUT DE FILAS Y COLUMNAS   **********************/
        LinearLayout linear_principal;
        linear_principal = new LinearLayout(this);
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
        linearLayoutQuintaFila.setWeightSum(2.0f);
        linearLayoutQuintaFila.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linearLayoutSextaFila = new LinearLayout(this);
        linearLayoutSextaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutSextaFila.setWeightSum(1.0f);
        linearLayoutSextaFila.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linearLayoutSeptimaFila = new LinearLayout(this);
        linearLayoutSeptimaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSeptimaFila.setOrientation(LinearLayout.VERTICAL);

        // A height of 0 with a weight makes the root split its height by weight; six rows at 0.5
        // and the last at 7.5 total 10.5, so each small row gets about 4.8 percent of the height
        // and the filler about 71 percent.
        LinearLayout.LayoutParams parametrosPrimerasCincoFilas = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosPrimerasCincoFilas.weight = 0.5f;
        // One LayoutParams object is shared by all six rows, so changing it later would resize
        // every one of them together.
        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutSegundaFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutTerceraFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutCuartaFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutQuintaFila.setLayoutParams(parametrosPrimerasCincoFilas);
        linearLayoutSextaFila.setLayoutParams(parametrosPrimerasCincoFilas);
        LinearLayout.LayoutParams parametrosSeptimaFila = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosSeptimaFila.weight = 7.5f;
        linearLayoutSeptimaFila.setLayoutParams(parametrosSeptimaFila);
        linear_principal.addView(linearLayoutPrimeraFila);
        linear_principal.addView(linearLayoutSegundaFila);
        linear_principal.addView(linearLayoutTerceraFila);
        linear_principal.addView(linearLayoutCuartaFila);
        linear_principal.addView(linearLayoutQuintaFila);
        linear_principal.addView(linearLayoutSextaFila);
        linear_principal.addView(linearLayoutSeptimaFila);

        /**************************** FILA 1 ******************************/
        LinearLayout.LayoutParams parametros_pegado_elementos_cinco_primeras_filas_I =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_pegado_elementos_cinco_primeras_filas_I.weight = 1.0f;
        LinearLayout.LayoutParams parametros_pegado_elementos_cinco_primeras_filas_D =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_pegado_elementos_cinco_primeras_filas_D.weight = 1.0f;
        text_broker.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_broker.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutPrimeraFila.addView(text_broker);
        linearLayoutPrimeraFila.addView(edit_text_broker);

        /**************************** FILA 2 ******************************/
        text_usuario.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_usuario.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutSegundaFila.addView(text_usuario);
        linearLayoutSegundaFila.addView(edit_text_usuario);

        /**************************** FILA 3 ******************************/
        text_contrasena.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_contrasena.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutTerceraFila.addView(text_contrasena);
        linearLayoutTerceraFila.addView(edit_text_contrasena);

        /**************************** FILA 4 ******************************/
        text_topico.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_topico.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutCuartaFila.addView(text_topico);
        linearLayoutCuartaFila.addView(edit_text_topico);

        /**************************** FILA 6 ******************************/
        LinearLayout.LayoutParams parametros_pegado_elemento_sexta_fila =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // Row six has weightSum 1.0, so a weight of 1.0 stretches the button across the whole row
        // width.
        parametros_pegado_elemento_sexta_fila.weight = 1.0f;
        linearLayoutSextaFila.addView(boton_grabar, parametros_pegado_elemento_sexta_fila);


        return linear_principal;
    }

    /**
     * Wires the only interaction on the screen; it runs after crearGUI, so boton_grabar already
     * exists when the listener is set.
     */
    private void eventos(){
        boton_grabar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving comes before leaving, so the store and preferences already hold the new
                // values when the previous screen resumes.
                guardar();
                // The default back behaviour finishes this activity, returning to whichever screen
                // opened it.
                onBackPressed();
            }
        });

    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    /**
     * The topic this screen edits, its store field and its "MisPreferencias" key; the generator's
     * settings screen is this one on its own topic.
     */
    protected String leerTopico() {
        return AlmacenDatosPrincipalRAM.topicoSonoscopio;
    }

    /**
     * Writes to the same static field that leerTopico reads; a subclass that overrides one of the
     * three topic hooks has to override the others consistently, or the screen would show one
     * topic and save another.
     */
    protected void guardarTopico(String topico) {
        AlmacenDatosPrincipalRAM.topicoSonoscopio = topico;
    }

    /**
     * The preference key under which guardar persists the topic; the key is the only link between
     * the saved value and any later read of it.
     */
    protected String claveTopico() {
        return "topicoSonoscopio";
    }

    /**
     * Takes the field texts exactly as typed, with no trimming or checks, so empty fields are
     * stored as empty strings in both the static store and the preferences.
     */
    private void guardar(){
        AlmacenDatosPrincipalRAM.MQTTHOST = edit_text_broker.getText().toString();
        AlmacenDatosPrincipalRAM.USERNAME = edit_text_usuario.getText().toString();
        AlmacenDatosPrincipalRAM.PASSWORD = edit_text_contrasena.getText().toString();
        // The topic is held in a local variable so the same string goes to both guardarTopico and
        // the preferences editor.
        String topico = edit_text_topico.getText().toString();
        guardarTopico(topico);

        SharedPreferences misPreferencias =
                getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = misPreferencias.edit();
        editor.putString("broker", AlmacenDatosPrincipalRAM.MQTTHOST);
        editor.putString("usuario", AlmacenDatosPrincipalRAM.USERNAME);
        // The key is spelled "pasword" here, and reads of this value must use that exact spelling.
        editor.putString("pasword", AlmacenDatosPrincipalRAM.PASSWORD);
        editor.putString(claveTopico(), topico);
        // commit writes synchronously, so the values are on disk before onClick moves on to
        // onBackPressed.
        editor.commit();
    }

}

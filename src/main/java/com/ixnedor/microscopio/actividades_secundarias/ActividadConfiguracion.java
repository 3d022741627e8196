/*
 * Builds a settings screen in code for connection values: broker URL, username, password and
 * topic, each prefilled from static fields of AlmacenDatosPrincipalRAM. onCreate reads the font
 * size first, then creates the widgets, then places them in a weighted row layout, then wires the
 * save button, and each step needs the one before it. Tapping SAVE copies the edited text back
 * into those static fields, stores it in the private SharedPreferences file "MisPreferencias" and
 * then leaves the screen through onBackPressed.
 */
package com.ixnedor.microscopio.actividades_secundarias;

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

public class ActividadConfiguracion  extends Activity {

    private TextView text_numero_datos, text_broker, text_usuario, text_contrasena, text_topico;
    private EditText edit_text_broker, edit_text_usuario,edit_text_contrasena,edit_text_numero_datos,edit_text_topico;
    /**
     * Font size in sp, copied once in onCreate from AlmacenDatosPrincipalRAM.tamanoLetras. A later
     * change to that static value does not reach widgets that already exist.
     */
    private int tamano_letra_resolucion_incluida;
    private Button boton_grabar;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Must run before crearElementosGUI, because every setTextSize call there reads this
        // field; until it is set the field is 0.
        tamano_letra_resolucion_incluida= AlmacenDatosPrincipalRAM.tamanoLetras;
        // The widgets must exist before crearGUI adds them to rows and before eventosGui attaches
        // the click listener, or those calls would hit null fields.
        crearElementosGUI();
        ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(crearGUI(),parametro_layout_principal);
        eventosGui();
    }

    private void crearElementosGUI(){

        //--------------------------------------------
        // Numero de datos (no se ubica en ninguna fila)
        //--------------------------------------------
        text_numero_datos= new TextView(this);
        text_numero_datos.setGravity(Gravity.FILL_VERTICAL);
        text_numero_datos.setTextSize(tamano_letra_resolucion_incluida);
        text_numero_datos.setText("  NUMBER OF DATA (maximum 1000)");
        text_numero_datos.setTextColor(Color.BLACK);

        //--------------------------------------------
        // 1 fila
        //--------------------------------------------
        text_broker=new TextView(this);
        text_broker.setGravity(Gravity.FILL_VERTICAL);
        text_broker.setBackgroundColor(Color.YELLOW);
        text_broker.setTextSize(tamano_letra_resolucion_incluida);
        text_broker.setText("  BROKER URL");
        text_broker.setTextColor(Color.BLACK);

        edit_text_broker= new EditText(this);
        edit_text_broker.setTextSize(tamano_letra_resolucion_incluida);
        // The empty-string concatenation turns a null static value into the literal text "null" in
        // the field, and that text would then be saved back on SAVE.
        edit_text_broker.setText(""+AlmacenDatosPrincipalRAM.MQTTHOST);

        //--------------------------------------------
        // 2 fila
        //--------------------------------------------
        text_usuario=new TextView(this);
        text_usuario.setGravity(Gravity.FILL_VERTICAL);
        text_usuario.setBackgroundColor(Color.YELLOW);
        text_usuario.setTextSize(tamano_letra_resolucion_incluida);
        text_usuario.setText("  USERNAME");
        text_usuario.setTextColor(Color.BLACK);

        edit_text_usuario= new EditText(this);
        edit_text_usuario.setTextSize(tamano_letra_resolucion_incluida);
        edit_text_usuario.setText(""+AlmacenDatosPrincipalRAM.USERNAME);

        //--------------------------------------------
        // 3 fila
        //--------------------------------------------
        text_contrasena=new TextView(this);
        text_contrasena.setGravity(Gravity.FILL_VERTICAL);
        text_contrasena.setBackgroundColor(Color.YELLOW);
        text_contrasena.setTextSize(tamano_letra_resolucion_incluida);
        text_contrasena.setText("  PASSWORD");
        text_contrasena.setTextColor(Color.BLACK);

        edit_text_contrasena= new EditText(this);
        // The input type and the transformation method together show the password as dots, so the
        // field is set up as a password field both for the keyboard and for what is drawn.
        edit_text_contrasena.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit_text_contrasena.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edit_text_contrasena.setTextSize(tamano_letra_resolucion_incluida);
        edit_text_contrasena.setText(""+AlmacenDatosPrincipalRAM.PASSWORD);
        //--------------------------------------------
        // 4 fila
        //--------------------------------------------
        text_topico=new TextView(this);
        text_topico.setGravity(Gravity.FILL_VERTICAL);
        text_topico.setBackgroundColor(Color.YELLOW);
        text_topico.setTextSize(tamano_letra_resolucion_incluida);
        text_topico.setText("  TOPIC");
        text_topico.setTextColor(Color.BLACK);

        edit_text_topico= new EditText(this);
        edit_text_topico.setTextSize(tamano_letra_resolucion_incluida);
        edit_text_topico.setText(""+AlmacenDatosPrincipalRAM.topicoMicroscopio);
        //--------------------------------------------
        // 6 fila
        //--------------------------------------------
        boton_grabar = new Button(this);
        // Uses sp explicitly, the same unit TextView.setTextSize(float) uses by default for the
        // labels, so the button text scales like the rest of the screen.
        boton_grabar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_letra_resolucion_incluida);
        boton_grabar.setText("SAVE");;

        // MULTIPLY tints the platform button drawable with a pale yellow instead of replacing it,
        // so the button keeps its default shape and pressed states.
        boton_grabar.getBackground().setColorFilter(Color.rgb(255,255,100), PorterDuff.Mode.MULTIPLY);
    }

    private LinearLayout crearGUI(){

        //-----------------------------------------------------------------------------
        // Partiendo de un LinearLayout principal, desde el que colgaran todos los
        //   demas componentes, este contiene en vertical 7 filas: las seis primeras
        //   ocupan 0.5 partes del espacio cada una y la septima 7.5 partes
        //-----------------------------------------------------------------------------
        LinearLayout linear_principal = new LinearLayout(this);
        // The main layout has no weightSum, so row heights come from the sum of the child weights:
        // 6 × 0.5 + 7.5 = 10.5. Each of the six top rows gets 0.5/10.5 ≈ 4.8% of the height and
        // the seventh gets ≈ 71.4%.
        linear_principal.setOrientation(LinearLayout.VERTICAL);
        linear_principal.setBackgroundColor(Color.WHITE);

        //------------------------------------------------------------------------------------------
        // Definiendo los intercambios LinearLayout para las 7 filas y
        //    sus respectivos pesos
        //------------------------------------------------------------------------------------------
        // 1 fila
        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.YELLOW);
        // A weight sum of 2 matches the two children with weight 1 placed in this row, so the
        // label and the field each take half the width.
        linearLayoutPrimeraFila.setWeightSum(2);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.HORIZONTAL);

        // 2 fila
        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutSegundaFila.setWeightSum(2);
        linearLayoutSegundaFila.setOrientation(LinearLayout.HORIZONTAL);

        // 3 fila
        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.YELLOW);
        linearLayoutTerceraFila.setWeightSum(2);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);

        // 4 fila
        LinearLayout linearLayoutCuartaFila = new LinearLayout(this);
        linearLayoutCuartaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutCuartaFila.setWeightSum(2);
        linearLayoutCuartaFila.setOrientation(LinearLayout.HORIZONTAL);

        // 5 fila
        LinearLayout linearLayoutQuintaFila = new LinearLayout(this);
        linearLayoutQuintaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutQuintaFila.setWeightSum(2);
        linearLayoutQuintaFila.setOrientation(LinearLayout.HORIZONTAL);


        // 6 fila
        LinearLayout linearLayoutSextaFila = new LinearLayout(this);
        linearLayoutSextaFila.setBackgroundColor(Color.YELLOW);
        // A weight sum of 1 with the single button at weight 1 makes the SAVE button span the full
        // row width.
        linearLayoutSextaFila.setWeightSum(1);
        linearLayoutSextaFila.setOrientation(LinearLayout.HORIZONTAL);


        // 7 fila
        LinearLayout linearLayoutSeptimaFila = new LinearLayout(this);
        linearLayoutSeptimaFila.setBackgroundColor(Color.BLACK);
        // The seventh row gets no children. It only fills the remaining 7.5 parts of the height as
        // a black band below the form.
        linearLayoutSeptimaFila.setOrientation(LinearLayout.VERTICAL);

         //------------------------------------------------------------------------------------------
        // Definiendo los parametros del linear layout principal
        //------------------------------------------------------------------------------------------

        LinearLayout.LayoutParams parametrosPrimerasSeisFilas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        parametrosPrimerasSeisFilas.weight=0.5f;

        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimerasSeisFilas);
        linearLayoutSegundaFila.setLayoutParams(parametrosPrimerasSeisFilas);
        linearLayoutTerceraFila.setLayoutParams(parametrosPrimerasSeisFilas);
        linearLayoutCuartaFila.setLayoutParams(parametrosPrimerasSeisFilas);
        linearLayoutQuintaFila.setLayoutParams(parametrosPrimerasSeisFilas);
        linearLayoutSextaFila.setLayoutParams(parametrosPrimerasSeisFilas);

        LinearLayout.LayoutParams parametrosSeptimaFila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        parametrosSeptimaFila.weight=7.5f;


        linearLayoutSeptimaFila.setLayoutParams(parametrosSeptimaFila);

     //------------------------------------------------------------------------------------------
     // Pegando definitivamente los Linear layout en el Linear Layout Principal
     //------------------------------------------------------------------------------------------
        linear_principal.addView(linearLayoutPrimeraFila);
        linear_principal.addView(linearLayoutSegundaFila);
        linear_principal.addView(linearLayoutTerceraFila);
        linear_principal.addView(linearLayoutCuartaFila);
        linear_principal.addView(linearLayoutQuintaFila);
        linear_principal.addView(linearLayoutSextaFila);
        linear_principal.addView(linearLayoutSeptimaFila);
        //------------------------------------------------------------------------------------------
        // Ubicando los componentes dentro de sus respectivos LinearLayout
        //    que contienen los componentes con sus respectivos pesos
        //------------------------------------------------------------------------------------------
        // Definiendo los parametros para los componentes de las primeras cinco filas
        LinearLayout.LayoutParams parametros_pegado_elementos_cinco_primeras_filas_I = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
        parametros_pegado_elementos_cinco_primeras_filas_I.weight=1;
        LinearLayout.LayoutParams parametros_pegado_elementos_cinco_primeras_filas_D = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
        parametros_pegado_elementos_cinco_primeras_filas_D.weight=1;
        //------------------
        text_broker.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_broker.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutPrimeraFila.addView(text_broker);
        linearLayoutPrimeraFila.addView(edit_text_broker);
        //------------------
        text_usuario.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_usuario.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutSegundaFila.addView(text_usuario);
        linearLayoutSegundaFila.addView(edit_text_usuario);
        //------------------
        text_contrasena.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_contrasena.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutTerceraFila.addView(text_contrasena);
        linearLayoutTerceraFila.addView(edit_text_contrasena);
        //------------------
        text_topico.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_I);
        edit_text_topico.setLayoutParams(parametros_pegado_elementos_cinco_primeras_filas_D);
        linearLayoutCuartaFila.addView(text_topico);
        linearLayoutCuartaFila.addView(edit_text_topico);
        //------------------
        LinearLayout.LayoutParams parametros_pegado_elemento_sexta_fila = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
        parametros_pegado_elemento_sexta_fila.weight=1;
        // The params are passed to addView here instead of being set on the button first, which
        // has the same effect.
        linearLayoutSextaFila.addView(boton_grabar,parametros_pegado_elemento_sexta_fila);
        return linear_principal;
    }

    private void eventosGui(){
        boton_grabar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving runs before onBackPressed, so the static fields and preferences already
                // hold the new values when the previous screen resumes.
                guardar();
                onBackPressed();

            }
        });
    }

    @Override
    protected void onPause(){
        super.onPause();
    }


    private void guardar()
    {
        // The static fields are updated first, so code in the same process sees the new values at
        // once, without reading preferences again.
        AlmacenDatosPrincipalRAM.MQTTHOST=edit_text_broker.getText().toString();

        AlmacenDatosPrincipalRAM.USERNAME=edit_text_usuario.getText().toString();

        AlmacenDatosPrincipalRAM.PASSWORD=edit_text_contrasena.getText().toString();

        AlmacenDatosPrincipalRAM.topicoMicroscopio=edit_text_topico.getText().toString();

        // Any code that loads these settings must use this exact file name and the exact key
        // strings below, spelled as they are here, including "pasword".
        SharedPreferences prefs = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("broker",AlmacenDatosPrincipalRAM.MQTTHOST);
        editor.putString("usuario",AlmacenDatosPrincipalRAM.USERNAME);
        editor.putString("pasword",AlmacenDatosPrincipalRAM.PASSWORD);
        editor.putString("topicoMicroscopio",AlmacenDatosPrincipalRAM.topicoMicroscopio);

        // commit writes synchronously before returning, so the values are on disk by the time the
        // click handler calls onBackPressed.
        editor.commit();



    }
}

/*
 * Shows an editable form for the MQTT broker URL, user name, password and topic, and saves the
 * edited values to shared static fields and to persistent preferences. onCreate copies the font
 * size from AlmacenDatosPrincipalRAM. crearElementosGUI then builds the labels and fields, filled
 * in from that same store, and crearGUI lays them out as weighted rows. eventosGui wires the save
 * button. Pressing SAVE runs guardar and then closes the screen, so by then the static fields and
 * the preferences file hold the same values.
 */
package com.ixnedor.monocromador.actividades_secundarias;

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

public class ActividadConfiguracion extends Activity {



    /**
     * Size in sp taken from AlmacenDatosPrincipalRAM.tamanoLetras. It is applied to every label,
     * every field and the save button.
     */
    private int tamano_letra_resolucion_incluida;
    private EditText edit_text_broker;
    private EditText edit_text_usuario;
    private EditText edit_text_contrasena;
    private EditText edit_text_topico;


    private TextView text_broker;
    private TextView text_contrasena;
    private TextView text_usuario;
    private TextView text_topico;

    private Button boton_grabar;




    @Override
    public void onCreate(Bundle savedInstanceState) {




        super.onCreate(savedInstanceState);
        // Read before crearElementosGUI, which applies this size to each widget it creates.
        tamano_letra_resolucion_incluida = AlmacenDatosPrincipalRAM.tamanoLetras;

        crearElementosGUI();

        ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);


        // The explicit MATCH_PARENT params make the root layout fill the whole window.
        setContentView(crearGUI(),parametro_layout_principal);
        // Called after crearElementosGUI, so boton_grabar already exists when its listener is set.
        eventosGui();


    }




    private void crearElementosGUI(){



        text_broker        = new TextView(this);
        text_broker.setGravity(Gravity.FILL_VERTICAL);
        text_broker.setBackgroundColor(Color.YELLOW);
        text_broker.setTextSize(tamano_letra_resolucion_incluida);
        text_broker.setText("  BROKER URL");
        text_broker.setTextColor(Color.BLACK);



        edit_text_broker = new EditText(this);
        edit_text_broker.setTextSize(tamano_letra_resolucion_incluida);
        // Joining with an empty string turns the stored value into text. A null value would show
        // up as the literal word null. The same pattern prefills the other three fields.
        edit_text_broker.setText(""+AlmacenDatosPrincipalRAM.MQTTHOST);



        text_usuario        = new TextView(this);
        text_usuario.setGravity(Gravity.FILL_VERTICAL);
        text_usuario.setBackgroundColor(Color.YELLOW);
        text_usuario.setTextSize(tamano_letra_resolucion_incluida);
        text_usuario.setText("  USERNAME");
        text_usuario.setTextColor(Color.BLACK);



        edit_text_usuario = new EditText(this);
        edit_text_usuario.setTextSize(tamano_letra_resolucion_incluida);
        edit_text_usuario.setText("" +AlmacenDatosPrincipalRAM.USERNAME);



        text_contrasena        = new TextView(this);
        text_contrasena.setGravity(Gravity.FILL_VERTICAL);
        text_contrasena.setBackgroundColor(Color.YELLOW);
        text_contrasena.setTextSize(tamano_letra_resolucion_incluida);
        text_contrasena.setText("  PASSWORD");
        text_contrasena.setTextColor(Color.BLACK);



        edit_text_contrasena = new EditText(this);
        // The password input type, together with the transformation method, shows the typed
        // characters as dots instead of plain text.
        edit_text_contrasena.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit_text_contrasena.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edit_text_contrasena.setTextSize(tamano_letra_resolucion_incluida);
        edit_text_contrasena.setText("" +AlmacenDatosPrincipalRAM.PASSWORD);





        text_topico        = new TextView(this);
        text_topico.setGravity(Gravity.FILL_VERTICAL);
        text_topico.setBackgroundColor(Color.YELLOW);
        text_topico.setTextSize(tamano_letra_resolucion_incluida);
        text_topico.setText("  TOPIC");
        text_topico.setTextColor(Color.BLACK);



        edit_text_topico = new EditText(this);
        edit_text_topico.setTextSize(tamano_letra_resolucion_incluida);
        edit_text_topico.setText("" +AlmacenDatosPrincipalRAM.topicoMonocromador);






        boton_grabar = new Button(this);
        // The unit is given explicitly as sp. This matches the default unit of the one-argument
        // setTextSize used on the labels, so the button and the labels scale alike.
        boton_grabar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_letra_resolucion_incluida);
        boton_grabar.setText("SAVE");
        // MULTIPLY tints the default button background light yellow instead of replacing the
        // drawable.
        boton_grabar.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);



    }





    private LinearLayout crearGUI(){



        LinearLayout linear_principal =  new LinearLayout(this);
        linear_principal.setOrientation(LinearLayout.VERTICAL);
        linear_principal.setBackgroundColor(Color.WHITE);



        LinearLayout linearLayoutPrimeraFila = new  LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.YELLOW);
        // Rows one to four each hold a label and a field, each of weight 1. With a sum of 2, each
        // takes half the row's width.
        linearLayoutPrimeraFila.setWeightSum((float) 2.0);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.HORIZONTAL);


        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutSegundaFila.setWeightSum((float) 2.0);
        linearLayoutSegundaFila.setOrientation(LinearLayout.HORIZONTAL);


        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.YELLOW);
        linearLayoutTerceraFila.setWeightSum((float) 2.0);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);


        LinearLayout linearLayoutCuartaFila = new LinearLayout(this);
        linearLayoutCuartaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutCuartaFila.setWeightSum((float) 2.0);
        linearLayoutCuartaFila.setOrientation(LinearLayout.HORIZONTAL);


        LinearLayout linearLayoutQuintaFila = new LinearLayout(this);
        linearLayoutQuintaFila.setBackgroundColor(Color.YELLOW);
        linearLayoutQuintaFila.setWeightSum((float) 2.0);
        linearLayoutQuintaFila.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linearLayoutSextaFila = new LinearLayout(this);
        linearLayoutSextaFila.setBackgroundColor(Color.YELLOW);
        // A sum of 1, with the button's weight of 1, gives the save button the full width of the
        // row.
        linearLayoutSextaFila.setWeightSum((float) 1.0);
        linearLayoutSextaFila.setOrientation(LinearLayout.HORIZONTAL);




        // Black filler below the form that takes most of the height.
        LinearLayout linearLayoutSeptimaFila = new LinearLayout(this);
        linearLayoutSeptimaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSeptimaFila.setOrientation(LinearLayout.VERTICAL);












        // One object shared by the first six rows. The root sets no weight sum, so heights follow
        // the total of the weights: 6 x 0.5 + 7.5 = 10.5. On a 2100 px tall area, each small row
        // gets 100 px and the seventh gets 1500 px.
        LinearLayout.LayoutParams parametros_seis_primeras_filas = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        parametros_seis_primeras_filas.weight = (float) 0.5;


        linearLayoutPrimeraFila.setLayoutParams(parametros_seis_primeras_filas);
        linearLayoutSegundaFila.setLayoutParams(parametros_seis_primeras_filas);
        linearLayoutTerceraFila.setLayoutParams(parametros_seis_primeras_filas);
        linearLayoutCuartaFila.setLayoutParams(parametros_seis_primeras_filas);
        linearLayoutQuintaFila.setLayoutParams(parametros_seis_primeras_filas);
        linearLayoutSextaFila.setLayoutParams(parametros_seis_primeras_filas);


        LinearLayout.LayoutParams parametrosSeptimaFila = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        parametrosSeptimaFila.weight = (float) 7.5;




        linearLayoutSeptimaFila.setLayoutParams(parametrosSeptimaFila);






        // The order of addView sets the top-to-bottom order. The fifth row stays empty and only
        // adds a gap above the save button.
        linear_principal.addView(linearLayoutPrimeraFila);
        linear_principal.addView(linearLayoutSegundaFila);
        linear_principal.addView(linearLayoutTerceraFila);
        linear_principal.addView(linearLayoutCuartaFila);
        linear_principal.addView(linearLayoutQuintaFila);
        linear_principal.addView(linearLayoutSextaFila);
        linear_principal.addView(linearLayoutSeptimaFila);





        // Params for the label on the left. The D object below is identical and is used for the
        // field on the right. Each object is reused across all four rows.
        LinearLayout.LayoutParams parametros_pegado_elementos_cuatro_primeras_filas_I =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_pegado_elementos_cuatro_primeras_filas_I.weight = (float) 1.0;


        LinearLayout.LayoutParams parametros_pegado_elementos_cuatro_primeras_filas_D =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_pegado_elementos_cuatro_primeras_filas_D.weight = (float) 1.0;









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


        LinearLayout.LayoutParams parametros_pegado_elemento_sexta_fila =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_pegado_elemento_sexta_fila.weight = (float) 1.0;


        linearLayoutSextaFila.addView(boton_grabar, parametros_pegado_elemento_sexta_fila);


        return linear_principal;

    }








    private void eventosGui() {


        boton_grabar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves first. onBackPressed then finishes this activity and returns to the screen
                // that opened it.
                guardar();
                onBackPressed();

            }
        });


   }




    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Copies each field into its static counterpart, then writes those static values to the
     * private MisPreferencias file under the keys broker, usuario, pasword and topicoMonocromador.
     * No field is checked, so an empty field is stored as an empty string.
     */
    private void guardar(){


        String broker  = edit_text_broker.getText().toString();
        AlmacenDatosPrincipalRAM.MQTTHOST = broker;

        String usuario  = edit_text_usuario.getText().toString();
        AlmacenDatosPrincipalRAM.USERNAME = usuario;

        String pasword  = edit_text_contrasena.getText().toString();
        AlmacenDatosPrincipalRAM.PASSWORD = pasword;

        String topico  = edit_text_topico.getText().toString();
        AlmacenDatosPrincipalRAM.topicoMonocromador = topico;


        // MODE_PRIVATE limits the file to this app. Any code that reloads these settings must use
        // the same file name and the same four keys.
        SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("broker", AlmacenDatosPrincipalRAM.MQTTHOST);
        editor.putString("usuario", AlmacenDatosPrincipalRAM.USERNAME);
        editor.putString("pasword", AlmacenDatosPrincipalRAM.PASSWORD);
        editor.putString("topicoMonocromador",AlmacenDatosPrincipalRAM.topicoMonocromador);
        // commit writes synchronously before it returns, so the values are already on disk when
        // onBackPressed closes the screen.
        editor.commit();





    }

}

/*
 * Lets the user enter a reference length in millimetres and calibrate the measuring view drawn
 * over the shared image. onCreate builds the widgets, lays them out, opens a blocking warning
 * dialog and then wires the CALIBRATE button. The image comes from AlmacenDatosRAM.imagen. A valid
 * length reaches imagenMedicion only through AlmacenDatosRAM.longitud_referencia, which is written
 * just before calculoFactorCalibrar() is called.
 */
package com.ixnedor.microscopio.actividades_secundarias;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnedor.microscopio.componentes.ImagenVistaMedicion;
import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

/**
 * Activity para medir una longitud de referencia de 0.1 mm
 */
public class ActividadMedir extends Activity {

    // Creación de varibles , instancias y componentes de la actividad.
    private ImagenVistaMedicion imagenMedicion;
    private Button boton_calibrar;
    private EditText edit_text_longitud;
    private int tamano_12, COLOR_1;
    private TextView informacion, text_numero_longitud;
    protected PowerManager.WakeLock wakelock;


    @Override
    /**
     * Se ejecuta al crearse el Activity
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        COLOR_1 = Color.rgb(220, 156, 80);
        // obtenemos valor para el tamaño de las letras desde el alamacen.
        tamano_12 = AlmacenDatosPrincipalRAM.tamanoLetras;
        // The widgets must exist before crearGUI adds them to its rows and before eventos attaches
        // the click listener, or those calls would work on null fields.
        creacionElementosGUI();
        setContentView(crearGUI());
        // The dialog is shown over the content already set. Nothing waits for its answer, so
        // eventos runs at once and the button is live behind the dialog.
        advertencia();
        eventos();
    }


    //método de creación de componentes e instancias.
    private void creacionElementosGUI() {

        boton_calibrar = new Button(this);
        boton_calibrar.setEnabled(true);
        boton_calibrar.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
        boton_calibrar.setText("CALIBRATE");
        boton_calibrar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        text_numero_longitud = new TextView(this);
        text_numero_longitud.setGravity(Gravity.FILL_VERTICAL);
        // The one-argument setTextSize uses sp, so the label is half again the shared size; for
        // example, a tamanoLetras of 12 gives 18 sp.
        text_numero_longitud.setTextSize(tamano_12*1.5f);
        text_numero_longitud.setText("   Reference (mm)");
        text_numero_longitud.setTextColor(Color.BLACK);

        edit_text_longitud = new EditText(this);
        edit_text_longitud.setTextSize(tamano_12*1.5f);
        // Offers digits and a decimal point but no sign key. The click handler still checks the
        // parsed value, because input can arrive by other means.
        edit_text_longitud.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edit_text_longitud.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // The default value matches the 0.1 mm reference this screen is built for.
        edit_text_longitud.setText("0.1");


        imagenMedicion = new ImagenVistaMedicion(this);
        // Shows the same shared image that other screens write to AlmacenDatosRAM.imagen.
        imagenMedicion.setImagen( AlmacenDatosRAM.imagen);
    }

    /**
     * GUI para la actividad.
     */
    private LinearLayout crearGUI() {

        LinearLayout linearLayoutPrincipal = new LinearLayout(this); // contenedor principal.
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        // The two rows that are added have weights 9 and 1, which fill this sum of 10. The image
        // therefore takes nine tenths of the height and the control row one tenth.
        linearLayoutPrincipal.setWeightSum(10);

        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.WHITE);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSegundaFila.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.rgb(240, 240, 240));
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTerceraFila.setWeightSum(3f);

        LinearLayout.LayoutParams parametrosVertical = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosVertical.setMargins(0, 0, 0, 20); // pixeles

        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        linearLayoutPrimeraFila.addView(imagenMedicion);     // adición de la imagen a medir

        linearLayoutSegundaFila.setGravity(Gravity.CENTER);
        // All three views share this one params object. A width of 0 with weight 1 each, out of a
        // weightSum of 3, splits the row's width into equal thirds.
        LinearLayout.LayoutParams parametros_vertical_1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_vertical_1.weight = 1f;
        linearLayoutTerceraFila.addView(text_numero_longitud, parametros_vertical_1);
        linearLayoutTerceraFila.addView(edit_text_longitud, parametros_vertical_1);
        linearLayoutTerceraFila.addView(boton_calibrar, parametros_vertical_1);

        LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametros.weight = 9f;
        linearLayoutPrimeraFila.setLayoutParams(parametros);
        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);

        parametros = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametros.weight = 0.5f;
        linearLayoutSegundaFila.setLayoutParams(parametros);

        parametros = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametros.weight = 1f;
        linearLayoutTerceraFila.setLayoutParams(parametros);
        linearLayoutPrincipal.addView(linearLayoutTerceraFila);

        return linearLayoutPrincipal;
    }

    // cuando un botón es precionado.
    private void eventos(){

        boton_calibrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // el factor calibrapor longitud/píxel
                float longitud_referencia;
                // Sin un número mayor que cero no se calibra
                try {
                    // Empty text or a lone "." throws NumberFormatException, and the click then
                    // does nothing.
                    longitud_referencia = Float.parseFloat(edit_text_longitud.getText().toString());
                } catch (NumberFormatException ex) {
                    return;
                }
                // An input of "0" parses to 0 and is rejected here, so a zero or negative length
                // never reaches the shared field.
                if (longitud_referencia <= 0) return;

                // This must be stored before the call below, because calculoFactorCalibrar takes
                // no argument and is given the length only through this field.
                AlmacenDatosRAM. longitud_referencia = longitud_referencia;
                imagenMedicion.calculoFactorCalibrar();    // cálculo del factor calibración.
            }
        });
    }

    private  void advertencia(){
        informacion = new TextView(this);
        informacion .setTextColor(Color.YELLOW);
        informacion .setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
        informacion .setGravity(Gravity.FILL_HORIZONTAL);
        String factor = getFactorCalibracion()+ "";
        informacion .setText( "ARE YOU SURE THE CALIBRATION IS CORRECT" );

        informacion .setPadding(20, 20, 20, 20);
        ScrollView scroller = new ScrollView(this);

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("WARNING");
        // This later call replaces the sp size set above with a fixed 12 sp. The one-argument form
        // uses sp as its unit.
        informacion .setTextSize(12);
        informacion .setPadding(20, 20, 20, 20);
        scroller.addView(informacion );

        b.setView(scroller);

        // A null listener still dismisses the dialog, so OK only closes the warning and leaves the
        // activity open.
        b.setPositiveButton("OK", null);
        b.setNegativeButton("NOT", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                // Declining the warning ends this activity without calibrating.
                finish(); // cierra el activity fue utilizado.

            }
        });
        Dialog d = b.create();
        // With cancelable set to false, the back key and taps outside the dialog do not close it,
        // so the user must press OK or NOT.
        d.setCancelable(false);
        d.show();
    }

    // valor factor almacenado.
    private  float getFactorCalibracion(){

        //se leen las preferencias guardadas
        SharedPreferences prefs = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);

        // Returns 0 when no factor has been saved under the key "FACTOR".
        return prefs.getFloat("FACTOR",0);
    }
}
//fin del Activity

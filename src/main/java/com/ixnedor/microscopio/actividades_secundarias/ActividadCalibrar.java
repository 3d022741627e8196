/*
 * Lets the user enter the real length of a reference on the image and pick its unit, then
 * calibrates the measurement view and closes. onCreate reads the font size, builds the widgets,
 * lays them out and only then attaches the listeners. A radio button change writes the unit
 * straight to AlmacenDatosRAM.unidades_cal. CALIBRATE validates the typed length and stores it in
 * AlmacenDatosRAM.longitud_referencia. It then calls ImagenVistaMedicion.calculoFactorCalibrar and
 * saves the length in the MisPreferencias SharedPreferences, so the field is prefilled the next
 * time the screen opens.
 */
package com.ixnedor.microscopio.actividades_secundarias;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnedor.microscopio.componentes.ImagenVistaMedicion;
import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

public class ActividadCalibrar extends Activity {

    /**
     * This class extends Activity rather than the shared menu base, so it keeps its own copy of
     * the button tint.
     */
    private int  COLOR_1 = Color.rgb(220, 156, 80);

    private Button boton_calibrar;
    private ImagenVistaMedicion imagenMedicion;
    private EditText edit_text_longitud;
    private TextView text_numero_longitud;
    private int tamano_12;
    private RadioButton radio_boton_m,
                        radio_boton_mm;
    private RadioGroup grupo_botones;

    protected PowerManager.WakeLock wakelock;
    private String referencia = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font size has to be read before the widgets are built. Otherwise tamano_12 would
        // still be its default 0 and every text size set from it would be zero.
        tamano_12 = AlmacenDatosPrincipalRAM.tamanoLetras;
        this.creacionElementosGUI();
        setContentView(crearGUI());
        eventos();
    }

    private void creacionElementosGUI(){
        // RadioButton para seleccionar en metros
        radio_boton_m = new RadioButton(this);
        radio_boton_m.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        radio_boton_m.setTextColor(Color.BLACK);
        radio_boton_m.setText("m");

        // RadioButton para seleccionar en milímetros
        radio_boton_mm = new RadioButton(this);
        radio_boton_mm.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        radio_boton_mm.setTextColor(Color.BLACK);
        radio_boton_mm.setText("mm");
        // This is checked before the group listener exists, so the default does not write
        // unidades_cal. The button checked is the unit AlmacenDatosRAM already holds, so the
        // screen shows the unit a calibration is made in until the user picks another.
        radio_boton_m.setChecked(AlmacenDatosRAM.unidades_cal.equals("m"));
        radio_boton_mm.setChecked(!AlmacenDatosRAM.unidades_cal.equals("m"));

        // Grupo en el cual se ubican los botones para seleccionar longitud en uno de los 2 sistemas de unidades
        grupo_botones = new RadioGroup(this);
        grupo_botones.setOrientation(LinearLayout.HORIZONTAL);
        grupo_botones.setWeightSum(2);

        RadioGroup.LayoutParams parametro_radiobutton = new RadioGroup.LayoutParams(
                0, RadioGroup.LayoutParams.MATCH_PARENT);
        parametro_radiobutton.weight = 1;

        //Identificación de los radiobutton y ubicación en el grupo de botones
        radio_boton_m.setId(1);
        radio_boton_mm.setId(2);
        grupo_botones.addView(radio_boton_m,parametro_radiobutton);
        grupo_botones.addView(radio_boton_mm,parametro_radiobutton);

        //Botón calibrar
        boton_calibrar = new Button(this);
        boton_calibrar.setEnabled(true);
        boton_calibrar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_calibrar.setText("CALIBRATE");
        boton_calibrar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        // Caja de texto para la longitud de referencia
        text_numero_longitud = new TextView(this);
        text_numero_longitud.setGravity(Gravity.FILL_VERTICAL);
        // The one-argument setTextSize is in sp, so a base size of 12 gives 18sp.
        text_numero_longitud.setTextSize(1.5f * tamano_12);
        text_numero_longitud.setText("   Reference (mm)");
        text_numero_longitud.setTextColor(Color.BLACK);

        // Caja de texto para ingresarl valor de la longitud de referencia
        edit_text_longitud = new EditText(this);
        edit_text_longitud.setTextSize(1.5f * tamano_12);
        // The keyboard accepts digits and a decimal point but has no sign flag, so a negative
        // value is not offered; the click handler still refuses values of zero or less.
        edit_text_longitud.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        edit_text_longitud.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // A float joined with an empty string prints 12.5 as "12.5" and the unsaved default 0 as
        // "0.0". A first-time user therefore sees 0.0, which CALIBRATE refuses until it is
        // changed.
        edit_text_longitud.setText(getLongitudReferencia()+"");

        // Imagen a medir
        imagenMedicion = new ImagenVistaMedicion(this);
        imagenMedicion.setImagen(AlmacenDatosRAM.imagen);

    }

    private LinearLayout crearGUI(){

        //Layout principal
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        linearLayoutPrincipal.setWeightSum(10);

        // Layout primera fila
        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.WHITE);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);

        // Layout segunda fila
        LinearLayout linearLayoutSegundaFila  = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSegundaFila.setOrientation(LinearLayout.VERTICAL);

        //Layout tercera fila
        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        // Three children with weight 1 each under a weight sum of 3 take a third of the bottom row
        // each.
        linearLayoutTerceraFila.setWeightSum(3);

        LinearLayout.LayoutParams parametrosPegadoImagen = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoImagen.setMargins(0,0,0,20);

        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        linearLayoutPrimeraFila.addView(imagenMedicion);

        linearLayoutSegundaFila.setGravity(Gravity.CENTER);


        //Parmetros para pegar los botones
        LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoBotones.weight = 1;

        linearLayoutTerceraFila.addView(grupo_botones, parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(edit_text_longitud, parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(boton_calibrar, parametrosPegadoBotones);


        //Parametros para pegar las filas
        LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // The image row takes 9 of the main layout's weight sum of 10, leaving 1 for the control
        // row.
        parametrosPrimeraFila.weight = 9;
        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);

        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);

        LinearLayout.LayoutParams parametrosSegundaFila = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosSegundaFila.weight = 0.5f;
        linearLayoutSegundaFila.setLayoutParams(parametrosSegundaFila);

        LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosTerceraFila.weight = 1;
        linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);

        linearLayoutPrincipal.addView(linearLayoutTerceraFila);
        return linearLayoutPrincipal;
    }

    private void eventos(){
        boton_calibrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sin un número válido no se calibra
                try {
                    // Empty text or a lone "." throws here and the click does nothing. The screen
                    // stays open and the previous length is kept. Zero is refused the same way.
                    float longitud = Float.parseFloat(String.valueOf(edit_text_longitud.getText()));
                    if (longitud <= 0) return;
                    AlmacenDatosRAM.longitud_referencia = longitud;
                } catch (NumberFormatException ex) {
                    return;
                }
                referencia = String.valueOf(edit_text_longitud.getText());
                // The calibration runs only after a positive length has been stored in
                // AlmacenDatosRAM.longitud_referencia. Any code it runs that reads that field sees
                // the new value.
                imagenMedicion.calculoFactorCalibrar();
                // commit writes synchronously, so the length is stored before the screen closes.
                setGuardarlongitudReferencia();
                // Finishes this activity and returns to the screen that started it.
                onBackPressed();
            }
        });
        grupo_botones.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other id leaves unidades_cal unchanged.
                if(i == 1){
                    AlmacenDatosRAM.unidades_cal = "m";
                }
                if(i==2){
                    AlmacenDatosRAM.unidades_cal = "mm";
                }
            }
        });
    }

    private void setGuardarlongitudReferencia(){
        SharedPreferences longitud = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = longitud.edit();
        // The length is cast because the preference stores a float. The file name and key must
        // match the ones read in getLongitudReferencia.
        editor.putFloat("longitud", (float) AlmacenDatosRAM.longitud_referencia);
        editor.commit();
    }
    private float getLongitudReferencia(){
        SharedPreferences longitud_referencia;
        longitud_referencia = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // If no length has been saved yet, the result is 0.
        return longitud_referencia.getFloat("longitud",0);
    }
}

package com.ixnedor.regresiones.lineal.utilidades;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.regresiones.lineal.datos.AlmacenDatosLinealRAM;

//Esta clase lanza un PopUp preguntando si se quiere guardar el archivo antes de cerrar la actividad
public class DialogoGuardar {
    //widget principales
    private LinearLayout linear_layout_principal;
    /**
     * Created anew in each mostrarPopMenu call; the click handlers use whichever
     * instance was created last.
     */
    private PopupWindow popup_guardar;
    private Activity actividad;
    private TextView guardar;
    private Button si, no;

    //variable auxiliares
    private int tamano_letra;


    /**
     * tamanoLetras must run before crearGUI because the widgets take their text size from
     * tamano_letra.
     */
    public DialogoGuardar(Activity actividad){
        this.actividad = actividad;

        tamanoLetras();
        crearGUI();
    }

    //Crea la GUI del PopUp
    private void crearGUI(){
        //parte principal de la ventana
        linear_layout_principal = new LinearLayout(actividad);
        linear_layout_principal.setBackgroundColor(Color.YELLOW);
        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
        linear_layout_principal.setWeightSum(3);

        //partes internas de la ventana
        LinearLayout linear_layout_arriba = new LinearLayout(actividad);
        linear_layout_arriba.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linear_layout_medio = new LinearLayout(actividad);
        linear_layout_medio.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linear_layout_abajo = new LinearLayout(actividad);
        linear_layout_abajo.setOrientation(LinearLayout.HORIZONTAL);

        // Width 0 with weight 1 makes the children in a row share its width equally.
        LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
        parametros.weight = 1;

        //partes arriba
        guardar = new TextView(actividad);
        guardar.setTextSize(tamano_letra);
        guardar.setText("    ¿SAVE THE FILE?     ");
        guardar.setTextColor(Color.BLACK);

        //parte en medio
        si = new Button(actividad);
        si.setTextSize(tamano_letra);
        si.setText("YES");
        // MULTIPLY tints the default button background toward yellow instead of replacing it.
        si.getBackground().setColorFilter(Color.rgb(255,255,100), PorterDuff.Mode.MULTIPLY);

        no = new Button(actividad);
        no.setTextSize(tamano_letra);
        no.setText("NO");
        no.getBackground().setColorFilter(Color.rgb(255,255,100), PorterDuff.Mode.MULTIPLY);

        //se añaden todas las partes internas de la ventana
        linear_layout_arriba.addView(guardar, parametros);
        // YES and NO share the middle row, each taking half its width.
        linear_layout_medio.addView(si, parametros);
        linear_layout_medio.addView(no, parametros);

        linear_layout_principal.addView(linear_layout_arriba);
        linear_layout_principal.addView(linear_layout_medio);

        //se muestran los eventos asociados a cada parte del popup
        //así es más organizado
        eventosPopMenu();
    }

    public void mostrarPopMenu(){
        popup_guardar = new PopupWindow(actividad);
        popup_guardar.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_guardar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_guardar.setContentView(linear_layout_principal);
        popup_guardar.setFocusable(true);
        popup_guardar.showAtLocation(linear_layout_principal, Gravity.CENTER, 0, 0);
    }

    private void eventosPopMenu(){
        //Parte "SI" del widget con el botón
        si.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both buttons close the activity; the static flag guardar is the only record of
                // the choice.
                AlmacenDatosLinealRAM.guardar = true;
                // finish only schedules the close, so dismiss still runs in this handler.
                actividad.finish();
                popup_guardar.dismiss();
            }
        });

        //Parte "NO" del widget con el botón
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlmacenDatosLinealRAM.guardar = false;
                actividad.finish();
                popup_guardar.dismiss();
            }
        });
    }


    //permite mostrar las letras de acuerdo al tamaño del celular
    private void tamanoLetras(){
        // 1.2 times the base size, truncated to int, e.g. 10 -> 12.
        tamano_letra = (int)(AlmacenDatosPrincipalRAM.tamanoLetras*(1.2));
    }
}

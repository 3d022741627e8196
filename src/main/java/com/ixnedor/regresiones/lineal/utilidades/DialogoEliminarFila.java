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

//Esta clase lanza un PopUp preguntando si se quiere borrar la fila que el usuario quiere eliminar
public class DialogoEliminarFila {
    //widget principales
    private LinearLayout linear_layout_principal;
    private PopupWindow popup_eliminar;
    private Activity actividad;
    private TextView eliminar;
    private Button si, no;

    //variable auxiliares
    private int tamano_letra;


    /**
     * tamanoLetras must run before crearGUI because the widgets take their text size from
     * tamano_letra.
     */
    public DialogoEliminarFila(Activity actividad){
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
        // Weight sum 3, one share per row: title, YES and NO.
        linear_layout_principal.setWeightSum(3);

        //partes internas de la ventana
        LinearLayout linear_layout_arriba = new LinearLayout(actividad);
        linear_layout_arriba.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linear_layout_medio = new LinearLayout(actividad);
        linear_layout_medio.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linear_layout_abajo = new LinearLayout(actividad);
        linear_layout_abajo.setOrientation(LinearLayout.HORIZONTAL);

        // Width 0 with weight 1 makes each child take the full width of its row.
        LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
        parametros.weight = 1;

        //partes arriba
        eliminar = new TextView(actividad);
        eliminar.setTextSize(tamano_letra);
        eliminar.setText("__________ ¿Delete Row?__________");
        eliminar.setTextColor(Color.BLACK);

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
        linear_layout_arriba.addView(eliminar, parametros);
        // YES and NO sit in separate rows here, each one full width.
        linear_layout_medio.addView(si, parametros);
        linear_layout_abajo.addView(no, parametros);

        linear_layout_principal.addView(linear_layout_arriba);
        linear_layout_principal.addView(linear_layout_medio);
        linear_layout_principal.addView(linear_layout_abajo);


        //se muestran los eventos asociados a cada parte del popup
        //así es más organizado
        eventosPopMenu();
    }

    /**
     * A new PopupWindow is built on each call around the same content layout. Focusable so it
     * takes key input.
     */
    public void mostrarPopMenu(){
        popup_eliminar = new PopupWindow(actividad);
        popup_eliminar.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_eliminar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_eliminar.setContentView(linear_layout_principal);
        popup_eliminar.setFocusable(true);
        popup_eliminar.showAtLocation(linear_layout_principal, Gravity.CENTER, 0, 0);
    }

    private void eventosPopMenu(){
        //Parte "SI" del widget con el botón
        si.setOnClickListener(new View.OnClickListener() {
            // The answer is passed back only through the static flag eliminar_fila; the caller
            // reads it after the popup closes.
            public void onClick(View v) {
                AlmacenDatosLinealRAM.eliminar_fila = true;
                // popup_eliminar is set in mostrarPopMenu, and a click can only happen
                // after that, so it is not null here.
                popup_eliminar.dismiss();
            }
        });

        //Parte "NO" del widget con el botón
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlmacenDatosLinealRAM.eliminar_fila = false;
                popup_eliminar.dismiss();
            }
        });
    }


    //permite mostrar las letras de acuerdo al tamaño del celular
    private void tamanoLetras(){
        // 1.2 times the base size, truncated to int, e.g. 14 -> 16 (16.8).
        tamano_letra = (int)(AlmacenDatosPrincipalRAM.tamanoLetras*(1.2f));
    }
}

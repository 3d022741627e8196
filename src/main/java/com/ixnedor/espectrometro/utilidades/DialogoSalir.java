/*
 * Builds a yellow popup that asks whether to exit, with YES and NO buttons. The constructor
 * computes the text sizes from AlmacenDatosPrincipalRAM.tamanoLetras, then builds the view tree
 * once and attaches the listeners. mostrarPopMenu shows that tree in a centered, focusable popup.
 * YES finishes the hosting activity and closes the popup, while NO only closes the popup.
 */
package com.ixnedor.espectrometro.utilidades;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

/**
 * Dialogo que emerge cuando deseamos salir del programa plantea si deseamos
 * salir de la aplicacion
 *
 */
public class DialogoSalir {
    private LinearLayout linear_layout_principal;
    private TextView salir;
    private Button si, no;
    //Variables ventana emergente
    private PopupWindow popup_salir;
    //Menu
    private int tamano_letra_25, tamano_letra_20;
    private Activity actividad;

    public DialogoSalir(Activity actividad) {
        //Establecemos el contexto
        this.actividad = actividad;

        //Tamaño de letras
        tamanoLetras();


        // Has to follow tamanoLetras, since crearGUI reads both text sizes; otherwise they would
        // still be 0.
        crearGUI();

    }

    private void crearGUI() {
        linear_layout_principal = new LinearLayout(actividad
        );
        linear_layout_principal.setBackgroundColor(Color.YELLOW);

        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);

        linear_layout_principal.setWeightSum(2);

        LinearLayout linear_layout_arriba = new LinearLayout(actividad
        );
        linear_layout_arriba.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linear_layout_medio = new LinearLayout(actividad
        );
        linear_layout_medio.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linear_layout_abajo = new LinearLayout(actividad
        );
        linear_layout_abajo.setOrientation(LinearLayout.HORIZONTAL);
        // The shared weight-1, zero-width params give the question a full row and each button half
        // of the button row.
        LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros.weight = 1;

        salir = new TextView(actividad
        );
        // This size is twice the base value, so the question is drawn larger than the buttons.
        salir.setTextSize(tamano_letra_20);
        salir.setText("    ¿Exit?    ");
        salir.setTextColor(Color.BLACK);


        si = new Button(actividad
        );
        si.setTextSize(tamano_letra_25);
        si.setText("YES");
        si.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);

        no = new Button(actividad
        );
        no.setTextSize(tamano_letra_25);
        no.setText("NO");
        no.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);

        //PREGUNTA
        linear_layout_arriba.addView(salir, parametros);

        //BOTONES SI y NO
        linear_layout_medio.addView(si, parametros);
        linear_layout_medio.addView(no, parametros);

        linear_layout_principal.addView(linear_layout_arriba);
        linear_layout_principal.addView(linear_layout_medio);

        // Runs after si and no are created, because it sets their listeners.
        eventosPopMenu();
    }

    /**
     * Each call makes a new PopupWindow and keeps only the latest one in popup_salir, which is the
     * one the handlers dismiss.
     */
    public void mostrarPopMenu() {
        popup_salir = new PopupWindow(actividad
        );

        popup_salir.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup_salir.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        popup_salir.setContentView(linear_layout_principal);
        popup_salir.setFocusable(true);

        popup_salir.showAtLocation(linear_layout_principal, Gravity.CENTER, 0, 0);
    }


    /**
     * Estado de los eventos de los botones ubicados en el Pop-up menú
     */
    private void eventosPopMenu() {

        si.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish only asks the activity to close and returns, so the next line still
                // dismisses the popup.
                actividad.finish();
                popup_salir.dismiss();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the popup and leaves the activity running.
                popup_salir.dismiss();

            }
        });
    }


    /**
     * Tamanos de las letras
     */
    private void tamanoLetras() {
        // The field names do not match the values: with tamanoLetras 10 the buttons use 10 and the
        // question uses 20.
        tamano_letra_25 = AlmacenDatosPrincipalRAM.tamanoLetras;
        tamano_letra_20 = AlmacenDatosPrincipalRAM.tamanoLetras * 2;
    }
}

/*
 * Builds a yellow popup asking whether to save the file, with YES and NO side by side under the
 * question. The constructor sets the text size, builds the views and wires the buttons;
 * mostrarPopMenu creates and centers a new PopupWindow each time. Both buttons finish the hosting
 * activity; they differ only in the value they put into AlmacenDatosCuadraticaRAM.guardar, and
 * that shared flag is the only record of the answer.
 */
package com.ixnedor.regresiones.cuadratica.utilidades;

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
import com.ixnedor.regresiones.cuadratica.datos.AlmacenDatosCuadraticaRAM;

public class DialogoGuardar
{
    private Activity actividad;

    private PopupWindow popup_guardar;
    private LinearLayout linear_layout_principal;

    /**
     * The question label; named like the flag it leads to, but unrelated to it.
     */
    private TextView guardar;
    private Button si;
    private Button no;

    private int tamano_letra;


    public DialogoGuardar(Activity actividad)
    {
        this.actividad = actividad;
        // Runs before crearGUI, so the views are built with the computed size and not 0.
        tamanoLetras();
        crearGUI();
    }


    private void crearGUI()
    {
        linear_layout_principal = new LinearLayout(actividad);
        linear_layout_principal.setBackgroundColor(Color.YELLOW);
        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
        linear_layout_principal.setWeightSum(3);

        LinearLayout linear_layout_arriba = new LinearLayout(actividad);
        linear_layout_arriba.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linear_layout_medio = new LinearLayout(actividad);
        linear_layout_medio.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linear_layout_abajo = new LinearLayout(actividad);
        linear_layout_abajo.setOrientation(LinearLayout.HORIZONTAL);

        // Width 0 with weight 1 splits a row equally, so in the middle row YES and NO each get
        // half the width.
        LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros.weight = 1;

        guardar = new TextView(actividad);
        guardar.setTextSize(tamano_letra);
        guardar.setText("    ¿SAVE THE FILE?     ");
        guardar.setTextColor(Color.BLACK);

        si = new Button(actividad);
        si.setTextSize(tamano_letra);
        si.setText("YES");
        si.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);

        no = new Button(actividad);
        no.setTextSize(tamano_letra);
        no.setText("NO");
        no.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);

        linear_layout_arriba.addView(guardar, parametros);
        linear_layout_medio.addView(si, parametros);
        // Both buttons share the middle row, unlike the delete dialog, which stacks them.
        linear_layout_medio.addView(no, parametros);

        linear_layout_principal.addView(linear_layout_arriba);
        // Only two rows are attached.
        linear_layout_principal.addView(linear_layout_medio);

        eventosPopMenu();
    }


    public void mostrarPopMenu()
    {
        popup_guardar = new PopupWindow(actividad);
        popup_guardar.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup_guardar.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup_guardar.setContentView(linear_layout_principal);
        // Focusable lets the popup take key events such as back.
        popup_guardar.setFocusable(true);
        popup_guardar.showAtLocation(linear_layout_principal , Gravity.CENTER, 0, 0);
    }


    private void eventosPopMenu()
    {
        si.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The flag is set before finish, so it already holds the answer when the activity
                // starts to close.
                AlmacenDatosCuadraticaRAM.guardar = true;
                // finish is requested before dismiss; both run in the same click handler.
                actividad.finish();
                popup_guardar.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // NO also closes the activity; only the flag differs from YES.
                AlmacenDatosCuadraticaRAM.guardar = false;
                actividad.finish();
                popup_guardar.dismiss();
            }
        });
    }


    private void tamanoLetras()
    {
        // Same scaling as the other dialogs, e.g. a base of 20 gives 24.
        tamano_letra = (int)(AlmacenDatosPrincipalRAM.tamanoLetras * 1.2F);
    }
}

/*
 * Builds a yellow confirmation popup asking whether to exit, with YES and NO side by side. The
 * constructor sets the text size, builds the views and wires the buttons; mostrarPopMenu creates
 * and centers a new PopupWindow each time. YES finishes the hosting activity, and NO only closes
 * the popup. Unlike the other two dialogs, it reads only the shared base text size and writes no
 * shared state.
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

public class DialogoSalir
{
    private Activity actividad;

    private PopupWindow popup_salir;
    private LinearLayout linear_layout_principal;

    private TextView salir;
    private Button si;
    private Button no;

    private int tamano_letra;


    public DialogoSalir(Activity actividad)
    {
        this.actividad = actividad;
        tamanoLetras();
        crearGUI();
    }


    private void crearGUI()
    {
        linear_layout_principal = new LinearLayout(actividad);
        linear_layout_principal.setBackgroundColor(Color.YELLOW);
        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
        // Two, matching the two rows attached below.
        linear_layout_principal.setWeightSum(2);

        LinearLayout linear_layout_arriba = new LinearLayout(actividad);
        linear_layout_arriba.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linear_layout_medio = new LinearLayout(actividad);
        linear_layout_medio.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linear_layout_abajo = new LinearLayout(actividad);
        linear_layout_abajo.setOrientation(LinearLayout.HORIZONTAL);

        // Equal weights split the middle row, giving YES and NO half the width each.
        LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros.weight = 1;

        salir = new TextView(actividad);
        // The question is drawn 1.5 times the button size, e.g. tamano_letra 24 gives 36; the
        // float product keeps fractions.
        salir.setTextSize(tamano_letra * 1.5f);
        salir.setText("      ¿Exit?       ");
        salir.setTextColor(Color.BLACK);

        si = new Button(actividad);
        si.setTextSize(tamano_letra);
        si.setText("YES");
        si.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);

        no = new Button(actividad);
        no.setTextSize(tamano_letra);
        no.setText("NO");
        no.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);

        linear_layout_arriba.addView(salir, parametros);
        linear_layout_medio.addView(si, parametros);
        linear_layout_medio.addView(no, parametros);

        linear_layout_principal.addView(linear_layout_arriba);
        linear_layout_principal.addView(linear_layout_medio);

        eventosPopMenu();
    }


    /**
     * Focusable lets the popup receive key events such as back; it is centered with zero offsets.
     */
    public void mostrarPopMenu()
    {
        popup_salir = new PopupWindow(actividad);
        popup_salir.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup_salir.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup_salir.setContentView(linear_layout_principal);
        popup_salir.setFocusable(true);
        popup_salir.showAtLocation(linear_layout_principal , Gravity.CENTER, 0, 0);
    }


    private void eventosPopMenu()
    {
        si.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // finish is requested before the popup is dismissed, both in this one click.
                actividad.finish();
                popup_salir.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Dismissing alone leaves the activity and all data unchanged.
                popup_salir.dismiss();
            }
        });
    }


    /**
     * Truncating cast: a base of 16 gives 19 (19.2 truncated).
     */
    private void tamanoLetras()
    {
        tamano_letra = (int)(AlmacenDatosPrincipalRAM.tamanoLetras * 1.2F);
    }
}

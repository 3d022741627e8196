/*
 * Builds a yellow popup asking whether to delete a row, with a YES button and a NO button, each on
 * its own line. The constructor sets the text size, then builds the views and wires the buttons
 * once; mostrarPopMenu creates and centers a new PopupWindow each time it is called. Each button
 * records the answer in AlmacenDatosCuadraticaRAM.eliminar_fila and closes the popup, and this
 * shared flag is the only place the answer is kept.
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

public class DialogoEliminarFila
{
    private Activity actividad;

    /**
     * Assigned only in mostrarPopMenu; the click listeners dismiss through it, so they depend on
     * the popup having been shown first.
     */
    private PopupWindow popup_eliminar;
    private LinearLayout linear_layout_principal;

    private TextView eliminar;
    private Button si;
    private Button no;

    private int tamano_letra;


    public DialogoEliminarFila(Activity actividad)
    {
        this.actividad = actividad;
        // Must run before crearGUI, which applies tamano_letra to every view; in the other order
        // the sizes would be 0.
        tamanoLetras();
        crearGUI();
    }


    private void crearGUI()
    {
        linear_layout_principal = new LinearLayout(actividad);
        linear_layout_principal.setBackgroundColor(Color.YELLOW);
        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
        // Matches the three rows added below.
        linear_layout_principal.setWeightSum(3);

        LinearLayout linear_layout_arriba = new LinearLayout(actividad);
        linear_layout_arriba.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linear_layout_medio = new LinearLayout(actividad);
        linear_layout_medio.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linear_layout_abajo = new LinearLayout(actividad);
        linear_layout_abajo.setOrientation(LinearLayout.HORIZONTAL);

        // One shared params object: width 0 with weight 1 makes each view take an equal share of
        // its row, and with one view per row that share is the whole row.
        LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros.weight = 1;

        eliminar = new TextView(actividad);
        eliminar.setTextSize(tamano_letra);
        eliminar.setText("__________ ¿Delete Row?__________");
        eliminar.setTextColor(Color.BLACK);

        si = new Button(actividad);
        si.setTextSize(tamano_letra);
        si.setText("YES");
        // MULTIPLY blends the light-yellow tint into the default button background.
        si.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);

        no = new Button(actividad);
        no.setTextSize(tamano_letra);
        no.setText("NO");
        no.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);

        linear_layout_arriba.addView(eliminar, parametros);

        linear_layout_medio.addView(si, parametros);
        // YES and NO go on separate rows, which stacks them vertically.
        linear_layout_abajo.addView(no, parametros);

        linear_layout_principal.addView(linear_layout_arriba);
        linear_layout_principal.addView(linear_layout_medio);
        linear_layout_principal.addView(linear_layout_abajo);

        eventosPopMenu();
    }


    /**
     * Focusable lets the popup receive key events such as back. The same content layout is handed
     * to each new window.
     */
    public void mostrarPopMenu()
    {
        popup_eliminar = new PopupWindow(actividad);
        popup_eliminar.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup_eliminar.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup_eliminar.setContentView(linear_layout_principal);
        popup_eliminar.setFocusable(true);
        popup_eliminar.showAtLocation(linear_layout_principal , Gravity.CENTER, 0, 0);
    }


    private void eventosPopMenu()
    {
        si.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the flag changes, and dismissing does not reset it.
                AlmacenDatosCuadraticaRAM.eliminar_fila = true;
                popup_eliminar.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clearing the flag explicitly keeps an earlier YES from lingering.
                AlmacenDatosCuadraticaRAM.eliminar_fila = false;
                popup_eliminar.dismiss();
            }
        });
    }


    private void tamanoLetras()
    {
        // Scales the shared base size by 1.2 and truncates: 20 gives 24, and 16 gives 19 (19.2
        // truncated).
        tamano_letra = (int)(AlmacenDatosPrincipalRAM.tamanoLetras * 1.2F);
    }
}

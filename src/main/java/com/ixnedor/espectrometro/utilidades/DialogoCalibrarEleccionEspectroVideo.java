/*
 * Builds a yellow popup with a question and YES/NO buttons, and stores the answer in the shared
 * static flag AlmacenDatosRAM.calibrar. The constructor first derives the text size from
 * AlmacenDatosRAM.dimension_letras, then builds the view tree once and attaches the button
 * listeners. mostrarPopDialogo then shows that tree in a centered, focusable popup. YES sets the
 * flag to true and NO sets it to false, and both close the popup, so the flag is the only result
 * this class leaves behind.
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

import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;

/**
 * Dialogo emergente que pregunta si se desea calibrar el espectro
 *
 */
public class DialogoCalibrarEleccionEspectroVideo {
    private LinearLayout linear_layout_principal;
    private TextView pregunta;
    private Button si,
            no;
    //Variables ventana emergente
    private PopupWindow popup_calibrar;
    /**
     * Set once by tamanoLetras; it is the button text size, and the question uses 1.5 times it.
     */
    private int tamano_letra;
    private Activity actividad;

    public DialogoCalibrarEleccionEspectroVideo(Activity actividad) {
        //Establecemos el contexto
        this.actividad = actividad;

        //Tamaño de letras
        tamanoLetras();
        // Must run after tamanoLetras, because the text sizes set here read tamano_letra; in the
        // reverse order every text size would be 0.
        crearGUI();
    }

    private void crearGUI() {
        linear_layout_principal = new LinearLayout(actividad);
        linear_layout_principal.setBackgroundColor(Color.YELLOW);

        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);

        linear_layout_principal.setWeightSum(2);

        LinearLayout linear_layout_arriba = new LinearLayout(actividad);
        linear_layout_arriba.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linear_layout_medio = new LinearLayout(actividad);
        linear_layout_medio.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linear_layout_abajo = new LinearLayout(actividad);
        linear_layout_abajo.setOrientation(LinearLayout.HORIZONTAL);
        // A single params object is shared by the question and both buttons: width 0 with weight 1
        // splits a row's width evenly, so each button takes half of its row and the lone question
        // fills its own row.
        LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros.weight = 1;

        pregunta = new TextView(actividad);
        // setTextSize takes scaled pixels, so with tamano_letra 12 the question is drawn at 18 sp
        // against 12 sp for the buttons.
        pregunta.setTextSize(tamano_letra * 1.5f);
        pregunta.setText("      ¿Calibrate?       ");
        pregunta.setTextColor(Color.BLACK);


        si = new Button(actividad);
        si.setTextSize(tamano_letra);
        si.setText("YES");
        // MULTIPLY tints the button's existing background with a pale yellow instead of replacing
        // it.
        si.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);

        no = new Button(actividad);
        no.setTextSize(tamano_letra);
        no.setText("NO");
        no.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);

        //PREGUNTA
        linear_layout_arriba.addView(pregunta, parametros);

        //BOTONES SI y NO
        linear_layout_medio.addView(si, parametros);
        linear_layout_medio.addView(no, parametros);

        linear_layout_principal.addView(linear_layout_arriba);
        linear_layout_principal.addView(linear_layout_medio);

        // Called last because the listeners are set on si and no, which must already exist here.
        eventosPopMenu();
    }

    public void mostrarPopDialogo() {
        // A new PopupWindow is made on every call, and popup_calibrar keeps only the latest one,
        // which the button handlers dismiss.
        popup_calibrar = new PopupWindow(actividad);

        // WRAP_CONTENT sizes the popup to the question and buttons.
        popup_calibrar.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup_calibrar.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        popup_calibrar.setContentView(linear_layout_principal);
        // A focusable popup receives key events, so the back key can also close it without
        // touching calibrar.
        popup_calibrar.setFocusable(true);

        popup_calibrar.showAtLocation(linear_layout_principal, Gravity.CENTER, 0, 0);
    }


    /**
     * Estado de los eventos de los botones ubicados en el Pop-up menú
     */
    private void eventosPopMenu() {

        // A click can only happen after mostrarPopDialogo has assigned popup_calibrar, even though
        // the listeners are attached earlier.
        si.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this handler sets the flag to true.
                AlmacenDatosRAM.calibrar = true;
                popup_calibrar.dismiss();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Also writes false explicitly, which clears a true left by an earlier YES.
                AlmacenDatosRAM.calibrar = false;
                popup_calibrar.dismiss();

            }
        });
    }


    /**
     * Tamanos de las letras
     */
    private void tamanoLetras() {
        // The cast truncates: dimension_letras 10 gives 12, and 7 gives 8 (8.4 truncated).
        tamano_letra = (int) (AlmacenDatosRAM.dimension_letras * 1.2f);
    }
}

/*
 * Builds a centred popup that asks whether to leave, with a message and yes/no buttons sized from
 * the shared font size and tinted pale yellow. The constructor sizes the text, inflates the layout
 * and attaches the click handlers, so mostrarPopMenu only places the prepared view on screen. Yes
 * closes the activity and no only hides the popup.
 */
package com.ixnedor.sonoscopio.utilidades;

import static android.content.Context.LAYOUT_INFLATER_SERVICE;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnedor.R;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

public class DialogoSalirHorizontal {
    private int COLOR = Color.rgb(255, 255, 100);
    private int tamano_botones;
    private int tamano_mensaje;
    private Button no, si;
    private View popupView_salir;
    private Activity actividad;
    private TextView salir;
    private PopupWindow popup_salir;
    private LayoutInflater layoutInflater_salir;

    public DialogoSalirHorizontal(Activity actividad) {
        this.actividad = actividad;
        tamanoLetras();
        guiPopMenu();
    }

    //Metodo para obtener el tamaño de las letras
    private void tamanoLetras(){
        // The shared size is scaled by 1.5 and truncated, so 13 becomes 19; setTextSize later
        // reads this int as sp.
        tamano_botones = (int) (AlmacenDatosPrincipalRAM.tamanoLetras* 1.5f);
        tamano_mensaje = (int) (AlmacenDatosPrincipalRAM.tamanoLetras * 1.5);
    }

    //Ventana para salir
    private void guiPopMenu() {
        // The layout is inflated with no parent, so its root size is ignored; mostrarPopMenu sets
        // the popup to wrap its content instead.
        layoutInflater_salir = (LayoutInflater) actividad.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView_salir = layoutInflater_salir.inflate(R.layout.dialogo, null);
        popup_salir = new PopupWindow(actividad);
        salir = popupView_salir.findViewById(R.id.text_1);
        salir.setTextSize(tamano_mensaje);
        salir.setTextColor(Color.YELLOW);
        si = popupView_salir.findViewById(R.id.button_si);
        // MULTIPLY tints the existing button drawable with the colour instead of replacing it.
        si.getBackground().setColorFilter(COLOR, PorterDuff.Mode.MULTIPLY);
        si.setTextColor(Color.BLACK);
        si.setTextSize(tamano_botones);
        no = popupView_salir.findViewById(R.id.button_no);
        no.getBackground().setColorFilter(COLOR, PorterDuff.Mode.MULTIPLY);
        no.setTextSize(tamano_botones);
        no.setTextColor(Color.BLACK);
        eventosPopMenu();
    }

    //Metodo para mostrar pop Menu
    public void mostrarPopMenu() {
        popup_salir.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_salir.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_salir.setContentView(popupView_salir);
        // Making it focusable lets the popup take input focus while it is shown.
        popup_salir.setFocusable(true);
        popup_salir.showAtLocation(popupView_salir, Gravity.CENTER, 0, 0);
    }

    //Eventos para la ventana de salida
    private void eventosPopMenu() {
        si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules closing the activity, so dismissing the popup afterwards
                // still runs in this same click.
                actividad.finish();
                popup_salir.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup_salir.dismiss();
            }
        });
    }
}

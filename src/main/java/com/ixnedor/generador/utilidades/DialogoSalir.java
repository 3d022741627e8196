/*
 * Builds an exit confirmation popup from the dialogo layout once, at construction, and shows it
 * centered on demand. The constructor inflates the view, styles its title and two buttons from the
 * shared letter size, then wires the buttons. The yes button finishes the owning activity and
 * closes the popup; the no button only closes the popup. mostrarPopMenu can be called again after
 * a dismissal, because the same window and view are reused.
 */
package com.ixnedor.generador.utilidades;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnedor.R;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

public class DialogoSalir {


    //Atributos propios del POPMENU_Salir___________________________________
    private  	LayoutInflater 	layoutInflater_salir ;
    /**
     * Created once in guiPopMenu and reused by every mostrarPopMenu call.
     */
    private  	PopupWindow 	popup_salir;
    private  	View 			popupView_salir;

    private 	Activity 		actividad;
    //Variables GUI

    private 	Button no;
    private 	Button si;
    private     TextView  salir ;

    
    //Colores para GUI
    private     int COLOR_3=Color.rgb(255 ,255 ,100);
    //</<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< >>/
    
    
    public DialogoSalir(Activity actividad) {

        this.actividad = actividad;
        guiPopMenu();

    }


    private void guiPopMenu() {

        //CONSTRUCCIÓN MENU_Salir____________________________________________

        layoutInflater_salir = (LayoutInflater)actividad.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the WRAP_CONTENT sizes set in mostrarPopMenu decide the
        // popup's dimensions.
        popupView_salir      = layoutInflater_salir.inflate(R.layout.dialogo, null);
        popup_salir          = new PopupWindow(actividad);


        salir = popupView_salir.findViewById(R.id.text_1);
        // The title is twice the letter size used on the buttons.
        salir.setTextSize(AlmacenDatosPrincipalRAM.tamanoLetras*2);
        salir.setTextColor(Color.YELLOW);


        si = popupView_salir.findViewById(R.id.button_si);
        // MULTIPLY tints each button background with pale yellow rgb(255,255,100) while keeping
        // its shading.
        si.getBackground().setColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY);
        si.setTextColor(Color.BLACK);
        si.setTextSize(AlmacenDatosPrincipalRAM.tamanoLetras);


        no = popupView_salir.findViewById(R.id.button_no);
        no.getBackground().setColorFilter(COLOR_3, PorterDuff.Mode.MULTIPLY);
        no.setTextSize(AlmacenDatosPrincipalRAM.tamanoLetras);
        no.setTextColor(Color.BLACK);

        // Listeners are attached last because they use si and no, which are only looked up just
        // above.
        eventosPopMenu();
    }




    public void mostrarPopMenu() {


        popup_salir.setWidth(LayoutParams.WRAP_CONTENT);
        popup_salir.setHeight(LayoutParams.WRAP_CONTENT);
        popup_salir.setContentView(popupView_salir);
        // Focusable so the popup takes input focus while it is shown.
        popup_salir.setFocusable(true);

        // Mostrar el PopMenu
        popup_salir.showAtLocation(popupView_salir, Gravity.CENTER, 0, 0);


    }




    private void eventosPopMenu() {



        // Eventos *******************************************************

        // Evento Botón Aceptar

        si.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                actividad.finish();
                //Cerramos el pop up
                popup_salir.dismiss();

            }});


        // Evento Botón Cancelar

        no.setOnClickListener(new OnClickListener() {
            // No only dismisses, so the same dialog object can be shown again with mostrarPopMenu.
            public void onClick(View v) {

                //Cerramos el pop up
                popup_salir.dismiss();


            }});


        //FIN Eventos


    }
    
    
    
    
}

/*
 * Builds, in code, the start screen for the ESP32 MQTT section: a vertical layout with an
 * illustration, a one-line warning to open settings, and a bottom row of two buttons. onCreate
 * must first create the widgets, then assemble the layout that adds them, then attach listeners,
 * because crearGUI and eventos use the fields that creacionElementosGUI fills. Each button only
 * starts another activity by explicit Intent, and the screen keeps no state of its own.
 */
package com.ixnedor.esp32;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedor.R;
import com.ixnedor.esp32.actividades_secundarias.ActividadComoClienteSubMQTT;
import com.ixnedor.esp32.actividades_secundarias.ActividadConfiguracion;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.utilidades.Boton;

public class ActividadPrincipal_IoT_Esp32_MQTT extends Activity {

    //region Atributos
    private Boton boton_configurar;
    /**
     * The widget fields are created in creacionElementosGUI and stay null until then, so the other
     * setup methods must run after it.
     */
    private Boton boton_bajada;
    private TextView text_aviso;
    private TextView text_blanco_1;
    private TextView text_blanco_2;
    //endregion

    //region onCreate...
    @Override
    public void onCreate (Bundle icicle) {

        super.onCreate(icicle);

        creacionElementosGUI();
        setContentView(crearGUI());
        eventos();

    }

    private void creacionElementosGUI() {

        boton_configurar = new Boton(this);
        boton_configurar.setImagen(R.drawable.configuracion);
        boton_configurar.setText(" ");

        boton_bajada = new Boton(this);
        boton_bajada.setImagen(R.drawable.wifi_bajada);
        boton_bajada.setText(" ");

        text_aviso = new TextView(this);
        text_aviso.setGravity(Gravity.FILL_VERTICAL);
        text_aviso.setBackgroundColor(Color.rgb(250, 250, 250));
        text_aviso.setTextColor(Color.RED);
        // Text size comes from the shared static AlmacenDatosPrincipalRAM.tamanoLetras, so it
        // follows whatever value that store holds when this activity is created.
        text_aviso.setTextSize(AlmacenDatosPrincipalRAM.tamanoLetras);
        String aviso = "  Go to SETTINGS to configure communication with the BROKER";
        text_aviso.setText(aviso);

        text_blanco_1 = new TextView(this);
        text_blanco_1.setGravity(Gravity.FILL_VERTICAL);
        text_blanco_1.setGravity(Gravity.CENTER);
        text_blanco_1.setBackgroundColor(Color.WHITE);

        text_blanco_2 = new TextView(this);
        text_blanco_2.setGravity(Gravity.FILL_VERTICAL);
        text_blanco_2.setGravity(Gravity.CENTER);
        text_blanco_2.setBackgroundColor(Color.WHITE);

    }

    private LinearLayout crearGUI () {

        LinearLayout contenedor_principal= new LinearLayout(this);
        contenedor_principal.setOrientation(LinearLayout.VERTICAL);
        contenedor_principal.setBackgroundColor(Color.BLACK);
        // The weight sum of 10 equals the children's weights 8 + 0.5 + 1.5, which gives them 80%,
        // 5% and 15% of the height.
        contenedor_principal.setWeightSum(10F);

        Drawable background = getResources().getDrawable(R.drawable.ilustracion_esp32);

        LinearLayout contenedor_1 = new LinearLayout(this);
        contenedor_1.setBackgroundColor(Color.BLACK);
        contenedor_1.setOrientation(LinearLayout.VERTICAL);
        contenedor_1.setBackgroundDrawable(background);

        LinearLayout contenedor_2= new LinearLayout(this);

        LinearLayout contenedor_3= new LinearLayout(this);

        contenedor_3.setBackgroundColor(Color.WHITE);
        contenedor_3.setOrientation(LinearLayout.HORIZONTAL);
        contenedor_3.setWeightSum(2F);

        // A height of 0 with a weight lets LinearLayout divide the height purely by weight rather
        // than by content.
        LinearLayout.LayoutParams param_C1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        param_C1.weight = 8;
        contenedor_1.setLayoutParams(param_C1);

        LinearLayout.LayoutParams param_C2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        param_C2.weight = 0.5f;
        contenedor_2.setLayoutParams(param_C2);

        LinearLayout.LayoutParams param_C3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        param_C3.weight = 1.5f;
        contenedor_3.setLayoutParams(param_C3);

        contenedor_principal.addView(contenedor_1);
        contenedor_principal.addView(contenedor_2);
        contenedor_principal.addView(contenedor_3);

        LinearLayout.LayoutParams param_L = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        contenedor_1.setGravity(Gravity.CENTER);
        
        LinearLayout.LayoutParams param_2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        param_2.setMargins(1,1,1,1);
        param_2.weight = 1F;

        contenedor_2.addView(text_aviso,param_2);

        // One params object serves both buttons: a weight of 1 each against the row's weight sum
        // of 2 gives each half the width, and width 0 means only the weight decides it.
        LinearLayout.LayoutParams param_L2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        param_L2.weight = 1F;

        // Added first, boton_bajada sits on the left and boton_configurar on the right.
        contenedor_3.addView(boton_bajada, param_L2);
        contenedor_3.addView(boton_configurar, param_L2);

        return contenedor_principal;

    }

    /**
     * Listeners are attached after setContentView, to the same Boton instances that were added to
     * the layout.
     */
    private void eventos() {

        boton_configurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarConfigurar();
            }
        });

        boton_bajada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarBajar();
            }
        });

    }

    /**
     * Opens ActividadConfiguracion on top of this one; this activity stays in the back stack
     * because it does not call finish.
     */
    private void lanzarConfigurar(){
        // new Intent (nombre de esta actividad, clase a la que se quiere ir)
        Intent i = new Intent(this, ActividadConfiguracion.class);
        // llamo a la siguiente intent
        startActivity(i);
    }

    /**
     * Starts ActividadComoClienteSubMQTT the same way, leaving this screen to return to.
     */
    private void lanzarBajar(){
        // new Intent (nombre de esta actividad, clase a la que se quiere ir)
        Intent i = new Intent(this, ActividadComoClienteSubMQTT.class);
        // llamo a la siguiente intent
        startActivity(i);
    }
    //endregion

    //region onPause...
    @Override
    protected void onPause() {

        // Only delegates to Activity.onPause; nothing here is paused or saved.
        super.onPause();

    }
    //endregion

}

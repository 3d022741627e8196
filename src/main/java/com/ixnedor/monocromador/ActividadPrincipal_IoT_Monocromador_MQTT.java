/*
 * Builds the module's start screen in code and sends its three buttons to other activities.
 * onCreate runs a fixed sequence: gestionarResolucion sets a font size from the screen size,
 * creacionElementosGUI builds the widgets, crearGUI lays them out in weighted rows and sets the
 * result as the content view, and eventos attaches the click handlers. The publish and subscribe
 * handlers start their activities and also write mode values into static fields of AlmacenDatosRAM
 * and AlmacenDatosPrincipalRAM, which is how the choice reaches the rest of the program.
 */
package com.ixnedor.monocromador;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedor.R;
import com.ixnedor.monocromador.actividades_secundarias.ActividadConfiguracion;
import com.ixnedor.monocromador.actividades_secundarias.ActividadMonocromadorComoPub;
import com.ixnedor.monocromador.actividades_secundarias.ActividadMonocromadorComoSub;
import com.ixnedor.monocromador.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.utilidades.Boton;

public class ActividadPrincipal_IoT_Monocromador_MQTT extends Activity {



    private Boton boton_configurar;
    private Boton boton_tutorial;
    private Boton boton_actualizar;
    private Boton boton_leeme;
    private Boton boton_analizar;
    private TextView informacion;
    private TextView text_blanco_1;

    private TextView text_blanco_2;

    private TextView text_aviso;
    private Boton boton_subida;
    private Boton boton_bajada;

    /**
     * Font size taken from the screen's shorter side. It must be set before any widget that uses
     * it is created.
     */
    private int tamano_letra;

    public static final int MY_PERMISSIONS_REQUEST = 0;



    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        // Runs first because creacionElementosGUI reads tamano_letra. If the order were swapped,
        // the widgets would get size 0.
        gestionarResolucion();


        creacionElementosGUI();


        setContentView(crearGUI());


        // Must come after creacionElementosGUI: the button fields are null until then, and setting
        // listeners on them would throw.
        eventos();

    }






    private void gestionarResolucion(){

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        float alto =  dm.heightPixels;
        float ancho = dm.widthPixels;

        // Uses the shorter side, so portrait and landscape give the same size.
        float dimension_referencia;
        if (alto > ancho){
            dimension_referencia = ancho;

        }
        else{dimension_referencia = alto;}



        // One percent of the shorter side, truncated toward zero. A 1080 x 1920 screen gives 10.8,
        // which is stored as 10. Any side under 100 px gives 0.
        tamano_letra = (int)(dimension_referencia*0.01);

    }




    private void creacionElementosGUI() {

        boton_configurar = new Boton(this);
        boton_configurar.setImagen(R.drawable.configuracion);
        boton_configurar.setText(" ");

        boton_subida = new Boton(this);
        boton_subida.setImagen(R.drawable.wifi_subida);
        boton_subida.setText(" ");

        boton_bajada = new Boton(this);
        boton_bajada.setImagen(R.drawable.wifi_bajada);
        boton_bajada.setText(" ");

        boton_analizar = new Boton(this);
        boton_analizar.setImagen(R.drawable.analizar);
        boton_analizar.setText(" ");


        text_aviso = new TextView(this);

        text_aviso.setGravity(Gravity.FILL_VERTICAL);
        text_aviso.setBackgroundColor(Color.rgb(250, 240, 0));
        // The one-argument setTextSize reads the value as sp, so the number taken from pixels is
        // applied as a scaled size.
        text_aviso.setTextSize(tamano_letra);
        text_aviso.setText("");
        text_aviso.setTextColor(Color.BLACK);


        text_blanco_1 = new TextView(this);
        text_blanco_1.setGravity(Gravity.FILL_VERTICAL);
        text_blanco_1.setGravity(Gravity.CENTER);
        text_blanco_1.setBackgroundColor(Color.WHITE);



        text_blanco_2 = new TextView(this);
        text_blanco_2.setGravity(Gravity.FILL_VERTICAL);
        text_blanco_2.setGravity(Gravity.CENTER);
        text_blanco_2.setBackgroundColor(Color.WHITE);




    }




    private LinearLayout crearGUI() {


        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        // The three rows get weights 8, 0.5 and 1.5, which add up to this sum of 10. On a 2000 px
        // tall screen that is 1600, 100 and 300 px.
        linearLayoutPrincipal.setWeightSum((float) 10.0);

        Drawable fondo = getResources().getDrawable(R.drawable.iot_monocromo);

        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.WHITE);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);
        // The image stretches to fill the first row, which takes 80% of the height.
        linearLayoutPrimeraFila.setBackgroundDrawable(fondo);

        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.rgb(250, 250, 250));

        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTerceraFila.setWeightSum((float) 3.0);



        // Height 0 plus a weight lets the parent share out the height by weight alone, without
        // measuring the content first.
        LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosPrimeraFila.weight = (float) 8.0;
        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);


        LinearLayout.LayoutParams parametrosSegundaFila = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosSegundaFila.weight = (float) 0.5;
        linearLayoutSegundaFila.setLayoutParams(parametrosSegundaFila);


        LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosTerceraFila.weight = (float) 1.5;
        linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);


        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);
        linearLayoutPrincipal.addView(linearLayoutSegundaFila);
        linearLayoutPrincipal.addView(linearLayoutTerceraFila);

        LinearLayout.LayoutParams parametros_todas_filas = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);


        LinearLayout.LayoutParams parametros_pegado_elementos_segunda_fila = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_pegado_elementos_segunda_fila.weight = (float) 1.0;




        // One params object is shared by all three buttons, so changing it changes every one of
        // them. Each has weight 1 against the row's sum of 3, so each gets a third of the width.
        LinearLayout.LayoutParams parametrosPegadoBotones =
                new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoBotones.weight = (float) 1.0;


        // The order of addView sets the left-to-right order: publish, subscribe, configuration.
        linearLayoutTerceraFila.addView(boton_subida, parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(boton_bajada,parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(boton_configurar,parametrosPegadoBotones);


        return linearLayoutPrincipal;

    }


    private void eventos() {


        boton_configurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarConfigurar();
            }
        });

        boton_subida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarSubir();
            }
        });

        boton_bajada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarBajar();
            }
        });









    }



    private void lanzarConfigurar() {

        final Intent intent = new Intent(this,ActividadConfiguracion.class);
        startActivity(intent);

    }


    /**
     * Opens the publishing screen and marks publish mode with PUB true and ESTADO 1. startActivity
     * only queues the launch, so these assignments still run before the new activity's onCreate on
     * the main thread.
     */
    private void lanzarSubir() {

        final Intent intent = new Intent(this,ActividadMonocromadorComoPub.class);
        startActivity(intent);
        AlmacenDatosRAM.PUB = true;
        AlmacenDatosPrincipalRAM.ESTADO = 1;

    }


    /**
     * Opens the subscribing screen and sets ESTADO to 2. AlmacenDatosRAM.PUB keeps whatever value
     * it already had.
     */
    private void lanzarBajar() {

        final Intent intent = new Intent(this,ActividadMonocromadorComoSub.class);
        startActivity(intent);
        AlmacenDatosPrincipalRAM.ESTADO = 2;

    }




    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        this.finish();
    }

}

/*
 * Main screen of the microscope module: a vertical layout with a large illustration area, a thin
 * grey band and a bottom row of four image buttons that open ActividadVideoComoPub,
 * ActividadImagenSub, ActividadAnalizar and ActividadConfiguracion. onCreate has to run its steps
 * in order. Screen size comes first because it fixes the letter size and the shared frame side,
 * then widget creation, layout assembly and listener wiring, each using fields filled by the step
 * before. The launch handlers also write public static fields in the store classes (PUB, ESTADO,
 * menu_calibrar) before or right after opening their activity.
 */
package com.ixnedor.microscopio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedor.R;
import com.ixnedor.microscopio.actividades_secundarias.ActividadAnalizar;
import com.ixnedor.microscopio.actividades_secundarias.ActividadConfiguracion;
import com.ixnedor.microscopio.actividades_secundarias.ActividadImagenSub;
import com.ixnedor.microscopio.actividades_secundarias.ActividadVideoComoPub;
import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.utilidades.Boton;

//_____________________________________________________________________________________
//---------------------------------------------------------------------------------------
public class ActividadPrincipal_IoT_Microscopio_MQTT extends Activity {



    @Override
    public void onCreate(Bundle icicle) {
        // Called first, as Activity requires before any window or view setup.
        super.onCreate(icicle);

        // Must come before creacionElementosGUI, since text_aviso takes its size from
        // tamano_letra, which is set here.
        gestionarResolucion();
        creacionElementosGUI();

        // Creamos la interfaz gráfica
        setContentView(crearGUI());

        // Eventos
        eventos();
        // Overwrites whatever bitmap the shared field held, so every creation of this screen
        // resets it to the base drawable.
        AlmacenDatosRAM.imagen = BitmapFactory.decodeResource(getResources(), R.drawable.base);

    }
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
//________________________________________________________________________________________________________
//-----------------------------------------------------------------------------------------------------

    //VARIABLES GENÉRICAS DE LA ACTIVIDAD_________________________________________________________________

    public final static int MY_PERMISSIONS_REQUEST = 0;

    /**
     * Text size passed to TextView.setTextSize, which reads it as scaled pixels; it is 1% of the
     * shorter screen side in pixels.
     */
    private int tamano_letra;

    private TextView informacion;
    private Boton boton_bajada   ;
    private Boton boton_subida   ;

    //</<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<


    //VARIABLES ESPECIFICAS DE LA ACTIVIDAD_______________________________________________________________

    private Boton boton_leeme       ;
    private Boton boton_tutorial    ;
    private Boton boton_configurar  ;
    private Boton boton_actualizar  ;
    
    private Boton boton_analizar    ;

    private TextView text_aviso ;
    private TextView text_blanco_1 ;
    private TextView text_blanco_2 ;


    //</<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<





// Métodos de inicialización de las GUI

    //--------------------------------------------------------------------------------------------------------
    //********************************************************************************************************
    //--------------------------------------------------------------------------------------------------------

    //MÉTODO gestionarResolucion()______________________________________________________

    // Gestiona la resolución de la pantalla del dispositivo y setea todos los parámetros del entorno gráfico que
    //  necesitan conocer el tamaño de la pantalla.

    private void gestionarResolucion(){

        //Cogemos el ancho y el alto de la pantalla
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // Raw pixel counts for the current orientation, so height and width swap when the device
        // is rotated.
        float height   = metrics.heightPixels;
        float width   = metrics.widthPixels;

        float ancho_pantalla;
        // Uses the shorter side so the result is the same in portrait and landscape: a 1080x1920
        // screen gives 1080 either way.
        if(height>width) {ancho_pantalla = width;}else{ancho_pantalla = height;}



        // Truncating casts: a shorter side of 1080 gives tamano_letra 10 (from 10.8) and
        // lado_marco 324.
        tamano_letra = (int)(ancho_pantalla* 0.01) ;
        // Written to the shared store, so it is recomputed each time onCreate runs.
        AlmacenDatosRAM.lado_marco = (int)(ancho_pantalla*0.3f);





    }//</<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    //______________________________________________________________________________

    //________________________________________________

    //MÉTODO creacionElementosGUI()_______

    // Crea los elementos de la actividad

    private void creacionElementosGUI(){

        boton_configurar =new Boton(this);
        boton_configurar.setImagen(R.drawable.configuracion);
        boton_configurar.setText(" ");

        boton_subida =new Boton(this);
        boton_subida.setImagen(R.drawable.wifi_subida);
        boton_subida.setText(" ");

        boton_bajada =new Boton(this);
        boton_bajada.setImagen(R.drawable.wifi_bajada);
        boton_bajada.setText(" ");

        boton_analizar =new Boton(this);
        boton_analizar.setImagen(R.drawable.analizar);
        boton_analizar.setText(" ");

        text_aviso = new TextView(this);
        text_aviso.setGravity(Gravity.FILL_VERTICAL);
        text_aviso.setBackgroundColor(Color.rgb(250,240,0));
        // Depends on tamano_letra, which is why this method runs after gestionarResolucion.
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




    }//</<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    //_____________________________




    //_______________________

    //MÉTODO crearGUI()_____

    //Crea el interfaz gráfica de la Actividad

    private LinearLayout crearGUI(){



        // Linear Layout 1
        LinearLayout  linearLayout_principal = new LinearLayout (this);
        // A weight sum of 10 lets the three rows split the height as 8, 0.5 and 1.5 tenths; on
        // 2000 px of content that is 1600, 100 and 300 px.
        linearLayout_principal.setOrientation(LinearLayout.VERTICAL);
        linearLayout_principal.setBackgroundColor(Color.WHITE);
        linearLayout_principal.setWeightSum(10);


        // Loaded once and used only as the background of the illustration row.
        Drawable fondo =getResources().getDrawable(R.drawable.iot_image_ilustracion);


        // Linear Layout 2
        LinearLayout  filaUno = new LinearLayout(this);
        filaUno.setBackgroundColor(Color.WHITE);
        filaUno.setOrientation(LinearLayout.VERTICAL);
        // The drawable replaces the white background color set just above.
        filaUno.setBackgroundDrawable(fondo);

        // Linear Layout 3
        LinearLayout  filaDos = new LinearLayout(this);
        // No children are added to this row, so it shows only as a grey strip between the
        // illustration and the buttons.
        filaDos.setBackgroundColor(Color.rgb(250,250,250));


        // Linear Layout 4
        LinearLayout  filaTres = new LinearLayout(this);
        filaTres.setBackgroundColor(Color.WHITE);
        filaTres.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 4 with four buttons of weight 1 gives each button a quarter of the row
        // width, for example 270 px each on a 1080 px wide screen.
        filaTres.setWeightSum(4);


        // A height of 0 together with a weight lets the parent hand out the vertical space by
        // weight alone; a fixed height would be added before the split.
        LinearLayout.LayoutParams parametrosFilaUno = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosFilaUno.weight = 8;
        filaUno.setLayoutParams(parametrosFilaUno);

        LinearLayout.LayoutParams parametrosFilaDos = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosFilaDos.weight = 0.5f;
        filaDos.setLayoutParams(parametrosFilaDos);

        LinearLayout.LayoutParams parametrosFilaTres = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosFilaTres.weight =1.5f;
        filaTres.setLayoutParams(parametrosFilaTres);




        // CONSTRUCCIÓN DEL MENÚ DE LA SITUACION DE LOS COMPONENTES_________________________

        linearLayout_principal.addView(filaUno); // UNO
        linearLayout_principal.addView(filaDos); // DOS
        linearLayout_principal.addView(filaTres); // TRES

        //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
        // CONSTRUCION MANUAL DE CADA FILA_____________________________________________________________


        LinearLayout.LayoutParams  parametros_pegado = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Centers whatever content is placed in the illustration row.
        filaUno.setGravity(Gravity.CENTER);



        // PEGADO DE COMPONENTES CON LOS PARÁMETROS CORRESPONDIENTES

        // ITEMS LINEA UNO *****************************************************************


        LinearLayout.LayoutParams parametros_pegado_ = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        parametros_pegado_.weight = 1;


        // ITEMS LINEA TRES *****************************************************************

        LinearLayout.LayoutParams parametros_pegado_c = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        parametros_pegado_c.weight = 1 ;

        // All four buttons share one LayoutParams object, so changing it later would affect every
        // button. The order of these calls sets the left-to-right order of the buttons.
        filaTres.addView(boton_subida, parametros_pegado_c);
        filaTres.addView(boton_bajada, parametros_pegado_c);
        filaTres.addView(boton_analizar, parametros_pegado_c);
        filaTres.addView(boton_configurar, parametros_pegado_c);
    
                

        //-------------------------------------------------------------------------------------------------------
        //********************************************************************************************************
        //-------------------------------------------------------------------------------------------------------

        return linearLayout_principal;


    }//</<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    //_____________________________________________________________________________________________________________
    //_____________________________________________________________________________________________________________



    //METODO eventos()__________________________________________________

    // Define los eventos de la actividad

    private void eventos(){

        //  BOTON configurar_________________________________________________________________________________________________

        boton_configurar.setOnClickListener(new View.OnClickListener() {

            // Each listener only delegates, which keeps the launch logic in the lanzar methods
            // below.
            @Override
            public void onClick(View v) {lanzarConfigurar();}
        });



        //  BOTON BOTON_SUBIDA ______________________________________________________________________________________________

        boton_subida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {lanzarSubir();}
        });
        
        

        //  BOTON BOTON_BAJADA ______________________________________________________________________________________________

        boton_bajada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {lanzarBajar();}
        });
 
        
        //  BOTON BOTON_ANALIZAR ______________________________________________________________________________________________

        boton_analizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {lanzarAnalizar();}
        });



    }//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    //________________________________

//________________________________________________________________________________________________________
//********************************************************************************************************
//--------------------------------------------------------------------------------------------------------

//METODOS relacionados con la ejecución de eventos de la actividad _____________________

    // MÉTODO lanzarConfigurar_____________________________________________________

    private void lanzarConfigurar(){

        // Opens configuration without touching any shared static state, unlike the other
        // launchers.
        Intent intent = new Intent(this,ActividadConfiguracion.class);
        startActivity(intent);

    }

     //MÉTODO lanzarSubir_____
    private void lanzarSubir(){

        Intent intent = new Intent(this, ActividadVideoComoPub.class);
        startActivity(intent);
        // Set right after startActivity returns. The launch is carried out later on the main
        // thread, so these values are already in place when the new activity is created.
        AlmacenDatosRAM.PUB = true ;
        // ESTADO is set to 1 here and to 2 in lanzarBajar.
        AlmacenDatosPrincipalRAM.ESTADO = 1;

    }
    
    //MÉTODO lanzarBajar_____
    private void lanzarBajar(){
    	
        Intent intent = new Intent(this, ActividadImagenSub.class);
        startActivity(intent);
        AlmacenDatosPrincipalRAM.ESTADO = 2;

    }
    
    //MÉTODO lanzarAnalizar_____
    private void lanzarAnalizar(){
    	
    	 // Set before the launch, so ActividadAnalizar starts with menu_calibrar already true.
    	 AlmacenDatosRAM.menu_calibrar=true ;
    	 
        Intent intent = new Intent(this, ActividadAnalizar.class);
        startActivity(intent);

    }
    



//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< _____________
//_______________________________________   ____________________________________________________


//------------------------------------------------------- _____
//________________________________________   ____________________________________________________



//METODOS de la Actividad_______________________________________________________________________



    //METODO onPause()___________
    /**
     * Called as part of the activity lifecycle when an activity is going into
     * the background, but has not (yet) been killed.
     */
    @Override
    protected void onPause() {
        // No state is saved on pause; the shared values live in static fields that outlive this
        // activity.
        super.onPause();

    }




    // onDestroy()______________________________
    /**
     * Called when Activity is about to be destroyed.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        this.finish();



    }

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
//________________________________

//********************************************************************************************************
}//</<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
//********************************************************************************************************

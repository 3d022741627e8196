package com.ixnedor.sensorlab.actividades_secundarias;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.sensorlab.componentes.GaugeSimple;
import com.ixnedor.esp32.componentes.Graficador;
import com.ixnedor.esp32.componentes.Tabla;
import com.ixnedor.sensorlab.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.sensorlab.datos.AlmacenDatosRAM;
import com.ixnedor.sensorlab.datos.DatosTXT;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that reads one component of the sensor chosen in AlmacenDatosRAM and shows it on the
 * gauge on every sensor event. While the thread runs, it publishes the value as JSON through
 * ClientePubSubMQTT once per sampling period and adds it to the table, the graph and the TXT data.
 */
public class ActividadSensorLabPUB extends Activity implements Runnable, SensorEventListener{

    private Button boton_tabla_grafica, botonGuardar, botonConectar;

    private Thread hilo;
    private SensorManager sensorManager;

    private GaugeSimple gauge;
    private Tabla tabla;
    private Graficador graficador;
    private TextView text_aviso;

    private LinearLayout linear_layout_segunda_fila;
    private LinearLayout.LayoutParams parametros_tabla_grafica;

    private ClientePubSubMQTT cliente;

    private float medida, medida_enviar;
    private String unidad;

    private int tamanoLetraResolucionIncluida;

    //parametros para el sensado...
    private int maximo = 100;
    private int minimo = 0;
    private int periodo;
    private int numero_datos_grafica = 20;


    private volatile boolean corriendo;

    //manejo de escritura de datos en un txt...
    private DatosTXT archivoTxt;

    private final Handler myHandler = new Handler();

    private int tiempo = 0;

    int contador;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font size is read once, when the activity is created.
        tamanoLetraResolucionIncluida=AlmacenDatosPrincipalRAM.tamanoLetras;

        archivoTxt= new DatosTXT(this);

        crearElementosGUI();
        ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(crearGUI(),parametro_layout_principal);

        eventos();
        // The client is only created here; it connects when CONNECT is pressed.
        crearClientePub();
    }

    //se declaran las variables, como objetos..
    private void crearElementosGUI() {
        gauge = new GaugeSimple(this);
        gauge.setRango(0,100);

        tabla = new Tabla(this);
        tabla.setEtiquetaColumnas("Time (s)", AlmacenDatosRAM.unidad);

        graficador = new Graficador(this);
        graficador.setTituloEjeX("Time (s)");
        graficador.setTituloEjeY(AlmacenDatosRAM.unidad);
        graficador.setGrosorLinea(2);
        graficador.setColorLinea(Color.RED);
        graficador.setColorValores(Color.YELLOW);
        graficador.setColorMarcadores(Color.GREEN);
        graficador.setColorFondo(Color.BLACK);
        graficador.setColorTextoEjes(Color.WHITE);


        botonConectar= new Button(this);
        botonConectar.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamanoLetraResolucionIncluida);
        botonConectar.setText("CONNECT");
        botonConectar.getBackground().setColorFilter(Color.rgb(183,216,199), PorterDuff.Mode.MULTIPLY);

        boton_tabla_grafica= new Button(this);
        boton_tabla_grafica.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamanoLetraResolucionIncluida);
        boton_tabla_grafica.setText("GRAPH");
        boton_tabla_grafica.getBackground().setColorFilter(Color.rgb(183,216,199), PorterDuff.Mode.MULTIPLY);
        // Graph and save stay disabled until a run has started.
        boton_tabla_grafica.setEnabled(false);

        botonGuardar= new Button(this);
        botonGuardar.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamanoLetraResolucionIncluida);
        botonGuardar.setText("STOP");
        botonGuardar.getBackground().setColorFilter(Color.rgb(183,216,199), PorterDuff.Mode.MULTIPLY);
        botonGuardar.setEnabled(false);

        text_aviso = new TextView(this);
        text_aviso.setGravity(Gravity.FILL_VERTICAL);
        text_aviso.setBackgroundColor(Color.rgb(183,216,199));
        text_aviso.setTextSize(tamanoLetraResolucionIncluida);
        // This posts the first status text so the label reflects conectado_PubSub right away.
        mostrarEstadoConexion();
        text_aviso.setTextColor(Color.BLACK);

    }

    //se crea la interfaz de usuario...
    private LinearLayout crearGUI() {
        //se crea el control principal, un LinearLayout y se pone orientación vertical
        LinearLayout linear_layout_principal = new LinearLayout(this);
        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
        linear_layout_principal.setBackgroundColor(Color.rgb(183,216,199));
        // The row weights 4.5 + 4.5 + 0.2 + 0.8 add up to this sum of 10.
        linear_layout_principal.setWeightSum(10);

        //Se crean todos los linear layout para cada fila y el fondo del cuadrado...
        LinearLayout linear_layout_primera_fila = new LinearLayout(this);
        linear_layout_primera_fila.setOrientation(LinearLayout.VERTICAL);
        linear_layout_primera_fila.setGravity(Gravity.FILL);
        linear_layout_primera_fila.setBackgroundColor(Color.BLACK);

        linear_layout_segunda_fila = new LinearLayout(this);
        linear_layout_segunda_fila.setOrientation(LinearLayout.VERTICAL);
        linear_layout_segunda_fila.setGravity(Gravity.FILL);
        linear_layout_segunda_fila.setBackgroundColor(Color.rgb(245,245,245));
        linear_layout_segunda_fila.setWeightSum(1);

        LinearLayout linear_layout_tercera_fila = new LinearLayout(this);
        linear_layout_tercera_fila.setBackgroundColor(Color.RED);

        LinearLayout linear_layout_cuarta_fila = new LinearLayout(this);
        linear_layout_cuarta_fila.setOrientation(LinearLayout.HORIZONTAL);
        linear_layout_cuarta_fila.setBackgroundColor(Color.rgb(183,216,199));
        linear_layout_cuarta_fila.setWeightSum(3);



        LinearLayout.LayoutParams parametros_primera_fila= new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);//el segundo parametro sera "0", no conocemos 'heights'

        parametros_primera_fila.weight=4.5f;
        parametros_primera_fila.setMargins(20,20,20,20);

        linear_layout_primera_fila.setLayoutParams(parametros_primera_fila);
        linear_layout_principal.addView(linear_layout_primera_fila);

        LinearLayout.LayoutParams parametros_segunda_fila= new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);//el segundo parametro sera "0", no conocemos 'heights'
        parametros_segunda_fila.weight=4.5f;
        parametros_segunda_fila.setMargins(20,20,20,20);

        linear_layout_segunda_fila.setLayoutParams(parametros_segunda_fila);
        linear_layout_principal.addView(linear_layout_segunda_fila);

        LinearLayout.LayoutParams parametros_tercera_fila= new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);//el segundo parametro sera "0", no conocemos 'heights'
        parametros_tercera_fila.weight=0.2f;
        parametros_tercera_fila.setMargins(20,0,20,0);

        linear_layout_tercera_fila.setLayoutParams(parametros_tercera_fila);
        linear_layout_principal.addView(linear_layout_tercera_fila);

        LinearLayout.LayoutParams parametros_cuarta_fila= new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);//el segundo parametro sera "0", no conocemos 'heights'
        parametros_cuarta_fila.weight=0.8f;
        parametros_cuarta_fila.setMargins(20,20,20,20);

        linear_layout_cuarta_fila.setLayoutParams(parametros_cuarta_fila);
        linear_layout_principal.addView(linear_layout_cuarta_fila);


        linear_layout_primera_fila.addView(gauge);

        parametros_tabla_grafica = new LinearLayout
                .LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,0);//el segundo parametro sera "0", no conocemos 'heights'
        // One params object serves both the table and the graph so they can swap places.
        parametros_tabla_grafica.weight=1;


        linear_layout_segunda_fila.addView(tabla,parametros_tabla_grafica);


        LinearLayout.LayoutParams parametrosPegadoTextView = new LinearLayout
                .LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoTextView.weight=1;
        linear_layout_tercera_fila.addView(text_aviso,parametrosPegadoTextView);


        LinearLayout.LayoutParams parametros_botones_cuarta_fila = new LinearLayout
                .LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametros_botones_cuarta_fila.weight=1;

        botonConectar.setLayoutParams(parametros_botones_cuarta_fila);
        // One params object is shared by the three buttons, and each one's weight of 1 out of 3
        // gives them equal widths.
        boton_tabla_grafica.setLayoutParams(parametros_botones_cuarta_fila);
        botonGuardar.setLayoutParams(parametros_botones_cuarta_fila);



        linear_layout_cuarta_fila.addView(botonConectar);
        linear_layout_cuarta_fila.addView(boton_tabla_grafica);
        linear_layout_cuarta_fila.addView(botonGuardar);


        return linear_layout_principal;//retorna el LinearLayout principal
    }

    //ACA DESPUES SE DEJAN TODOS LOS EVENTOS...
    private void eventos() {

        botonConectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text drives the flow. The first click connects and turns the button
                // into START; each START clears the data and launches the sampling thread.
                if(botonConectar.getText()=="CONNECT"){
                    botonConectar.setText("START");
                    empezarComunicacionConBroker();
                    // This refreshes the status label once right after connecting; the loop
                    // refreshes it again on every pass.
                    mostrarEstadoConexion();
                }else{
                    //borra todos los datos y cambia el estado del boton STOP SAVE...
                    borrarDatos();
                    botonConectar.setEnabled(false);
                    botonGuardar.setText("STOP");
                    botonGuardar.setEnabled(true);
                    boton_tabla_grafica.setEnabled(true);
                    empezarHilo();
                }
            }
        });

        boton_tabla_grafica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The table and the graph take turns in the second row using the same layout
                // params, so whichever one is shown fills the whole row.
                if( boton_tabla_grafica.getText()=="TABLE" ) {
                    boton_tabla_grafica.setText("GRAPH");
                    linear_layout_segunda_fila.removeView(graficador);
                    linear_layout_segunda_fila.addView(tabla,parametros_tabla_grafica);
                }else{
                    boton_tabla_grafica.setText("TABLE");
                    linear_layout_segunda_fila.removeView(tabla);
                    linear_layout_segunda_fila.addView(graficador,parametros_tabla_grafica);
                }
            }
        });

        botonGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // STOP changes to SAVE and stops the loop. SAVE writes the file and disables the
                // button until the next START enables it again.
                if( botonGuardar.getText()=="SAVE" ){
                    guardar();//metodo donde se define la escritura...
                    botonGuardar.setText("STOP");
                    botonGuardar.setEnabled(false);
                }else{
                    //detenerse y poder guardar posteriormente...
                    botonGuardar.setText("SAVE");
                    detenerHilo();
                    // the sensor is read again at the next START
                    sensorManager.unregisterListener(ActividadSensorLabPUB.this);
                    // CONNECT is enabled again here so a new START can clear the data and begin a
                    // fresh run.
                    botonConectar.setEnabled(true);
                }
            }
        });



    }

    private void captarSensor(Context context){
        //aca solamente capta el sensor, empieza a funcionar el 'listener'
        sensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // Events arrive at the fastest rate and only move the gauge. Publishing and logging are
        // paced by the thread's sleep instead.
        sensorManager.registerListener(this,sensorManager.getDefaultSensor(AlmacenDatosRAM.tipo_sensor),SensorManager.SENSOR_DELAY_FASTEST);

        gauge.setUnidades(AlmacenDatosRAM.unidad);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //aca se recibe la informacion del sensor...
        float medida_x=event.values[0];
        float medida_y=0;
        float medida_z=0;
        float medida_r=0;
        // Only values[0] is read unless a y, z or magnitude component is chosen, so single-value
        // sensors such as light are never indexed past their first value. Component 1 is x, 2 is
        // y, 3 is z and 4 is the magnitude; for example, (3, 4, 0) gives 5.
        if(AlmacenDatosRAM.componente>1){
            medida_y=event.values[1];
            medida_z=event.values[2];
            medida_r=(float)Math.sqrt(medida_x*medida_x+medida_y*medida_y+medida_z*medida_z);
        }

        if(AlmacenDatosRAM.componente==1){medida=medida_x;}
        if(AlmacenDatosRAM.componente==2){medida=medida_y;}
        if(AlmacenDatosRAM.componente==3){medida=medida_z;}
        if(AlmacenDatosRAM.componente==4){medida=medida_r;}

        //2 decimas de la medida...
        medida=Math.round(medida*100);
        medida=medida/100;
        //escala del gauge segun el tipo de sensor
        if(AlmacenDatosRAM.tipo_sensor==Sensor.TYPE_LIGHT){escalaLuxometro();}
        if(AlmacenDatosRAM.tipo_sensor==Sensor.TYPE_MAGNETIC_FIELD){escalaMagnetometro();}
        // The linear accelerometer shares the accelerometer's fixed ±20 scale.
        if(AlmacenDatosRAM.tipo_sensor==Sensor.TYPE_ACCELEROMETER || AlmacenDatosRAM.tipo_sensor==Sensor.TYPE_LINEAR_ACCELERATION){escalaAcelerometro();}
        if(AlmacenDatosRAM.tipo_sensor==Sensor.TYPE_GYROSCOPE){escalaGiroscopo();}
        if(AlmacenDatosRAM.tipo_sensor==Sensor.TYPE_AMBIENT_TEMPERATURE){escalaTermometro();}
        if(AlmacenDatosRAM.tipo_sensor==Sensor.TYPE_RELATIVE_HUMIDITY){escalaHigrometro();}


        // The range is applied after the scale method so the gauge always matches the value just
        // measured.
        gauge.setRango(minimo,maximo);
        gauge.setMedida(medida);
        //al gauge no hay que actualizarlo como al gráfico, simplemente con enviarle al dato 'mira que yo cambie'
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void crearClientePub(){
        cliente = new ClientePubSubMQTT(this);

    }

    public void empezarComunicacionConBroker() {
        //empieza la comunicacion con el broker, debe funcar mientras esta conectado...
        cliente.conectar();
    }

    private void terminarComunicacionConBroker() {
        cliente.desconectar();
    }

    public void empezarHilo(){
        captarSensor(this);
        tiempo=0;
        // Every run starts from empty data, so the list, the table and the TXT hold only the
        // current run.
        borrarDatos();//ESTO ES PARA QUE NO SEAN DATOS INFINITOS
        //empieza directamente el hilo...
        hilo=new Thread(this);
        hilo.start();

    }

    /**
     * The interrupt cuts the current sleep short, so the loop ends at once; a new START's thread
     * cannot keep this one running.
     */
    public void detenerHilo() { corriendo=false; if(hilo!=null){hilo.interrupt();} }

    private void borrarDatos() {
        //borra datos del graficador, de la tabla y del TXT
        AlmacenDatosRAM.datos.clear();
        tabla.borrar();
        archivoTxt.borrarDatos();
    }

    @Override
    public void run() {
        corriendo=true;
        // corriendo is set to true here, so the loop also checks this thread's own interrupt,
        // which detenerHilo raises: a stopped thread ends even when a new START raised the flag.
        while (corriendo && !Thread.currentThread().isInterrupted()){
            //codigo que va a correr (en Ingles 'run')
            escribir();//se escribe lo que se debe escribir..

            //actualizar interfaz, a traves del Handler
            mostrarEstadoConexion();//codigo que corre el Handler(hilo) para actualizar

            try {
                Thread.sleep(AlmacenDatosPrincipalRAM.periodoMuestreoSensorLab);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // This copies the value once per pass, so the JSON and the UI update read a value that
            // stays fixed between passes while onSensorChanged keeps overwriting medida.
            medida_enviar=medida;
            // tiempo is in milliseconds. With a period of 200 it reads 0, 200, 400, and so on.
            tiempo+=AlmacenDatosPrincipalRAM.periodoMuestreoSensorLab;//agrega el periodo de muestreo a la variable tiempo
            mostrarDatoEnviado();
        }
    }

    private void escribir() {
        //envia la información en formato JSON al broker
        String dato=getStringJSON();
        byte[] dato_en_byte = dato.getBytes();
        if(dato_en_byte !=null){
            cliente.setEnviarMensajes(dato_en_byte);
        }
    }

    //metodo para pasar los datos a JSON...
    private String getStringJSON(){
        JSONObject obj = new JSONObject();

        String dato_sensor = AlmacenDatosRAM.dato_sensor;

        unidad = AlmacenDatosRAM.unidad;

        // This also refreshes periodo and numero_datos_grafica, which tareaMostrarDato uses for
        // the graph domain, so the domain follows the settings in force when escribir last ran.
        periodo = AlmacenDatosPrincipalRAM.periodoMuestreoSensorLab;

        numero_datos_grafica=AlmacenDatosPrincipalRAM.nDatosGraficaSensorLab;

        try {
            // The current gauge scale is sent along with the value, so a receiver can draw the
            // same range.
            obj.put("maximo",maximo);
            obj.put("minimo",minimo);
            obj.put("unidad",unidad);
            obj.put("periodo",periodo);
            obj.put("n_datos_grafica", numero_datos_grafica);
            obj.put("tiempo",tiempo);
            obj.put("valor", medida_enviar);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();//string JSON
    }

    private void guardar() {
        archivoTxt.guardar(this);
    }


    private void mostrarDatoEnviado() {
        //trabajo duro, es como despertarse el irse en un hilo y regresar a los "gritos" a un handler
        myHandler.post(tareaMostrarDato);//corre el codigo entra las llaves post()
    }

    private void mostrarEstadoConexion() {
        //trabajo duro, es como despertarse el irse en un hilo y regresar a los "gritos" a un handler
        myHandler.post(tareaMostrarConexion);//corre el codigo entra las llaves post()
    }


    //Que va a hacer cuando este ejecutando el runnable... este codigo es el mismo 'RUN'
    final Runnable tareaMostrarDato = new Runnable(){
        @Override
        public void run() {
            //Call the method that sets the GUI
            float tiempo_en_segundos = (float)Math.round(tiempo * 0.001*100.0)/100.0f;


            tabla.enviarDatos(""+tiempo_en_segundos, ""+medida_enviar);

            // This is integer division into seconds. For example, 20 points at 200 ms gives 4 s,
            // while 10 points at 50 ms gives 0.
            graficador.setDominioVisible(numero_datos_grafica*periodo/1000);//en segundos....
            graficador.setTituloEjeY(AlmacenDatosRAM.unidad);//es por si acaso se necesita repetir ésto muchas vecees

            // The shared list grows on every pass and is emptied only by borrarDatos when a run
            // starts.
            AlmacenDatosRAM.datos.add( new Entry(tiempo_en_segundos, medida_enviar) );

            graficador.setDatos(AlmacenDatosRAM.datos);

            archivoTxt.llenarDatos(tiempo_en_segundos,medida_enviar);
        }
    };

    final Runnable tareaMostrarConexion = new Runnable(){
        @Override
        public void run() {
            //Call the method that sets the GUI
            String aviso=AlmacenDatosPrincipalRAM.conectado_PubSub;
            text_aviso.setText(aviso);
        }
    };



    //a continuacion vienen los metodos de escalas del sensor:
    private  void escalaLuxometro(){
        // This only steps maximo up to the next bound above the reading; minimo returns to 0 only
        // below 100. For example, 750 gives 1000. At 100000 and above, the previous range stays.
        if(medida<100){maximo=100;minimo=0;}
        if(medida>=100 & medida<500){maximo=500;}
        if(medida>=500 & medida<1000){maximo=1000;}
        if(medida>=1000 & medida<10000){maximo=10000;}
        if(medida>=10000 & medida<20000){maximo=20000;}
        if(medida>=20000 & medida<50000){maximo=50000;}
        if(medida>=50000 & medida<100000){maximo=100000;}
    }

    private void escalaMagnetometro(){
        // The absolute value is truncated to int, so 19.9 becomes 19 and the scale is ±20. At 2000
        // and above, the previous range stays.
        int medida_abs = (int)Math.abs(medida);
        if(medida_abs<20){maximo=20;minimo=-20;}
        if(medida_abs>=20 & medida_abs<50){maximo=50;minimo=-50;}
        if(medida_abs>=50 & medida_abs<100){maximo=100;minimo=-100;}
        if(medida_abs>=100 & medida_abs<200){maximo=200;minimo=-200;}
        if(medida_abs>=200 & medida_abs<500){maximo=500;minimo=-500;}
        if(medida_abs>=500 & medida_abs<2000){maximo=2000;minimo=-2000;}
    }

    private  void escalaAcelerometro(){
        maximo=20;
        minimo=-20;
    }


    private  void escalaGiroscopo(){
        maximo=20;
        minimo=-20;
    }

    private  void escalaTermometro(){
        maximo=60;
        minimo=-20;
    }

    private  void escalaHigrometro(){
        maximo=100;
        minimo=0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sampling stops when the activity leaves the foreground.
        detenerHilo();//debe detener el hilo...
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(sensorManager!=null){
            sensorManager.unregisterListener(this);
        }
        // Only a client that CONNECT started has a connection to close.
        if(!botonConectar.getText().toString().equals("CONNECT")){
            terminarComunicacionConBroker();
        }
    }

}

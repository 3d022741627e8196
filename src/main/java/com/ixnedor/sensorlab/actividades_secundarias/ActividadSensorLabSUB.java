/*
 * Shows live readings that arrive over MQTT as a gauge, a table and a line graph, and can save
 * them to a text file. onCreate builds the views and the client, and the CONNECT, START, STOP and
 * SAVE states of the buttons then drive a worker thread. That thread's run loop polls the client,
 * parses each JSON message into fields, and posts screen updates to a main-thread Handler. The
 * worker and the posted Runnables share fields such as medida, tiempo and n_dato_recibido.
 * Readings build up in AlmacenDatosRAM.datos, the table and archivoTxt until borrarDatos clears
 * all three.
 */
package com.ixnedor.sensorlab.actividades_secundarias;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.ixnedor.sensorlab.utilidades.DialogoSalir;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The worker loop is run; each START wraps this same object in a new Thread.
 */
public class ActividadSensorLabSUB extends Activity implements Runnable{

    private TextView text_aviso;
    private Button botonGuardar,boton_tabla_grafica,botonConectar;

    private Graficador graficador;
    private Tabla tabla;
    private GaugeSimple gauge;

    private LinearLayout.LayoutParams parametros_tabla_grafica;
    private LinearLayout linear_layout_segunda_fila;

    private int tamanoLetraResolucionIncluida;

    private ClientePubSubMQTT cliente;
    private Thread hilo;

    /**
     * The main thread writes this flag (STOP, onDestroy) and the worker reads it, so it is
     * volatile to make the change visible across threads.
     */
    private volatile boolean corriendo;
    /**
     * periodo_pub is the message period in ms read from the JSON. periodo_muestreo stays 0 until
     * the first message arrives, so until then the loop polls without pausing.
     */
    private int periodo_muestreo, periodo_pub,numero_datos_grafica;
    private Date date;
    private DateFormat hourdateFormat;
    private String fecha;

    private DialogoSalir dialogo_salir;

    private DatosTXT archivoTxt;

    /**
     * tiempo is the timestamp of the latest message and tiempo_anterior the one before it; leer
     * compares them to drop repeated messages.
     */
    private int tiempo,tiempo_anterior;
    private float medida;
    private float tiempo_segundos;
    private JSONObject obj;

    /**
     * The Handler is created with the Activity on the main thread, so every Runnable posted to it
     * runs there, even when the worker posts it.
     */
    private final Handler myHandler = new Handler();

    /**
     * These start as the gauge range and are overwritten by "minimo" and "maximo" from each parsed
     * message.
     */
    private int minimo = 0;
    private int maximo = 100;

    /**
     * Counts the readings shown. While it is negative, display is blocked and limpiarBroker raises
     * it by one per message; empezarHilo sets it to 0 before each run.
     */
    private int n_dato_recibido=-2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One shared font size is used for all three buttons and the status text.
        tamanoLetraResolucionIncluida = AlmacenDatosPrincipalRAM.tamanoLetras;
        archivoTxt = new DatosTXT(this);

        crearElementosGUI();
        ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(crearGUI(), parametro_layout_principal);

        eventos();

        crearClienteSub( );
        // This Thread is never started; it only gives hilo a value before the first START, and
        // empezarHilo replaces it.
        hilo = new Thread(this);
    }

    private void crearElementosGUI(){
        gauge = new GaugeSimple(this);
        // Uses the 0 to 100 defaults until a message brings its own limits.
        gauge.setRango(minimo,maximo);

        tabla = new Tabla(this);
        tabla.setEtiquetaColumnas("Time (s)", AlmacenDatosRAM.unidad);

        graficador = new Graficador(this);
        graficador.setTituloEjeX("Time (s)");
        graficador.setTituloEjeY(AlmacenDatosRAM.unidad);

        graficador.setGrosorLinea(2.0f);

        graficador.setColorLinea(Color.RED);
        graficador.setColorValores(Color.YELLOW);
        graficador.setColorMarcadores(Color.GREEN);
        graficador.setColorFondo(Color.BLACK);
        graficador.setColorTextoEjes(Color.WHITE);


        botonConectar = new Button(this);
        botonConectar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoLetraResolucionIncluida);
        botonConectar.setText("CONNECT");
        botonConectar.getBackground().setColorFilter(Color.rgb(183,216,199), PorterDuff.Mode.MULTIPLY);

        boton_tabla_grafica = new Button(this);
        boton_tabla_grafica.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoLetraResolucionIncluida);
        boton_tabla_grafica.setText("GRAPH");
        boton_tabla_grafica.getBackground().setColorFilter(Color.rgb(183,216,199), PorterDuff.Mode.MULTIPLY);
        // The table/graph and STOP buttons stay disabled until the first START enables them.
        boton_tabla_grafica.setEnabled(false);

        botonGuardar = new Button(this);
        botonGuardar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoLetraResolucionIncluida);
        botonGuardar.setText("STOP");
        botonGuardar.getBackground().setColorFilter(Color.rgb(183,216,199), PorterDuff.Mode.MULTIPLY);
        botonGuardar.setEnabled(false);

        text_aviso = new TextView(this);
        text_aviso.setGravity(Gravity.FILL_VERTICAL);
        text_aviso.setBackgroundColor(Color.rgb(183,216,199));
        text_aviso.setTextSize( tamanoLetraResolucionIncluida);
        // This only posts to the Handler, so the status text is set later on the main thread,
        // after the layout is built.
        mostrarEstadoConexion();
        text_aviso.setTextColor(Color.BLACK);
    }

    private LinearLayout crearGUI( ){

        LinearLayout linear_layout_principal = new LinearLayout(this);
        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
        linear_layout_principal.setBackgroundColor(Color.rgb(183,216,199));
        // The row weights 4.5 + 4.5 + 0.2 + 0.8 add up to this sum of 10, giving the rows 45%,
        // 45%, 2% and 8% of the height.
        linear_layout_principal.setWeightSum(10f);

        LinearLayout linear_layout_primera_fila = new LinearLayout(this);
        linear_layout_primera_fila.setOrientation(LinearLayout.VERTICAL);
        linear_layout_primera_fila.setGravity(Gravity.CENTER | Gravity.FILL);
        linear_layout_primera_fila.setBackgroundColor(Color.BLACK);

        linear_layout_segunda_fila = new LinearLayout(this);
        linear_layout_segunda_fila.setOrientation(LinearLayout.VERTICAL);
        linear_layout_segunda_fila.setGravity(Gravity.CENTER | Gravity.FILL);
        linear_layout_segunda_fila.setBackgroundColor(Color.rgb(245,245,245));
        // Holds a single child with weight 1 that fills the row; the table and the graph take
        // turns in that slot.
        linear_layout_segunda_fila.setWeightSum(1f);

        LinearLayout linear_layout_tercera_fila = new LinearLayout(this);
        linear_layout_tercera_fila.setBackgroundColor(Color.RED);

        LinearLayout linear_layout_cuarta_fila = new LinearLayout(this);
        linear_layout_cuarta_fila.setOrientation(LinearLayout.HORIZONTAL);
        linear_layout_cuarta_fila.setBackgroundColor(Color.rgb(183,216,199));
        linear_layout_cuarta_fila.setWeightSum(3f);

        // ************************* Añadir a la primera fila las componentes ************************* //
        LinearLayout.LayoutParams parametros_primera_fila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametros_primera_fila.weight = 4.5f;
        parametros_primera_fila.setMargins(20, 20, 20, 20);
        linear_layout_primera_fila.setLayoutParams(parametros_primera_fila);
        linear_layout_principal.addView(linear_layout_primera_fila);

        // ************************* Añadir a la segunda fila las componentes ************************* //
        LinearLayout.LayoutParams parametros_segunda_fila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametros_segunda_fila.weight = 4.5f;
        parametros_segunda_fila.setMargins(20, 20, 20, 20);
        linear_layout_segunda_fila.setLayoutParams(parametros_segunda_fila);
        linear_layout_principal.addView(linear_layout_segunda_fila);

        // ************************* Añadir a la tercera fila las componentes ************************* //
        LinearLayout.LayoutParams parametros_tercera_fila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametros_tercera_fila.weight = 0.2f;
        parametros_tercera_fila.setMargins(20, 0, 20, 0);
        linear_layout_tercera_fila.setLayoutParams(parametros_tercera_fila);
        linear_layout_principal.addView(linear_layout_tercera_fila);

        // ************************* Añadir a la cuarta fila las componentes ************************** //
        LinearLayout.LayoutParams parametros_cuarta_fila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametros_cuarta_fila.weight = 0.8f;
        parametros_cuarta_fila.setMargins(20, 20, 20, 20);
        linear_layout_cuarta_fila.setLayoutParams(parametros_cuarta_fila);
        linear_layout_principal.addView(linear_layout_cuarta_fila);

        // ************************************* Elementos *************************************** //
        linear_layout_primera_fila.addView(gauge);

        // Kept as a field so the click handler can re-add the table or the graph with the same
        // weight.
        parametros_tabla_grafica = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametros_tabla_grafica.weight = 1.0f;
        linear_layout_segunda_fila.addView(tabla, parametros_tabla_grafica);


        LinearLayout.LayoutParams parametrosPegadoTextView = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametrosPegadoTextView.weight = 1.0f;
        linear_layout_tercera_fila.addView(text_aviso, parametrosPegadoTextView);


        // All three buttons share one params object with weight 1 out of a sum of 3, so each gets
        // a third of the row.
        LinearLayout.LayoutParams parametros_botones_cuarta_fila = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametros_botones_cuarta_fila.weight = 1.0f;
        botonConectar.setLayoutParams(parametros_botones_cuarta_fila);
        boton_tabla_grafica.setLayoutParams(parametros_botones_cuarta_fila);
        botonGuardar.setLayoutParams(parametros_botones_cuarta_fila);

        linear_layout_cuarta_fila.addView(botonConectar);
        linear_layout_cuarta_fila.addView(boton_tabla_grafica);
        linear_layout_cuarta_fila.addView(botonGuardar);

        return linear_layout_principal;
    }

    private void eventos(){

        botonConectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click connects and relabels the button START. A click while it reads
                // START clears the stored data, locks the button and starts the worker.
                if(botonConectar.getText() ==  "CONNECT") {
                    botonConectar.setText("START");

                    empezarComunicacionConBroker();
                    mostrarEstadoConexion();
                }else{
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
                // The label names the view a click will show: at TABLE the graph is swapped out
                // for the table, otherwise the table is swapped out for the graph.
                if(boton_tabla_grafica.getText() ==  "TABLE") {
                    boton_tabla_grafica.setText("GRAPH");
                    linear_layout_segunda_fila.removeView(graficador);
                    linear_layout_segunda_fila.addView(tabla, parametros_tabla_grafica);
                }else{
                    boton_tabla_grafica.setText("TABLE");
                    linear_layout_segunda_fila.removeView(tabla);
                    linear_layout_segunda_fila.addView(graficador, parametros_tabla_grafica);
                }
            }
        });

        botonGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At SAVE the file is written and the button goes back to a disabled STOP until
                // the next START. At STOP the loop halts and the connect button, which still reads
                // START, is enabled again.
                if (botonGuardar.getText() == "SAVE") {
                    guardar();
                    botonGuardar.setText("STOP");
                    botonGuardar.setEnabled(false);
                } else {
                    botonGuardar.setText("SAVE");
                    detenerHilo();
                    botonConectar.setEnabled(true);
                }
            }
        });
    }

    public void lanzarDesconectar(){
        cliente.desconectar();
    }

    /**
     * Resets the count and timestamp, then builds a new Thread, because a Java Thread can be
     * started only once.
     */
    public void empezarHilo() {
        n_dato_recibido=0;
        tiempo=0;
        borrarDatos();
        hilo = new Thread(this);
        hilo.start();
    }

    /**
     * The interrupt also cuts short a sleep in progress, so the loop ends without waiting out
     * periodo_muestreo.
     */
    public void detenerHilo() {
        corriendo = false;
        hilo.interrupt();
    }

    private void crearClienteSub(){
        cliente = new ClientePubSubMQTT(this);
    }

    public void empezarComunicacionConBroker() {
        cliente.conectar();
    }

    private void terminarComunicacionConBroker() {
        cliente.desconectar();
    }

    /**
     * The graph list, the table and the file buffer are cleared together so that all three start
     * from the same empty state.
     */
    private void borrarDatos(){
        AlmacenDatosRAM.datos.clear();
        tabla.borrar();
        archivoTxt.borrarDatos();
    }

    @Override
    public void run() {
        // The flag is raised inside the thread itself, so the loop also checks this thread's own
        // interrupt, which detenerHilo raises: a stopped thread ends even when a new START, or
        // this thread starting late, raised the flag again.
        corriendo = true;

        while (corriendo && !Thread.currentThread().isInterrupted()) {
            leer();

            try {
                Thread.sleep(periodo_muestreo);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the interrupt status; setting it again lets
                // the loop condition see it and end after this pass.
                Thread.currentThread().interrupt();
            }
            mostrarEstadoConexion();
        }
    }

    /**
     * Polls the client once. A message updates the gauge at once, but it becomes a table, graph
     * and file point only when its timestamp differs from the previous message's.
     */
    private void leer() {
        String nuevo_dato_string = cliente.leerString();

        // A null result means there is no message; it is only logged.
        if(nuevo_dato_string != null) {
            convertirStringJson(nuevo_dato_string);
            // The gauge takes every message's value, repeats included.
            gauge.setMedida(medida);

            limpiarBroker();

            // For example, messages with tiempo 5, 5, 6 add two points, because the second 5 is
            // dropped. A first message whose tiempo equals the tiempo_anterior left over from an
            // earlier run is also dropped.
            if (tiempo != tiempo_anterior) {
                // This holds when the count is zero or more, so points are added only after
                // limpiarBroker has raised a negative count to 0.
                if ((n_dato_recibido > 0) || (n_dato_recibido == 0)) {
                    mostrarDatoRecibido();
                    n_dato_recibido++;
                } else{
                    Log.d(TAG, "son iguales");
                }
            } else{
                Log.d(TAG, "son iguales");
            }
            // Stored even for dropped messages, so the next message is compared with this one.
            tiempo_anterior = tiempo;

        }else{
            Log.d(TAG,"No recibe datos...");
        }
    }

    private void guardar(){
        archivoTxt.guardar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(hilo != null){
            // detener clears the flag and the reference but does not interrupt, so a sleeping
            // worker ends only after its current sleep.
            detener();
            hilo = null;
        }

        // Only a client that CONNECT started has a connection to close.
        if(cliente != null && !botonConectar.getText().toString().equals("CONNECT")){
            terminarComunicacionConBroker();
        }
    }

    public void detener() {
        corriendo = false;
        hilo = null;
    }

    /**
     * unidad is parsed in its own block, so a missing unit does not stop the numeric fields. The
     * numeric fields share one block: if, say, "minimo" is missing, tiempo through medida already
     * hold the new values, while minimo and maximo keep the old ones.
     */
    public void convertirStringJson(String datoString) {
        try {
            obj = new JSONObject(datoString);
        } catch (JSONException e) {
            // A message that is not JSON is skipped, and every field keeps its value.
            e.printStackTrace();
            return;
        }
        try {
            AlmacenDatosRAM.unidad = obj.getString("unidad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            tiempo = obj.getInt("tiempo");
            periodo_pub = obj.getInt("periodo");
            // Polls at 20% of the publish period: a periodo of 1000 ms gives 200 ms, or five polls
            // per published message.
            periodo_muestreo =(int) (0.2 * periodo_pub);
            numero_datos_grafica = obj.getInt("n_datos_grafica");
            medida = (float) obj.getDouble("valor");
            minimo = obj.getInt("minimo");
            maximo = obj.getInt("maximo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void mostrarDatoRecibido() {
        myHandler.post(tareaMostrarDato);
    }

    /**
     * Runs on the main thread and turns the shared fields into one table row, one graph point and
     * one file line.
     */
    final Runnable tareaMostrarDato = new Runnable() {
        @Override
        public void run() {
            gauge.setUnidades(AlmacenDatosRAM.unidad);
            gauge.setRango(minimo,maximo);
            // The time axis is built from the reading count, not from the message's tiempo: n = 3
            // with a periodo of 1500 ms gives 4500 ms, or 4.5 s. The rounding keeps two decimals,
            // so 1234 ms becomes 1.23.
            int tiempo_sub = n_dato_recibido*periodo_pub;
            tiempo_segundos = Math.round(tiempo_sub*0.001*100.00)/100.00f;
            tabla.setEtiquetaColumnas("Tiempo en s", "Medida en " + AlmacenDatosRAM.unidad);
            tabla.enviarDatos(tiempo_segundos+"", medida+"");
            // This is integer division: 50 points × 200 ms / 1000 gives 10 s, but 7 × 300 / 1000
            // gives 2 s, not 2.1.
            graficador.setDominioVisible((numero_datos_grafica * periodo_pub) / 1000);
            graficador.setTituloEjeY(AlmacenDatosRAM.unidad);
            // The list keeps every recorded point and the whole list is handed to the graph each
            // time; borrarDatos is what empties it.
            AlmacenDatosRAM.datos.add(new Entry(tiempo_segundos, medida));
            graficador.setDatos(AlmacenDatosRAM.datos);

            // The file buffer gets the same time and value as the table row and the graph point.
            archivoTxt.llenarDatos(tiempo_segundos,medida);

        }
    };

    private void mostrarEstadoConexion(){
        myHandler.post(tareaMostrarConexion);
    }

    /**
     * Shows the connection text kept in the shared store AlmacenDatosPrincipalRAM.
     */
    final Runnable tareaMostrarConexion = new Runnable() {
        @Override
        public void run() {
            String aviso = AlmacenDatosPrincipalRAM.conectado_PubSub;
            text_aviso.setText(aviso);
        }
    };

    /**
     * Raises a negative count by one per message until it reaches 0, so that many messages are
     * received without being shown; counts of 0 or more are left alone.
     */
    public void limpiarBroker(){
        if(n_dato_recibido<0){
            n_dato_recibido++;
        }
    }
}

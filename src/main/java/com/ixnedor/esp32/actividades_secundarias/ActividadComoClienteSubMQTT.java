/*
 * Runs a reader thread that polls the shared MQTT client, parses each JSON message into unit,
 * time, period, value and range, and posts every new reading to the main thread. On the main
 * thread each reading fills the table, the chart's entry list and the text file buffer. CONNECT
 * opens the broker connection, START clears the previous run and starts the thread, and STOP
 * interrupts it and becomes SAVE. The reader thread and the main thread share tiempo, medida and
 * periodo_pub, and the chart entries live in AlmacenDatosRAM.datos.
 */
package com.ixnedor.esp32.actividades_secundarias;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.ixnedor.esp32.componentes.Graficador;
import com.ixnedor.esp32.componentes.Tabla;
import com.ixnedor.esp32.datos.AlmacenDatosRAM;
import com.ixnedor.esp32.datos.DatosTXT;
import com.ixnedor.esp32.utilidades.DialogoSalir;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.sonoscopio.comunicaciones.ClientePubSubMQTT;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recibe por MQTT, en el topico del ESP32, los datos en JSON que publica la placa (o SensorLab PUB)
 * y los muestra en una tabla o en una grafica; se pueden guardar en un archivo de texto. Como en
 * SensorLab SUB, los textos de los botones son el estado de la pantalla.
 */
public class ActividadComoClienteSubMQTT extends Activity implements Runnable {

    private TextView text_aviso;
    private Button botonGuardar, boton_tabla_grafica, botonConectar;

    private Graficador graficador;
    private Tabla tabla;

    private LinearLayout.LayoutParams parametros_tabla_grafica;
    private LinearLayout linear_layout_segunda_fila;

    private int tamanoLetraResolucionIncluida;

    private ClientePubSubMQTT cliente;
    private Thread hilo;

    /**
     * Written by the main thread on STOP and in onDestroy and read by the reader loop; volatile
     * makes the change visible there without locking.
     */
    private volatile boolean corriendo;
    /**
     * Publication period in milliseconds from the last message; it sets the polling pause and the
     * spacing of the time axis.
     */
    private int periodo_pub;

    private DialogoSalir dialogo_salir;

    private DatosTXT archivoTxt;

    /**
     * tiempo is the time field of the latest parsed message; tiempo_anterior keeps the one last
     * handled so repeated reads of it are dropped.
     */
    private int tiempo, tiempo_anterior;
    private float medida;
    private JSONObject obj;

    /**
     * Created with the activity on the main thread, so tasks posted to it touch the views on that
     * thread.
     */
    private final Handler myHandler = new Handler();

    /**
     * Count of readings shown since START; it, not the message's tiempo, sets each reading's time
     * value.
     */
    private int n_dato_recibido;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // El cliente compartido solo guarda lo que llega en el estado 2.
        AlmacenDatosPrincipalRAM.ESTADO = 2;
        // Copied once here, so a new graph data count from the configuration takes effect the next
        // time this screen opens.
        AlmacenDatosRAM.nDatos = AlmacenDatosPrincipalRAM.nDatosGraficaEsp_32;
        tamanoLetraResolucionIncluida = AlmacenDatosPrincipalRAM.tamanoLetras;
        archivoTxt = new DatosTXT(this);
        dialogo_salir = new DialogoSalir(this);

        crearElementosGUI();
        ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(crearGUI(), parametro_layout_principal);

        eventos();

        // Assigned after the listeners are set, but onCreate finishes before any click can reach
        // them.
        cliente = new ClientePubSubMQTT(this, AlmacenDatosPrincipalRAM.topicoEsp_32);
    }

    private void crearElementosGUI() {
        tabla = new Tabla(this);
        tabla.setEtiquetaColumnas("Time (s)", AlmacenDatosRAM.unidades);

        graficador = new Graficador(this);
        graficador.setTituloEjeX("Time (s)");
        graficador.setTituloEjeY(AlmacenDatosRAM.unidades);
        graficador.setGrosorLinea(2.0f);
        graficador.setColorLinea(Color.RED);
        graficador.setColorValores(Color.YELLOW);
        graficador.setColorMarcadores(Color.GREEN);
        graficador.setColorFondo(Color.BLACK);
        graficador.setColorTextoEjes(Color.WHITE);

        botonConectar = crearBoton("CONNECT");
        boton_tabla_grafica = crearBoton("GRAPH");
        // GRAPH and STOP stay disabled until START, so hilo exists before STOP can interrupt it.
        boton_tabla_grafica.setEnabled(false);
        botonGuardar = crearBoton("STOP");
        botonGuardar.setEnabled(false);

        text_aviso = new TextView(this);
        text_aviso.setGravity(Gravity.FILL_VERTICAL);
        text_aviso.setBackgroundColor(Color.rgb(183, 216, 199));
        text_aviso.setTextSize(tamanoLetraResolucionIncluida);
        text_aviso.setTextColor(Color.BLACK);
        // Only posts the update; text_aviso shows it when the main thread runs the posted task.
        mostrarEstadoConexion();
    }

    private Button crearBoton(String texto) {
        Button boton = new Button(this);
        boton.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoLetraResolucionIncluida);
        boton.setText(texto);
        boton.getBackground().setColorFilter(Color.rgb(183, 216, 199), PorterDuff.Mode.MULTIPLY);
        return boton;
    }

    private LinearLayout crearGUI() {
        LinearLayout linear_layout_principal = new LinearLayout(this);
        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
        linear_layout_principal.setBackgroundColor(Color.rgb(183, 216, 199));
        // 9 + 0.2 + 0.8 = 10
        linear_layout_principal.setWeightSum(10f);

        linear_layout_segunda_fila = new LinearLayout(this);
        linear_layout_segunda_fila.setOrientation(LinearLayout.VERTICAL);
        linear_layout_segunda_fila.setBackgroundColor(Color.rgb(245, 245, 245));
        linear_layout_segunda_fila.setWeightSum(1f);

        LinearLayout linear_layout_tercera_fila = new LinearLayout(this);
        linear_layout_tercera_fila.setBackgroundColor(Color.RED);

        LinearLayout linear_layout_cuarta_fila = new LinearLayout(this);
        linear_layout_cuarta_fila.setOrientation(LinearLayout.HORIZONTAL);
        linear_layout_cuarta_fila.setWeightSum(3f);

        LinearLayout.LayoutParams parametros_segunda_fila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametros_segunda_fila.weight = 9f;
        parametros_segunda_fila.setMargins(20, 20, 20, 20);
        linear_layout_principal.addView(linear_layout_segunda_fila, parametros_segunda_fila);

        LinearLayout.LayoutParams parametros_tercera_fila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametros_tercera_fila.weight = 0.2f;
        parametros_tercera_fila.setMargins(20, 0, 20, 0);
        linear_layout_principal.addView(linear_layout_tercera_fila, parametros_tercera_fila);

        LinearLayout.LayoutParams parametros_cuarta_fila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametros_cuarta_fila.weight = 0.8f;
        parametros_cuarta_fila.setMargins(20, 20, 20, 20);
        linear_layout_principal.addView(linear_layout_cuarta_fila, parametros_cuarta_fila);

        // La tabla y la grafica se turnan en la segunda fila con los mismos parametros.
        parametros_tabla_grafica = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametros_tabla_grafica.weight = 1.0f;
        linear_layout_segunda_fila.addView(tabla, parametros_tabla_grafica);

        LinearLayout.LayoutParams parametrosPegadoTextView = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametrosPegadoTextView.weight = 1.0f;
        linear_layout_tercera_fila.addView(text_aviso, parametrosPegadoTextView);

        LinearLayout.LayoutParams parametros_botones_cuarta_fila = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        parametros_botones_cuarta_fila.weight = 1.0f;
        linear_layout_cuarta_fila.addView(botonConectar, parametros_botones_cuarta_fila);
        linear_layout_cuarta_fila.addView(boton_tabla_grafica, parametros_botones_cuarta_fila);
        linear_layout_cuarta_fila.addView(botonGuardar, parametros_botones_cuarta_fila);

        return linear_layout_principal;
    }

    private void eventos() {

        botonConectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // La primera pulsacion conecta con el broker; las siguientes (START) borran los
                // datos y empiezan la recepcion.
                if (botonConectar.getText() == "CONNECT") {
                    // The button text is the state: from here the same button acts as START.
                    botonConectar.setText("START");
                    cliente.conectar();
                    mostrarEstadoConexion();
                } else {
                    // Disabled while receiving, so a second START cannot start another thread;
                    // STOP enables it again.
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
                // The text names the view that is not on screen: GRAPH means the table is showing,
                // TABLE means the graph is.
                if (boton_tabla_grafica.getText() == "TABLE") {
                    boton_tabla_grafica.setText("GRAPH");
                    linear_layout_segunda_fila.removeView(graficador);
                    linear_layout_segunda_fila.addView(tabla, parametros_tabla_grafica);
                } else {
                    boton_tabla_grafica.setText("TABLE");
                    linear_layout_segunda_fila.removeView(tabla);
                    linear_layout_segunda_fila.addView(graficador, parametros_tabla_grafica);
                }
            }
        });

        botonGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // STOP detiene la recepcion y pasa a SAVE; SAVE escribe el archivo.
                if (botonGuardar.getText() == "SAVE") {
                    // After saving, STOP stays disabled until the next START enables it again.
                    archivoTxt.guardar(ActividadComoClienteSubMQTT.this);
                    botonGuardar.setText("STOP");
                    botonGuardar.setEnabled(false);
                } else {
                    botonGuardar.setText("SAVE");
                    // Lowering the flag alone would let the thread end only after its current
                    // sleep; the interrupt cuts that sleep short.
                    corriendo = false;
                    hilo.interrupt();
                    botonConectar.setEnabled(true);
                }
            }
        });
    }

    public void empezarHilo() {
        // The count, tiempo, shared entry list, table and file buffer are all reset before the new
        // thread starts reading.
        n_dato_recibido = 0;
        tiempo = 0;
        AlmacenDatosRAM.datos.clear();
        tabla.borrar();
        archivoTxt.borrarDatos();
        hilo = new Thread(this);
        hilo.start();
    }

    @Override
    public void run() {
        corriendo = true;
        // STOP tambien interrumpe este hilo, asi que termina aunque un nuevo START suba la bandera.
        while (corriendo && !Thread.currentThread().isInterrupted()) {
            leer();
            try {
                // Se lee cinco veces por periodo de publicacion (1 s hasta el primer dato).
                Thread.sleep(AlmacenDatosRAM.periodo_muestreo);
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupted flag when it throws; setting it again lets
                // the loop condition see it and end.
                Thread.currentThread().interrupt();
            }
            // The connection text is refreshed once per cycle, whether or not a message was read.
            mostrarEstadoConexion();
        }
    }

    private void leer() {
        // A null reading is skipped and the cycle only sleeps.
        String nuevo_dato_string = cliente.leerString();
        if (nuevo_dato_string != null) {
            convertirStringJson(nuevo_dato_string);
            // Cada publicacion trae su "tiempo"; las lecturas repetidas de la misma se saltan.
            if (tiempo != tiempo_anterior) {
                mostrarDatoRecibido();
            }
            // Updated after every parsed message, so only the first read carrying a new tiempo is
            // shown.
            tiempo_anterior = tiempo;
        }
    }

    public void convertirStringJson(String datoString) {
        try {
            obj = new JSONObject(datoString);
            AlmacenDatosRAM.unidades = obj.getString("unidad");
            tiempo = obj.getInt("tiempo");
            periodo_pub = obj.getInt("periodo");
            // Example: a period of 1000 ms gives 200 ms between reads; the cast truncates, so 7 ms
            // gives 1 ms.
            AlmacenDatosRAM.periodo_muestreo = (int) (0.2 * periodo_pub);
            medida = (float) obj.getDouble("valor");
            AlmacenDatosRAM.valor_min = obj.getInt("minimo");
            AlmacenDatosRAM.valor_max = obj.getInt("maximo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void mostrarDatoRecibido() {
        // Posted because only the main thread may change the views.
        myHandler.post(tareaMostrarDato);
    }

    final Runnable tareaMostrarDato = new Runnable() {
        @Override
        public void run() {
            // Example: the third reading (count 2) with a 500 ms period gets 1000 ms.
            int tiempo_sub = n_dato_recibido++ * periodo_pub;
            // Rounded to hundredths of a second: 333 ms gives 33.3, rounded to 33, so 0.33 s.
            float tiempo_segundos = Math.round(tiempo_sub * 0.001 * 100.00) / 100.00f;
            tabla.setEtiquetaColumnas("Time (s)", AlmacenDatosRAM.unidades);
            tabla.enviarDatos(tiempo_segundos + "", medida + "");
            // Integer division gives whole seconds: 50 points at 200 ms give 10 s, while 3 points
            // at 300 ms give 0.
            graficador.setDominioVisible((AlmacenDatosRAM.nDatos * periodo_pub) / 1000);
            graficador.setTituloEjeY(AlmacenDatosRAM.unidades);
            // Every reading since START stays in the shared list that is handed to the chart.
            AlmacenDatosRAM.datos.add(new Entry(tiempo_segundos, medida));
            graficador.setDatos(AlmacenDatosRAM.datos);
            archivoTxt.llenarDatos(tiempo_segundos, medida);
        }
    };

    private void mostrarEstadoConexion() {
        myHandler.post(tareaMostrarConexion);
    }

    final Runnable tareaMostrarConexion = new Runnable() {
        @Override
        public void run() {
            // Copies the shared client's connection text into this instrument's store before
            // showing it.
            AlmacenDatosRAM.conexion_pub_sub = AlmacenDatosPrincipalRAM.conectado_PubSub;
            text_aviso.setText(AlmacenDatosRAM.conexion_pub_sub);
        }
    };

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the screen by itself; the exit dialog is
        // shown instead.
        dialogo_salir.mostrarPopMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader thread sees the lowered flag when its current sleep ends.
        corriendo = false;
        // Solo hay conexion que cerrar si CONNECT la abrio.
        if (!botonConectar.getText().toString().equals("CONNECT")) {
            cliente.desconectar();
        }
    }
}

/*
 * Shows on its panel the color carried by messages read through a ClientePubSubMQTT client. The
 * CONNECT/START button takes two clicks to begin: the first calls conectar, and the second starts
 * a background thread. That thread wakes every 50 ms and posts updateRunnable to the UI thread
 * through myHandler. The runnable refreshes the status text, reads one string from the client and,
 * when that string parses as JSON with integer rojo, verde and azul, passes the three values to
 * dibujo.setColor. The volatile on flag is shared between the UI thread and the loop, and
 * onDestroy clears it so the loop exits.
 */
package com.ixnedor.colorimetro.actividades_secundarias;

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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnedor.colorimetro.componentes.PanelDibujoComoSub;
import com.ixnedor.colorimetro.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Runnable, so the loop in run executes on the Thread that empezarHilo creates
 * with this as its target.
 */
public class ActividadImagenComoSub extends Activity implements Runnable{

    private ClientePubSubMQTT cliente;
    private EditText aviso;
    private Button botonConectar;
    private Thread hilo;
    private PanelDibujoComoSub dibujo;
    /**
     * Read by the background loop and written from the UI thread, hence volatile; it starts true
     * and nothing sets it back, so one activity instance runs the loop at most once.
     */
    private volatile boolean on = true;
    /**
     * Holds the last object parsed, even one that lacks a color key.
     */
    private JSONObject obj;
    /**
     * Created during field initialization on the UI thread, so runnables posted to it run on that
     * thread, where views may be touched.
     */
    private final Handler myHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built before crearGUI, which only arranges them, and eventos comes last
        // because it attaches a listener to botonConectar.
        creacionElementosGUI();
        setContentView(crearGUI());
        crearClienteSub();
        eventos();
    }

    private void creacionElementosGUI() {
        aviso = new EditText(this);
        aviso.setEnabled(false);
        aviso.setBackgroundColor(Color.rgb(250, 250, 250));

        dibujo = new PanelDibujoComoSub(this);
        dibujo.setBackgroundColor(Color.TRANSPARENT);

        botonConectar = new Button(this);
        botonConectar.setTextSize(TypedValue.COMPLEX_UNIT_SP, AlmacenDatosPrincipalRAM.tamanoLetras);
        botonConectar.setText("CONNECT");

        int COLOR_1 = Color.rgb(183,216,199);
        // MULTIPLY tints the default button background toward this green without replacing the
        // drawable.
        botonConectar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
    }
    private LinearLayout crearGUI() {
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.BLACK);
        // Row weights 8.5, 0.5 and 1 add up to this sum of 10, so with zero heights the rows take
        // 85%, 5% and 10% of the screen height.
        linearLayoutPrincipal.setWeightSum(10);

        //************************* Fila 1
        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.rgb(100,100,100));

        LinearLayout.LayoutParams parametrosPegadoPrimeraFila =    new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoPrimeraFila.weight = (float)8.5;
        linearLayoutPrincipal.addView(linearLayoutPrimeraFila, parametrosPegadoPrimeraFila);

        linearLayoutPrimeraFila.addView(dibujo);

        //************************* Fila 2
        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.WHITE);
        linearLayoutSegundaFila.setOrientation(LinearLayout.VERTICAL);
        linearLayoutSegundaFila.setWeightSum(1);

        LinearLayout.LayoutParams parametrosPegadoSegundaFila =    new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        linearLayoutSegundaFila.setGravity(Gravity.CENTER);
        parametrosPegadoSegundaFila.weight = (float)0.5;
        linearLayoutPrincipal.addView(linearLayoutSegundaFila, parametrosPegadoSegundaFila);

        LinearLayout.LayoutParams parametrosPegadoAviso =    new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        parametrosPegadoAviso.weight = 1;
        // A weight of 1 fills the row's weight sum of 1, so the status field takes the whole 5%
        // row.
        linearLayoutSegundaFila.addView(aviso,parametrosPegadoAviso);

        //************************* Fila 3
        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.VERTICAL);
        linearLayoutTerceraFila.setWeightSum(1);

        LinearLayout.LayoutParams parametrosPegadoTerceraFila =    new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        linearLayoutTerceraFila.setGravity(Gravity.CENTER);
        parametrosPegadoTerceraFila.weight = (float)1.;
        linearLayoutPrincipal.addView(linearLayoutTerceraFila, parametrosPegadoTerceraFila);

        LinearLayout.LayoutParams parametrosPegadoBoton =    new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        parametrosPegadoBoton.weight = 1;
        linearLayoutTerceraFila.addView(botonConectar,parametrosPegadoBoton);

        return linearLayoutPrincipal;
    }
    private void eventos() {
        botonConectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as the state: the first click reads CONNECT, connects
                // and switches the text to START; any later click starts the loop.
                if(botonConectar.getText().toString().equals("CONNECT")){
                    botonConectar.setText("START");
                    empezarComunicacionConBroker();
                }else{
                    // Disabling the button keeps another click from starting a second thread.
                    botonConectar.setEnabled(false);
                    empezarHilo();
                }
            }
        });

    }


    private void crearClienteSub() {
        cliente = new ClientePubSubMQTT(this);
    }
    public void empezarComunicacionConBroker(){
        cliente.conectar();
    }
    public void empezarHilo(){
        hilo = new Thread(this);
        hilo.start();
    }
    public void detenerHilo(){
        on =false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen ends the polling loop, which would otherwise post to it forever.
        detenerHilo();
    }
    @Override
    public void run() {
        // Each pass sleeps 50 ms and then posts one update, about twenty reads a second; an
        // interrupt is only logged, and the loop goes on until on is false.
        while (on){
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hacerTrabajoDuro();
        }
    }


    private void leer() {
        // A null result means there is nothing new to show, and the panel is left unchanged.
        String nuevo_dato_string = cliente.leerString();
        if(nuevo_dato_string!= null){
            convertirStringJson(nuevo_dato_string);
        }

    }
    public void convertirStringJson(String datoString){
        try {
            obj = new JSONObject(datoString);
        } catch (JSONException e) {
            // A message that is not JSON is skipped; the panel keeps its last color.
            e.printStackTrace();
            return;
        }
        try {
            // getInt throws when a key is missing or not convertible to int, so
            // {"rojo":255,"verde":0,"azul":0} sets red, while a message without azul never reaches
            // setColor.
            int rojo = obj.getInt("rojo");
            int verde = obj.getInt("verde");
            int azul = obj.getInt("azul");
            dibujo.setColor(rojo,verde,azul);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the UI thread because it is posted through myHandler, and it touches aviso and,
     * through leer, the panel.
     */
    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            aviso.setText(AlmacenDatosPrincipalRAM.conectado_PubSub); // mensaje de conexion
            leer();
        }
    };
    private void hacerTrabajoDuro() {
        myHandler.post(updateRunnable);
    }
}

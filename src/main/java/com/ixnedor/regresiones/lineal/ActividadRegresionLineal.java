package com.ixnedor.regresiones.lineal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.regresiones.lineal.componentes.MiGraficadorAjustable;
import com.ixnedor.regresiones.lineal.componentes.RegresionLineal;
import com.ixnedor.regresiones.lineal.datos.AlmacenDatosLinealRAM;
import com.ixnedor.regresiones.lineal.manejadores_archivos.FolderActividad;
import com.ixnedor.regresiones.lineal.manejadores_archivos.ManejadorArchivos;
import com.ixnedor.regresiones.lineal.utilidades.DialogoEliminarFila;
import com.ixnedor.regresiones.lineal.utilidades.DialogoGuardar;
import com.ixnedor.regresiones.lineal.utilidades.DialogoSalir;

import java.util.Arrays;

/**
 * Linear fit y = b + mx: the (x, y) pairs go into a table, CALCULATE shows m, b, r and their
 * uncertainties, GRAPH draws the points and the line, OPEN reads a file of
 * iot_physics_sensor/regresiones/lineal, and BACK offers to save the rows entered.
 */
public class ActividadRegresionLineal extends Activity {

    private EditText edit_text_x, edit_text_y;
    private Button boton_agregar, boton_calcular, boton_graficar, boton_abrir;
    private TextView text_view_resultados;
    private TableLayout tabla;
    private MiGraficadorAjustable graficador;
    // the data screen, which BACK shows again from the graph
    private LinearLayout pantalla_datos;

    private int tamano_letra;
    // row waiting for the answer of DialogoEliminarFila, -1 if none
    private int fila_seleccionada = -1;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // the screen starts with an empty table
        AlmacenDatosLinealRAM.n = 0;
        AlmacenDatosLinealRAM.esNuevo = false;
        AlmacenDatosLinealRAM.path = "";
        tamano_letra = (int) (AlmacenDatosPrincipalRAM.tamanoLetras * 1.2f);

        creacionElementosGUI();
        pantalla_datos = crearGUI();
        setContentView(pantalla_datos);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        eventos();
        llenarTabla();
    }

    private void creacionElementosGUI() {
        edit_text_x = crearCampo("x");
        edit_text_y = crearCampo("y");
        boton_agregar = crearBoton("ADD");
        boton_calcular = crearBoton("CALCULATE");
        boton_graficar = crearBoton("GRAPH");
        boton_abrir = crearBoton("OPEN");

        text_view_resultados = new TextView(this);
        text_view_resultados.setTextSize(tamano_letra);
        text_view_resultados.setTextColor(Color.YELLOW);
        text_view_resultados.setText("y = b + mx");

        tabla = new TableLayout(this);
        tabla.setStretchAllColumns(true);
        graficador = new MiGraficadorAjustable(this);
    }

    private EditText crearCampo(String pista) {
        EditText campo = new EditText(this);
        campo.setHint(pista);
        campo.setBackgroundColor(Color.WHITE);
        campo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        return campo;
    }

    private Button crearBoton(String texto) {
        Button boton = new Button(this);
        boton.setTextSize(tamano_letra);
        boton.setText(texto);
        boton.getBackground().setColorFilter(Color.rgb(255, 255, 100), PorterDuff.Mode.MULTIPLY);
        return boton;
    }

    private LinearLayout crearGUI() {
        LinearLayout linear_layout_principal = new LinearLayout(this);
        linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
        linear_layout_principal.setBackgroundColor(Color.BLACK);
        linear_layout_principal.setWeightSum(10);

        LinearLayout.LayoutParams parametros_columna = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

        LinearLayout fila_entrada = new LinearLayout(this);
        fila_entrada.addView(edit_text_x, parametros_columna);
        fila_entrada.addView(edit_text_y, parametros_columna);
        fila_entrada.addView(boton_agregar, parametros_columna);

        LinearLayout fila_botones = new LinearLayout(this);
        fila_botones.addView(boton_calcular, parametros_columna);
        fila_botones.addView(boton_graficar, parametros_columna);
        fila_botones.addView(boton_abrir, parametros_columna);

        ScrollView panel_tabla = new ScrollView(this);
        panel_tabla.addView(tabla);

        // Rows: entry 1, buttons 1, results 1.5, table 6.5. GRAPH shows the graph alone (see graficar).
        linear_layout_principal.addView(fila_entrada, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        linear_layout_principal.addView(fila_botones, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        linear_layout_principal.addView(text_view_resultados, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.5f));
        linear_layout_principal.addView(panel_tabla, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 6.5f));
        return linear_layout_principal;
    }

    private void eventos() {
        boton_agregar.setOnClickListener(v -> agregarFila());
        boton_calcular.setOnClickListener(v -> calcular());
        boton_graficar.setOnClickListener(v -> graficar());
        boton_abrir.setOnClickListener(v -> startActivity(new Intent(this, FolderActividad.class)));
    }

    private void agregarFila() {
        int n = AlmacenDatosLinealRAM.n;
        if (n == AlmacenDatosLinealRAM.x.length) {
            aviso("The table holds " + n + " points at most");
            return;
        }
        try {
            AlmacenDatosLinealRAM.x[n] = Double.parseDouble(edit_text_x.getText().toString());
            AlmacenDatosLinealRAM.y[n] = Double.parseDouble(edit_text_y.getText().toString());
        } catch (NumberFormatException e) {
            aviso("Enter a number in x and in y");
            return;
        }
        AlmacenDatosLinealRAM.n = n + 1;
        AlmacenDatosLinealRAM.esNuevo = true;
        edit_text_x.setText("");
        edit_text_y.setText("");
        llenarTabla();
    }

    /**
     * Rebuilds the table from the store: a header, then one row per point; clicking a row asks
     * whether to delete it.
     */
    private void llenarTabla() {
        tabla.removeAllViews();
        tabla.addView(crearFila("x", "y", Color.GRAY));
        for (int i = 0; i < AlmacenDatosLinealRAM.n; i++) {
            TableRow fila = crearFila("" + AlmacenDatosLinealRAM.x[i], "" + AlmacenDatosLinealRAM.y[i], Color.BLACK);
            final int indice = i;
            fila.setOnClickListener(v -> {
                fila_seleccionada = indice;
                AlmacenDatosLinealRAM.eliminar_fila = false;
                new DialogoEliminarFila(this).mostrarPopMenu();
            });
            tabla.addView(fila);
        }
    }

    private TableRow crearFila(String x, String y, int fondo) {
        TableRow fila = new TableRow(this);
        fila.setBackgroundColor(fondo);
        for (String texto : new String[]{x, y}) {
            TextView celda = new TextView(this);
            celda.setTextSize(tamano_letra);
            celda.setTextColor(Color.YELLOW);
            celda.setText(texto);
            fila.addView(celda);
        }
        return fila;
    }

    /**
     * DialogoEliminarFila is a focusable popup: the screen gets the focus back when it closes,
     * and then reads its answer.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && fila_seleccionada >= 0) {
            if (AlmacenDatosLinealRAM.eliminar_fila) {
                for (int k = fila_seleccionada; k < AlmacenDatosLinealRAM.n - 1; k++) {
                    AlmacenDatosLinealRAM.x[k] = AlmacenDatosLinealRAM.x[k + 1];
                    AlmacenDatosLinealRAM.y[k] = AlmacenDatosLinealRAM.y[k + 1];
                }
                AlmacenDatosLinealRAM.n--;
                AlmacenDatosLinealRAM.esNuevo = true;
                llenarTabla();
            }
            fila_seleccionada = -1;
        }
    }

    /**
     * Sorts the points, fits the line (which also refills the store's y_ajustada) and shows the
     * results.
     */
    private boolean calcular() {
        if (AlmacenDatosLinealRAM.n < 2) {
            aviso("Enter at least 2 points");
            return false;
        }
        AlmacenDatosLinealRAM.organizarDatos();
        llenarTabla();
        RegresionLineal regresion = new RegresionLineal();
        AlmacenDatosLinealRAM.m = regresion.getPendiente();
        AlmacenDatosLinealRAM.b = regresion.getIntercepto();
        AlmacenDatosLinealRAM.correlacion = regresion.getCorrelacion();
        AlmacenDatosLinealRAM.delta_m = regresion.getIncertidumbrePendiente();
        AlmacenDatosLinealRAM.delta_b = regresion.getIncertidumbreIntercepto();
        text_view_resultados.setText("y = b + mx"
                + "\nm = " + AlmacenDatosLinealRAM.m
                + "\nb = " + AlmacenDatosLinealRAM.b
                + "\nCorrelation r = " + AlmacenDatosLinealRAM.correlacion
                + "\nUncertainty m = " + AlmacenDatosLinealRAM.delta_m
                + "\nUncertainty b = " + AlmacenDatosLinealRAM.delta_b);
        return true;
    }

    /**
     * The graph scales the store's y_ajustada in place, so the line is fitted again before each
     * graph.
     */
    private void graficar() {
        if (calcular()) {
            int n = AlmacenDatosLinealRAM.n;
            graficador.Datos(Arrays.copyOf(AlmacenDatosLinealRAM.x, n), Arrays.copyOf(AlmacenDatosLinealRAM.y, n));
            graficador.invalidate();
            // MiGraficadorAjustable scales x by the shorter side and y by the longer one, so it
            // needs a view at least as tall as wide: the whole screen below the action bar
            setContentView(graficador);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FolderActividad leaves the chosen file in the store's path
        if (!AlmacenDatosLinealRAM.path.equals("")) {
            new ManejadorArchivos().leer();
            AlmacenDatosLinealRAM.path = "";
            AlmacenDatosLinealRAM.esNuevo = false;
            llenarTabla();
        }
    }

    /**
     * Back from the graph returns to the data screen; there it offers to save the rows not yet
     * saved (DialogoGuardar), otherwise asks to exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (graficador.getParent() != null) {
                setContentView(pantalla_datos);
            } else if (AlmacenDatosLinealRAM.esNuevo) {
                new DialogoGuardar(this).mostrarPopMenu();
            } else {
                new DialogoSalir(this).mostrarPopMenu();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // YES in DialogoGuardar set guardar before finishing the screen
        if (AlmacenDatosLinealRAM.guardar) {
            AlmacenDatosLinealRAM.guardar = false;
            ManejadorArchivos manejador = new ManejadorArchivos();
            for (int i = 0; i < AlmacenDatosLinealRAM.n; i++) {
                manejador.llenarDatos(AlmacenDatosLinealRAM.x[i], AlmacenDatosLinealRAM.y[i]);
            }
            manejador.guardar(this);
        }
    }

    private void aviso(String texto) {
        Toast.makeText(this, texto, Toast.LENGTH_LONG).show();
    }
}

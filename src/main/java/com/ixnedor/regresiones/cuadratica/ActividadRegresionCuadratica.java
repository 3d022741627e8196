package com.ixnedor.regresiones.cuadratica;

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
import com.ixnedor.regresiones.cuadratica.actividades_secundarias_cuadratica.ActividadResultados;
import com.ixnedor.regresiones.cuadratica.componentes.MiGraficadorAjustable;
import com.ixnedor.regresiones.cuadratica.componentes.RegresionCuadratica;
import com.ixnedor.regresiones.cuadratica.datos.AlmacenDatosCuadraticaRAM;
import com.ixnedor.regresiones.cuadratica.manejadores_archivos.FolderActividad;
import com.ixnedor.regresiones.cuadratica.manejadores_archivos.ManejadorArchivos;
import com.ixnedor.regresiones.cuadratica.utilidades.DialogoEliminarFila;
import com.ixnedor.regresiones.cuadratica.utilidades.DialogoGuardar;
import com.ixnedor.regresiones.cuadratica.utilidades.DialogoSalir;

/**
 * Quadratic fit y = c + bx + ax²: the (x, y) pairs go into a table, CALCULATE shows a, b, c, the
 * correlation and the uncertainties in ActividadResultados, GRAPH draws the points and the
 * parabola, OPEN reads a file of iot_physics_sensor/regresiones/cuadratica, and BACK offers to
 * save the rows entered.
 */
public class ActividadRegresionCuadratica extends Activity {

    private EditText edit_text_x, edit_text_y;
    private Button boton_agregar, boton_calcular, boton_graficar, boton_abrir;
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
        AlmacenDatosCuadraticaRAM.x.removeAllElements();
        AlmacenDatosCuadraticaRAM.y.removeAllElements();
        AlmacenDatosCuadraticaRAM.n = 0;
        AlmacenDatosCuadraticaRAM.esNuevo = false;
        AlmacenDatosCuadraticaRAM.path = "";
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

        // Rows: entry 1, buttons 1, table 8. GRAPH shows the graph alone (see graficar).
        linear_layout_principal.addView(fila_entrada, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        linear_layout_principal.addView(fila_botones, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        linear_layout_principal.addView(panel_tabla, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 8));
        return linear_layout_principal;
    }

    private void eventos() {
        boton_agregar.setOnClickListener(v -> agregarFila());
        boton_calcular.setOnClickListener(v -> {
            if (calcular()) {
                startActivity(new Intent(this, ActividadResultados.class));
            }
        });
        boton_graficar.setOnClickListener(v -> graficar());
        boton_abrir.setOnClickListener(v -> startActivity(new Intent(this, FolderActividad.class)));
    }

    private void agregarFila() {
        double x, y;
        try {
            x = Double.parseDouble(edit_text_x.getText().toString());
            y = Double.parseDouble(edit_text_y.getText().toString());
        } catch (NumberFormatException e) {
            aviso("Enter a number in x and in y");
            return;
        }
        AlmacenDatosCuadraticaRAM.x.addElement(x);
        AlmacenDatosCuadraticaRAM.y.addElement(y);
        AlmacenDatosCuadraticaRAM.n++;
        AlmacenDatosCuadraticaRAM.esNuevo = true;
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
        for (int i = 0; i < AlmacenDatosCuadraticaRAM.n; i++) {
            TableRow fila = crearFila("" + AlmacenDatosCuadraticaRAM.x.get(i), "" + AlmacenDatosCuadraticaRAM.y.get(i), Color.BLACK);
            final int indice = i;
            fila.setOnClickListener(v -> {
                fila_seleccionada = indice;
                AlmacenDatosCuadraticaRAM.eliminar_fila = false;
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
            if (AlmacenDatosCuadraticaRAM.eliminar_fila) {
                AlmacenDatosCuadraticaRAM.x.removeElementAt(fila_seleccionada);
                AlmacenDatosCuadraticaRAM.y.removeElementAt(fila_seleccionada);
                AlmacenDatosCuadraticaRAM.n--;
                AlmacenDatosCuadraticaRAM.esNuevo = true;
                llenarTabla();
            }
            fila_seleccionada = -1;
        }
    }

    /**
     * Sorts the points and fits the parabola into the store. With fewer than 3 different x the
     * fit's matrix is singular, so it is refused.
     */
    private boolean calcular() {
        AlmacenDatosCuadraticaRAM.organizarDatos();
        llenarTabla();
        int distintos = AlmacenDatosCuadraticaRAM.n == 0 ? 0 : 1;
        for (int i = 1; i < AlmacenDatosCuadraticaRAM.n; i++) {
            if (!AlmacenDatosCuadraticaRAM.x.get(i).equals(AlmacenDatosCuadraticaRAM.x.get(i - 1))) {
                distintos++;
            }
        }
        if (distintos < 3) {
            aviso("Enter at least 3 points with different x");
            return false;
        }
        // RegresionCuadratica appends its curve to x_ajustada and y_ajustada
        AlmacenDatosCuadraticaRAM.x_ajustada.removeAllElements();
        AlmacenDatosCuadraticaRAM.y_ajustada.removeAllElements();
        RegresionCuadratica regresion = new RegresionCuadratica();
        AlmacenDatosCuadraticaRAM.a = regresion.get_a();
        AlmacenDatosCuadraticaRAM.b = regresion.get_b();
        AlmacenDatosCuadraticaRAM.c = regresion.get_c();
        AlmacenDatosCuadraticaRAM.correlacion = regresion.getCorrelacion();
        AlmacenDatosCuadraticaRAM.delta_a = regresion.getIncertidumbreA();
        AlmacenDatosCuadraticaRAM.delta_b = regresion.getIncertidumbreB();
        AlmacenDatosCuadraticaRAM.delta_c = regresion.getIncertidumbreC();
        return true;
    }

    private void graficar() {
        if (calcular()) {
            graficador.Datos(AlmacenDatosCuadraticaRAM.x, AlmacenDatosCuadraticaRAM.y);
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
        if (!AlmacenDatosCuadraticaRAM.path.equals("")) {
            // leer() writes with setElementAt into these slots, and adds more for a longer file
            AlmacenDatosCuadraticaRAM.x.setSize(101);
            AlmacenDatosCuadraticaRAM.y.setSize(101);
            new ManejadorArchivos().leer();
            AlmacenDatosCuadraticaRAM.x.setSize(AlmacenDatosCuadraticaRAM.n);
            AlmacenDatosCuadraticaRAM.y.setSize(AlmacenDatosCuadraticaRAM.n);
            AlmacenDatosCuadraticaRAM.path = "";
            AlmacenDatosCuadraticaRAM.esNuevo = false;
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
            } else if (AlmacenDatosCuadraticaRAM.esNuevo) {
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
        if (AlmacenDatosCuadraticaRAM.guardar) {
            AlmacenDatosCuadraticaRAM.guardar = false;
            ManejadorArchivos manejador = new ManejadorArchivos();
            for (int i = 0; i < AlmacenDatosCuadraticaRAM.n; i++) {
                manejador.llenarDatos((Double) AlmacenDatosCuadraticaRAM.x.get(i), (Double) AlmacenDatosCuadraticaRAM.y.get(i));
            }
            manejador.guardar(this);
        }
    }

    private void aviso(String texto) {
        Toast.makeText(this, texto, Toast.LENGTH_LONG).show();
    }
}

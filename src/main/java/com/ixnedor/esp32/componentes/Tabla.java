package com.ixnedor.esp32.componentes;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Scrollable two-column table of x,y values; each enviarDatos call appends one row.
 */
public class Tabla extends LinearLayout {

    //###################### editors ######################

    private int contador = -1;
    private String etiquetaX = "x";
    private String etiquetaY = "y";
    private String etiquetaZ = "z";
    private int colorColumna1 = Color.YELLOW;
    private int colorColumna2 = Color.BLUE;

    //###################### senders ######################

    private Context context;
    private ScrollView panelScroll;
    private TableLayout table;
    private String x, y, z;
    private int dimensionReferencia;
    private int tamanoLetraResolucionIncluida;

    public Tabla(Context context) {

        super(context);
        this.context = context;

        LayoutParams parametroPegado = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(parametroPegado);

        gui();

    }

    //###################### resolution ######################

    /**
     * row counter; -1 until the first row, which then measures and adds the header
     */
    private int n = -1;

    /**
     * Sizes come from the shorter side of this view, which is 0 before layout. Example: 1080 ×
     * 1920 px gives 1080 / 20 = 54 px; divided by scaledDensity 3 that is 18 sp, and each cell is
     * 1080 × .33 = 356 px wide.
     */
    private void gestionandoResolucion() {

        // obtener la matriz de pixeles de la pantall del dispotivo
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();

        int alto_pantalla = this.getHeight();
        int ancho_pantalla = this.getWidth();

        if (alto_pantalla > ancho_pantalla) {
            dimensionReferencia = ancho_pantalla;
        } else {
            dimensionReferencia = alto_pantalla;
        }

        // font size: reference dimension divided by 20
        int tamanoLetra = dimensionReferencia / 20;

        // conversion de pixeles a sp
        tamanoLetraResolucionIncluida = (int) (tamanoLetra / dm.scaledDensity);

    }

    //###################### access Graphical User Interface ######################

    /**
     * build layout
     */
    private void gui() {

        panelScroll = new ScrollView(context);
        table = new TableLayout(context);

        LinearLayout linearLayoutPrincipal = new LinearLayout(context);
        linearLayoutPrincipal.setOrientation(VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.BLACK);

        // base layout
        LayoutParams parametroPegado = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // A ScrollView takes a single child, so rows go into the table, never straight into
        // panelScroll.
        panelScroll.addView(table);
        linearLayoutPrincipal.addView(panelScroll);
        this.addView(linearLayoutPrincipal, parametroPegado);

    }

    //###################### methods activity ######################

    public void setEtiquetaColumnas(String etiquetaX, String etiquetaY) {

        this.etiquetaX = etiquetaX;
        this.etiquetaY = etiquetaY;

    }

    /**
     * x and y are stored in fields before incrementarFila reads them. contador counts rows since
     * the last clear, and is 0 for the first one.
     */
    public void enviarDatos(String x, String y) {

        this.x = x;
        this.y = y;

        contador++;
        incrementarFila();

    }

    /**
     * Setting n to -1 makes the next row re-measure and add a header. Every row sent since the
     * last clear is removed, together with its header.
     */
    public void borrar() {

        n = -1;
        removerFilas();

    }

    public void setColorColumnas(int colorColumna1, int colorColumna2) {

        this.colorColumna1 = colorColumna1;
        this.colorColumna2 = colorColumna2;

    }

    //###################### methods human brain ######################

    /**
     * title row
     */
    private void setCabecera(String etiquetaX, String etiquetaY) {

        this.etiquetaX = etiquetaX;
        this.etiquetaY = etiquetaY;

        // row with color gray
        TableRow row = new TableRow(context);
        row.setBackgroundColor(Color.GRAY);

        // columns with 1 table
        TableRow.LayoutParams cellWParams = new TableRow.LayoutParams((int) (dimensionReferencia * .33), LayoutParams.WRAP_CONTENT);

        TextView textValorX = new TextView(context); // create item
        textValorX.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoLetraResolucionIncluida);  // parameters
        textValorX.setLayoutParams(cellWParams); // applique
        textValorX.setText(etiquetaX);
        textValorX.setTextSize(tamanoLetraResolucionIncluida);
        textValorX.setTextColor(colorColumna1);
        textValorX.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView textValorY = new TextView(context); // create item
        textValorY.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoLetraResolucionIncluida);  // parameters
        textValorY.setLayoutParams(cellWParams); // applique
        textValorY.setText(etiquetaY);
        textValorY.setTextSize(tamanoLetraResolucionIncluida);
        textValorY.setTextColor(colorColumna2);
        textValorY.setGravity(Gravity.CENTER_HORIZONTAL);

        row.addView(textValorX); // allocate
        row.addView(textValorY);

        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        table.addView(row, trParams);

    }

    /**
     * normal row
     */
    private void incrementarFila() {

        // Sizing and the header both run only when n becomes 0 here, which happens on the first
        // row of a new table and on the first row after borrar sets n to -1.
        if (++n < 1) {
            gestionandoResolucion();
        }

        // is printed once the first data is sent
        if (n == 0) {
            setCabecera(etiquetaX, etiquetaY);
        }

        TableRow row = new TableRow(context);

        TableRow.LayoutParams cellWParams = new TableRow.LayoutParams((int) (dimensionReferencia * .33), LayoutParams.WRAP_CONTENT);

        TextView textValorX = new TextView(context); // create item
        textValorX.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoLetraResolucionIncluida);  // parameters
        textValorX.setLayoutParams(cellWParams); // applique
        textValorX.setText(x);
        textValorX.setTextSize(tamanoLetraResolucionIncluida);
        textValorX.setTextColor(colorColumna1); // mis datos
        textValorX.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView textValorY = new TextView(context); // create item
        textValorY.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanoLetraResolucionIncluida);  // parameters
        textValorY.setLayoutParams(cellWParams); // applique
        textValorY.setText(y);
        textValorY.setTextSize(tamanoLetraResolucionIncluida);
        textValorY.setTextColor(colorColumna2); // mis datos
        textValorY.setGravity(Gravity.CENTER_HORIZONTAL);

        // allocate
        row.addView(textValorX);
        row.addView(textValorY);

        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // add row to table
        table.addView(row, trParams);

    }

    private void removerFilas() {

        // delete x, y, z
        if (contador > -1) {
            table.removeAllViews(); // elimina laS filaS
            contador = -1;
        }

    }

}

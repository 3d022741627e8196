package com.ixnedor.esp32.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Line chart with a green crosshair that follows the finger and a yellow label showing the data
 * coordinates under it. Style setters must be called before setDatos, because setDatos is where
 * their values are read.
 */
public class Graficador extends LineChart {

    //###################### access Graphical User Interface ######################

    public Graficador(Context context) {

        super(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // enable software rendering
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Only ACTION_MOVE updates the crosshair, so a tap without dragging leaves it where it
        // was. Before the first drag it sits at (0,0), the top-left corner. Returning true
        // consumes every event, so the chart's own drag and zoom handling never runs.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int accion = event.getAction();
                float x = event.getX();
                float y = event.getY();

                switch (accion) {

                    case MotionEvent.ACTION_MOVE:
                        move_x = x;
                        move_y = y;
                        break;
                }

                // para que no se mueva
                return true;

            }
        });

    }

    //###################### editors ######################

    private String tituloEjeY = "";
    private float grosorLinea = 1;
    private int tiempo_dominio_visible = 10;

    //###################### senders ######################

    private float move_x;
    private float move_y;
    private float x;
    private float y;
    private LineData lineData;
    private LineDataSet lineDataSet;

    //###################### methods activity ######################

    public void setDominioVisible(int tiempo_dominio_visible) {
        this.tiempo_dominio_visible = tiempo_dominio_visible;
    }

    /**
     * Entries must be chart Entry objects. Later changes to line width, colors or title show only
     * after the next call, since a new data set is built here each time.
     */
    public void setDatos(ArrayList datos) {

        lineDataSet = new LineDataSet(datos, tituloEjeY); // <=-- titulo 1
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER); // esquinas redondiadas
        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawValues(false); // desabilitar los mensajes de cada punto
        lineDataSet.setLineWidth(grosorLinea); // anchura la linea
        lineDataSet.setColor(colorLinea); // color
        lineDataSet.setValueTextColor(colorValores); // color la fuente del mensaje
        lineDataSet.setCircleColor(colorMarcadores);

        // agrupando informacion en una sola
        lineData = new LineData(lineDataSet);

        // setData runs here, before the range and scroll calls below, so they see the new data.
        asignarDatos();
        // include the changes in grapich
         notifyDataSetChanged();

        // keep up the last grapich when it changes
        setVisibleXRangeMaximum(tiempo_dominio_visible);
        // el parametro debe ser igual al anchura de ejeX
        moveViewToX(lineData.getEntryCount());

        invalidate(); // <===-- crucial

    }

    //###################### getters and setters ######################

    private int colorLinea;
    private int colorMarcadores;

    public void setGrosorLinea(float grosorLinea) {
        this.grosorLinea = grosorLinea;
    }

    public void setColorLinea(int colorLinea) {
        this.colorLinea = colorLinea;
    }

    public void setColorFondo(int colorFondo) {
        this.setBackgroundColor(colorFondo);
    }

    private int colorValores;

    public void setColorTextoEjes(int colorTextoEjes) {
        this.getAxisLeft().setTextColor(colorTextoEjes); // color values ejeY
        this.getAxisRight().setTextColor(colorTextoEjes); // color values ejeY
        this.getXAxis().setTextColor(colorTextoEjes); // color values ejeX
        this.getLegend().setTextColor(colorTextoEjes); // color title
        this.getDescription().setTextColor(colorTextoEjes); // color values ejeX
    }

    public void setColorValores(int colorValores) {
        this.colorValores = colorValores;
    }

    public void setTituloEjeX(String tituloEjeX) {
        this.getDescription().setText(tituloEjeX);
    }

    public void setTituloEjeY(String tituloEjeY) {
        this.tituloEjeY = tituloEjeY;
    }

    public void setColorMarcadores(int colorMarcadores) {
        this.colorMarcadores = colorMarcadores;
    }

    //###################### methods human brain ######################

    /**
     * crosshair
     */
    @Override
    public void onDraw(Canvas canvas) {

        // Nothing else calls invalidate on a drag. The invalidate at the end of this method queues
        // the next frame, so the view redraws continuously and the crosshair keeps up with move_x
        // and move_y.
        super.onDraw(canvas);

        // crosshair
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        // draw line on horizontal
        canvas.drawLine(0, move_y, this.getWidth(), move_y, paint); // Arg (0,0) is upper left
        // draw line on vertical
        canvas.drawLine(move_x, 0, move_x, this.getHeight(), paint);

        //###################### valor color cursor ##################

        if (lineData != null) {

            float x_data_max = lineData.getXMax();
            float x_data_min = lineData.getXMin();
            float y_data_max = lineData.getYMax();
            float y_data_min = lineData.getYMin();

            // lineDataSet is assigned together with lineData in setDatos, so it is non-null
            // whenever lineData is.
            Transformer trans = getTransformer(lineDataSet.getAxisDependency());

            // measured on pixels
            float x_windows_max = (float) trans.getPixelForValues(lineData.getXMax(), lineData.getYMax()).x;
            float x_windows_min = (float) trans.getPixelForValues(lineData.getXMin(), lineData.getYMax()).x;
            float y_windows_max = (float) trans.getPixelForValues(lineData.getXMax(), lineData.getYMax()).y;
            float y_windows_min = (float) trans.getPixelForValues(lineData.getXMin(), lineData.getYMin()).y;

            float x_screen_range = x_windows_max - x_windows_min;
            // Screen y grows downward, so this range is negative when YMax is above YMin. That
            // sign flips the y scale, so moving up gives larger values.
            float y_screen_range = y_windows_max - y_windows_min;

            float valor_x_cero = (float) trans.getPixelForValues(0, 0).x; // measured on pixels
            float valor_y_cero = (float) trans.getPixelForValues(0, 0).y; // measured on pixels

            // conversion lineal para encontrar el valor en base a en que pixel me encuentro
            float valor_x = (x_data_max - x_data_min) / x_screen_range * (move_x - valor_x_cero);
            float valor_y = (y_data_max - y_data_min) / y_screen_range * (move_y - valor_y_cero);

            // rounding de un decimal
            DecimalFormat nf1 = new DecimalFormat("0.0");
            String string_valor_x = nf1.format(valor_x);
            String string_valor_y = nf1.format(valor_y);

            // currency system
            string_valor_x = string_valor_x.replace(",", ".");
            string_valor_y = string_valor_y.replace(",", ".");

            String valor_cursor = "(" + string_valor_x + "," + string_valor_y + ")";

            // The label is three font units tall, raised two units above the crosshair, and
            // centered on it by shifting half its measured width.
            paint.setTextSize(AlmacenDatosPrincipalRAM.tamanoLetras * 3);
            float indent = AlmacenDatosPrincipalRAM.tamanoLetras * 2;
            float valor_ancho = paint.measureText(valor_cursor);

            paint.setColor(Color.YELLOW);
            canvas.drawText(valor_cursor, move_x - 0.5f * valor_ancho, move_y - indent, paint);

        }

        // crucial
        invalidate();
    }


    private void asignarDatos() {

        this.setData(lineData);

    }

}

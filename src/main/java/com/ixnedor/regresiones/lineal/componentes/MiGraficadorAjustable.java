/*
 * Draws a scatter plot of the data in a view, with grey segments joining the points in order,
 * yellow dots, a red fitted line and a yellow crosshair whose position the user drags, and reads
 * that position back as data values. Datos must be called first: it normalises x into 0..1 and y
 * into 0..0.8, and it also rescales the fitted values held in AlmacenDatosLinealRAM. onDraw then
 * scales the canvas so that those unit coordinates span the view. The touch listener and onDraw
 * share move_x and move_y. Every draw schedules the next one, so a changed crosshair position
 * appears on the following frame.
 */
package com.ixnedor.regresiones.lineal.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnedor.regresiones.lineal.datos.AlmacenDatosLinealRAM;

/**
 * alto and ancho are pixel sizes set by alistarEscalas during each draw, so the pixel-to-fraction
 * conversions give meaningful results only after a draw has happened.
 */
public class MiGraficadorAjustable extends ImageView {
    private int alto, ancho;
    private int contador;

    /**
     * All per-point arrays hold 100 slots, so Datos accepts at most 100 values.
     */
    private double[] x = new double[100];

    private double[] y_ajustada = new double[100];

    private double[] y = new double[100];

    public double[] x_escalado = new double[100];

    private double[] y_escalado = new double[100];

    private float escala_x, escala_y;

    private double maxx, maxy;
    private double minx, miny;

    private String ordenada = "y";

    public float move_x;
    public float move_y;

    private float factor;
    private float valor_maximo_x = 1f;
    private float valor_maximo_y = 0.8f;
    private float borde_y = 0.1f;

    private String fecha = " ";

    private Context context;

    public MiGraficadorAjustable(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.WHITE);

        // Returning true consumes the event, including ACTION_DOWN, which is what lets the view
        // receive the ACTION_MOVE events that follow.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();

                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        move_x = conversionPorcentajePantallaX(x);
                        move_y = conversionPorcentajePantallaY(y);
                        break;
                }

                return true;
            }
        });
    }

    /**
     * contador comes from x alone, so y and the store's y_ajustada must have at least as many
     * entries, and x must hold at least one value.
     */
    public void Datos(double[] x, double[] y) {
        contador = x.length;
        SerieX(x);
        SerieY(y);
    }

    void SerieX(double[] x) {
        maxx = minx = x[0];
        for (int i = 0; i < contador; i++) {
            if (x[i] > maxx) {
                maxx = x[i];
            }
            if (x[i] < minx) {
                minx = x[i];
            }
        }
        // Example: x = {2, 4, 6} gives minx 2 and maxx 6, so the scaled values are 0, 0.5 and 1.
        // If every x is equal, the scaled entries are left as they were.
        for (int i = 0; i < contador; i++) {
            if (maxx != minx) {
                x_escalado[i] = ((x[i] - minx) / (maxx - minx)) * valor_maximo_x;
            }
        }
    }

    void SerieY(double[] y) {
        // This assigns the store's array itself rather than a copy, so the scaling below
        // overwrites the fitted values held in AlmacenDatosLinealRAM.
        this.y_ajustada = AlmacenDatosLinealRAM.y_ajustada;
        maxy = miny = y[0];
        for (int i = 0; i < contador; i++) {
            if (y[i] > maxy) {
                maxy = y[i];
            }
            if (y[i] < miny) {
                miny = y[i];
            }
        }

        for (int i = 0; i < contador; i++) {
            if (maxy != miny) {
                y_escalado[i] = ((y[i] - miny) / (maxy - miny)) * valor_maximo_y;
            }
        }

        // The fitted values are scaled in place with the range of the measured data
        for (int i = 0; i < contador; i++) {
            y_ajustada[i] = ((y_ajustada[i] - miny) / (maxy - miny)) * valor_maximo_y;
        }
    }

    /**
     * Zeroes all 100 slots of the scaled coordinates. contador and the fitted values are not
     * touched.
     */
    public void borrarDatos() {
        for (int i = 0; i < x.length; i++) {
            x[i] = 0;
            x_escalado[i] = 0;
            y[i] = 0;
            y_escalado[i] = 0;
        }

    }

    private void alistarEscalas() {
        // ancho takes the smaller side and alto the larger. In a portrait view these equal the
        // width and the height, so scaling by them maps the range 0..1 onto the whole view on each
        // axis.
        alto = Math.max(getWidth(), getHeight());
        ancho = Math.min(getWidth(), getHeight());
        factor = (ancho * 1.0f) / alto;
        escala_x = ancho;
        escala_y = alto;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setBackgroundColor(Color.BLACK);
        Paint pincel = new Paint();
        // save and restore bracket the scaling so that drawing after onDraw is not affected by it.
        // Drawing order matters: desplegarEtiquetas sets the text size that desplegarCruzLectora
        // also uses.
        canvas.save();
        pincel.setAntiAlias(true);
        pincel.setLinearText(true);
        pincel.setFilterBitmap(true);
        pincel.setDither(true);
        alistarEscalas();
        canvas.scale(escala_x, escala_y);
        dibujarCuadricula(canvas, pincel);
        desplegarEtiquetas(canvas, pincel);
        dibujarCurva(canvas, pincel);
        desplegarCruzLectora(canvas, pincel);
        canvas.restore();
        invalidate();
    }

    private void dibujarCuadricula(Canvas canvas, Paint pincel) {
        pincel.setColor(Color.LTGRAY);
        // The grid runs first, while the paint still has its default stroke width of 0, which
        // Android draws as a one-pixel hairline regardless of the canvas scale.
        for (float x = 0; x < 1; x = x + 0.1f) {
            canvas.drawLine(x, 0, x, 1, pincel);
        }
        for (float y = 0; y < 1; y = y + 0.1f) {
            canvas.drawLine(0, y, 1, y, pincel);
        }
        pincel.setColor(Color.WHITE);
    }

    private void dibujarCurva(Canvas canvas, Paint pincel) {

        pincel.setStrokeWidth(0.0035f);
        for (int i = 0; i < contador - 1; i++) {
            pincel.setColor(Color.rgb(220, 220, 220));
            float x_inicial = (float) x_escalado[i];
            float x_final = (float) x_escalado[i + 1];
            float y_inicial = (float) y_escalado[i];
            float y_final = (float) y_escalado[i + 1];
            // The canvas y axis points down, so a scaled y of 0 lands at 0.9 and a scaled y of 0.8
            // lands at 0.1, leaving a 0.1 margin at the top and the bottom.
            canvas.drawLine(x_inicial, borde_y + valor_maximo_y - y_inicial, x_final, borde_y + valor_maximo_y - y_final, pincel);
        }
        pincel.setStrokeWidth(0.005f);
        for (int i = 0; i < contador; i++) {
            float xp = (float) x_escalado[i];
            float yp = (float) y_escalado[i];
            float d = 0.005f;
            // Horizontal radius corrected by the aspect ratio so the point looks round
            float r = d / factor;
            pincel.setColor(Color.YELLOW);
            canvas.drawOval(new RectF(xp - r, borde_y + valor_maximo_y - yp - d, xp + r, borde_y + valor_maximo_y - yp + d), pincel);
        }

        for (int i = 0; i < contador - 1; i++) {
            float x_inicial = (float) x_escalado[i];
            float x_final = (float) x_escalado[i + 1];
            float y_inicial = (float) y_ajustada[i];
            float y_final = (float) y_ajustada[i + 1];
            pincel.setColor(Color.RED);
            canvas.drawLine(x_inicial, borde_y + valor_maximo_y - y_inicial, x_final, borde_y + valor_maximo_y - y_final, pincel);
        }

    }

    private void desplegarCruzLectora(Canvas canvas, Paint pincel) {
        // Until the first drag, the crosshair starts at the centre of the view.
        if (this.move_x == 0.0f) {
            this.move_x = 0.5f;
        }

        if (this.move_y == 0.0f) {
            this.move_y = 0.5f;
        }


        pincel.setColor(Color.YELLOW);
        pincel.setStrokeWidth(0.002f);
        canvas.drawLine(move_x, 0, move_x, alto, pincel);
        canvas.drawLine(0, move_y, ancho, move_y, pincel);

        // This reverses the scaling done in SerieX and SerieY. With minx 2 and maxx 6, move_x 0.5
        // reads x = 4. With miny 0 and maxy 8, move_y 0.5 reads (0.8 − 0.4) × 8 / 0.8 = 4.
        double x_real = this.move_x * (this.maxx - this.minx) / this.valor_maximo_x + this.minx;
        double y_real = (this.valor_maximo_y - (this.move_y - this.borde_y)) * (this.maxy - this.miny) / this.valor_maximo_y + this.miny;

        // Rounds to four decimals, e.g. 3.14159 × 10000 rounds to 31416, which becomes 3.1416.
        x_real = Math.round(x_real * 10000) / 10000.0;
        y_real = Math.round(y_real * 10000) / 10000.0;

        reescalarTexto(canvas, "x = " + x_real, 0.20f, 0.95f, pincel);
        reescalarTexto(canvas, ordenada + " = " + y_real, 0.65f, 0.95f, pincel);

    }

    private void desplegarEtiquetas(Canvas canvas, Paint pincel) {
        // The text size is in unit coordinates, 2.5% of the scaled height.
        pincel.setTextSize(0.025f);
        reescalarTexto(canvas, ordenada, 0.05f, 0.05f, pincel);
        reescalarTexto(canvas, fecha, 0.7f, 0.05f, pincel);
        reescalarTexto(canvas, "x", 0.9f, 0.95f, pincel);
        reescalarTexto(canvas, ordenada + " vs x", 0.45f, 0.05f, pincel);
        pincel.setColor(Color.WHITE);
    }

    private int conversionPixelesX(float porcentaje) {
        return (int) (ancho * porcentaje);
    }

    private int conversionPixelesY(float porcentaje) {
        return (int) (alto * porcentaje);
    }

    private float conversionPorcentajePantallaX(float pixeles) {
        // Example: a touch at pixel 270 on a view 540 px wide gives 0.5.
        return pixeles * 1.0f / ancho;
    }

    private float conversionPorcentajePantallaY(float pixeles) {
        return pixeles * 1.0f / alto;
    }

    // Draws the text on a magnified scale so that very small font sizes render correctly
    public void reescalarTexto(Canvas canvas, String text, float x, float y, Paint paint) {
        // Example: a size of 0.025 at (0.2, 0.95) is drawn as size 25 at (200, 950) under a 1/1000
        // scale. The old size is restored afterwards, so callers keep their paint unchanged.
        float size_old = paint.getTextSize();
        canvas.save();
        canvas.scale(0.001f, 0.001f);
        paint.setTextSize(size_old * 1000);
        canvas.drawText(text, x * 1000, 1000 * y, paint);
        canvas.restore();
        paint.setTextSize(size_old);
    }

}

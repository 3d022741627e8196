/*
 * Draws a touch-driven spectrum bar with a needle, a large rounded panel filled with the needle's
 * color, and labels giving that color's RGB, HSV and wavelength. Dragging updates move_x, and
 * onDraw turns it into a wavelength with the same pixel-to-nm scale used to paint the bar. Each
 * frame calls LineaEspectral.setColor for every bar column and then for the needle, so the shared
 * AlmacenDatosRAM color fields end each frame holding the needle color. The needle wavelength and
 * its position as a percentage of the width are also published there. onDraw ends with invalidate,
 * so drawing repeats continuously.
 */
package com.ixnedor.monocromador.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.ixnedor.monocromador.datos.AlmacenDatosRAM;


public class PanelDibujoComoPub extends View
{

    private float margen_izquierda = 0.10f,
            margen_derecha = 0.90f,
            margen_superior = 0.10f,
            margen_inferior = 0.70f;
    private float ancho_espectro,
            alto_espectro;

    public float posicion_rojo = 0.90f, posicion_violeta = 0.10f;
    public int longitud_onda_rojo = 750, longitud_onda_violeta = 380;

    private float x_inicial;
    private float paso_x_pixeles;
    private float longitud_onda_espectro = 380;
    private float posicion_en_pixeles;

    private LineaEspectral linea_espectral = new LineaEspectral();

    public int clic_x;
    private int clic_y = 60;
    public int move_x = 200,
            move_y;




    public PanelDibujoComoPub(Context context)
    {
        super(context);
        eventos();
    }


    /**
     * Only down and move events are handled. Returning true consumes every event, which keeps the
     * rest of the gesture coming to this view.
     */
    private void eventos()
    {
        setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int accion = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (accion)
                {
                    case MotionEvent.ACTION_DOWN:
                        clic_x = x;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        move_x = x;
                        move_y = y;

                        // The percentage of the view width is an integer and is truncated. For
                        // example, x = 500 on a 1000-pixel-wide view gives 50.
                        AlmacenDatosRAM.move_x_porcentaje = move_x * 100 / getWidth();
                        break;
                }
                return true;
            }
        });
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Paint pincel = new Paint(Paint.DITHER_FLAG);

        pincel.setStyle(Paint.Style.STROKE);
        pincel.setStrokeJoin(Paint.Join.MITER);

        ancho_espectro = getWidth() * 0.80f;

        alto_espectro = getHeight() * 0.10f;

        x_inicial = (getWidth() - ancho_espectro) / 2;

        pincel.setTextSize(ancho_espectro * 0.01f);
        // This is nanometres per pixel, so the bar spans 370 nm, from 380 nm at its left edge to
        // about 750 nm at its right. On a 1000-pixel view the bar is 800 px wide and the step is
        // 0.4625 nm.
        paso_x_pixeles = 370 / ancho_espectro;

        canvas.save();

        pincel.setStyle(Paint.Style.FILL);

        float posicion_inicial_y_espectro = getHeight() * 0.80f;

        // Draws one 1-pixel column per step, each colored for its own truncated wavelength. Each
        // setColor call overwrites the shared color fields, and dibujarPanel later sets them back
        // to the needle color.
        for (int i = 0; i < (int) ancho_espectro + 1; i++)
        {
            float posicion_inicial_x_espectro = x_inicial + i;
            float posicion_final_x_espectro = x_inicial + i + 1;
            float posicion_final_y_espectro = (posicion_inicial_y_espectro + alto_espectro);

            longitud_onda_espectro = (int) (i * paso_x_pixeles + 380);

            pincel.setColor(linea_espectral.setColor(longitud_onda_espectro));

            canvas.drawRect(posicion_inicial_x_espectro, posicion_inicial_y_espectro, posicion_final_x_espectro, posicion_final_y_espectro, pincel);
        }

        // The order matters. dibujarPanel sets longitud_onda_espectro and the shared color fields
        // for the needle, and the labels then read them. The needle is drawn last so it sits on
        // top of the bar.
        dibujarPanel(canvas, pincel);

        desplegarLetreros(canvas, pincel);

        dibujarAgujaSelectora(canvas, pincel);

        canvas.restore();


        invalidate();
    }



    private void dibujarPanel(Canvas canvas, Paint pincel)
    {

        // Reverses the bar mapping. With x_inicial 100 and step 0.4625, a needle at 500 gives
        // (500-100)*0.4625+380 = 565 nm after truncation.
        longitud_onda_espectro = (int) ((move_x - x_inicial) * paso_x_pixeles + 380);
        AlmacenDatosRAM.longitud_onda = (int) longitud_onda_espectro;

        // This call matters for its side effect: it stores the needle color in AlmacenDatosRAM,
        // and the next line reads those fields back.
        pincel.setColor(linea_espectral.setColor(longitud_onda_espectro));

        pincel.setColor(Color.rgb(AlmacenDatosRAM.rojo, AlmacenDatosRAM.verde, AlmacenDatosRAM.azul));

        float x_inicial_panel = getWidth() * 0.10f;
        float x_final_panel = getWidth() * 0.90f;
        float y_inicial_panel = getHeight() * 0.05f;
        float y_final_panel = getHeight() * 0.60f;

        float radio_curvatura_panel = getWidth() * 0.04f;

        // The panel is skipped at 380 or 750 nm and beyond, which includes a needle dragged left
        // or right of the bar.
        if ((longitud_onda_espectro < 750) & (longitud_onda_espectro > 380))
            canvas.drawRoundRect(x_inicial_panel, y_inicial_panel, x_final_panel, y_final_panel, radio_curvatura_panel, radio_curvatura_panel, pincel);
    }



    private void desplegarLetreros(Canvas canvas, Paint pincel)
    {
        pincel.setTextSize(getWidth() * 0.03f);

        float x_i = getWidth() * 0.10f;
        float y_i = getHeight() * 0.65f;
        float x_i_hsv;
        float y_i_hsv = getHeight() * 0.65f;

        float espaciado_entre_renglones = getHeight() * 0.05f;


        pincel.setColor(Color.RED);
        canvas.drawText("R = " + AlmacenDatosRAM.rojo, x_i, y_i, pincel);
        pincel.setColor(Color.GREEN);
        canvas.drawText("G = " + AlmacenDatosRAM.verde, x_i, (y_i + espaciado_entre_renglones), pincel);
        pincel.setColor(Color.BLUE);
        canvas.drawText("B = " + AlmacenDatosRAM.azul, x_i, (y_i + espaciado_entre_renglones * 2), pincel);


        pincel.setColor(Color.WHITE);

        x_i_hsv = getWidth() * 0.3f;

        // Flooring keeps one decimal, so a hue of 123.47 shows as 123.4.
        float hue = (float) (Math.floor(AlmacenDatosRAM.h * 10) / 10);
        float saturacion = (float) (Math.floor(AlmacenDatosRAM.s * 10) / 10);
        float value = (float) (Math.floor(AlmacenDatosRAM.v * 10) / 10);

        canvas.drawText("H = " + hue, x_i_hsv, y_i_hsv, pincel);
        canvas.drawText("S = " + saturacion, x_i_hsv, y_i_hsv + espaciado_entre_renglones, pincel);
        canvas.drawText("V = " + value, x_i_hsv, y_i_hsv + espaciado_entre_renglones * 2, pincel);

        x_i_hsv = getWidth() * 0.5f;
        pincel.setColor(linea_espectral.setColor(longitud_onda_espectro));


        String letrero_espectral0 = "Color that \"represents\"";
        String letrero_espectral1 = "wavelength (nm) in spectral";
        String letrero_espectral2 = "lines = ";

        canvas.drawText(letrero_espectral0, x_i_hsv, y_i_hsv, pincel);
        canvas.drawText(letrero_espectral1, x_i_hsv, y_i_hsv + espaciado_entre_renglones * 0.5f, pincel);
        canvas.drawText(letrero_espectral2 + (int) longitud_onda_espectro, x_i_hsv, y_i_hsv + espaciado_entre_renglones * 1f, pincel);
    }


    /**
     * The black vertical line at move_x covers exactly the height of the bar painted in onDraw.
     */
    private void dibujarAgujaSelectora(Canvas canvas, Paint pincel)
    {
        float y_inicial_espectro = getHeight() * 0.80f;
        float y_final_espectro = y_inicial_espectro + alto_espectro;
        pincel.setColor(Color.BLACK);

        pincel.setStrokeWidth(getWidth() * 0.005f);

        canvas.drawLine(move_x, y_inicial_espectro, move_x, y_final_espectro, pincel);


    }

}

/*
 * Draws the same spectrum bar, needle, color panel and labels as the touch-driven panel, but
 * without touch handling. The needle position and the displayed wavelength come only from the two
 * setters. The panel color is computed from move_x, while the wavelength label shows the value
 * passed to setLongitudOndaEnviadaPub, so the two match only when the caller sends matching
 * values. Every frame writes the shared AlmacenDatosRAM color fields but no wavelength, and
 * invalidate keeps redrawing it.
 */
package com.ixnedor.monocromador.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ixnedor.monocromador.datos.AlmacenDatosRAM;


public class PanelDibujoComoSub extends View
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
    /**
     * This is the wavelength shown in the label. It stays 0 until setLongitudOndaEnviadaPub is
     * called.
     */
    private int longitud_onda;



    public PanelDibujoComoSub(Context context)
    {
        super(context);
    }


    /**
     * Takes a percentage of the current width. A value of 50 on a 1000-pixel view puts the needle
     * at x 500. Before layout the width is 0, so any percentage gives x 0, and a later resize does
     * not rescale the stored pixel value.
     */
    public void setPosicionAgujaSelectora(int posicion_aguja)
    {
        move_x = this.getWidth() * posicion_aguja / 100;
    }


    public void setLongitudOndaEnviadaPub(int longitud_onda)
    {
        this.longitud_onda = longitud_onda;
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
        // This is the same 370-nm span per bar width as the touch-driven panel, so equal widths
        // map equal x positions to equal wavelengths.
        paso_x_pixeles = 370 / ancho_espectro;

        canvas.save();

        pincel.setStyle(Paint.Style.FILL);

        float posicion_inicial_y_espectro = getHeight() * 0.80f;

        for (int i = 0; i < (int) ancho_espectro + 1; i++)
        {
            float posicion_inicial_x_espectro = x_inicial + i;
            float posicion_final_x_espectro = x_inicial + i + 1;
            float posicion_final_y_espectro = (posicion_inicial_y_espectro + alto_espectro);

            // Each column's setColor call overwrites the shared color fields, and dibujarPanel
            // then resets them to the needle color.
            longitud_onda_espectro = (int) (i * paso_x_pixeles + 380);

            pincel.setColor(linea_espectral.setColor(longitud_onda_espectro));

            canvas.drawRect(posicion_inicial_x_espectro, posicion_inicial_y_espectro, posicion_final_x_espectro, posicion_final_y_espectro, pincel);
        }

        // dibujarPanel must run before the labels, because it leaves the needle's color in the
        // shared fields that the R, G, B and H, S, V texts read.
        dibujarPanel(canvas, pincel);

        desplegarLetreros(canvas, pincel);

        dibujarAgujaSelectora(canvas, pincel);

        canvas.restore();


        invalidate();
    }



    private void dibujarPanel(Canvas canvas, Paint pincel)
    {

        // Reverses the bar mapping, so a needle at x_inicial gives 380 nm. Unlike the touch-driven
        // panel, the result is not published to AlmacenDatosRAM.
        longitud_onda_espectro = (int) ((move_x - x_inicial) * paso_x_pixeles + 380);

        pincel.setColor(linea_espectral.setColor(longitud_onda_espectro));

        pincel.setColor(Color.rgb(AlmacenDatosRAM.rojo, AlmacenDatosRAM.verde, AlmacenDatosRAM.azul));

        float x_inicial_panel = getWidth() * 0.10f;
        float x_final_panel = getWidth() * 0.90f;
        float y_inicial_panel = getHeight() * 0.05f;
        float y_final_panel = getHeight() * 0.60f;

        float radio_curvatura_panel = getWidth() * 0.04f;

        // The panel is drawn only when the wavelength is strictly between 380 and 750 nm.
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

        // Flooring keeps one decimal, so a saturation of 0.87 shows as 0.8.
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
        // Uses the received wavelength, not the one derived from move_x that colors the panel and
        // this text.
        canvas.drawText(letrero_espectral2 + longitud_onda, x_i_hsv, y_i_hsv + espaciado_entre_renglones * 1f, pincel);
    }


    private void dibujarAgujaSelectora(Canvas canvas, Paint pincel)
    {
        float y_inicial_espectro = getHeight() * 0.80f;
        float y_final_espectro = y_inicial_espectro + alto_espectro;
        pincel.setColor(Color.BLACK);

        pincel.setStrokeWidth(getWidth() * 0.005f);

        canvas.drawLine(move_x, y_inicial_espectro, move_x, y_final_espectro, pincel);


    }

}

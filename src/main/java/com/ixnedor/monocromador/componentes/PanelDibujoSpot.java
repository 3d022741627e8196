/*
 * Fills a centered disc with the color currently held in the AlmacenDatosRAM red, green and blue
 * fields. It redraws continuously, so the disc follows whatever color a setColor call last stored.
 */
package com.ixnedor.monocromador.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ixnedor.monocromador.datos.AlmacenDatosRAM;


public class PanelDibujoSpot extends View
{
    private int radio;
    private Color colorSpot;


    public PanelDibujoSpot(Context contexto)
    {
        super(contexto);
    }

    public void setRadioSpot(int radio)
    {
        this.radio = radio;
    }


    public void setColorSpot(Color colorSpot)
    {
        this.colorSpot = colorSpot;
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Paint pincel = new Paint(Paint.DITHER_FLAG);

        pincel.setStyle(Paint.Style.STROKE);
        pincel.setStrokeJoin(Paint.Join.MITER);

        canvas.save();

        // The radius is recomputed each frame as 40% of the width. A 600-pixel-wide view gives a
        // 240-pixel radius centered at x 300.
        radio = (int) (getWidth() * 0.40f);
        int centroX = (int) (getWidth() * 0.5f);
        int centroY = (int) (getHeight() * 0.5f);



        pincel.setStyle(Paint.Style.FILL);

        pincel.setColor(Color.rgb(AlmacenDatosRAM.rojo, AlmacenDatosRAM.verde, AlmacenDatosRAM.azul));

        // A 360-degree sweep with useCenter set to true fills the whole disc.
        canvas.drawArc(centroX - radio, centroY - radio, centroX + radio, centroY + radio, 0, 360, true, pincel);




        canvas.restore();

        invalidate();
    }
}

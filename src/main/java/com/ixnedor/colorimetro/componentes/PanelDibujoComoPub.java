package com.ixnedor.colorimetro.componentes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ixnedor.colorimetro.datos.AlmacenDatosRAM;

/**
 * Laid over the camera preview: averages the red, green and blue of the centred square of side
 * AlmacenDatosRAM.lado_marco of the last frame into rojo_sub, verde_sub and azul_sub, and draws
 * that square and the values.
 */
public class PanelDibujoComoPub extends View {

    public PanelDibujoComoPub(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int lado = AlmacenDatosRAM.lado_marco;

        // Sin cuadro todavía se conservan los últimos valores
        Bitmap imagen = AlmacenDatosRAM.imagen;
        if (imagen != null) {
            int[] pixeles = new int[lado * lado];
            imagen.getPixels(pixeles, 0, lado, (imagen.getWidth() - lado) / 2,
                    (imagen.getHeight() - lado) / 2, lado, lado);
            long rojo = 0, verde = 0, azul = 0;
            for (int pixel : pixeles) {
                rojo += Color.red(pixel);
                verde += Color.green(pixel);
                azul += Color.blue(pixel);
            }
            AlmacenDatosRAM.rojo_sub = (int) (rojo / pixeles.length);
            AlmacenDatosRAM.verde_sub = (int) (verde / pixeles.length);
            AlmacenDatosRAM.azul_sub = (int) (azul / pixeles.length);
        }

        Paint pincel = new Paint(Paint.DITHER_FLAG);
        pincel.setStyle(Paint.Style.STROKE);
        pincel.setStrokeWidth(getWidth() * 0.005f);
        pincel.setColor(Color.WHITE);

        // Marco centrado
        float x_i = (getWidth() - lado) / 2f;
        float y_i = (getHeight() - lado) / 2f;
        canvas.drawRect(x_i, y_i, x_i + lado, y_i + lado, pincel);

        // Valores
        pincel.setStyle(Paint.Style.FILL);
        pincel.setTextSize(lado * 0.12f);
        float renglon = lado * 0.15f;
        canvas.drawText("Red   = " + AlmacenDatosRAM.rojo_sub, x_i, y_i + lado + renglon, pincel);
        canvas.drawText("Green = " + AlmacenDatosRAM.verde_sub, x_i, y_i + lado + renglon * 2, pincel);
        canvas.drawText("Blue  = " + AlmacenDatosRAM.azul_sub, x_i, y_i + lado + renglon * 3, pincel);

        invalidate();
    }
}

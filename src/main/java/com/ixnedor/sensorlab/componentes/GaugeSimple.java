package com.ixnedor.sensorlab.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Dial de media circunferencia de minimo (izquierda) a maximo (derecha), con la aguja en la medida
 * y debajo la medida con sus unidades.
 */
public class GaugeSimple extends View {

    private int minimo = 0;
    private int maximo = 100;
    private float medida = 0;
    private String unidades = "";

    private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GaugeSimple(Context context) {
        super(context);
    }

    public void setRango(int minimo, int maximo) {
        this.minimo = minimo;
        this.maximo = maximo;
        invalidate();
    }

    /**
     * Se llama tambien desde un hilo de trabajo, por eso se redibuja con postInvalidate.
     */
    public void setMedida(float medida) {
        this.medida = medida;
        postInvalidate();
    }

    public void setUnidades(String unidades) {
        this.unidades = unidades;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ancho = getWidth();
        float alto = getHeight();
        float tamano_letra = Math.min(ancho, alto) / 10;
        float radio = Math.min(ancho / 2, alto - 2.5f * tamano_letra) * 0.9f;
        float centro_x = ancho / 2;
        float centro_y = radio + tamano_letra;

        // dial
        pincel.setStyle(Paint.Style.STROKE);
        pincel.setStrokeWidth(tamano_letra / 4);
        pincel.setColor(Color.WHITE);
        canvas.drawArc(new RectF(centro_x - radio, centro_y - radio, centro_x + radio, centro_y + radio), 180, 180, false, pincel);

        // aguja: minimo a 180 grados, maximo a 0 grados
        double angulo = Math.PI * (1 - (medida - minimo) / (maximo - minimo));
        pincel.setColor(Color.RED);
        pincel.setStrokeWidth(tamano_letra / 3);
        canvas.drawLine(centro_x, centro_y, centro_x + (float) (0.85 * radio * Math.cos(angulo)),
                centro_y - (float) (0.85 * radio * Math.sin(angulo)), pincel);

        // rango, medida y unidades
        pincel.setStyle(Paint.Style.FILL);
        pincel.setColor(Color.WHITE);
        pincel.setTextSize(tamano_letra);
        pincel.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("" + minimo, centro_x - radio, centro_y + tamano_letra, pincel);
        canvas.drawText("" + maximo, centro_x + radio, centro_y + tamano_letra, pincel);
        canvas.drawText(medida + " " + unidades, centro_x, centro_y + 2 * tamano_letra, pincel);
    }
}

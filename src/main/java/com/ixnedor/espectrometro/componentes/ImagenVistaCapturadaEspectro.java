/*
 * Draws the spectrum bitmap passed to setImagen at its own size, centred in the view, and redraws
 * continuously because onDraw ends with invalidate().
 */
package com.ixnedor.espectrometro.componentes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

public class ImagenVistaCapturadaEspectro extends ImageView {
    private Bitmap imagen_espectro;
    private int tamano_letra;

    public ImagenVistaCapturadaEspectro(Context context) {
        super(context);
    }

    public void setImagen(Bitmap _imagen) {
        imagen_espectro = _imagen;
        setImageBitmap(imagen_espectro);
    }

    /**
     * setImagen must run before the first draw, because the bitmap's size is read without a null
     * check. A bitmap larger than the view is clipped at the view's edges rather than scaled.
     */
    protected void onDraw(Canvas canvas) {
        Paint pincel = new Paint();
        pincel.setAntiAlias(true);
        pincel.setLinearText(true);
        pincel.setFilterBitmap(true);
        pincel.setDither(true);
        tamano_letra = (int) (getWidth() * .05f);
        pincel.setStrokeWidth(0.08f * tamano_letra);
        float ancho_imagen, alto_imagen;
        ancho_imagen = imagen_espectro.getWidth();
        alto_imagen = imagen_espectro.getHeight();
        float xc = getWidth() * .5f;
        float yc = getHeight() * .5f;
        canvas.drawBitmap(imagen_espectro, xc - ancho_imagen * .5f, yc - alto_imagen * .5f, null);
        invalidate();
    }
}

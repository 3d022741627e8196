/*
 * A button that draws a resource bitmap above its text, which gravity holds at the bottom. onDraw
 * takes the area left inside the padding and above the text lines. It scales the image to fit that
 * area with its aspect kept and centres it there.
 */
package com.ixnedor.utilidades;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.Button;

/**
 * Boton que muestra una imagen con su texto debajo.
 */
public class Boton extends Button {

    private Bitmap imagen;

    public Boton(Context context) {
        super(context);
        setAllCaps(false);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setImagen(int id_imagen) {
        imagen = BitmapFactory.decodeResource(getResources(), id_imagen);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imagen == null) {
            return;
        }
        // la imagen ocupa el espacio libre sobre el texto, sin deformarse
        int ancho = getWidth() - getPaddingLeft() - getPaddingRight();
        // The text lines' height is taken off, so the image never covers the label.
        int alto = getHeight() - getPaddingTop() - getPaddingBottom() - getLineHeight() * getLineCount();
        // A button too small to leave any image area draws only its text.
        if (ancho <= 0 || alto <= 0) {
            return;
        }
        // The smaller ratio keeps the aspect: a 100x50 image in a 200x200 area scales by 2 to
        // 200x100, with 50 px free above and below.
        float escala = Math.min((float) ancho / imagen.getWidth(), (float) alto / imagen.getHeight());
        int w = (int) (imagen.getWidth() * escala);
        int h = (int) (imagen.getHeight() * escala);
        int x = getPaddingLeft() + (ancho - w) / 2;
        int y = getPaddingTop() + (alto - h) / 2;
        canvas.drawBitmap(imagen, null, new Rect(x, y, x + w, y + h), null);
    }
}

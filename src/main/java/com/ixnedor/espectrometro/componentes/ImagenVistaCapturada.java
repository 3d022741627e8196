/*
 * Displays a captured photo centred in the view and, on each frame, derives from it the bitmaps
 * that the rest of the spectrometer reads. onDraw picks the shown copy, publishes it to
 * AlmacenDatosRAM, may lay a processed version over it, and then cuts the selector rectangle out
 * of it. The shown copy is the original when it is narrower than the view and a height-scaled copy
 * otherwise. The selector corner and size come from the shared AlmacenDatosRAM fields that
 * VideoView writes, so the crop follows the user's touches. Because onDraw ends with invalidate(),
 * all of this repeats continuously.
 */
package com.ixnedor.espectrometro.componentes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.microscopio.math.ProcesadorImagen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the captured bitmap centred in the view and, on every draw, crops the selector rectangle
 * out of the shown copy (height-scaled unless the bitmap is narrower than the view) into
 * AlmacenDatosRAM.espectroRecortado.
 */
public class ImagenVistaCapturada extends ImageView {
    /**
     * imagen is the bitmap given to setImagen and imagen_redimensionada is the copy that is drawn
     * and cropped. imagen_procesada keeps the last ProcesadorImagen result across frames until
     * processing is requested again.
     */
    private Bitmap imagen, imagen_redimensionada, imagen_procesada, espectroRecortado;
    public static float alto, ancho;
    private float xc, yc, ancho_imagen_redim, alto_imagen_redim;
    private int tamano_letra;
    private ProcesadorImagen procesador;
    private String fecha;

    public ImagenVistaCapturada(Context context) {
        super(context);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd hh:mm:ss", Locale.getDefault());
        fecha = sdf.format(new Date());
        procesador = new ProcesadorImagen(this);
    }

    /**
     * Call this before the view is first drawn, because onDraw reads imagen's size without a null
     * check.
     */
    public void setImagen(Bitmap _imagen) {
        imagen = _imagen;
        setImageBitmap(imagen);
    }

    protected void onDraw(Canvas canvas) {
        Paint pincel = new Paint();
        pincel.setAntiAlias(true);
        pincel.setLinearText(true);
        // The text size is 5% of the view width and the stroke is 8% of that, so a 1080-pixel-wide
        // view gives 54 and 4.32.
        tamano_letra = (int) (getWidth() * .05f);
        pincel.setStrokeWidth(0.08f * tamano_letra);
        float ancho_imagen, alto_imagen;
        ancho_imagen = imagen.getWidth();
        alto_imagen = imagen.getHeight();
        xc = getWidth() * .5f;
        yc = getHeight() * .5f;
        // Both branches set imagen_redimensionada and its sizes, which the overlay and the crop
        // below read: a narrower image is drawn, processed and cropped at its own size.
        if (ancho_imagen < getWidth()) {
            AlmacenDatosRAM.imagen_redimensionada = imagen_redimensionada = imagen;
            ancho_imagen_redim = ancho_imagen;
            alto_imagen_redim = alto_imagen;
            canvas.drawBitmap(imagen, xc - ancho_imagen * .5f, yc - alto_imagen * .5f, null);
            // The yellow outline marks the image bounds, from the centred top-left corner to that
            // corner plus the image size.
            pincel.setColor(Color.YELLOW);
            float izq_arr_x, izq_arr_y;
            izq_arr_x = xc - ancho_imagen * .5f;
            izq_arr_y = yc - alto_imagen * .5f;
            float der_ab_x, der_ab_y;
            der_ab_x = izq_arr_x + ancho_imagen;
            der_ab_y = izq_arr_y + alto_imagen;
            pincel.setStyle(Paint.Style.STROKE);
            canvas.drawRect(izq_arr_x, izq_arr_y, der_ab_x, der_ab_y, pincel);
        } else {

            redimensionarImagen();

            ancho_imagen_redim = imagen_redimensionada.getWidth();
            alto_imagen_redim = imagen_redimensionada.getHeight();
            canvas.drawBitmap(imagen_redimensionada, xc - ancho_imagen_redim * .5f, yc - alto_imagen_redim * .5f, null);
        }

        // Processing is one-shot: it runs only when a process is selected and ON is set, and ON is
        // then cleared so later frames reuse imagen_procesada instead of processing again.
        if (AlmacenDatosRAM.proceso != 0 && AlmacenDatosRAM.ON) {
            imagen_procesada = procesador.getProceso(imagen_redimensionada);
            AlmacenDatosRAM.ON = false;
        }
        // The stored result is drawn over the image only while a process is selected, so setting
        // proceso back to 0 hides it without discarding it.
        if (imagen_procesada != null) {
            if (AlmacenDatosRAM.proceso != 0) {
                canvas.drawBitmap(imagen_procesada, xc - ancho_imagen_redim * .5f, yc - alto_imagen_redim * .5f, null);
            }
        }

        pincel.setTextSize(tamano_letra * .5f);
        pincel.setStyle(Paint.Style.FILL);

        dibujarCuadroSelector(canvas, pincel);

        invalidate();
    }

    private void desplegarAviso(Canvas canvas, Paint pincel) {
        pincel.setColor(Color.BLACK);
        RectF r = new RectF(0, .95f * getHeight(), AlmacenDatosRAM.ancho, getHeight());
        pincel.setStyle(Paint.Style.FILL);
        canvas.drawRect(r, pincel);
        pincel.setColor(Color.YELLOW);
        pincel.setTextSize(tamano_letra * .6f);
        canvas.drawText(AlmacenDatosPrincipalRAM.conectado_PubSub, tamano_letra * .5f, getHeight() - tamano_letra * .5f, pincel);
    }

    private void redimensionarImagen() {
        // redimensionar de acuerdo a la altura
        float alto = getHeight();
        // The height fills the view and the width keeps the aspect ratio. A 2000x1500 image in a
        // 600-pixel-tall view gives proporcion 0.4 and an 800x600 bitmap, with the width truncated
        // by the int cast; a new bitmap is built on every frame.
        float proporcion = alto / imagen.getHeight();
        AlmacenDatosRAM.imagen_redimensionada = imagen_redimensionada = Bitmap.createScaledBitmap(imagen, (int) (imagen.getWidth() * proporcion), (int) alto, false);
    }

    private void dibujarCuadroSelector(Canvas canvas, Paint pincel) {
        pincel.setStyle(Paint.Style.STROKE);
        float margen_imagen = (getWidth() - ancho_imagen_redim) * .5f;
        pincel.setColor(Color.WHITE);

        // The crop starts at x_arriba horizontally and y_arriba vertically.
        int y1 = (int) (AlmacenDatosRAM.y_arriba_cuadro_selector);
        int x1 = (int) (AlmacenDatosRAM.x_arriba_cuadro_selector);
        int alto = (int) (AlmacenDatosRAM.alto_marco_selector);
        int ancho = (int) (AlmacenDatosRAM.ancho_marco_selector);

        // A rectangle outside the bitmap throws, and the previous crop is kept.
        try {
            espectroRecortado = Bitmap.createBitmap(imagen_redimensionada, x1, y1, ancho, alto);
        } catch (Exception ex) {
            ex.getMessage();
        }

        // The crop is published on every frame, so readers see the new crop or, after a failure,
        // the previous one; it stays null until a first crop succeeds.
        AlmacenDatosRAM.espectroRecortado = espectroRecortado;
    }
}

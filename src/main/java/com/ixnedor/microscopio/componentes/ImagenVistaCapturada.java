/*
 * Shows a captured bitmap centred in the view and, when a processing mode is selected and the
 * shared ON flag is set, runs it once through ProcesadorImagen and draws the result over the
 * original. Clearing the flag after processing makes later frames reuse the cached result. onDraw
 * ends by invalidating, so it redraws continuously; setImagen must run before the first draw
 * because imagen is read without a null check.
 */
package com.ixnedor.microscopio.componentes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.microscopio.math.ProcesadorImagen;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImagenVistaCapturada extends ImageView {


    // Propiedades

    private ProcesadorImagen procesador;
    private Bitmap imagen,imagen_redimensionada,imagen_procesada;
    private String fecha;
    private float  xc, yc,ancho_imagen_redim;
    private float alto_imagen_redim;
    private int tamano_letra;


    public ImagenVistaCapturada(Context context) {
        super(context);
        // The timestamp is formatted once, here, so fecha holds the moment the view was created.
        SimpleDateFormat formato= new SimpleDateFormat("yy-MM-dd hh:mm:ss", Locale.getDefault());
        Date fecha_actual=new Date();
        fecha=formato.format(fecha_actual);
        procesador=new ProcesadorImagen(this);
    }


    /** Asigna la fuente de la imagen */
    public void setImagen(Bitmap original)
    {
        this.imagen=original;
        setImageBitmap(original);

    }



    /** Sobreescribir para dibujar algo en la vista */
    @Override
    protected void onDraw(Canvas canvas) {

        // Generar el pincel
        Paint pincel= new Paint();
        pincel.setAntiAlias(true);
        pincel.setLinearText(true);
        // Letter size is 5% of the view width, for example 50 px on a 1000 px view, giving a 4 px
        // stroke.
        tamano_letra=(int )(0.05f * getWidth());
        pincel.setStrokeWidth(tamano_letra * .08f);

        // Tamano de la imagen nueva y su origen
        float ancho_imagen=imagen.getWidth(),alto_imagen=imagen.getHeight();
        // Centring example: a 600x400 image in a 1000x800 view has its top-left corner at (200,
        // 200).
        xc=0.5f*getWidth(); yc=0.5f * getHeight();
        canvas.drawBitmap(imagen,xc-ancho_imagen * 0.5f,yc-alto_imagen*0.5f,null);

        // En caso que Procesar este activado
        if(AlmacenDatosRAM.proceso != 0 && AlmacenDatosRAM.ON )
        {
            imagen_procesada=procesador.getProceso(imagen);
            // Processing happens only once each time ON is set elsewhere.
            AlmacenDatosRAM.ON=false;
        }

        // Dibuajar el resultado procesado
        if(imagen_procesada != null && AlmacenDatosRAM.proceso !=0)   canvas.drawBitmap(imagen_procesada,xc-ancho_imagen * 0.5f,yc-alto_imagen*0.5f,null);

        // Tamano del texto
        pincel.setTextSize(tamano_letra * 0.5f);

        // Estilo de textos
        pincel.setStyle(Paint.Style.FILL);

        // flush sobre el mismo metodo
        invalidate();
    }

    private void desplegarAviso(Canvas canvas, Paint pincel)
    {
        // Imprimir el aviso
        pincel.setColor(Color.BLACK);
        // The black strip covers the bottom 5% of the view height.
        RectF r=new RectF(0,0.95f * getHeight(), AlmacenDatosPrincipalRAM.ancho,getHeight());
        pincel.setStyle(Paint.Style.FILL);
        canvas.drawRect(r,pincel);

        // Color del texto
        pincel.setColor(Color.YELLOW);
        pincel.setTextSize(tamano_letra *0.6f);

        // With a 50 px letter size, the text is 30 px tall, inset 25 px from the left, with its
        // baseline 25 px above the bottom.
        canvas.drawText( AlmacenDatosPrincipalRAM.conectado_PubSub,tamano_letra *0.5f,getHeight()-tamano_letra *0.5f,pincel);

    }

}

package com.ixnedor.microscopio.componentes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.microscopio.math.ProcesadorImagen;

/**
 * Shows the assigned bitmap centred in the view, or its processed version while
 * AlmacenDatosRAM.proceso is not 0.
 */
public class ImagenVistaAnalizar extends ImageView {


    // Propiedades

    private ProcesadorImagen procesador=new ProcesadorImagen(this);
    private Bitmap imagen,imagen_procesada;
    private float  xc, yc;
    private int tamano_letra;
    /**
     * Value of proceso seen on the previous frame; it starts at 0, and setImagen sets it back to
     * 0, so the first non-zero value always triggers processing.
     */
    int proceso_viejo;


    public ImagenVistaAnalizar(Context context) {
        super(context);

    }


    /** Asigna la fuente de la imagen */
    public void setImagen(Bitmap original)
    {
        // onDraw reads imagen without a null check, so this must be called before the view is
        // first drawn.
        this.imagen=original;
        // the next draw processes the new image with the filter already chosen
        proceso_viejo=0;
        setImageBitmap(original);

    }



    /** Sobreescribir para dibujar algo en la vista */
    @Override
    protected void onDraw(Canvas canvas) {

        // Generar el pincel
        Paint pincel= new Paint();
        pincel.setAntiAlias(true);
        pincel.setLinearText(true);
        // Letter size is 5% of the view width, e.g. 1080 px wide gives 54 and a stroke of 4.32.
        tamano_letra=(int )(0.05f * getWidth());
        pincel.setStrokeWidth(tamano_letra * .08f);

        // Tamano de la imagen nueva y su origen
        float ancho_imagen=imagen.getWidth(),alto_imagen=imagen.getHeight();
        xc=0.5f*getWidth(); yc=0.5f * getHeight();
        if( AlmacenDatosRAM.proceso==0 )   canvas.drawBitmap(imagen,xc-ancho_imagen * 0.5f,yc-alto_imagen*0.5f,null);

        // Procesar solo cuando cambia el tipo de proceso
        int proceso_nuevo= AlmacenDatosRAM.proceso;
        // getProceso runs only when proceso changes; other frames reuse the cached result.
        if(AlmacenDatosRAM.proceso != 0 && proceso_viejo != proceso_nuevo  )
        {
            imagen_procesada=procesador.getProceso(imagen);
        }

        if(AlmacenDatosRAM.proceso != 0 )     canvas.drawBitmap(imagen_procesada,xc-ancho_imagen * 0.5f,yc-alto_imagen*0.5f,null);

        // Updated after the comparison so the next frame compares against this one.
        proceso_viejo=proceso_nuevo;

        // flush sobre el mismo metodo
        invalidate();
    }

}

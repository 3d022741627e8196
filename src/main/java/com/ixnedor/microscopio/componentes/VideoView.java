/*
 * Draws a white selection frame over an image view, moves its centre with touch drags, and paints
 * a reduced copy of an image region in the top-left corner. The constructor sizes the frame from
 * the view size and publishes its size and corner to AlmacenDatosRAM. The touch listener then
 * updates the centre x,y and the stored corner, and onDraw reads them on every frame. These fields
 * are static, so all instances share them.
 */
package com.ixnedor.microscopio.componentes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnedor.microscopio.datos.AlmacenDatosRAM;

public class VideoView extends ImageView {
    /**
     * Half-extent of the frame: onDraw draws from x−ancho_marco to x+ancho_marco, and uses
     * alto_marco the same way.
     */
    public static float ancho_marco;
    public static float alto_marco;

    public float razon_aspecto =1;
    public float porcentaje_indent =0.25f;
    public static float x;
    public static float y;
    public static float ancho;
    public static float alto;

    public VideoView(Context context, float ancho_view, float alto_view) {
        super(context);

        ancho = ancho_view;
        alto = alto_view;

        x = ancho_view*0.5f;
        y = alto_view*0.5f;


        // One half-extent is a quarter of the shorter side and the other follows the aspect ratio:
        // 1080×1920 gives 270 by 480, and 1920×1080 gives 270 by about 151.9.
        if(ancho_view > alto_view){
            razon_aspecto = ancho_view/alto_view;
            ancho_marco = alto_view*0.25f;
            alto_marco = ancho_marco/razon_aspecto;
        }else{
            razon_aspecto = alto_view/ancho_view;
            ancho_marco = ancho_view*0.25f;
            alto_marco = ancho_marco*razon_aspecto;
        }

        AlmacenDatosRAM.ancho_ventana_selectora = ancho_marco;
        AlmacenDatosRAM.alto_ventana_selectora = alto_marco;
        // The frame's top-left corner: its centre minus the half-size.
        AlmacenDatosRAM.x_esquina_ventana_selectora = x-ancho_marco;
        AlmacenDatosRAM.y_esquina_ventana_selectora = y-alto_marco;

        eventos();
    }

    private void eventos(){

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                float indent_izquierda_x = (porcentaje_indent*0.5f)*getWidth();
                float indent_derecha_x =(1-porcentaje_indent*0.5f)*getWidth();

                float indent_arriba_y = (porcentaje_indent*0.5f)*getHeight();
                float indent_abajo_y =(1-porcentaje_indent*0.5f)*getHeight();

                // An axis only updates while the touch stays inside margins of porcentaje_indent/2
                // of the view plus half the frame; with width 1080 and ancho_marco 270, x moves
                // only for 270 < x < 810.
                if(event.getY() >(alto_marco*0.5f)+indent_arriba_y && event.getY() < indent_abajo_y-((alto_marco)*0.5f)){
                    //aquí se actualilza la posición
                    y = (int) event.getY();
                    AlmacenDatosRAM.y_esquina_ventana_selectora = y-alto_marco;
                }

                if (event.getX() < indent_derecha_x-(ancho_marco*0.5f) && event.getX() > (ancho_marco*0.5f)+indent_izquierda_x) {
                    //aquí se actualilza la posición
                    x = (int) event.getX();
                    AlmacenDatosRAM.x_esquina_ventana_selectora = x-ancho_marco;
                }

                // Returning true consumes every event, so the move events of the drag keep
                // arriving.
                switch (action) {
                    default:
                        return true;
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint pincel = new Paint();
        pincel.setAntiAlias(true);
        pincel.setLinearText(true);
        canvas.save();

        pincel.setColor(Color.WHITE);
        pincel.setStrokeWidth(ancho * 0.005f);
        pincel.setStyle(Paint.Style.STROKE);

        canvas.drawRect(x - ancho_marco, y - alto_marco, (x + ancho_marco), (y + alto_marco), pincel);

        Bitmap im_original = AlmacenDatosRAM.imagen;
        // Needs imagen loaded and at least 2·ancho_marco by 2·alto_marco pixels, or createBitmap
        // throws; the casts apply before doubling.
        Bitmap im = Bitmap.createBitmap(im_original, 0, 0, (int)ancho_marco*2, (int)alto_marco*2);
        int ancho_nuevo = (int)(im.getWidth()*0.4);
        // Keeps the aspect ratio at 40% of the width: a 540×960 crop becomes 216×384.
        int alto_nuevo =(int)( im.getHeight()*((ancho_nuevo)*1.0f/im.getWidth()));
        Bitmap im_escalada = scaleBitmap(im, ancho_nuevo, alto_nuevo);
        canvas.drawBitmap(im_escalada, 0, 0, null);

        canvas.restore();
        // Requests the next draw, so frame moves made by the touch listener show up without any
        // invalidate call there.
        invalidate();
    }

    /**
     * Scales through a matrix of target/source ratios, with bitmap filtering, into a new ARGB_8888
     * bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        canvas.setMatrix(m);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }
}

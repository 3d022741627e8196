/*
 * An ImageView that draws a bitmap scaled to 90% of its height and centred, with a red line over
 * it whose two ends the user can drag or nudge one pixel at a time through two crosses of touch
 * squares. The line's pixel length times a stored factor is shown as a measurement, and
 * calculoFactorCalibrar derives and saves that factor from a reference length. The touch listener,
 * the drawing code and both calculations share the endpoint fields. onDraw rescales the image and
 * calls invalidate on every pass, so touch changes appear on the next frame. setImagen has to run
 * before the first draw, because redimensionarImagen reads the bitmap's size.
 */
package com.ixnedor.microscopio.componentes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImagenVistaMedicion extends ImageView {

    /**
     * Kept so the factor can be read from and written to SharedPreferences.
     */
    private Context contexto;

    /**
     * Captured once at construction, so the date drawn stays fixed however long the view lives;
     * the pattern uses a 12-hour clock with no AM/PM marker.
     */
    private String fecha;

    /**
     * imagen is the source bitmap; imagen_redimensionada is rebuilt from it on every draw.
     */
    private Bitmap imagen,imagen_redimensionada;
    /**
     * Gap between the view edge and the scaled image, used to place the date and the measurement
     * bar inside the image.
     */
    private int indent_x,indent_y;

    private float move_x,move_y;

    /**
     * Top-left origins of the two control crosses: the left one drives the start of the line, the
     * right one its end.
     */
    private float sensible_x_izquierda=0,sensible_x_derecha =0,sensible_y =0;
    /**
     * Side of one cell; each cross spans a 3x3 grid of cells. For a 1080 px-wide portrait screen a
     * cell is 108 px, the left cross covers x 0 to 324 and the right one 756 to 1080.
     */
    private float ancho_sensible_x=0,ancho_sensible_y=0;
    /**
     * Also halved in ACTION_MOVE to give the grab tolerance around each end.
     */
    private float radio_circulo_calibrador=0;
    /**
     * Endpoints of the calibrating line, in view pixels.
     */
    private float move_linea_calibradora_x_inicial=0,move_linea_calibradora_y_inicial=0,
            move_linea_calibradora_x_final=0,move_linea_calibradora_y_final=0;
    private float espesor=0;

    /**
     * medida holds the last value from calculoMedicion, in calibrated units.
     */
    private float lado, medida;
    /**
     * Units per pixel; calculoMedicion overwrites it from preferences on every draw.
     */
    private double factor_calibración = 1;

    public ImagenVistaMedicion(Context context) {
        super(context);

        contexto = context;

        String formato = "yy-MM-dd hh:mm:ss";
        fecha = new SimpleDateFormat(formato, Locale.getDefault()).format(new Date());

        eventos();

        move_x= AlmacenDatosPrincipalRAM.ancho*0.5f;
        move_y= AlmacenDatosPrincipalRAM.ancho*0.4f;

        // Sizes come from the shorter screen side so the controls keep their proportions in either
        // orientation; in both branches the line's x values use the shorter side and its y values
        // the longer side.
        if(AlmacenDatosPrincipalRAM.ancho< AlmacenDatosPrincipalRAM.alto){
            ancho_sensible_x = AlmacenDatosPrincipalRAM.ancho*0.1f;
            ancho_sensible_y = AlmacenDatosPrincipalRAM.ancho*0.1f;

            sensible_x_izquierda = 0;
            sensible_x_derecha = AlmacenDatosPrincipalRAM.ancho*0.7f;
            sensible_y = 0;

            radio_circulo_calibrador = AlmacenDatosPrincipalRAM.ancho*0.07f;

            move_linea_calibradora_x_inicial = AlmacenDatosPrincipalRAM.ancho*0.3f;
            move_linea_calibradora_y_inicial = AlmacenDatosPrincipalRAM.alto*0.4f;
            move_linea_calibradora_x_final = AlmacenDatosPrincipalRAM.ancho*0.7f;
            move_linea_calibradora_y_final = AlmacenDatosPrincipalRAM.alto*0.4f;

            espesor = AlmacenDatosPrincipalRAM.ancho*0.005f;
        }
        else{
            ancho_sensible_x = AlmacenDatosPrincipalRAM.alto*0.1f;
            ancho_sensible_y = AlmacenDatosPrincipalRAM.alto*0.1f;

            sensible_x_izquierda = 0;
            sensible_x_derecha = AlmacenDatosPrincipalRAM.alto*0.7f;
            sensible_y = 0;
            
            radio_circulo_calibrador = AlmacenDatosPrincipalRAM.alto*0.07f;
            
            move_linea_calibradora_x_inicial = AlmacenDatosPrincipalRAM.alto*0.3f;
            move_linea_calibradora_y_inicial = AlmacenDatosPrincipalRAM.ancho*0.4f;
            move_linea_calibradora_x_final = AlmacenDatosPrincipalRAM.alto*0.7f;
            move_linea_calibradora_y_final = AlmacenDatosPrincipalRAM.ancho*0.4f;
            
            espesor = AlmacenDatosPrincipalRAM.alto*0.005f;
        }
    }

    /**
     * ACTION_DOWN is treated as a one-pixel nudge and ACTION_MOVE as a drag; returning true
     * consumes the down event, which Android needs before it delivers the following move events.
     */
    private void eventos() {

        setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int X = 0, Y = 0;

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Los cuadros sensibles desplazan un píxel los extremos de la línea calibradora
                        X = (int) event.getX();
                        Y = (int) event.getY();

                        // Each cross uses the middle cell of each edge of its grid. With 108 px
                        // cells, a tap at (50,150) lies inside x 0 to 108 and y 108 to 216, so the
                        // start moves one pixel left. The strict comparisons mean a tap exactly on
                        // a cell border does nothing.
                        boolean A = X > sensible_x_izquierda;
                        boolean B = X < sensible_x_izquierda + ancho_sensible_x;
                        boolean C = Y > sensible_y + ancho_sensible_y;
                        boolean D = Y < sensible_y+2*ancho_sensible_y;

                        if(A&&B&&C&&D){
                            move_linea_calibradora_x_inicial -= 1;
                        }

                        // Right cell of the left cross moves the start one pixel right.
                        A = X > sensible_x_izquierda+2*ancho_sensible_x;
                        B = X < sensible_x_izquierda+3*ancho_sensible_x;
                        C = Y > sensible_y + ancho_sensible_y;
                        D = Y < sensible_y+2*ancho_sensible_y;

                        if(A&&B&&C&&D){
                            move_linea_calibradora_x_inicial += 1;
                        }

                        // Top cell lowers y, which moves the point up because screen y grows
                        // downward.
                        A = X > sensible_x_izquierda+ancho_sensible_x;
                        B = X < sensible_x_izquierda+2*ancho_sensible_x;
                        C = Y > sensible_y;
                        D = Y < sensible_y+ancho_sensible_y;

                        if(A&&B&&C&&D){
                            move_linea_calibradora_y_inicial -= 1;
                        }

                        A = X > sensible_x_izquierda+ancho_sensible_x;
                        B = X < sensible_x_izquierda+2*ancho_sensible_x;
                        C = Y > sensible_y+2*ancho_sensible_y;
                        D = Y < sensible_y+3*ancho_sensible_y;

                        if(A&&B&&C&&D){
                            move_linea_calibradora_y_inicial += 1;
                        }

                        // Same four tests on the right cross, applied to the end of the line.
                        A = X > sensible_x_derecha;
                        B = X < sensible_x_derecha +ancho_sensible_x;
                        C = Y > sensible_y + ancho_sensible_y;
                        D = Y < sensible_y+2*ancho_sensible_y;

                        if(A&&B&&C&&D){
                            move_linea_calibradora_x_final -= 1;
                        }

                        A = X > sensible_x_derecha+2*ancho_sensible_x;
                        B = X < sensible_x_derecha+3*ancho_sensible_x;
                        C = Y > sensible_y + ancho_sensible_y;
                        D = Y < sensible_y+2*ancho_sensible_y;

                        if(A&&B&&C&&D){
                            move_linea_calibradora_x_final += 1;
                        }

                        A = X > sensible_x_derecha+ancho_sensible_x;
                        B = X < sensible_x_derecha+2*ancho_sensible_x;
                        C = Y > sensible_y;
                        D = Y < sensible_y+ancho_sensible_y;

                        if(A&&B&&C&&D){
                            move_linea_calibradora_y_final -= 1;
                        }

                        A = X > sensible_x_derecha+ancho_sensible_x;
                        B = X < sensible_x_derecha+2*ancho_sensible_x;
                        C = Y > sensible_y+2*ancho_sensible_y;
                        D = Y < sensible_y+3*ancho_sensible_y;

                        if(A&&B&&C&&D){
                            move_linea_calibradora_y_final += 1;
                        }

                        // Only the down event nudges, so holding a finger on a square moves the
                        // point once.
                        break;

                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Arrastra el extremo de la línea que se toque cerca de su centro
                        X = (int) event.getX();
                        Y = (int) event.getY();

                        // This local espesor shadows the stroke-width field. A 1080 px portrait
                        // screen gives radius 75.6 and tolerance 37.8, so a touch within 37.8 px
                        // of an end on both axes grabs it.
                        float radio = radio_circulo_calibrador;
                        float espesor=radio*0.5f;

                        A = X > move_linea_calibradora_x_inicial - espesor;
                        B = X < move_linea_calibradora_x_inicial + espesor;

                        if(A&&B) {
                            C = Y > move_linea_calibradora_y_inicial - espesor;
                            D = Y < move_linea_calibradora_y_inicial + espesor;

                            if(C&&D) {
                                // The end snaps to the finger; the next move event tests around
                                // this new spot, so a finger that jumps past the tolerance in one
                                // event leaves the end behind.
                                move_linea_calibradora_x_inicial = X;
                                move_linea_calibradora_y_inicial = Y;
                            }
                        }
                        
                        // Tested independently of the start, so if both ends lie within tolerance
                        // of the touch, both jump to it and coincide.
                        A = X > move_linea_calibradora_x_final - espesor;
                        B = X < move_linea_calibradora_x_final + espesor;

                        if(A&&B) {
                            C = Y > move_linea_calibradora_y_final - espesor;
                            D = Y < move_linea_calibradora_y_final + espesor;

                            if(C&&D) {
                                move_linea_calibradora_x_final = X;
                                move_linea_calibradora_y_final = Y;
                            }
                        }

                        break;
                }

                return true;
            }
        });

    }

    /**
     * onDraw never calls super.onDraw, so what appears on screen is the rescaled copy drawn there
     * rather than the ImageView's own rendering.
     */
    public void setImagen(Bitmap imag){

        imagen = imag;
        setImageBitmap(imagen);
    }

    public void setMove(float x, float y) {
        move_x= x;
        move_y= y;
    }

    /**
     * Divides the reference length by the line's pixel length. For a reference of 10 and ends at
     * (300,800) and (700,800) the line is 400 px and the factor 0.025. Coinciding ends make the
     * distance 0, and the double division then gives Infinity.
     */
    public void calculoFactorCalibrar() {
        float x1 = move_linea_calibradora_x_inicial;
        float y1 = move_linea_calibradora_y_inicial;

        float x2 = move_linea_calibradora_x_final;
        float y2 = move_linea_calibradora_y_final;

        double distancia_en_pixeles = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        factor_calibración = AlmacenDatosRAM.longitud_referencia/distancia_en_pixeles;
        
        // Saved so that calculoMedicion, which reads the preference on each draw, picks it up.
        setGuardarFactorCalibracion();
    }
    
    /**
     * Pixel length times the saved factor; with the 400 px line and factor 0.025 the result is 10.
     */
    private void calculoMedicion() {

        float x1 = move_linea_calibradora_x_inicial;
        float y1 = move_linea_calibradora_y_inicial;

        float x2 = move_linea_calibradora_x_final;
        float y2 = move_linea_calibradora_y_final;

        double distancia_en_pixeles = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        // Reads 0 until a factor has been saved, so the measurement shows 0 before any
        // calibration.
        factor_calibración = getFactorCalibracion();

        medida = (float) (distancia_en_pixeles*factor_calibración);
    }

    /**
     * Draw order is image, control squares, line with end circles, date, then measurement bar, so
     * each layer covers the one before it.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setLinearText(true);

        // Base text size is 5% of the view width; the date uses half of it and the measurement
        // 70%.
        int tamano_letra = (int) (0.05f*getWidth());

        float centro_x,centro_y;

        // Runs every frame, allocating a new scaled bitmap each time.
        redimensionarImagen();

        centro_x = 0.5f*getWidth();
        centro_y = 0.5f*getHeight();

        canvas.drawBitmap(imagen_redimensionada,centro_x-0.5f*imagen_redimensionada.getWidth(),
                centro_y-0.5f*imagen_redimensionada.getHeight(),null);

        dibujarCuadrosSensiblesAjustadoresCalibracion(canvas, paint);

        dibujarLineaCalibradora(canvas, paint);

        paint.setColor(Color.RED);
        paint.setTextSize(tamano_letra *0.5f);
        paint.setStyle(Paint.Style.FILL);
        // indent_y keeps the date inside the image's top margin instead of at the very top of the
        // view.
        canvas.drawText(fecha, 0.4f*getWidth(), 0.05f*getHeight()+indent_y, paint);
        
        // Computed here so the bar always matches the line as it is drawn in this frame.
        calculoMedicion();
        paint.setTextSize(tamano_letra *0.7f);

        // The bar is hidden while the calibration view flag is set.
        if(!AlmacenDatosRAM.vista_calibración){
            float altura_barra= tamano_letra*1.5f;

            paint.setColor(Color.BLACK);
            // Black bar at the image's bottom-left corner, half the view width wide.
            canvas.drawRect(indent_x,getHeight()-indent_y-altura_barra,0.5f*getWidth()+indent_x,
                       getHeight()-indent_y,paint);

            paint.setColor(Color.YELLOW);
            canvas.drawText("Medida en " + AlmacenDatosRAM.unidades_cal + "  " + medida,indent_x+0.2f*altura_barra,
                    getHeight()-indent_y-0.4f*altura_barra,paint);
        }

        // Schedules the next draw; the touch listener never invalidates, so this continuous redraw
        // is what makes its changes visible.
        invalidate();
    }

    /**
     * The rectangles must match the hit tests in eventos cell for cell; changing one without the
     * other misaligns taps. Yellow marks the start controls and green the end controls.
     */
    private void dibujarCuadrosSensiblesAjustadoresCalibracion(Canvas canvas, Paint paint) {

        paint.setColor(Color.argb(200, 200, 200, 0));
        canvas.drawRect(new RectF(sensible_x_izquierda+ancho_sensible_x,sensible_y,sensible_x_izquierda+2*ancho_sensible_x
                ,sensible_y+ancho_sensible_y),paint);
        canvas.drawRect(new RectF(sensible_x_izquierda,sensible_y+ancho_sensible_y,sensible_x_izquierda+ancho_sensible_x
                ,sensible_y+2*ancho_sensible_y),paint);
        canvas.drawRect(new RectF(sensible_x_izquierda+2*ancho_sensible_x,sensible_y+ancho_sensible_y,sensible_x_izquierda+3*ancho_sensible_x
                ,sensible_y+2*ancho_sensible_y),paint);
        canvas.drawRect(new RectF(sensible_x_izquierda+ancho_sensible_x,sensible_y+2*ancho_sensible_y,sensible_x_izquierda+2*ancho_sensible_x
                ,sensible_y+3*ancho_sensible_y),paint);

        paint.setColor(Color.argb(200, 0, 200, 0));
        canvas.drawRect(new RectF(sensible_x_derecha+ancho_sensible_x,sensible_y,sensible_x_derecha+2*ancho_sensible_x
                ,sensible_y+ancho_sensible_y),paint);
        canvas.drawRect(new RectF(sensible_x_derecha,sensible_y+ancho_sensible_y,sensible_x_derecha+ancho_sensible_x
                ,sensible_y+2*ancho_sensible_y),paint);
        canvas.drawRect(new RectF(sensible_x_derecha+2*ancho_sensible_x,sensible_y+ancho_sensible_y,sensible_x_derecha+3*ancho_sensible_x
                ,sensible_y+2*ancho_sensible_y),paint);
        canvas.drawRect(new RectF(sensible_x_derecha+ancho_sensible_x,sensible_y+2*ancho_sensible_y,sensible_x_derecha+2*ancho_sensible_x
                ,sensible_y+3*ancho_sensible_y),paint);
    }

    /**
     * The stroke width stays set on the shared paint, so it also applies to the circle outlines
     * drawn next.
     */
    private void dibujarLineaCalibradora(Canvas canvas, Paint paint) {
        paint.setColor(Color.RED);
        paint.setStrokeWidth(espesor);
        canvas.drawLine(move_linea_calibradora_x_inicial, move_linea_calibradora_y_inicial
                , move_linea_calibradora_x_final, move_linea_calibradora_y_final, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(move_linea_calibradora_x_inicial,move_linea_calibradora_y_inicial
                ,radio_circulo_calibrador,paint);
        // The translucent fill repeats the colour of the matching cross, tying each end circle to
        // its controls.
        paint.setColor(Color.argb(50, 200, 200, 0));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(move_linea_calibradora_x_inicial,move_linea_calibradora_y_inicial
                ,radio_circulo_calibrador,paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(move_linea_calibradora_x_final,move_linea_calibradora_y_final
                ,radio_circulo_calibrador,paint);
        paint.setColor(Color.argb(50, 0, 200, 0));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(move_linea_calibradora_x_final,move_linea_calibradora_y_final
                ,radio_circulo_calibrador,paint);
        // The paint is left in stroke style; onDraw sets FILL again before drawing text.
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * commit writes synchronously. getFactorCalibracion must use the same file name and key, and
     * the cast to float drops double precision.
     */
    private void setGuardarFactorCalibracion() {
        SharedPreferences preferencias = contexto.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putFloat("FACTOR",(float)factor_calibración);
        editor.commit();
    }
    
    private float getFactorCalibracion() {
        SharedPreferences preferencias = contexto.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
        return preferencias.getFloat("FACTOR",0);
    }

    private void setComunicacionComoPub() {}

    /**
     * Fits the image height to 90% of the view and scales the width by the same factor to keep the
     * aspect ratio. A 1080x1600 view with an 800x1200 image gives factor 1.2, a 960x1440 copy,
     * indent_x 60 and indent_y 80. Passing false to createScaledBitmap turns off filtering, and
     * the int casts truncate.
     */
    private void redimensionarImagen() {

        float factor = 0.9f*getHeight()/imagen.getHeight();
        float ancho = factor*imagen.getWidth();
        float alto = 0.9f*getHeight();
        imagen_redimensionada=Bitmap.createScaledBitmap(imagen,(int)ancho,(int)alto,false);

        indent_x = (getWidth()-imagen_redimensionada.getWidth())/2;
        indent_y = (getHeight()-imagen_redimensionada.getHeight())/2;
    }
}

/*
 * Overlays a movable selector frame on the camera view and keeps its top-left corner in the shared
 * AlmacenDatosRAM fields that the capture view crops from. Touches update a private corner
 * position. Once the view has been touched, onDraw draws the frame from that position; before then
 * it follows the stored corner. Each drawn frame writes the corner back to the store, and
 * invalidate() keeps the frame redrawing continuously.
 */
package com.ixnedor.espectrometro.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;

public class VideoView extends ImageView {
    public static float alto, ancho;
    public boolean ON = false;
    private float x, y;

    public VideoView(Context _contexto, float _ancho, float _alto) {
        super(_contexto);
        ancho = _ancho;
        alto = _alto;
        // Coordenada superior izquierda del marco del cuadro selector
        AlmacenDatosRAM.y_arriba_cuadro_selector = alto * .5f;
        AlmacenDatosRAM.x_arriba_cuadro_selector = ancho * .5f;
        y = AlmacenDatosRAM.y_arriba_cuadro_selector;
        x = AlmacenDatosRAM.x_arriba_cuadro_selector;
        eventos();
    }

    private void eventos() {
        setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // verificar si el usuario selecciona la calibración "manual"
                if (AlmacenDatosRAM.calibrar) {
                    // The vertical position changes only in calibration mode, and only while the
                    // frame's bottom stays inside the view. With a height of 1000 and a frame
                    // height of 100, y is accepted only strictly between 0 and 900.
                    if (event.getY() > 0 && event.getY() < (getHeight() - AlmacenDatosRAM.alto_marco_selector)) {
                        y = (int) event.getY();
                    }
                }
                // Horizontal moves are taken unless the touch lies in the rightmost 5% of the
                // view.
                if (event.getX() < getWidth() * .95) {
                    x = (int) event.getX();
                }

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ON is never cleared here, so after the first touch onDraw uses the touch
                        // position instead of the stored one.
                        ON = true;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        break;
                    }
                }
                return true;//necesario true tambien en down
            }
        });
    }

    protected void onDraw(Canvas canvas) {
        Paint pincel = new Paint();
        pincel.setAntiAlias(true);
        pincel.setLinearText(true);
        canvas.save();
        float x_arriba, y_arriba, x_abajo, y_abajo;
        if (ON) {
            x_arriba = x;
            y_arriba = y;
            x_abajo = (x + AlmacenDatosRAM.ancho_marco_selector);
            y_abajo = (y + AlmacenDatosRAM.alto_marco_selector);
        } else {
            x_arriba = AlmacenDatosRAM.x_arriba_cuadro_selector;
            y_arriba = AlmacenDatosRAM.y_arriba_cuadro_selector;
            x_abajo = (x_arriba + AlmacenDatosRAM.ancho_marco_selector);
            y_abajo = (y_arriba + AlmacenDatosRAM.alto_marco_selector);
            x = x_arriba;
            y = y_arriba;
        }
        pincel.setColor(Color.WHITE);
        pincel.setStrokeWidth(.005f * ancho);
        // dibujar rectangulo "marco selector" siempre que el cuadro selector no sobrepase a la barra de menu
        if (y < getHeight() * .8) {
            pincel.setStyle(Paint.Style.STROKE);
            AlmacenDatosRAM.y_arriba_cuadro_selector = y;
            AlmacenDatosRAM.x_arriba_cuadro_selector = x;
            canvas.drawRect(x_arriba, y_arriba, x_abajo, y_abajo, pincel);
        }
        canvas.restore();
        invalidate();
    }
}

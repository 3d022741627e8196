package com.ixnedor.espectrometro.actividades_secundarias;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnedor.espectrometro.componentes.LineaEspectral;
import com.ixnedor.espectrometro.datos.AbrirArchivoImagen;
import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;
import com.ixnedor.espectrometro.datos.RecolectarDatosEspectro;

/**
 * Mide el espectro guardado: abre la imagen de AlmacenDatosRAM.path, la separa por pixel en rojo,
 * verde, azul e intensidad, pasa cada pixel de la fila elegida a longitud de onda con la
 * calibracion de dos puntos del almacen, y grafica la intensidad normalizada frente a la longitud
 * de onda sobre un eje de colores del espectro visible.
 */
public class ActividadAnalizadorEspectros extends Activity {

    private AbrirArchivoImagen archivo;
    private RecolectarDatosEspectro recolectar;
    private GraficaEspectro grafica;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializarTareas();
        creacionElementosGUI();
        setContentView(crearGUI());
    }

    protected void inicializarTareas() {
        archivo = new AbrirArchivoImagen();
        archivo.abrirImagen();
        recolectar = new RecolectarDatosEspectro(this);
        recolectar.setEspectro(AlmacenDatosRAM.imagen);
        calibrarEspectro();
    }

    /**
     * Recta por los dos puntos de calibracion: posicion_pixeles_azul_muestra a
     * longitud_onda_azul_muestra y posicion_pixeles_rojo_muestra a longitud_onda_rojo_muestra.
     * Con 60 px a 380 nm y 200 px a 750 nm, el pixel 130 de la fila es 565 nm.
     */
    private void calibrarEspectro() {
        AlmacenDatosRAM.equivalencia = (double) (AlmacenDatosRAM.longitud_onda_rojo_muestra - AlmacenDatosRAM.longitud_onda_azul_muestra)
                / (AlmacenDatosRAM.posicion_pixeles_rojo_muestra - AlmacenDatosRAM.posicion_pixeles_azul_muestra);
        for (int i = AlmacenDatosRAM.contador_izquierdo; i < AlmacenDatosRAM.contador_derecho; i++) {
            int pixel = i - AlmacenDatosRAM.contador_izquierdo;
            AlmacenDatosRAM.datos_longitud_onda_muestra[i] = (float) (AlmacenDatosRAM.longitud_onda_azul_muestra
                    + (pixel - AlmacenDatosRAM.posicion_pixeles_azul_muestra) * AlmacenDatosRAM.equivalencia);
        }
    }

    protected void creacionElementosGUI() {
        grafica = new GraficaEspectro(this);
    }

    protected LinearLayout crearGUI() {
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        linearLayoutPrincipal.addView(grafica, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return linearLayoutPrincipal;
    }

    /**
     * Intensidad normalizada frente a longitud de onda, entre las dos longitudes de onda de la
     * calibracion, con los titulos del almacen y el eje de colores de LineaEspectral.
     */
    private static class GraficaEspectro extends View {
        private final LineaEspectral linea_espectral = new LineaEspectral();

        GraficaEspectro(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float azul = AlmacenDatosRAM.longitud_onda_azul_muestra;
            float rojo = AlmacenDatosRAM.longitud_onda_rojo_muestra;
            float izquierda = getWidth() * .12f, derecha = getWidth() * .95f;
            float arriba = getHeight() * .15f, abajo = getHeight() * .75f;
            float alto_eje_color = getHeight() * .05f;
            Paint pincel = new Paint();
            pincel.setAntiAlias(true);
            pincel.setTextSize(getWidth() * .03f);
            pincel.setTextAlign(Paint.Align.CENTER);

            // Las intensidades son sumas enteras de 0 a 765, asi que partir de 1 solo cambia una
            // fila toda negra, que queda en 0 en vez de dividir por 0.
            double maximo = 1;
            for (int i = AlmacenDatosRAM.contador_izquierdo; i < AlmacenDatosRAM.contador_derecho; i++) {
                float longitud_onda = AlmacenDatosRAM.datos_longitud_onda_muestra[i];
                if (longitud_onda >= azul && longitud_onda <= rojo) {
                    maximo = Math.max(maximo, AlmacenDatosRAM.datos_intensidad_muestra[i]);
                }
            }

            // eje de colores, una columna de pixeles por paso
            for (int x = (int) izquierda; x < derecha; x++) {
                pincel.setColor(linea_espectral.setColor(azul + (x - izquierda) / (derecha - izquierda) * (rojo - azul)));
                canvas.drawRect(x, abajo, x + 1, abajo + alto_eje_color, pincel);
            }

            // marco, marcas cada 50 nm y en 0, 0.5 y 1
            pincel.setColor(Color.BLACK);
            pincel.setStyle(Paint.Style.STROKE);
            canvas.drawRect(izquierda, arriba, derecha, abajo, pincel);
            pincel.setStyle(Paint.Style.FILL);
            for (int longitud_onda = ((int) azul / 50 + 1) * 50; longitud_onda <= rojo; longitud_onda += 50) {
                float x = izquierda + (longitud_onda - azul) / (rojo - azul) * (derecha - izquierda);
                canvas.drawText("" + longitud_onda, x, abajo + alto_eje_color + pincel.getTextSize() * 1.2f, pincel);
            }
            for (int k = 0; k <= 2; k++) {
                canvas.drawText("" + k * .5f, izquierda - pincel.getTextSize() * 1.2f, abajo - k * .5f * (abajo - arriba), pincel);
            }

            // titulos
            canvas.drawText(AlmacenDatosRAM.titulo, getWidth() * .5f, arriba * .45f, pincel);
            canvas.drawText(AlmacenDatosRAM.subtitulo, getWidth() * .5f, arriba * .8f, pincel);
            canvas.drawText(AlmacenDatosRAM.titulo_eje_x, (izquierda + derecha) * .5f, getHeight() * .95f, pincel);
            canvas.save();
            canvas.rotate(-90, getWidth() * .03f, (arriba + abajo) * .5f);
            canvas.drawText(AlmacenDatosRAM.titulo_eje_y, getWidth() * .03f, (arriba + abajo) * .5f, pincel);
            canvas.restore();

            // curva
            pincel.setColor(Color.BLUE);
            pincel.setStrokeWidth(getWidth() * .004f);
            float x_anterior = -1, y_anterior = 0;
            for (int i = AlmacenDatosRAM.contador_izquierdo; i < AlmacenDatosRAM.contador_derecho; i++) {
                float longitud_onda = AlmacenDatosRAM.datos_longitud_onda_muestra[i];
                if (longitud_onda >= azul && longitud_onda <= rojo) {
                    float x = izquierda + (longitud_onda - azul) / (rojo - azul) * (derecha - izquierda);
                    float y = abajo - (float) (AlmacenDatosRAM.datos_intensidad_muestra[i] / maximo) * (abajo - arriba);
                    if (x_anterior >= 0) {
                        canvas.drawLine(x_anterior, y_anterior, x, y, pincel);
                    }
                    x_anterior = x;
                    y_anterior = y;
                }
            }
        }
    }
}

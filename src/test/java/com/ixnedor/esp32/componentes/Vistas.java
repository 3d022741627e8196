package com.ixnedor.esp32.componentes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.components.YAxis;
import com.ixnedor.Pantallas;
import com.github.mikephil.charting.utils.MPPointD;

import org.eclipse.paho.android.service.MqttAndroidClient;


/**
 * Test helper: reaches the parts of the screens (built in code) through their view tree, and
 * draws views into bitmaps (needs @GraphicsMode(NATIVE)).
 */
public final class Vistas {

    private Vistas() {
    }

    /** Row i of the screen's main vertical layout. */
    public static ViewGroup fila(Activity actividad, int i) {
        ViewGroup contenido = actividad.findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) contenido.getChildAt(0)).getChildAt(i);
    }

    /** The texts of the table's last row, or {"", ""} while it has none. */
    public static String[] ultimaFila(Tabla tabla) {
        TableLayout filas = (TableLayout) ((ViewGroup) ((ViewGroup) tabla.getChildAt(0)).getChildAt(0)).getChildAt(0);
        if (filas.getChildCount() == 0) {
            return new String[] {"", ""};
        }
        TableRow fila = (TableRow) filas.getChildAt(filas.getChildCount() - 1);
        return new String[] {((TextView) fila.getChildAt(0)).getText().toString(),
                ((TextView) fila.getChildAt(1)).getText().toString()};
    }

    public static Bitmap dibujar(View vista, int ancho, int alto) {
        vista.measure(View.MeasureSpec.makeMeasureSpec(ancho, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(alto, View.MeasureSpec.EXACTLY));
        vista.layout(0, 0, ancho, alto);
        Bitmap imagen = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(imagen));
        return imagen;
    }

    /** Whether the graph draws its marker (green) or line (red) at the data point (x, y), within 2 px. */
    public static boolean puntoDibujado(Graficador graficador, float x, float y) {
        Bitmap imagen = dibujar(graficador, 400, 300);
        MPPointD p = graficador.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(x, y);
        // a point on an edge of the plot is half clipped, so look around its centre
        for (int px = (int) p.x - 2; px <= (int) p.x + 1; px++) {
            for (int py = (int) p.y - 2; py <= (int) p.y + 2; py++) {
                int color = imagen.getPixel(Math.min(px, 399), Math.min(py, 299));
                if (color == Color.GREEN || color == Color.RED) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the broker connection of the screen's client (its field cliente) is open. */
    public static boolean conectado(Activity pantalla) {
        try {
            return ((MqttAndroidClient) Pantallas.campo(Pantallas.campo(pantalla, "cliente"), "client")).isConnected();
        } catch (IllegalArgumentException e) {
            return false; // the service has already dropped the closed connection
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Red (needle) pixels of a 400x300 drawing left and right of its middle column. */
    public static int[] rojos(View gauge) {
        Bitmap imagen = dibujar(gauge, 400, 300);
        int[] cuenta = new int[2];
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                if (imagen.getPixel(x, y) == Color.RED && Math.abs(x - 200) > 10) {
                    cuenta[x < 200 ? 0 : 1]++;
                }
            }
        }
        return cuenta;
    }
}

package com.ixnedor.espectrometro.datos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * Recolecta los datos del espectrograma, de los datos de la imagen de la
 * muestra para el espectrograma
 */
public class RecolectarDatosEspectro {

    //boolen para tomar muestras del espectro
    boolean capturar = true;
    //Cuadro de texto que contiene el pate de la carpeta en labase de datos del telefono de donde está el espectro de emisión
    private TextView myPath;
    private Bitmap imagen_bit_map;
    //Botones
    private Button
            escoger_espectro, cargar_espectro, aceptar;
    private int ancho_imagen,
            alto_imagen;
    //Conteo de pixeles de inicio y final para la muestra
    private int conteo_inicial_muestra,
            conteo_final_muestra;
    //La idea es calibrar el espectro tomando como referencia los extremos del espectro visible
    //Estos se toman inicialmente como datos iniciales, y se plantea un nuevo algortimo que pasa por los punteados de emisión del espectro de referencia.
    //Se puede tener más de un foco de excitación y por consiguiente más puntos de referencia
    //por el momento se manejan solo dosbandas una mínima y una máxima
    private int longitud_onda_azul_muestra = 380,
            longitud_onda_rojo_muestra = 750;
    private List<String> item = null;
    public List<String> path = null;
    private String root = "/";
    public String pathh;

    public int clic_x,
            clic_y;
    private int esquina_x = 60,
            esquina_y = 0;
    public double paso_longitud_onda = 1;
    private final Activity actividad;

    public RecolectarDatosEspectro(final Activity actividad) {
        this.actividad = actividad;
    }

    /**
     *
     * @param imagen espectro
     */
    public void setEspectro(Bitmap imagen) {
        imagen_bit_map = imagen;
        // With a null imagen, ancho_imagen keeps its previous value (0 if none was ever set), and
        // the row counters below are computed from it.
        if (imagen != null) {

            ancho_imagen = imagen_bit_map.getWidth();
            alto_imagen = imagen_bit_map.getHeight();
            AlmacenDatosRAM.alto_muestra=alto_imagen;
            AlmacenDatosRAM.ancho_muestra=ancho_imagen;
            llevarDatosMuestraRAM(imagen_bit_map);
        }
        // Row clic_y spans indices clic_y*width up to (clic_y+1)*width, end excluded. For example,
        // width 640 and clic_y 3 give 1920 to 2560.
        conteo_inicial_muestra = clic_y * ancho_imagen;
        conteo_final_muestra = (clic_y + 1) * ancho_imagen;

        //se pasan esos datos a la RAM
        AlmacenDatosRAM.contador_izquierdo=conteo_inicial_muestra;
        AlmacenDatosRAM.contador_derecho=conteo_final_muestra;

    }

    /**
     * This splits every ARGB pixel into 0-255 channels in row-major order, at index y*width + x.
     * The image must not have more pixels than the AlmacenDatosRAM arrays hold.
     */
    public void llevarDatosMuestraRAM(Bitmap mBitmap) {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < width * height; i++) {
            int c = pixels[i];
            AlmacenDatosRAM.rojo_muestra[i] = (c >> 16) & 0xff;
            AlmacenDatosRAM.verde_muestra[i] = (c >> 8) & 0xff;
            AlmacenDatosRAM.azul_muestra[i] = (c >> 0) & 0xff;

            // Alpha is ignored, and the summed intensity runs from 0 to 765.
            double intensidad_muestra =
                    AlmacenDatosRAM.rojo_muestra[i] + AlmacenDatosRAM.verde_muestra[i] + AlmacenDatosRAM.azul_muestra[i];
            AlmacenDatosRAM.datos_intensidad_muestra[i] = intensidad_muestra;
        }

    }

    public void borrarDatosMuestraRAM() {

        // Only indices 0 to 149999 are reset, and entries beyond that keep their values.
        for (int i = 0; i < 150000; i++) {
            AlmacenDatosRAM.rojo_muestra[i] = 0;
            AlmacenDatosRAM.verde_muestra[i] = 0;
            AlmacenDatosRAM.azul_muestra[i] = 0;

            AlmacenDatosRAM.datos_intensidad_muestra[i] = 0;
        }

    }

}

/*
 * Applies one colour transform, chosen by the shared AlmacenDatosRAM.proceso code, to a bitmap and
 * stores the result in AlmacenDatosRAM.imagen_procesada. getProceso makes a copy one pixel smaller
 * in each dimension and records its width and height. It then runs one routine: 101–103 keep a
 * single RGB channel, 104 converts to grey, and 201–210 load drawable eje_color_N and map grey
 * levels onto it. Each routine rewrites the copy in place and points imagen_procesada at it.
 */
package com.ixnedor.microscopio.math;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.ixnedor.R;
import com.ixnedor.microscopio.datos.AlmacenDatosRAM;

public class ProcesadorImagen {
    private Bitmap imagen;
    private Bitmap paleta;
    private String fecha;
    /**
     * Used here only to reach the app resources when the palette drawables are loaded.
     */
    private ImageView contexto;
    private int ancho;
    private  int alto;
    private int proceso;
    private Bitmap imagen_procesada;

    public ProcesadorImagen(ImageView Contexto) {
        this.contexto = Contexto;
    }

    public Bitmap getProceso(Bitmap imagen){

        // The size differs from the input, so createScaledBitmap returns a separate bitmap; a
        // 640×480 input becomes 639×479.
        this.imagen = Bitmap.createScaledBitmap(imagen,imagen.getWidth()-1,imagen.getHeight()-1,false);
        ancho = this.imagen.getWidth();
        alto = this.imagen.getHeight();

        // Codes outside 101–104 and 201–210 run no routine, so imagen_procesada keeps the previous
        // call's result, or null on the first call, and that value is stored and returned.
        proceso= AlmacenDatosRAM.proceso;
        if(proceso == 101){setCanalRojo();}
        if(proceso == 102){setCanalVerde();}
        if(proceso == 103){setCanalAzul();}
        if(proceso == 104){setGris();}

        if(proceso == 201){
            paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_1);
            setPseudoColor(paleta);
        }
        if(proceso == 202){
            paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_2);
            setPseudoColor(paleta);
        }
        if(proceso == 203){
            paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_3);
            setPseudoColor(paleta);
        }
        if(proceso == 204){
            paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_4);
            setPseudoColor(paleta);
        }
        if(proceso == 205){
            paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_5);
            setPseudoColor(paleta);
        }
        if(proceso == 206){
            paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_6);
            setPseudoColor(paleta);
        }
        if(proceso == 207){
            paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_7);
            setPseudoColor(paleta);
        }
        if(proceso == 208){
            paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_8);
            setPseudoColor(paleta);
        }
        if(proceso == 209){
            paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_9);
            setPseudoColor(paleta);
        }
        if(proceso == 210){
            paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_10);
            setPseudoColor(paleta);
        }
        AlmacenDatosRAM.imagen_procesada = imagen_procesada;
        return imagen_procesada;
    }

    private void setCanalRojo() {
        for (int x = 0; x < ancho; x++) {
            for (int y = 0; y < alto; y++) {

                int pixel = imagen.getPixel(x, y);
                int r = Color.red(pixel);
                int g = 0;
                int b = 0;

                // Color.rgb makes the pixel fully opaque, so any source alpha is dropped.
                imagen.setPixel(x, y, Color.rgb(r, g, b));
            }
        }
        imagen_procesada = imagen;
    }

    private void setCanalVerde() {
        for (int x = 0; x < ancho; x++) {
            for (int y = 0; y < alto; y++) {

                int pixel = imagen.getPixel(x, y);
                int r = 0;
                int g = Color.green(pixel);
                int b = 0;

                imagen.setPixel(x, y, Color.rgb(r, g, b));
            }
        }
        imagen_procesada = imagen;
    }

    private void setCanalAzul() {
        for (int x = 0; x < ancho; x++) {
            for (int y = 0; y < alto; y++) {

                int pixel = imagen.getPixel(x, y);
                int r = 0;
                int g = 0;
                int b = Color.blue(pixel);

                imagen.setPixel(x, y, Color.rgb(r, g, b));
            }
        }
        imagen_procesada = imagen;
    }

    private void setGris() {
        int pixel;
        for (int x = 0; x < ancho; x++) {
            for (int y = 0; y < alto; y++) {

                pixel = imagen.getPixel(x, y);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);

                // Weighted luma sum; the weights add up to 0.9999, so even white (255,255,255)
                // gives 254.
                int canal = (int) ((r * 0.2989) + (g * 0.587) + (b * 0.114));

                imagen.setPixel(x, y, Color.rgb(canal, canal, canal));
            }
        }
        imagen_procesada = imagen;
    }

    private void setPseudoColor(Bitmap Imagen_paleta){

        AlmacenDatosRAM.paleta = Imagen_paleta;

        // Each palette row is one colour, read from column 5, so the palette must be at least 6
        // pixels wide, and its height sets the number of levels.
        int[]arreglo_pseudocolor = new int[Imagen_paleta.getHeight()];
        int escala =255;

        for(int k=0; k<Imagen_paleta.getHeight();k++){
            arreglo_pseudocolor[k]= Imagen_paleta.getPixel(5,k);
        }

        int pixel;
        int r;
        int g;
        int b;
        int canal;

        int len = arreglo_pseudocolor.length;

        for (int x = 0; x < ancho; x++) {
            for (int y = 0; y < alto; y++) {

                pixel = imagen.getPixel(x, y);
                r = Color.red(pixel);
                g = Color.green(pixel);
                b = Color.blue(pixel);
                canal = (int) ((r * 0.2989) + (g * 0.587) + (b * 0.114));

                // len*canal is integer math before the float division. Since canal never exceeds
                // 254, pseudo stays below len: with a 256-row palette, canal 128 gives row 128 and
                // canal 254 gives row 254.
                int pseudo = (int)(len*canal/(float)escala);

                pixel = arreglo_pseudocolor[pseudo];

                // Unlike the channel routines, this copies the palette pixel together with its own
                // alpha.
                imagen.setPixel(x,y, pixel);
            }

        }
        imagen_procesada = imagen;
    }
}

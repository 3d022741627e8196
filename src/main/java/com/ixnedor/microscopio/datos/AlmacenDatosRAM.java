/*
 * Holds app-wide state as public static fields that the view, the file loader and the image
 * processor read and write directly.
 */
package com.ixnedor.microscopio.datos;

import android.graphics.Bitmap;

public class AlmacenDatosRAM {
    public static String path = "";
    /**
     * Top-left corner of the white frame, set by the constructor and touch listener of VideoView
     * as the centre minus the frame's half-extent.
     */
    public static float x_esquina_ventana_selectora; //marco blanco
    public static float y_esquina_ventana_selectora; //marco blanco
    public static float x_arriba_cuadro_selector; //cuadro selector
    public static float y_arriba_cuadro_selector; //cuadro selector

    public static float ancho_ventana_selectora;
    public static float alto_ventana_selectora;

    public static boolean menu_calibrar = false;

    /**
     * Transform code read by ProcesadorImagen.getProceso: 101–104 select a channel or grey, and
     * 201–210 select a palette.
     */
    public static int proceso = 0;

    public static boolean ON = false;
    public static boolean vista_calibración = false;
    public static boolean PUB = false;


    //CALIBRACIÓN
    public static double longitud_referencia = 0.2;
    public static String unidades_cal = "mm";

    //VARIABLES DE USO GENERAL

    public static Bitmap paleta;
    public static byte[] datos = null;
    public static int ESTADO = 0;
    public static int lado_marco = 256;
    /**
     * Decoded source image, filled by AbrirArchivoImagen and cropped by VideoView.onDraw; it is
     * null until loaded.
     */
    public static Bitmap imagen = null;
    public static Bitmap imagen_procesada = null;
    public static Bitmap imagen_redimensionada = null;

    public static float ancho_marco_selector = 400;
    public static float alto_marco_selector = 400;

    public static boolean calibrar = false;
}

package com.ixnedor.sonoscopio.datos;

/**
 * Static state shared by the whole sonoscope module.
 */
public class AlmacenDatosRAM {
    public static int periodo = 100;                                         //Periodo de muestreo
    public static boolean on_capturar = false;                               //Bandera para calcular los datos capturados
    public static String path = "";                                          //Path para cargar el archivo
    /**
     * Holds 22 * 40000 = 880000 samples (about 1.76 MB), allocated when the class loads.
     */
    public static short[] datos = new short[22 * 40000];                              //Arreglo de muestras capturadas
    public static int ultimo_dato = 0;                                       //Div.: Variable para calcular el numero de muestras capturadas
    public static boolean GRABAR = false;                                    //Bandera para habilitar la grabación
}

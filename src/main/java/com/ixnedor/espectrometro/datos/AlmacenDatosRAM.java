package com.ixnedor.espectrometro.datos;

import android.graphics.Bitmap;

/**
 * En esta clase se incluyen EN RAM todos los datos a utilizar por las demás
 * clases. Se utiliza el concepto de variables estáticas para que de esta forma
 * sea posible intercambiar datos de una clase a otra.
 */
public class AlmacenDatosRAM {

    /**
     * These have no initializer, so they stay null until something assigns them.
     */
    public static String MQTTHOST;
    public static String USERNAME;
    public static String PASSWORD;

    public static Bitmap espectro_imagen, espectro_transformado;
    public static int anchura_contenedor_primera_fila, altura_contenedor_primera_fila;
    public static int dimension_letras, tamano_12;
    public static float ancho, alto, x_arriba_cuadro_selector, y_arriba_cuadro_selector;
    public static float ancho_marco_selector = 10, alto_marco_selector = 400;
    public static boolean calibrar = false;
    public static int ESTADO = 0;
    public static String path = "";
    public static byte[] datos = null;
    public static int lado_marco = 256;
    public static boolean path_espectro = false;
    public static Bitmap imagen = null;
    public static Bitmap imagen_redimensionada = null;
    public static Bitmap espectroRecortado = null;
    //Estado de las luces neopixel
    public static boolean ON = false;
    //Mensaje clave para enviar al sensor
    public static String conectado_PubSub = " ";

    public static boolean PUB = false;
    public static boolean conectado = false;
    //Variable utilizada para identificar menu de los botones para conducir las imagenes
    public static int proceso = 0;
    //Variable para identicar el menu de calibración y poder ingresar a cualquier otro procedimiento del software
    public static boolean menu_calibrar = false;
    public static String path_1 = "";
    //VARIABLE QUE PERMITE INVERTIR LA LUZ O EL COLOR DEL ESPECTRO (GRAFICA NEGATIVA)
    public static boolean invertir = false;
    /**
     * The per-pixel arrays below use this length, so an image may have at most 1,500,000 pixels
     * (width times height).
     */
    private static int n = 300000 * 5;
    //maximo valor de intensidad posible
    public static int[] intensidad = new int[n];
    //Vectores de color rojo VERDE Y AZUL DE LA MUESTRA
    public static int[] rojo_muestra = new int[n];
    public static int[] verde_muestra = new int[n];
    public static int[] azul_muestra = new int[n];
    //Vector valores de intensidad de la muestra
    public static double[] datos_intensidad_muestra = new double[n];
    public static float[] datos_longitud_onda_muestra = new float[n];
    //Titulos grafica de resultado final
    public static String titulo = "ESPECTRO";
    public static String subtitulo = "Subtítulo";
    public static String titulo_eje_x = "LONGITUD DE ONDA (nm)";
    public static String titulo_eje_y = "INTENSIDAD NORMALIZADA";
    //longitudes de onda del espectro visible banda bis
    public static int longitud_onda_azul_muestra = 380;
    public static int longitud_onda_rojo_muestra = 750;
    //Coordenadas en pixeles de las longitudes de onda del espectro visible de la muestra
    public static int posicion_pixeles_azul_muestra = 60;
    public static int posicion_pixeles_rojo_muestra = 200;
    //Vectores de colores rojo, verde y azul usados en el eje de la muestra principal
    public static int[] rojo_muestra_eje = new int[15000];
    public static int[] verde_muestra_eje = new int[15000];
    public static int[] azul_muestra_eje = new int[15000];
    //Vectores de colores rojo, verde y azul pero usados por el elemento de referencia de luz (Puede ser un foco, una linterna. algún espectro
    // es opcional)
    public static int[] rojo_muestra_referencia = new int[15000];
    public static int[] verde_muestra_referencia = new int[15000];
    public static int[] azul_muestra_referencia = new int[15000];
    //PARA RECORTAR EL ESPECTRO PROCESADO DEL EJE
    public static int posicion_matriz_color_espectro = 0;
    /**
     * These hold the pixel index range of the chosen row, as set by setEspectro. For width 400 and
     * row 2 it is 800 to 1200, with the end excluded.
     */
    public static int contador_izquierdo = 0,
            contador_derecho = 0;
    //Espectro calibrado
    public static double equivalencia = 1;

    public static int largo_x = 400;
    public static double paso_longitud_onda = 1;
    public static int ancho_espectro_eje = 400;
    public static int alto_muestra;
    public static int ancho_muestra;
    public static int esquina_izquierda_muestra;


}

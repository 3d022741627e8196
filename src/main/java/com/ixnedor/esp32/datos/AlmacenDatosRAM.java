/*
 * Holds public static fields that any class can read and write directly, so they act as one shared
 * in-memory store for the whole process: connection labels and states, sample lists, plot arrays,
 * sampling settings and file path strings.
 */
package com.ixnedor.esp32.datos;

import java.util.ArrayList;

public class AlmacenDatosRAM {

    //###################### logic ######################

    public static String direccion = "NO CONECTADO";

    //###################### send data between classes ######################

    public static ArrayList datos = new ArrayList();
    public static ArrayList<String> stringJSON = new ArrayList<>();

    //###################### plots ######################

    public static boolean mostrar = false;
    /**
     * Both arrays start with 1000 zero entries when the class loads and are not resized here, so
     * indexes must stay between 0 and 999.
     */
    public static double[] x = new double[1000]; // array vacio
    public static double[] y = new double[1000];

    //###################### Full Screen ######################

    public static int dimension_letras;

    //###################### conexion ESP32 ######################

    public static int nDatos = 20;
    public static int periodo_muestreo = 1000;

    //###################### conexion BLUETOOTH ######################

    public static String unidades = "unidades";
    public static int valor_min = 0;
    public static int valor_max = 100;

    //###################### Conexion ######################

    public static String conexion_pub_sub = "";
    public static String conexion_bluetooth = "";
    /**
     * Both connection states start at 0 until other code assigns them.
     */
    public static int estado_conexion_bluetooth = 0;
    public static int estado_conexion_nube = 0;

    //###################### SD anioCelular ######################

    public static String path;
    public static String tiempo;

}

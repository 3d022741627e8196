/*
 * Static fields hold settings and state shared by every screen, only in process memory, so they
 * last as long as the process. String fields start empty rather than null, so callers can call
 * equals on them directly. The instrument MQTT clients read their topic field once, when
 * constructed.
 */
package com.ixnedor.principal.datos;

/**
 * Datos compartidos por todas las actividades de la aplicacion.
 */
public class AlmacenDatosPrincipalRAM {

    // pantalla
    public static int tamanoLetras;
    public static int alto;
    public static int ancho;

    // 1: publicar, 2: suscribir, 3: analizar
    public static int ESTADO;

    // MQTT
    public static boolean conectado;
    public static String conectado_PubSub = "";
    public static String MQTTHOST = "";
    public static String USERNAME = "";
    public static String PASSWORD = "";

    // topicos
    public static String topicoSonoscopio = "";
    /**
     * Written by the generator configuration screen through guardarTopico and read by the
     * generator MQTT client constructor.
     */
    public static String topicoGenerador = "";
    public static String topicoMicroscopio = "";
    public static String topicoSensorLab = "";
    public static String topicoEspectrometro = "";
    public static String topicoEsp_32 = "";
    public static String topicoColorimetro = "";
    public static String topicoMonocromador = "";

    // SensorLab y ESP32
    public static int periodoMuestreoSensorLab;
    public static int nDatosGraficaSensorLab;
    public static int nDatosGraficaEsp_32;
}

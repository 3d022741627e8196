package com.ixnedor.monocromador.datos;

/**
 * Componente que almacena datos con una persistencia en función de la duración de la memoria RAM.
 * 
 */
public class AlmacenDatosRAM {
	/**
	 * Static fields, so values last only while the app process stays in memory.
	 */
	public static int rojo;

	public static int verde;

	public static int azul;

	public static int longitud_onda;

	public static float h;

	public static float s;

	public static float v;

	public static boolean PUB = false;

	public static int move_x_porcentaje;
}

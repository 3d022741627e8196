/*
 * Keeps process-wide mutable state in public static fields: a path, a process code, flags, a byte
 * buffer, a state code, a frame side starting at 256, two bitmaps and three channel values.
 */
package com.ixnedor.colorimetro.datos;

import android.graphics.Bitmap;

public class AlmacenDatosRAM {
	
	public static String path = "";
	public static int proceso = 0;
	public static boolean ON = false;
	public static boolean vista_calibración = false;
	public static boolean PUB = false;
	public static byte[] datos = null;
	public static int ESTADO = 0;
	public static int lado_marco = 256;
	public static Bitmap imagen = null;
	public static Bitmap imagen_redimensionada = null;
	
	public static int rojo_sub = 0;
	public static int verde_sub = 0;
	public static int azul_sub = 0;
	
}

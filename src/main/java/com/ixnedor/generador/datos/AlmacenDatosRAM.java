/*
 * Process-wide static flags; the tone generator loops while capturar is true.
 */
package com.ixnedor.generador.datos;

public class AlmacenDatosRAM {
	

	public static int ESTADO    			= 0     ;
	public static boolean capturar 			= false ;
	public static boolean liberar  			= false ;
	
}

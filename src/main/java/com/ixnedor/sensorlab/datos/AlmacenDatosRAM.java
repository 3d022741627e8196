/*
 * Process-wide static state shared between screens: status flags, a unit label, two fixed
 * 1000-slot sample arrays, sensor selection fields, a path, and lists for collected data and JSON
 * strings.
 */
package com.ixnedor.sensorlab.datos;

import java.util.ArrayList;

public class AlmacenDatosRAM {

		public static boolean esPUB= true;
		public static int ESTADO=0;

		public static boolean capturar=false;
		public static String unidad="units";

		public static double[] x= new double[1000];
		public static double[] y= new double[1000];


		public static int tipo_sensor;
		public static String dato_sensor;
		public static int componente;

		public static String path;

		public static ArrayList datos= new ArrayList();

		public static ArrayList<String> stringJSON= new ArrayList<String>();
}

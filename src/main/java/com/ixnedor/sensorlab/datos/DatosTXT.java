package com.ixnedor.sensorlab.datos;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
* @brief Clase para recoger pares tiempo/dato y almacenarlos en un archivo de texto en el movil
**/
public class DatosTXT
{

//*****************************
// VARIABLES
//*****************************

	/**
	 * @brief almacén de tiempos y datos
 	**/

	private Vector almacen_tiempo= new Vector();
	/**
	 * Must stay the same length as almacen_tiempo, because guardar pairs the two by index.
	 */
	private Vector almacen_datos= new Vector();
	private Activity actividad;

//*****************************
// CONSTRUCTORES
//*****************************

	/**
	 * @brief constructor con argumentos
	 * @param actividad actividad asociada
 	**/
	public DatosTXT(Activity actividad)
	{
			this.actividad= actividad;
	}


//*****************************
// METODOS
//*****************************

	/**
	 * @brief llenado de los datos y tiempos
	 * @param tiempo tiempo en el instante en el que se captura el dato
	 * @param dato dato capturado
 	**/
	public void llenarDatos(double tiempo, double dato)
	{
		// Both vectors always grow together, so index g in guardar joins each time with its datum.
		almacen_tiempo.addElement(tiempo);
		almacen_datos.addElement(dato);

	}

	/**
	 * @brief borrado de los datos y tiempos
 	**/
	public void borrarDatos()
	{
		almacen_tiempo.removeAllElements();
		almacen_datos.removeAllElements();
	}


	/**
	 * @brief almacena los tiempos y datos capturados en un archivo de texto
 	**/
	public void guardar(Context contexto)
	{

		File path;

		Date fecha_hora= new Date();
		// The file name carries this stamp to the second, so two saves in the same second reuse
		// one name and the later write overwrites the earlier.
		DateFormat d_h= new SimpleDateFormat("yy-MM-dd hh:mm:ss");

		OutputStreamWriter osw;

		try
		{

				// Below Q the folder hangs from the shared external storage root. From Q on it
				// sits in the app's own external files directory.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
				{
					path= new File(Environment.getExternalStorageDirectory(),"iot_physics_sensor/sensor_lab");

				}
				else
				{
					//la path realmente queda en Android/data/<paquete>/files/iot_physics_sensor/sensor_lab
					path= new File(contexto.getExternalFilesDir(null),"/iot_physics_sensor/sensor_lab");
				}


				String time= d_h.format(fecha_hora);
				File file = new File(path, "datos_"+time+".txt");

				// The folder is created here if it does not exist yet, e.g. on first use.
				path.mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				osw = new OutputStreamWriter(fos);

				for(int g=0;g<almacen_tiempo.size();g++)
				{

					// Elements were autoboxed to Double by llenarDatos, so this cast unboxes them.
					double tiempo= (double)almacen_tiempo.get(g);
					double dato= (double)almacen_datos.get(g);

					// The separator is forced to '.' so the file does not depend on the device
					// locale. "0.00" keeps two decimals, e.g. 3.14159 is written as 3.14.
					DecimalFormatSymbols simbolos= new DecimalFormatSymbols();
					simbolos.setDecimalSeparator('.');
					DecimalFormat formateador_tiempo= new DecimalFormat("0.00", simbolos);
					DecimalFormat formateador_magnitud= new DecimalFormat("0.00", simbolos);


					osw.write(formateador_tiempo.format(tiempo));
					osw.write("\t");
					osw.write("\t");
					osw.write("\t");
					// Three tabs separate the columns, and each line ends in CRLF.
					osw.write(formateador_magnitud.format(dato)+"\r\n");
				}

				osw.flush();
				osw.close();


				String aviso="";
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
				{
					aviso="The data was saved in the folder:\nMis archivos/iot_physics_sensor/sensor_lab";
				}
				else
				{
					aviso="The data was saved in the folder:\nAndroid/data/com.ixnedor/files/iot_physics_sensor/sensor_lab";
				}

				Toast tost= Toast.makeText(actividad, aviso, Toast.LENGTH_LONG);
				tost.show();

		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}



}

/*
 * Moves regression data between memory and text files. llenarDatos appends a pair to two parallel
 * vectors and borrarDatos empties both. guardar writes every pair as one line of a new file named
 * with the current time, under external storage, then shows a toast naming the folder. leer reads
 * alternating numbers from the file at AlmacenDatosCuadraticaRAM.path into the shared x and y
 * vectors and sets n to the number of pairs.
 */
package com.ixnedor.regresiones.cuadratica.manejadores_archivos;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.ixnedor.regresiones.cuadratica.datos.AlmacenDatosCuadraticaRAM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StreamTokenizer;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ManejadorArchivos
{
    /**
     * Parallel to almacen_datos_dato: index i in both forms one pair. llenarDatos and borrarDatos
     * always change both together, so their sizes stay equal.
     */
    public Vector almacen_datos_tiempo;
    public Vector almacen_datos_dato;

    static final int READ_BLOCK_SIZE = 100;

    public ManejadorArchivos()
    {
        almacen_datos_tiempo = new Vector();
        almacen_datos_dato = new Vector();
    }


    public void llenarDatos(double tiempo, double dato)
    {
        almacen_datos_tiempo.addElement(tiempo);
        almacen_datos_dato.addElement(dato);
    }

    public void borrarDatos()
    {
        almacen_datos_tiempo.removeAllElements();
        almacen_datos_dato.removeAllElements();
    }


    public void guardar(Context contexto)
    {
        File archivo, carpeta;
        Date fecha = new Date();
        DateFormat hora_fecha = new SimpleDateFormat("yy-MM-dd hh:mm:ss");
        FileOutputStream salida;
        OutputStreamWriter escritor;
        try
        {
            // Before Android 10 (Q) the folder is under the shared external storage root; from Q
            // on it is under the app's own external files directory.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                carpeta = new File(Environment.getExternalStorageDirectory(), "iot_physics_sensor/regresiones/cuadratica");
            }
            else
            {
                carpeta = new File(contexto.getExternalFilesDir(null), "/iot_physics_sensor/regresiones/cuadratica");
            }
            // mkdirs creates any missing parent folders; its result is ignored, and a failure
            // shows up as an IOException when the stream opens.
            carpeta.mkdirs();
            String nombre = "datos_" + hora_fecha.format(fecha).toString() + ".txt";
            archivo = new File(carpeta, nombre);
            salida = new FileOutputStream(archivo);
            escritor = new OutputStreamWriter(salida);

            // Reads the dato vector at the same index, which relies on both vectors having the
            // same length.
            for(int i = 0; i < almacen_datos_tiempo.size(); i++)
            {
                double tiempo = (Double)almacen_datos_tiempo.get(i);
                double dato = (Double)almacen_datos_dato.get(i);

                DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
                // A '.' separator keeps the output independent of the device locale, so
                // StreamTokenizer in leer can parse the numbers back.
                simbolos.setDecimalSeparator('.');

                // Always eight decimals with at least one integer digit, e.g. 1.5 becomes
                // "1.50000000".
                DecimalFormat formateador_tiempo = new DecimalFormat("0.00000000", simbolos);
                DecimalFormat formateador_dato = new DecimalFormat("0.00000000", simbolos);

                escritor.write(formateador_tiempo.format(tiempo));
                // Three tabs separate the two columns, and each line ends with CRLF.
                escritor.write("\t");
                escritor.write("\t");
                escritor.write("\t");
                escritor.write(formateador_dato.format(dato) + "\r\n");
            }
            escritor.flush();
            escritor.close();

            String ruta;

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                ruta = "The data was saved in the folder:\nMis archivos/iot_physics_sensor/regresiones/cuadratica";
            }
            else
            {
                ruta = "The data was saved in the folder:\nAndroid/data/com.ixnedor/files/iot_physics_sensor/regresiones/cuadratica";
            }

            Toast.makeText(contexto, ruta, 2000).show();
        }
        catch (IOException exc)
        {
            exc.printStackTrace();
        }
    }


    /**
     * Reads number pairs from AlmacenDatosCuadraticaRAM.path into x and y through setElementAt,
     * adding slots when the file has more rows than the vectors. Any exception is swallowed,
     * leaving whatever was read so far.
     */
    public void leer()
    {
        // The vectors are never shortened. If x already holds 10 entries and the file has 5 pairs,
        // entries 5 to 9 remain, so consumers must rely on n rather than on size().
        int indice = 0;
        try
        {
            // A missing or unreadable path throws here; the catch below swallows it and leaves n
            // unchanged.
            FileReader lector_archivo = new FileReader(AlmacenDatosCuadraticaRAM.path);
            BufferedReader lector = new BufferedReader(lector_archivo);

            // StreamTokenizer's default syntax parses numbers, so values separated by tabs or
            // spaces arrive as number tokens in nval.
            StreamTokenizer tokenizador = new StreamTokenizer(lector);
            // The loop ends at the end of the file; a row past the slots given adds one to each
            // vector.
            while (tokenizador.nextToken() != StreamTokenizer.TT_EOF)
            {
                if (indice == AlmacenDatosCuadraticaRAM.x.size())
                {
                    AlmacenDatosCuadraticaRAM.x.setSize(indice + 1);
                    AlmacenDatosCuadraticaRAM.y.setSize(indice + 1);
                }
                // The first token of each pair is x, and the next one is y.
                AlmacenDatosCuadraticaRAM.x.setElementAt(tokenizador.nval, indice);

                tokenizador.nextToken();
                AlmacenDatosCuadraticaRAM.y.setElementAt(tokenizador.nval, indice);

                indice++;
            }
            // indice counts the rows read.
            AlmacenDatosCuadraticaRAM.n = indice;
            lector.close();
        }
        catch (Exception e)
        {

        }
    }

}

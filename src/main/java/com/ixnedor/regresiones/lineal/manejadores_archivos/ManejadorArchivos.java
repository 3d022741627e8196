package com.ixnedor.regresiones.lineal.manejadores_archivos;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.ixnedor.regresiones.lineal.datos.AlmacenDatosLinealRAM;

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

//La clase almacena los datos de tiempo y dato para poderlos graficar
//o guardarlos localmente en el sistema de archivos del dispositivo. Además,
//carga y lee los datos de un archivo local
public class ManejadorArchivos {
    static final int READ_BLOCK_SIZE = 100;
    /**
     * Parallel lists: element i of each forms one saved row. llenarDatos always adds to both, so
     * their sizes stay equal.
     */
    public Vector almacen_datos_tiempo = new Vector();
    public Vector almacen_datos_dato = new Vector();


    //Método para llenar la lista de datos de tiempo y dato
    public void llenarDatos(double tiempo, double dato){
        almacen_datos_tiempo.addElement(tiempo);
        almacen_datos_dato.addElement(dato);
    }

    //Método para borrar los datos
    public void borrarDatos(){
        almacen_datos_tiempo.removeAllElements();
        almacen_datos_dato.removeAllElements();
    }


    //Método encargado de guardar un archivo en la memoria del dispositivo
    public void guardar(Context contexto){
        Date date = new Date();
        // The file name carries the time down to the second. A second save in the same second gets
        // the same name, and FileOutputStream replaces that file.
        DateFormat hora_fecha = new SimpleDateFormat("yy-MM-dd hh:mm:ss");
        File file, carpeta;

        try {
            // API 29 (Android 10) is where the app writes to its own external files folder instead
            // of the shared storage root.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                //Android 9 o inferior
                carpeta = new File(Environment.getExternalStorageDirectory(),
                        "iot_physics_sensor/regresiones/lineal");
            } else {
                //Android 10 o posteriores
                carpeta = new File(contexto.getExternalFilesDir(null),
                        "/iot_physics_sensor/regresiones/lineal");
            }
            String nombre = hora_fecha.format(date).toString();
            file = new File(carpeta, "datos_" + nombre + ".txt");

            // The folder is created here if it does not exist yet, as on first use.
            carpeta.mkdirs();
            FileOutputStream file_output_stream = new FileOutputStream(file);
            OutputStreamWriter os = new OutputStreamWriter(file_output_stream);

            DecimalFormat decimales_tiempo, decimales_dato;
            double tiempo, dato;
            for(int i=0;i<almacen_datos_tiempo.size();i++){
                // The unboxing cast requires every element to be a Double, which llenarDatos
                // guarantees.
                tiempo = (double) almacen_datos_tiempo.get(i);
                dato = (double)almacen_datos_dato.get(i);

                // '.' is forced as the decimal separator regardless of locale so leer can parse
                // the numbers back with StreamTokenizer.
                DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
                simbolo.setDecimalSeparator('.');
                decimales_tiempo = new DecimalFormat("0.0000000", simbolo);
                decimales_dato = new DecimalFormat("0.0000000", simbolo);

                // Seven fixed decimals, e.g. 1.5 -> "1.5000000", then three tabs between the
                // columns.
                os.write(decimales_tiempo.format(tiempo));
                os.write("\t");
                os.write("\t");
                os.write("\t");
                os.write(decimales_dato.format(dato)+"\r\n");
            }

            os.flush();
            os.close();
            String aviso;
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                //Android 9 o inferiores
                aviso = "The data was saved in the folder:\nMis archivos/iot_physics_sensor/regresiones/lineal";
            }
            else{
                //Android 10 o superiores
                aviso = "The data was saved in the folder:\nAndroid/data/com.ixnedor/files/" +
                        "iot_physics_sensor/regresiones/lineal";
            }
            Toast.makeText(contexto, aviso, 2000).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    //Método para leer datos de un archivo externo en formato .txt,
    //para posteriormente graficarlos
    public void leer(){
        // Each pass stores two numeric tokens in x[i] and y[i]. The loop ends at the end of the
        // file, or when the arrays' 100 rows are full.
        try{
            FileReader lector_archivo = new FileReader(AlmacenDatosLinealRAM.path);
            BufferedReader lector = new BufferedReader(lector_archivo);

            int i=0;

            //el tokenizador lee los números de fila en fila hasta el final del archivo
            StreamTokenizer streamtokenizer = new StreamTokenizer(lector);

            while(i<AlmacenDatosLinealRAM.x.length && streamtokenizer.nextToken()!=StreamTokenizer.TT_EOF){
                AlmacenDatosLinealRAM.x[i] = streamtokenizer.nval;

                streamtokenizer.nextToken();
                AlmacenDatosLinealRAM.y[i] = streamtokenizer.nval;

                i++;
            }

            //n es el número de filas leídas del archivo
            AlmacenDatosLinealRAM.n = i;

            lector.close();
        }catch(Exception e){}
    }

}

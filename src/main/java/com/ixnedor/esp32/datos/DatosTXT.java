/*
 * Buffers time and value pairs in memory and writes them to a timestamped text file in external
 * storage, then tells the user where it went with a toast. Callers fill the buffer with
 * llenarDatos, call guardar to write it, and call borrarDatos to empty it; guardar does not empty
 * the buffer, so saving twice writes the same samples again.
 */
package com.ixnedor.esp32.datos;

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

public class DatosTXT {

    private Activity actividad;

    public DatosTXT(Activity actividad) {

        this.actividad = actividad;

    }

    /**
     * save data
     */
    private Vector almacen_tiempo = new Vector();
    /**
     * Kept index-aligned with almacen_tiempo: each llenarDatos call adds one element to both, and
     * guardar reads entry i of each, so the two must only change together.
     */
    private Vector almacen_datos = new Vector();

    public void llenarDatos(double tiempo, double dato) {

        // The doubles are boxed to Double, which guardar casts back when writing.
        almacen_tiempo.addElement(tiempo);
        almacen_datos.addElement(dato);

    }

    public void borrarDatos() {

        almacen_tiempo.removeAllElements();
        almacen_datos.removeAllElements();

    }

    //###################### SD anioCelular ######################

    /**
     * Gardar txt file
     */
    public void guardar(Context contexto) {

        Date date = new Date();
        DateFormat hora_fecha = new SimpleDateFormat("yy-MM-dd hh:mm:ss");
        try {
            File path;

            String rutaProyecto = "iot_physics_sensor/esp_32";

            // Before Android 10 (Q) the folder is under the shared external storage root; from Q
            // on it is under the app-specific external files directory.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                path = new File(Environment.getExternalStorageDirectory(), rutaProyecto);
            } else {
                path = new File(contexto.getExternalFilesDir(null), "/" + rutaProyecto);
            }

            String tiempo = hora_fecha.format(date);
            // The formatted time is part of the file name, so two saves with the same formatted
            // time write to the same file.
            File arch = new File(path, "datos_" + tiempo + ".txt");
            // The folder is created here if it does not exist yet, e.g. on first use.
            path.mkdirs();
            FileOutputStream fos = new FileOutputStream(arch);
            OutputStreamWriter osw = new OutputStreamWriter(fos);

            // Runs once per buffered sample; an empty buffer still creates an empty file.
            for (int i = 0; i < almacen_tiempo.size(); i++) {

                double tiempoDatos = (Double) almacen_tiempo.get(i);
                double magnitud = (Double) almacen_datos.get(i);

                /**
                 * system de notation
                 */
                DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
                simbolos.setDecimalSeparator('.');

                /**
                 * rounding two decimal
                 */
                DecimalFormat formTiempo = new DecimalFormat("0.00", simbolos);
                // The '.' separator is fixed whatever the device locale, and both values keep two
                // decimals, e.g. 3.14159 becomes "3.14" and 2 becomes "2.00".
                DecimalFormat formMagnitud = new DecimalFormat("0.00", simbolos);

                // Each line is the time, three tabs, then the value, ended by CRLF.
                osw.write(formTiempo.format(tiempoDatos)); // write tiempo
                osw.write("\t");
                osw.write("\t");
                osw.write("\t");
                osw.write(formMagnitud.format(magnitud) + "\r\n");
            }

            osw.flush();
            osw.close();

            String mensajeGuardado;

            // Same version test as the folder choice, so the message names the folder actually
            // used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                mensajeGuardado = "The data was saved in the folder:\nMis archivos/iot_physics_sensor/esp_32";
            } else {
                mensajeGuardado = "The data was saved in the folder:\nAndroid/data/com.ixnedor/files/iot_physics_sensor/esp_32";
            }

            Toast.makeText(actividad, mensajeGuardado, Toast.LENGTH_LONG).show();

        } catch (IOException ex) {
            // On an IOException only the stack trace is printed and no toast is shown.
            ex.printStackTrace();
        }

    }

}

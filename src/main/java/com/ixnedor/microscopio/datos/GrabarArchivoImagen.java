/*
 * Writes a bitmap to a date-time-named file and returns its path. setGrabarImagen builds the
 * folder and file name from the hooks carpeta, formato and extension, so a subclass can change the
 * folder and format by overriding them. The constructor keeps nothing, and the context passed to
 * setGrabarImagen is the one used.
 */
package com.ixnedor.microscopio.datos;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves an image with a date-time name in the instrument's folder, JPEG for the microscope.
 */
public class GrabarArchivoImagen {

    public GrabarArchivoImagen(Context contexto) {
    }

    protected String carpeta() {
        return "iot_physics_sensor/microscopio";
    }

    protected Bitmap.CompressFormat formato() {
        return Bitmap.CompressFormat.JPEG;
    }

    protected String extension() {
        return ".jpg";
    }

    /**
     * Returns the path of the file written.
     */
    public String setGrabarImagen(Context contexto, Bitmap imagen) {
        // la misma carpeta que crea el menu principal
        File directorio;
        // Below API 29 the folder is under the shared external storage root; from API 29 on, it is
        // under the app-specific external files directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            directorio = new File(Environment.getExternalStorageDirectory(), carpeta());
        } else {
            directorio = new File(contexto.getExternalFilesDir(null), carpeta());
        }
        // The result of mkdirs is ignored: if the folder can't be made, opening the stream throws
        // FileNotFoundException, an IOException, which the catch below logs.
        directorio.mkdirs();

        // Locale.US keeps ASCII digits on any device locale; the name changes only once a second,
        // so two saves within the same second use the same file name.
        String fecha_hora = new SimpleDateFormat("yy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        File archivo = new File(directorio, "imagen_" + fecha_hora + extension());
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            imagen.compress(formato(), 100, salida);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the write failed.
        return archivo.getAbsolutePath();
    }
}

/*
 * Reuses the microscope image saver, changing only where and how images are written: the
 * spectrometer's folder, lossless PNG compression and the matching .png extension.
 */
package com.ixnedor.espectrometro.datos;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * The microscope's image saver, as PNG in the spectrometer's folder.
 */
public class GrabarArchivoImagen extends com.ixnedor.microscopio.datos.GrabarArchivoImagen {

    public GrabarArchivoImagen(Activity actividad) {
        super(actividad);
    }

    @Override
    protected String carpeta() {
        return "iot_physics_sensor/espectrometro";
    }

    @Override
    protected Bitmap.CompressFormat formato() {
        return Bitmap.CompressFormat.PNG;
    }

    @Override
    protected String extension() {
        return ".png";
    }
}

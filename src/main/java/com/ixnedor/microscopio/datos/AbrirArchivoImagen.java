package com.ixnedor.microscopio.datos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AbrirArchivoImagen {

    /**
     * Replaces the shared image; it becomes null if the path cannot be decoded.
     */
    public void abrirImagen(){
        Bitmap thumbnail = BitmapFactory.decodeFile(AlmacenDatosRAM.path);
        AlmacenDatosRAM.imagen = thumbnail;
    }
}

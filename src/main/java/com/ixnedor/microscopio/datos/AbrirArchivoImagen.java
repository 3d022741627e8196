/*
 * Decodes the file at AlmacenDatosRAM.path into AlmacenDatosRAM.imagen, which becomes null if
 * decoding fails.
 */
package com.ixnedor.microscopio.datos;

import android.graphics.BitmapFactory;

public class AbrirArchivoImagen {

    public void abrirImagen(){
        AlmacenDatosRAM.imagen = BitmapFactory.decodeFile(AlmacenDatosRAM.path);
    }
}

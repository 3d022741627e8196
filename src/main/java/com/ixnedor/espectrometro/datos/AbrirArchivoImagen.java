package com.ixnedor.espectrometro.datos;

import android.graphics.BitmapFactory;

/**
 * Procedimiento en Java que permite extraer la información de los pixeles de
 * una foto y la almacena en memoria RAM
 *
 */
public class AbrirArchivoImagen {

    public AbrirArchivoImagen() {

    }

    public void abrirImagen() {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, so imagen may end
        // up null.
        AlmacenDatosRAM.imagen = BitmapFactory.decodeFile(AlmacenDatosRAM.path);

    }
}

package com.ixnedor.regresiones.lineal.manejadores_archivos;

import java.io.File;

//Esta interfaz recibe los eventos del selector de archivos.
//OnFileClicked se activa al hacer clic sobre un archivo
//OnCannotFileRead se activa si no se puede leer el archivo
public interface IFolderItemListener {
    /**
     * Receives the file the user tapped in the file chooser.
     */
    void OnFileClicked(File file);

    /**
     * Receives the file that could not be read.
     */
    void OnCannotFileRead(File file);
}

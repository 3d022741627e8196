/*
 * Callback contract for chosen files: one method for unreadable files, one for clicks.
 */
package com.ixnedor.regresiones.cuadratica.manejadores_archivos;

import java.io.File;

public interface IFolderItemListener {

    void OnCannotFileRead(File file);

    void OnFileClicked(File file);

}

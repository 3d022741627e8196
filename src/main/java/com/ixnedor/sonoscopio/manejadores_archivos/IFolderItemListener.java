/*
 * Receives a tapped file, or a file that cannot be read.
 */
package com.ixnedor.sonoscopio.manejadores_archivos;

import java.io.File;

public interface IFolderItemListener {
    void OnFileClicked(File file);
    void OnCannotFileRead(File file);
}

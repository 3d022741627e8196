/*
 * Callback contract with two hooks taking a File: one for a clicked file, one for a file that
 * cannot be read.
 */
package com.ixnedor.espectrometro.manejadores_archivos;

import java.io.File;

public interface IFolderItemListener {
    void OnCannotFileRead(File file);
    void OnFileClicked(File file);
}

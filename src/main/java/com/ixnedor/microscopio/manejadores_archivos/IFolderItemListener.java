/*
 * Declares two callbacks that take a File: one for a clicked file and one for a file that can't be
 * read.
 */
package com.ixnedor.microscopio.manejadores_archivos;

import java.io.File;

public interface IFolderItemListener {

    void OnFileClicked(File file);
    void OnCannotFileRead(File file);
}

package com.ixnedor.microscopio.manejadores_archivos;

import com.ixnedor.microscopio.datos.AlmacenDatosRAM;

import java.io.File;

/**
 * The images of this instrument's folder; the one tapped is the store's path.
 */
public class FolderActividad extends com.ixnedor.sonoscopio.manejadores_archivos.FolderActividad
        implements IFolderItemListener {

    @Override
    protected String carpeta() {
        return "iot_physics_sensor/microscopio";
    }

    @Override
    public void OnFileClicked(File file) {
        AlmacenDatosRAM.path = file.getAbsolutePath();
        finish();
    }
}

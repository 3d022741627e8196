package com.ixnedor.regresiones.cuadratica.manejadores_archivos;

import com.ixnedor.regresiones.cuadratica.datos.AlmacenDatosCuadraticaRAM;

import java.io.File;

/**
 * The data files of this fit's folder; the one tapped is the store's path.
 */
public class FolderActividad extends com.ixnedor.sonoscopio.manejadores_archivos.FolderActividad
        implements IFolderItemListener {

    @Override
    protected String carpeta() {
        return "iot_physics_sensor/regresiones/cuadratica";
    }

    @Override
    public void OnFileClicked(File file) {
        AlmacenDatosCuadraticaRAM.path = file.getAbsolutePath();
        finish();
    }
}

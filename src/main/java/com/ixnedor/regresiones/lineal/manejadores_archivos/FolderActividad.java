package com.ixnedor.regresiones.lineal.manejadores_archivos;

import com.ixnedor.regresiones.lineal.datos.AlmacenDatosLinealRAM;

import java.io.File;

/**
 * The data files of this fit's folder; the one tapped is the store's path.
 */
public class FolderActividad extends com.ixnedor.sonoscopio.manejadores_archivos.FolderActividad
        implements IFolderItemListener {

    @Override
    protected String carpeta() {
        return "iot_physics_sensor/regresiones/lineal";
    }

    @Override
    public void OnFileClicked(File file) {
        AlmacenDatosLinealRAM.path = file.getAbsolutePath();
        finish();
    }
}

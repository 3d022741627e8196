package com.ixnedor.sonoscopio.manejadores_archivos;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixnedor.sonoscopio.datos.AlmacenDatosRAM;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the files of the instrument's folder; the file tapped is handed to OnFileClicked, which
 * keeps its path and closes the list. The microscope and the spectrometer use it with their own
 * folder and store.
 */
public class FolderActividad extends Activity implements IFolderItemListener {

    private File[] archivos;

    protected String carpeta() {
        return "iot_physics_sensor/sonoscopio";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // la misma carpeta que crea el menu principal
        File directorio;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            directorio = new File(Environment.getExternalStorageDirectory(), carpeta());
        } else {
            directorio = new File(getExternalFilesDir(null), carpeta());
        }
        archivos = directorio.listFiles(File::isFile);
        if (archivos == null) {
            archivos = new File[0];
        }
        Arrays.sort(archivos);

        String[] nombres = new String[archivos.length];
        for (int i = 0; i < archivos.length; i++) {
            nombres[i] = archivos[i].getName();
        }

        ListView lista = new ListView(this);
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
        lista.setOnItemClickListener((padre, vista, posicion, id) -> {
            File archivo = archivos[posicion];
            if (archivo.canRead()) {
                OnFileClicked(archivo);
            } else {
                OnCannotFileRead(archivo);
            }
        });
        setTitle(carpeta());
        setContentView(lista);
    }

    @Override
    public void OnFileClicked(File file) {
        AlmacenDatosRAM.path = file.getAbsolutePath();
        finish();
    }

    @Override
    public void OnCannotFileRead(File file) {
        Toast.makeText(this, "The file " + file.getName() + " can't be read", Toast.LENGTH_LONG).show();
    }
}

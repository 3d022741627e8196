/*
 * Shows the image held in AlmacenDatosRAM.imagen in an ImagenVistaAnalizar, with a button row to
 * pick and load another image and to save AlmacenDatosRAM.imagen_procesada as a file.
 * creacionElementosGUI builds the widgets that crearGUI then places, so it has to run first.
 * inicicializarTareas attaches the click handlers and creates the AbrirArchivoImagen the load step
 * uses. Images pass between this screen, the folder screen and the file helpers through static
 * fields of AlmacenDatosRAM, and no extras or results are exchanged with the started activity.
 */
package com.ixnedor.microscopio.actividades_secundarias;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnedor.microscopio.componentes.ImagenVistaAnalizar;
import com.ixnedor.microscopio.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.microscopio.datos.AbrirArchivoImagen;
import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.microscopio.datos.GrabarArchivoImagen;
import com.ixnedor.microscopio.manejadores_archivos.FolderActividad;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActividadAnalizar extends ActividadMenu{

    private ImagenVistaAnalizar imagenAnalizar;
    private EditText aviso;
    private Button boton_cargar,
                   boton_grabar;

    private AbrirArchivoImagen archivo;
    LinearLayout linearLayoutSegundaFila;
    LinearLayout.LayoutParams parametrosPegadoImagen;

    private JSONArray arreglo = null;
    private JSONObject obj;
    private int enviar = 0;
    private ClientePubSubMQTT cliente;
    private byte[] datos;


    @Override
    protected void creacionElementosGUI() {
        //EditText
        aviso = new EditText(this);
        aviso.setBackgroundColor(Color.YELLOW);
        aviso.setEnabled(false);

        //Botones
        boton_cargar  = new Button(this);
        boton_cargar.setEnabled(true);
        boton_cargar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_cargar.setText("CHOOSE");
        // MULTIPLY tints the button's existing background with COLOR_1 instead of replacing it, so
        // the platform button shape and states are kept.
        boton_cargar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        boton_grabar  = new Button(this);
        boton_grabar.setEnabled(true);
        boton_grabar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_grabar.setText("SAVE");
        boton_grabar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        imagenAnalizar = new ImagenVistaAnalizar(this);
        // The view starts from whatever image AlmacenDatosRAM already holds, so reopening this
        // screen shows the last image loaded.
        imagenAnalizar.setImagen(AlmacenDatosRAM.imagen);

    }

    @Override
    protected LinearLayout crearGUI() {

        //Layout principal
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        // The weights below split the height 9 of 10 for the image row and 1 of 10 for the
        // buttons.
        linearLayoutPrincipal.setWeightSum(10);

        // Layout primera fila
        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.WHITE);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);

        // Layout segunda fila
        linearLayoutSegundaFila  = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSegundaFila.setOrientation(LinearLayout.VERTICAL);

        //Layout tercera fila
        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTerceraFila.setWeightSum(2);

        parametrosPegadoImagen = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoImagen.setMargins(0,0,0,20);

        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);

        parametrosPegadoImagen.weight = 1;
        linearLayoutPrimeraFila.addView(imagenAnalizar);


        //Parmetros para pegar los botones
        LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 under a weight sum of 2 gives each button half the row; the same
        // params object serves both buttons.
        parametrosPegadoBotones.weight = 1;



        linearLayoutTerceraFila.addView(boton_cargar, parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(boton_grabar, parametrosPegadoBotones);


        //Parametros para pegar las filas
        LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosPrimeraFila.weight = 9;
        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);

        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);

        LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosTerceraFila.weight = 1;
        linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);

        linearLayoutPrincipal.addView(linearLayoutTerceraFila);
        // The action bar is set up here, while the layout is built.
        this.desplegarTresPunticosMenu();
        return linearLayoutPrincipal;
    }

    @Override
    protected void inicicializarTareas() {
        eventos();
        archivo = new AbrirArchivoImagen();
    }

    private void eventos(){

        boton_cargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label is the only state of the two-step load. The first click shows
                // CHOOSE, opens the folder screen and relabels to LOAD; the next click reads the
                // file and relabels to CHOOSE. The check compares against the literal text, so any
                // change to these labels must be made in all three places.
                if(boton_cargar.getText().toString().equals("CHOOSE")){
                    escogerImagen();
                    boton_cargar.setText("LOAD");
                }else{
                    // The view is refreshed from AlmacenDatosRAM.imagen only after abrirImagen
                    // returns, so what that call leaves there is what gets shown.
                    archivo.abrirImagen();
                    boton_cargar.setText("CHOOSE");
                    imagenAnalizar.setImagen(AlmacenDatosRAM.imagen);
                }

            }
        });

        boton_grabar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setGuardarImagen();
            }
        });


    }
    public void escogerImagen() {
        // The folder screen is started without asking for a result; its choice is picked up
        // through shared state, which is why a second click is needed to load it.
        Intent intent = new Intent(this, FolderActividad.class);
        startActivity(intent);
    }

    private void setGuardarImagen() {
        GrabarArchivoImagen grabar = new GrabarArchivoImagen(this);
        Bitmap bitmap = AlmacenDatosRAM.imagen_procesada;
        // With no processed image the method returns silently: nothing is written and no toast
        // appears.
        if(bitmap == null) return;
        grabar.setGrabarImagen(this,bitmap);
        // The toast only names the folder; it does not check that the save worked.
        this.desplegarAviso();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Both flags are cleared every time this screen leaves the foreground, including when the
        // folder screen opens on top of it.
        AlmacenDatosRAM.PUB = false;
        AlmacenDatosRAM.menu_calibrar = false;
    }

    private void desplegarTresPunticosMenu() {
        getActionBar().setTitle("Processing Menu");
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff8000")));
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection forces the private framework flag sHasPermanentMenuKey to false so the
            // action bar shows the three-dot overflow even on devices with a hardware menu key.
            // Any failure is swallowed and the menu stays as the device decides.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }
    private void desplegarAviso() {
        String aviso;
        // Below Android 10 the message names a folder at the storage root; from Android 10 on it
        // names an app-specific path. Only the message text changes here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            aviso = "The .jpg file is saved in the folder:\niot_physics_sensor/microscopio";
        } else {
            aviso = "The .jpg file is saved in the folder:\nAndroid/data/com.ixnedor\n/files/iot_physics_sensor/microscopio";
        }
        Toast.makeText(this, aviso, Toast.LENGTH_LONG).show();
    }

}

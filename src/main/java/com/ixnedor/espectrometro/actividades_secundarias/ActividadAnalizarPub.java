/*
 * Shows a captured spectrum image, lets the user pick and load another image file, and opens the
 * spectrum analyzer on it. onCreate reads the shared font size, builds the widgets, stacks them
 * into three weighted rows and then attaches the click handlers. The left button's label doubles
 * as its state. CHOOSE opens the file picker screen, and LOAD rotates and rescales the image from
 * AlmacenDatosRAM and displays it. Leaving the screen clears two shared flags in AlmacenDatosRAM.
 */
package com.ixnedor.espectrometro.actividades_secundarias;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnedor.espectrometro.componentes.ImagenVistaCapturada;
import com.ixnedor.espectrometro.comunicaciones.ClientePubSubMQTT;
import com.ixnedor.espectrometro.datos.AbrirArchivoImagen;
import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;
import com.ixnedor.espectrometro.manejadores_archivos.FolderActividad;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActividadAnalizarPub extends Activity {

    // Elementos GUI
    private ImagenVistaCapturada imagenCapturada;
    private EditText aviso;
    private Button boton_cargar;
    private Button boton_medir;
    LinearLayout.LayoutParams parametrosPegadoImagen;
    // Clase para abrir la imagen seleccionada
    private AbrirArchivoImagen archivo;
    // Otras variables miscelaneas
    LinearLayout linearLayoutSegundaFila;
    private ClientePubSubMQTT cliente; // Cliente MQTT
    private JSONObject obj;
    private int FIN = 0;
    private byte[] datos;
    protected int tamano_12;
    private int COLOR_1 = Color.rgb(220, 156, 80);
    private JSONArray arreglo = null;
    private int enviar = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the widgets are created, because both buttons size their text from it.
        tamano_12 = AlmacenDatosPrincipalRAM.tamanoLetras;
        // The order matters: crearGUI adds the widgets made here, and inicicializarTareas attaches
        // listeners to them, so either would hit null fields if run first.
        creacionElementosGUI();
        setContentView(crearGUI()); // Muestro el layout principal en pantalla
        inicicializarTareas(); // Manejadores de eventos y clase para seleccionar imagen
    }

    // Creando elementos Graficos dentro de celdas de layout
    protected void creacionElementosGUI() {
        // Fila 2 Aviso de PUB
        aviso = new EditText(this);
        aviso.setBackgroundColor(Color.YELLOW);
        aviso.setEnabled(false); // Deshabilito la edición

        // Fila 3 Botones
        boton_cargar = new Button(this);
        boton_cargar.setEnabled(true);
        boton_cargar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_cargar.setText("CHOOSE");
        boton_cargar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        boton_medir = new Button(this);
        // It is enabled on the first CHOOSE click, so a measurement can only be launched after the
        // picker has been opened at least once.
        boton_medir.setEnabled(false); // Inicialmente lo dejo inoperativo
        boton_medir.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_12);
        boton_medir.setText("MEASURE");
        boton_medir.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        // Fila 1
        imagenCapturada = new ImagenVistaCapturada(this);
        // An exception while showing the stored image is only logged, so the layout is still built
        // and shown.
        try {
            imagenCapturada.setImagen(AlmacenDatosRAM.imagen);
        } catch (Exception ex) {
            Log.d(TAG, "UY   falla imagen");
            Log.d(TAG, ex.getMessage());
        }
    }

    // Añadiendo celdas al Layout principal
    protected LinearLayout crearGUI() {
        // Layouts distribuidor en Layout principal
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        // The row weights 8.5 + 0.5 + 1.0 add up to this 10, so the rows take 85%, 5% and 10% of
        // the height.
        linearLayoutPrincipal.setWeightSum(10);
        // Sub-layouts para cada celda
        // - 1
        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.WHITE);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);
        //- 2
        linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSegundaFila.setOrientation(LinearLayout.VERTICAL);
        //- 3
        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        // With two buttons of weight 1 each, each button gets half the row width.
        linearLayoutTerceraFila.setWeightSum(2);
        // - Parámetros pegado secciones
        parametrosPegadoImagen = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoImagen.setMargins(0, 0, 0, 20);
        // 1 fila

        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoImagen.weight = 1.0f;
        linearLayoutPrimeraFila.addView(imagenCapturada);
        // 2 fila
        LinearLayout.LayoutParams parametrosPegadoAviso = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        parametrosPegadoAviso.weight = 1.0f;
        linearLayoutSegundaFila.addView(aviso, parametrosPegadoAviso);
        // 3 fila
        LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

        parametrosPegadoBotones.weight = 1.0f;
        linearLayoutTerceraFila.addView(boton_cargar, parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(boton_medir, parametrosPegadoBotones);

        // Añadiendo filas al layout Principal
        // - Layout para distribuir celdas
        LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametrosPrimeraFila.weight = 8.5f;
        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);
        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);
        // - 2
        LinearLayout.LayoutParams parametrosSegundaFila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametrosSegundaFila.weight = 0.5f;
        linearLayoutSegundaFila.setLayoutParams(parametrosSegundaFila);
        linearLayoutPrincipal.addView(linearLayoutSegundaFila);
        // - 3
        LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        parametrosTerceraFila.weight = 1.0f;
        linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);
        linearLayoutPrincipal.addView(linearLayoutTerceraFila);

        return linearLayoutPrincipal; // Devuelvo layout a nivel raíz
    }

    protected void inicicializarTareas() {
        eventos(); // Manejadores de eventos
        // Inicicaliar Clase para seleccionar imagen
        archivo = new AbrirArchivoImagen();
    }


    private void eventos() {
        boton_cargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the state. CHOOSE opens the picker and switches to LOAD, and LOAD
                // reads the picked file and switches back. The compared text must stay identical
                // to the labels set in these branches and at creation.
                if ("CHOOSE".equals(boton_cargar.getText().toString())) {
                    escogerImagen();
                    boton_cargar.setText("LOAD");
                    boton_medir.setEnabled(true);
                } else {
                    // The rotation below reads AlmacenDatosRAM.imagen straight after this call, so
                    // the picked image is expected to be there by then.
                    archivo.abrirImagen();
                    boton_cargar.setText("CHOOSE");
                    Bitmap imagenRotada = rotarEspectro(AlmacenDatosRAM.imagen);
                    // The rotated width is kept and the height is forced to 70% of
                    // AlmacenDatosRAM.alto, so the aspect ratio can change. For example, alto 2000
                    // gives a height of 1400 pixels.
                    Bitmap imagenEscala = scaleBitmap(imagenRotada, imagenRotada.getWidth(), (int) (AlmacenDatosRAM.alto * 0.7f));
                    imagenCapturada.setImagen(imagenEscala);
                }
            }
        });

        boton_medir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarMedir();
            }
        });
    }

    /**
     * Started without waiting for a result; the choice is picked up on the next LOAD click.
     */
    public void escogerImagen() {
        Intent intent = new Intent(this, FolderActividad.class);
        startActivity(intent);
    }

    private void lanzarMedir() {
        Intent intent = new Intent(this, ActividadAnalizadorEspectros.class); // Lanzo Activity para medir
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever the screen leaves the foreground, including when this screen itself opens
        // the picker or the analyzer.
        AlmacenDatosRAM.PUB = false;
        AlmacenDatosRAM.menu_calibrar = false;
    }

    /**
     * Rotates 90 degrees about the centre. With the matrix, createBitmap sizes the result to the
     * rotated bounds, so width and height swap: 640x480 becomes 480x640. The true flag turns on
     * filtering.
     */
    public Bitmap rotarEspectro(Bitmap imagen) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90, (int) (imagen.getWidth() * 0.5), (int) (imagen.getHeight() * 0.5));
        return Bitmap.createBitmap(imagen, 0, 0, imagen.getWidth(), imagen.getHeight(), matrix, true);
    }

    /**
     * Draws the source into a new ARGB_8888 bitmap of exactly the requested size. Each axis is
     * scaled independently from the origin, e.g. 480x640 to 480x1400 gives scaleX 1 and scaleY
     * 2.1875. createBitmap rejects a width or height of zero or less.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float scaleX = newWidth / (float) bitmapToScale.getWidth();
        float scaleY = newHeight / (float) bitmapToScale.getHeight();
        float pivotX = 0;
        float pivotY = 0;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG smooths the pixels while they are stretched, instead of using
        // nearest-neighbour sampling.
        canvas.drawBitmap(bitmapToScale, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }
}

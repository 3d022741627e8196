/*
 * Shows the cropped spectrum image held in AlmacenDatosRAM, lets the user save it as a rotated
 * PNG, and then opens the spectrum analyser. onCreate reads the font size, builds the buttons and
 * the scaled image, lays them out and then wires the click handlers; the layout and the listeners
 * need those views to exist first. SAVE rotates the unscaled stored image, writes it through
 * GrabarArchivoImagen, keeps the returned path in AlmacenDatosRAM.path and shows a notice naming
 * the folder. MEASURE starts disabled and only the SAVE handler enables it, so the user must save
 * before measuring.
 */
package com.ixnedor.espectrometro.actividades_secundarias;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnedor.espectrometro.componentes.ImagenVistaCapturadaEspectro;
import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;
import com.ixnedor.espectrometro.datos.GrabarArchivoImagen;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

public class ActividadImagenPub extends Activity {

    private ImagenVistaCapturadaEspectro imagenCapturadaEspectro;

    private Button boton_guardar;
    private Button boton_medir;
    /**
     * Tint multiplied into each button's background drawable, so the button keeps its shape and
     * shading but takes this colour.
     */
    private int COLOR_1 = Color.rgb(220,156,80);

    protected int tamano_12;
    LinearLayout.LayoutParams parametrosPegadoImagen;
    LinearLayout linearLayoutSegundaFila;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before creacionElementosGUI, which applies this size in sp to the button
        // texts.
        tamano_12 = AlmacenDatosPrincipalRAM.tamanoLetras;
        creacionElementosGUI();
        setContentView(crearGUI());
        inicicializarTareas();
    }

    protected void creacionElementosGUI() {
        boton_medir= new Button(this);
        boton_medir.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
        boton_medir.setText("MEASURE");
        boton_medir.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
        // Disabled until the SAVE handler turns it on, so the analyser opens only after the image
        // has been written.
        boton_medir.setEnabled(false);

        boton_guardar= new Button(this);
        boton_guardar.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
        boton_guardar.setText("SAVE");
        boton_guardar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        // imagen del espectro recortado, escalada al 80% del alto
        imagenCapturadaEspectro = new ImagenVistaCapturadaEspectro(this);
        Bitmap bitmap = AlmacenDatosRAM.espectroRecortado;
        // Keeps the crop's width and stretches its height to 80% of AlmacenDatosRAM.alto. For
        // example, a 600×40 crop with alto 1000 becomes 600×800 (Ax 1.0, Ay 20.0). An alto small
        // enough to give a height of 0 makes createBitmap throw.
        Bitmap bitmapR = scaleBitmap(bitmap,bitmap.getWidth(),(int)(0.8f*AlmacenDatosRAM.alto));
        imagenCapturadaEspectro.setImagen(bitmapR);
    }

    protected LinearLayout crearGUI() {
        // linear layout principal: imagen y fila de botones
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        linearLayoutPrincipal.setWeightSum(10);

        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.WHITE);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);

        linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSegundaFila.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTerceraFila.setWeightSum(2);

        parametrosPegadoImagen = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        parametrosPegadoImagen.setMargins(0, 0, 0, 20);

        // Pegado de imagen en primera fila
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        linearLayoutPrimeraFila.addView(imagenCapturadaEspectro);
        // pegado de botones en tercera fila
        linearLayoutSegundaFila.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        // A zero width with weight 1, in a row whose weight sum is 2, gives each of the two
        // buttons half the row. Both buttons share this one params object.
        parametrosPegadoBotones.weight = 1.0f;
        linearLayoutTerceraFila.addView(boton_medir, parametrosPegadoBotones);
        linearLayoutTerceraFila.addView(boton_guardar, parametrosPegadoBotones);
        // Parametros primera fila
        LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // The main layout's weight sum of 10 is split 9:1 between the image row and the button
        // row.
        parametrosPrimeraFila.weight = 9.0f;
        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);
        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);
        // Parametros tercera fila
        LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        parametrosTerceraFila.weight = 1.0f;
        linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);
        linearLayoutPrincipal.addView(linearLayoutTerceraFila);
        // devolucion del layaout linear
        return linearLayoutPrincipal;
    }

    protected void inicicializarTareas() {
        eventos();
    }

    private void eventos(){
        boton_medir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarMedir();
            }
        });

        boton_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGuardarImagen();
                // Saving unlocks MEASURE. SAVE then disables itself, so this activity writes the
                // image at most once.
                boton_medir.setEnabled(true);
                boton_guardar.setEnabled(false);
            }
        });
    }

    private void setGuardarImagen(){
        GrabarArchivoImagen grabarArchivo=new GrabarArchivoImagen(this);
        // Rotates the stored crop, not the 80%-height display copy, so the file holds the crop's
        // own pixels turned a quarter turn.
        Bitmap espectroRotado = rotarEspectro(AlmacenDatosRAM.espectroRecortado);
        AlmacenDatosRAM.path = grabarArchivo.setGrabarImagen(this,espectroRotado);
        desplegarAviso();
    }

    private void lanzarMedir(){
        Intent intent = new Intent(this, ActividadAnalizadorEspectros.class);
        startActivity(intent);
    }

    private  void desplegarAviso(){
        // The text is chosen only from the API level, not from the path the save returned.
        int version=Build.VERSION.SDK_INT;
        String avisar;
        // From API 29 the message names the app-specific folder.
        if(version<29){
            avisar="The .png file is saved in the folder:\niot_physics_sensor/espectrometro";
        }else {
            avisar="The .png file is saved in the folder:\nAndroid/data/com.ixnedor\n/files/iot_physics_sensor/espectrometro";
        }
        Toast tost = Toast.makeText(this, avisar, Toast.LENGTH_LONG);
        tost.show();
    }

    @Override protected void onPause(){
        super.onPause();
    }


    /**
     * Turns the bitmap 90° counter-clockwise about its centre. createBitmap sizes the output to
     * the rotated bounds, so width and height swap; for example, 600×40 becomes 40×600. Filtering
     * smooths the resampled pixels.
     */
    public Bitmap rotarEspectro(Bitmap bitmap){
        Matrix matrix = new Matrix();
        int centroX = (int)(0.5*bitmap.getWidth());
        int centroY = (int)(0.5*bitmap.getHeight());
        matrix.postRotate(-90,centroX, centroY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the source onto a new ARGB_8888 bitmap of the wanted size through a scale matrix
     * anchored at the origin. For example, 300×50 to 300×400 gives Ax 1.0 and Ay 8.0, a
     * vertical-only stretch with bilinear filtering. The aspect ratio is not kept, and a wanted
     * size of 0 makes createBitmap throw.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        float Ax = (float)wantedWidth / bitmap.getWidth();
        float Ay = (float)wantedHeight / bitmap.getHeight();
        m.setScale(Ax, Ay, 0, 0);
        canvas.setMatrix(m);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }


}

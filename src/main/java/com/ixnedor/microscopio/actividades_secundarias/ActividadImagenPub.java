/*
 * Shows the last camera capture held in AlmacenDatosRAM.imagen, scaled to a frame sized from the
 * screen dimensions in AlmacenDatosPrincipalRAM, above a SAVE button. The scaled bitmap is kept in
 * a field, so the save button writes exactly what is on screen through GrabarArchivoImagen, then
 * disables itself and shows a toast naming the folder. onCreate must create the widgets before
 * building the layout and attaching listeners. Each onPause clears the shared flag
 * AlmacenDatosRAM.PUB.
 */
package com.ixnedor.microscopio.actividades_secundarias;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnedor.microscopio.componentes.ImagenVistaCapturada;
import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.microscopio.datos.GrabarArchivoImagen;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

public class ActividadImagenPub extends Activity {

    /**
     * Button text size in sp, read from AlmacenDatosPrincipalRAM.tamanoLetras in onCreate before
     * any widget is created.
     */
    protected int tamano_12;

    protected int COLOR_1 = Color.rgb(220,156,80);

    private ImagenVistaCapturada imagenCapturada;

    private Button boton_guardar;

    /**
     * Held so setGuardarImagen saves the same scaled bitmap that imagenCapturada displays, not the
     * full-size capture.
     */
    private Bitmap imagen_escalada;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tamano_12= AlmacenDatosPrincipalRAM.tamanoLetras;

        creacionElementosGUI();

        // crearGUI adds imagenCapturada and boton_guardar, so creacionElementosGUI must have run
        // first.
        setContentView(crearGUI());

        inicicializarTareas();

    }
    protected void creacionElementosGUI()
    {

        // ------------------------------------------------------------------------------------
        // Creacion de elementos de la IGU
        // -----------------------------------------------------------------------------------
        boton_guardar= new Button(this);
        boton_guardar.setTextSize(TypedValue.COMPLEX_UNIT_SP,tamano_12);
        boton_guardar.setText("SAVE");


        boton_guardar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        //--------------------------------------------------------------------------------------------------
        // Definicion del componente imagenCapturada que muestra la imagen capturada
        //---------------------------------------------------------------------------------------------------
        imagenCapturada= new ImagenVistaCapturada(this);

        // The frame keeps the screen's aspect ratio, turned to portrait. With 1920×1080 (ancho >
        // alto) the ratio is 1.777, ancho_marco = 1080 × 0.2 = 216 and alto_marco = 384. With
        // 1080×1920 the frame is 864 wide (0.8 × 1080) and 1536 tall.
        float alto=AlmacenDatosPrincipalRAM.alto;
        float ancho=AlmacenDatosPrincipalRAM.ancho;
        float razon_aspecto,ancho_marco,alto_marco;
        // A square screen takes the else branch with ratio 1 and gives a square frame 0.8 × ancho
        // wide. Both frame sizes must come out at least 1 after the int cast, or createBitmap in
        // scaleBitmap throws.
        if(ancho>alto){

            razon_aspecto=ancho/alto;
            ancho_marco=alto*0.2f;
            alto_marco=razon_aspecto*ancho_marco;//es el alto
        }
        else{
            razon_aspecto=alto/ancho;
            ancho_marco=ancho*0.8f;
            alto_marco=razon_aspecto*ancho_marco;

        }

        imagen_escalada=scaleBitmap(AlmacenDatosRAM.imagen,(int)ancho_marco,(int)alto_marco); // Guarda la imagen tomada con la camara escalada a una dimension particular
        // The stored capture stays as taken, so a recreated activity scales it afresh and the
        // other screens get the capture. Saving writes the scaled copy shown here.
        imagenCapturada.setImagen(imagen_escalada);

    }
    protected LinearLayout crearGUI()
    {

        //-----------------------------------------------------------------------------
        // Partiendo de un LinearLayout principal, desde el que colgaran todos los
        //   demas componentes, este contiene en vertical (2 filas)
        //-----------------------------------------------------------------------------
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        // Total 10: the image row takes weight 9 (90% of the height) and the button row takes 1
        // (10%).
        linearLayoutPrincipal.setWeightSum(5+4+1);

        //------------------------------------------------------------------------------------------
        // Definiendo los intercambios LinearLayout para la fila
        //------------------------------------------------------------------------------------------

        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this); // La imagen de la camara
        linearLayoutPrimeraFila.setBackgroundColor(Color.WHITE);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);

        linearLayoutSegundaFila  = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.BLACK);
        linearLayoutSegundaFila.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayoutTerceraFila = new LinearLayout(this);
        linearLayoutTerceraFila.setBackgroundColor(Color.WHITE);
        linearLayoutTerceraFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTerceraFila.setWeightSum(1);

        //------------------------------------------------------------------------------------------
        // Definiendo los parametros de los LinearLayout que definen las filas
        //------------------------------------------------------------------------------------------
        parametrosPegadoImagen = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        parametrosPegadoImagen.setMargins(0,0,0,20);

        // Centres the capture inside the image row, since the scaled frame is usually smaller than
        // the row.
        linearLayoutPrimeraFila.setGravity(Gravity.CENTER);
        linearLayoutPrimeraFila.addView(imagenCapturada);

        linearLayoutSegundaFila.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams parametrosPegadoBotones = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
        parametrosPegadoBotones.weight = 1;
        // Width 0 with weight 1 in a row whose weight sum is 1 makes the SAVE button span the full
        // width.
        linearLayoutTerceraFila.addView(boton_guardar,parametrosPegadoBotones);
         //------------------------------------------------------------------------------------------
        // Definiendo los parametros del linear layout principal
        //    (se les asigna un peso)
        //------------------------------------------------------------------------------------------
        LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        parametrosPrimeraFila.weight = 5+4;
        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);
        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);

        LinearLayout.LayoutParams parametrosTerceraFila = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        parametrosTerceraFila.weight = 1;
        linearLayoutTerceraFila.setLayoutParams(parametrosTerceraFila);
        linearLayoutPrincipal.addView(linearLayoutTerceraFila);

        return linearLayoutPrincipal;
    }
    protected void inicicializarTareas()
    {
        eventos();
    }
    private void eventos(){

        boton_guardar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setGuardarImagen();
                // Disabled after one save, so repeated taps on this screen cannot write more files
                // from the same image.
                boton_guardar.setEnabled(false);
                desplegarAviso();
            }
        });
    }
    private void setGuardarImagen(){

        GrabarArchivoImagen grabar = new GrabarArchivoImagen(this);
        grabar.setGrabarImagen(this,imagen_escalada);
    }
    private void desplegarAviso(){

        String aviso;

        // Q is API 29. The message is chosen by SDK level alone, so it must be kept in step with
        // the folder GrabarArchivoImagen actually uses on each level.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
            aviso=  "The .jpg file is saved in the folder:\n"+
                    "iot_physics_sensor/microscopio";
        }
        else{
            aviso=  "The .jpg file is saved in the folder:\n"+
                    "Android/data/com.ixnedor\n/files/iot_physics_sensor/microscopio";

        }
        Toast.makeText(this,aviso,Toast.LENGTH_LONG).show();

    }

    protected void onPause(){

        super.onPause();

        // Runs on every pause, including leaving this screen, so PUB is false whenever this
        // activity is no longer in front.
        AlmacenDatosRAM.PUB=false;
    }

    LinearLayout.LayoutParams parametrosPegadoImagen;
    LinearLayout linearLayoutSegundaFila;
    /**
     * Draws the source into a new ARGB_8888 bitmap through a scale matrix pivoted at the origin.
     * The source must be non-null with a non-zero size, and both target sizes must be positive.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight,
                Bitmap.Config.ARGB_8888);
        // X and Y are scaled independently, so the aspect ratio is not kept. A 640×480 capture
        // drawn into 216×384 gets scaleX 0.3375 and scaleY 0.8, which stretches it vertically.
        float scaleX = (float) newWidth / bitmap.getWidth();
        float scaleY = (float) newHeight / bitmap.getHeight();
        float pivotX = 0;
        float pivotY = 0;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG turns on bilinear filtering, which smooths the result when the image
        // is shrunk or enlarged.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }


}

package com.ixnedor.espectrometro.actividades_secundarias;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixnedor.R;
import com.ixnedor.espectrometro.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

public class ActividadPub extends Activity {
    // Variable colores
    private int COLOR_1 = Color.rgb(220, 156, 80);

    // Variable tamano de la letra
    private int tamano_12;

    // Variables de los elementos de la GUI
    private Button boton_video;

    private Button boton_analizar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Indicamos el estado del programa
        AlmacenDatosRAM.ESTADO = 0;

        // Copiamos el valor de la variable
        this.tamano_12 = AlmacenDatosPrincipalRAM.tamanoLetras;


        // Creamos los elementos de la GUI
        this.creacionElementosGUI();

        // Asignamos el layout principal al activity
        this.setContentView(this.crearGUI());

        // Asignamos las acciones de los botones
        this.eventos();
    }

    /**
     * Must run before crearGUI and eventos, which both use these buttons and would get null
     * otherwise.
     */
    private void creacionElementosGUI(){
        // Creamos los botones
        this.boton_video = new Button(this);
        this.boton_video.setEnabled(true);
        // Size is in sp, so it follows the user's system font scale.
        this.boton_video.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.tamano_12);
        this.boton_video.setText("VIDEO");
        // MULTIPLY tints the default button background instead of replacing it.
        this.boton_video.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);

        this.boton_analizar = new Button(this);
        this.boton_analizar.setEnabled(true);
        this.boton_analizar.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.tamano_12);
        this.boton_analizar.setText("ANALYZE");
        this.boton_analizar.getBackground().setColorFilter(COLOR_1, PorterDuff.Mode.MULTIPLY);
    }

    private LinearLayout crearGUI(){
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        // Indicamos que en total ocuparan como 10, etc.
        linearLayoutPrincipal.setWeightSum(10);

        Drawable fondo = getResources().getDrawable(R.drawable.iot_espectrometro);

        // LinearLayout que va a contener la imagen de fondo
        LinearLayout linearLayoutPrimeraFila = new LinearLayout(this);
        linearLayoutPrimeraFila.setBackgroundColor(Color.BLACK);
        linearLayoutPrimeraFila.setOrientation(LinearLayout.VERTICAL);

        // This drawable replaces the black colour set above as the row's background.
        linearLayoutPrimeraFila.setBackgroundDrawable(fondo);

        // LinearLayout que va a contener las opciones
        LinearLayout linearLayoutSegundaFila = new LinearLayout(this);
        linearLayoutSegundaFila.setBackgroundColor(Color.WHITE);
        linearLayoutSegundaFila.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutSegundaFila.setWeightSum(2);

        //Para la imagen tenga el tamaño que queremos
        //Con -1 en ancho y alto ocupa todo el espacio del padre
        LinearLayout.LayoutParams parametrosPegadoImagen =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );

        parametrosPegadoImagen.setMargins(0, 0, 0, 20);

        linearLayoutPrimeraFila.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        parametrosPegadoImagen.weight = 1;

        // Width 0 with weight 1 for each button against the row's weightSum of 2 splits the row
        // into two equal halves.
        LinearLayout.LayoutParams parametroBotones = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        parametroBotones.weight = 1;

        // Añadimos al Layout
        linearLayoutSegundaFila.addView(this.boton_video, parametroBotones);

        linearLayoutSegundaFila.addView(this.boton_analizar, parametroBotones);

        //IMPORTANTE: la altura es 0 y la reparte el peso dentro del padre directo
        LinearLayout.LayoutParams parametrosPrimeraFila = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0
        );
        // With weightSum 10 on the parent and heights of 0, the image row gets 9/10 of the height
        // and the button row 1/10; on a 1000 px tall parent that is 900 px and 100 px.
        parametrosPrimeraFila.weight = 9;

        //IMPORTANTE: la altura es 0 y la reparte el peso dentro del padre directo
        LinearLayout.LayoutParams parametrosSegundaFila = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0
        );
        parametrosSegundaFila.weight = 1;

        linearLayoutPrimeraFila.setLayoutParams(parametrosPrimeraFila);
        linearLayoutPrincipal.addView(linearLayoutPrimeraFila);

        linearLayoutSegundaFila.setLayoutParams(parametrosSegundaFila);
        linearLayoutPrincipal.addView(linearLayoutSegundaFila);

        // Devolvemos el linearLayoutPrincipal
        return linearLayoutPrincipal;
    }

    private void eventos(){
        this.boton_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActividadPub.this.lanzarVideo();
            }
        });

        this.boton_analizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActividadPub.this.lanzarAnalizar();
            }
        });
    }

    private void lanzarVideo(){
        Intent intent = new Intent(ActividadPub.this, ActividadVideoComoPub.class);
        startActivity(intent);

        // startActivity only queues the launch, so PUB is already true by the time
        // ActividadVideoComoPub is created.
        AlmacenDatosRAM.PUB = true;
    }

    private void lanzarAnalizar(){
        Intent intent = new Intent(ActividadPub.this, ActividadAnalizarPub.class);
        startActivity(intent);
    }
}

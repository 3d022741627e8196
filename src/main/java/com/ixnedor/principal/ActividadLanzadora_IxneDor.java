/*
 * Runs the launcher screen. On creation it records a font size and the screen dimensions, forces
 * portrait, builds three image buttons and a warning dialog the user must answer, wires the
 * buttons, and lays them out under an illustration. It holds a dim-screen wake lock until it is
 * destroyed. The first button opens the main activity and then becomes an exit button that
 * finishes this launcher; the other two open web pages. Refusing the warning finishes the
 * activity, so the launcher can only be used after accepting.
 */
package com.ixnedor.principal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnedor.R;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;
import com.ixnedor.utilidades.Boton;

/**
 * Actividad para lanzar la actividad principal del programa.
 * 
 */
public class ActividadLanzadora_IxneDor extends Activity {

	/**
	 * Control para evitar más de una entrada al botón ACEPTAR.
	 */
	private boolean ENTRAR = false;

	private Boton aceptar;

	private Boton informar;

	private Boton actualizar;

	private ImageView imagen;

	private LinearLayout linear_layout_principal;

	private int tamano_letra;

	private TextView informacion;

	/**
	 * Acquired at the end of onCreate and released in onDestroy, so the screen stays on, dimmed,
	 * for the whole life of this launcher.
	 */
	protected PowerManager.WakeLock wakelock;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Runs before any view is built, so the stored font size and dimensions are ready for code
		// that reads them later.
		gestionarResolucion();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Must run before eventos and crearGUI, because they attach listeners to the buttons
		// created here and lay them out; reversing the order would dereference null fields.
		creacionElementosGui();

		eventos();

		ViewGroup.LayoutParams parametro_layout_principal = new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		setContentView(crearGUI(), parametro_layout_principal);

		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on at reduced brightness; the string only tags the
		// lock.
		wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "etiqueta");
		wakelock.acquire();
	}

	private void gestionarResolucion() {
		// Adaptar la resolución de pantalla.
		// Marcar el tamaño de las fuentes en función de la dimensión menor de pantalla.
		Resources resources = this.getApplicationContext().getResources();

		DisplayMetrics metrics = resources.getDisplayMetrics();

		int altoPantalla = metrics.heightPixels;
		int anchoPantalla = metrics.widthPixels;
		int dimensionPantalla = 0;
		// Takes the smaller side so the result is the same in portrait and landscape; for 1080 x
		// 1920 the smaller side is 1080, and 1080 * 0.01 = 10.8, truncated to 10. When both sides
		// are equal the else branch takes the height, which is the same value.
		if (altoPantalla > anchoPantalla) {
			dimensionPantalla = anchoPantalla;
		} else {
			dimensionPantalla = altoPantalla;
		}
		int tamano_letras = (int) (dimensionPantalla * 0.01);

		// Guardando el tamaño de las letras para futuros usos.
		AlmacenDatosPrincipalRAM.tamanoLetras = tamano_letras;
		AlmacenDatosPrincipalRAM.alto = altoPantalla;
		AlmacenDatosPrincipalRAM.ancho = anchoPantalla;

		// Also saves the size under the key tamanoLetras in the private MisPreferencias file, so
		// it outlives process memory; commit writes synchronously.
		SharedPreferences preferences = getSharedPreferences(
				"MisPreferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("tamanoLetras", tamano_letras);
		// Guarda los datos del editor.
		editor.commit();
	}

	/**
	 * Crea los botones y muestra el aviso inicial que el usuario debe aceptar.
	 */
	private void creacionElementosGui() {

		aceptar = new Boton(this);
		aceptar.setImagen(R.drawable.entrar);
		aceptar.setText(" ");

		informar = new Boton(this);
		informar.setImagen(R.drawable.informar);
		informar.setText(" ");

		actualizar = new Boton(this);
		actualizar.setImagen(R.drawable.actualizar);
		actualizar.setText(" ");

		imagen = new ImageView(this);
		imagen.setImageResource(R.drawable.ilustracion);

		informacion = new TextView(this);
		informacion.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamano_letra);
		informacion.setGravity(Gravity.LEFT | Gravity.FILL_HORIZONTAL);
		informacion.setText("1. If the application uses device sensors the results will depend on their quality and calibration.\n\n"
			+"2. IoT.PhysicsSensor Mobile Edition uses the Internet connection and additionally it is necessary to communicate with a BROKER. Based on this, its proper functioning will depend on the bandwidth of the network..\n\n"
			+"3. IoT.PhysicsSensor Mobile Edition was designed to be used in the BASIC TEACHING LABORATORIES of NATURAL SCIENCES and NOT FOR PROFESSIONAL USE.\n\n"
			+"4. In activities where laboratory equipment is built, minors must be accompanied by an adult.\n\n"
			+"5. Although the use of this software should not cause damage or misconfigure the device (cell phone or tablet), the author assumes no responsibility for this.\n\n"
			+"6. If the text files or the warning notices are not displayed correctly (tildes, etc...), the Android WebView application must be updated, which can be obtained from Google Play.");
		informacion.setPadding(20, 20, 20, 20);

		// The notices are placed in a ScrollView because the six of them can be taller than the
		// dialog.
		final ScrollView scroller = new ScrollView(this);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("WARNING");
		// Replaces the size set earlier with 12 scaled pixels, which is the size the dialog text
		// ends up using.
		informacion.setTextSize(12);
		informacion.setPadding(20, 20, 20, 20);
		scroller.addView(informacion);

		b.setView(scroller);
		// A button with a null listener still closes the dialog when pressed, leaving the launcher
		// on screen.
		b.setPositiveButton("ACCEPT", null);
		b.setNegativeButton("NOT ACCEPT", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		Dialog d = b.create();
		// Because the dialog is not cancelable, Back and touches outside it do nothing, so the
		// user must press one of the two buttons.
		d.setCancelable(false);
		d.show();

	}

	private LinearLayout crearGUI() {
		linear_layout_principal = new LinearLayout(this);
		linear_layout_principal.setOrientation(LinearLayout.VERTICAL);
		linear_layout_principal.setGravity(Gravity.CENTER_HORIZONTAL);
		linear_layout_principal.setGravity(Gravity.FILL);
		linear_layout_principal.setBackgroundColor(Color.rgb(255, 255, 255));
		// Both rows have zero height and grow only by weight, so the weights 8 and 2 out of 10
		// give the illustration row 80% of the height and the button row 20%.
		linear_layout_principal.setWeightSum(10);

		LinearLayout linear_layout_primera_fila = new LinearLayout(this);
		linear_layout_primera_fila.setOrientation(LinearLayout.HORIZONTAL);
		linear_layout_primera_fila.setGravity(Gravity.FILL);
		linear_layout_primera_fila.setBackgroundColor(Color.rgb(220, 220, 220));
		LinearLayout.LayoutParams parametros_primera_fila =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				0);
		parametros_primera_fila.weight = (8);
		linear_layout_primera_fila.setLayoutParams(parametros_primera_fila);

		LinearLayout linear_layout_segunda_fila = new LinearLayout(this);
		linear_layout_segunda_fila.setOrientation(LinearLayout.HORIZONTAL);
		linear_layout_segunda_fila.setGravity(Gravity.FILL);
		LinearLayout.LayoutParams parametros_segunda_fila =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				0);
		parametros_segunda_fila.weight = (2);
		// Each button has weight 1 out of a sum of 3, so each gets a third of the row width.
		linear_layout_segunda_fila.setWeightSum(3);
		linear_layout_segunda_fila.setLayoutParams(parametros_segunda_fila);

		// Poner la imagen de rótulo.
		Drawable fondo = getResources().getDrawable(R.drawable.ilustracion);
		// The illustration is set as the first row's background, so it takes the size of that row.
		linear_layout_primera_fila.setBackgroundDrawable(fondo);

		// Proporcionar el tamaño y borde de los botones.
		LinearLayout.LayoutParams parametros_pegado_boton =
			new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.FILL_PARENT);
		parametros_pegado_boton.weight = (1);
		parametros_pegado_boton.setMargins(10, 10, 10, 10);

		// Dar tamaño y pegar a los botones.
		aceptar.setLayoutParams(parametros_pegado_boton);
		// All three buttons share this one LayoutParams object, so any later change to it affects
		// every button.
		actualizar.setLayoutParams(parametros_pegado_boton);
		informar.setLayoutParams(parametros_pegado_boton);

		linear_layout_segunda_fila.addView(aceptar);
		linear_layout_segunda_fila.addView(actualizar);
		linear_layout_segunda_fila.addView(informar);

		linear_layout_principal.addView(linear_layout_primera_fila);
		linear_layout_principal.addView(linear_layout_segunda_fila);

		return linear_layout_principal;
	}

	private void eventos() {
		View.OnClickListener oyenteBotonAceptar = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ENTRAR belongs to this activity instance, so every new launcher starts
				// with it false and enters on its first press.
				if (!ENTRAR) { // Evitar doble entrada al lanzar la actividad de nuevo.
					// On the first press the main activity starts and the icon switches to the
					// exit image; on the second press detener finishes only this launcher.
					lanzar();
					ENTRAR = true;
					aceptar.setImagen(R.drawable.salir);
				} else {
					detener();
					ENTRAR = false;
				}
			}
		};

		View.OnClickListener oyenteBotonInformacion = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lanzarInformacion();
			}
		};

		View.OnClickListener oyenteBotonActualizar = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lanzarActualizar();
			}
		};

		aceptar.setOnClickListener(oyenteBotonAceptar);
		informar.setOnClickListener(oyenteBotonInformacion);
		actualizar.setOnClickListener(oyenteBotonActualizar);
	}

	/**
	 * Lanzar la actividad pricipal del programa.
	 *
	 */
	public void lanzar() {
		Intent intent = new Intent(this,
			ActividadPrincipal_IxneDor.class);
		startActivity(intent);
	}

	public void lanzarInformacion() {
		// ACTION_VIEW lets the system choose the app that shows the page; startActivity throws
		// ActivityNotFoundException if no app can handle it.
		String url = "http://sitio-docente.example/ixnedor/software.html";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	public void lanzarActualizar() {

		// Opens this page the same way as lanzarInformacion does.
		String url = "http://sitio-docente.example/ixnedor/versiones.html";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	/**
	 * Terminar esta actividad.
	 *
	 */
	private void detener() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the acquire in onCreate, so after the launcher is gone the screen can dim and
		// sleep normally.
		wakelock.release();
	}

	@Override
	protected void onPause() {
		// Only calls the superclass, so the wake lock stays held while the activity is paused,
		// until onDestroy.
		super.onPause();
	}

}

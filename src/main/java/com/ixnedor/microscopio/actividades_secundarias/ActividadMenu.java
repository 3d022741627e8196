/*
 * Base activity for the microscope's secondary screens. It builds a content view through
 * overridable hooks and an options menu whose choices are written into static fields of
 * AlmacenDatosRAM instead of being processed here. onCreate calls creacionElementosGUI, then
 * installs the layout returned by crearGUI, then runs inicicializarTareas, so a subclass creates
 * its widgets before the layout that places them. Picking a channel or palette records its id as
 * the active process and turns processing on. Calibrate and Measure set the calibration-view flag
 * and open their own activity.
 */
package com.ixnedor.microscopio.actividades_secundarias;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.LinearLayout;

import com.ixnedor.microscopio.datos.AlmacenDatosRAM;
import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

/**
 * Clase base de la actividad del menú con los submenús de proceso y visualización.
 */
public class ActividadMenu extends Activity
{
    //####################################################################
    //############################GUI#####################################
    //######################TODOLAESCRITURA###############################
    //####################################################################
    //##############CAJA DE WIDGETS#######################
    //GUI general:
    protected int COLOR_1 = Color.rgb(220, 156, 80);
    /**
     * Text size copied from AlmacenDatosPrincipalRAM.tamanoLetras in onCreate; it is 0 until then.
     */
    protected int tamano_12;
    //####################ITEMS###########################
    protected final int  MenuItem_10  = 10;
    protected final int  MenuItem_CANALES  = 100;
    protected final int  MenuItem_101 = 101;
    protected final int  MenuItem_102 = 102;
    protected final int  MenuItem_103 = 103;
    protected final int  MenuItem_104 = 104;
    protected final int  MenuItem_PSEUDOCOLOR = 200;
    protected final int  MenuItem_201 = 201;
    protected final int  MenuItem_202 = 202;
    protected final int  MenuItem_203 = 203;
    protected final int  MenuItem_204 = 204;
    protected final int  MenuItem_205 = 205;
    protected final int  MenuItem_206 = 206;
    protected final int  MenuItem_207 = 207;
    protected final int  MenuItem_208 = 208;
    protected final int  MenuItem_209 = 209;
    protected final int  MenuItem_210 = 210;
    protected final int  MenuItem_211 = 211;
    protected final int  MenuItem_300 = 300;
    protected final int  MenuItem_400 = 400;


    //##############Métodos////##########################

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the hooks run, so widgets built in creacionElementosGUI can already use it.
        tamano_12 = AlmacenDatosPrincipalRAM.tamanoLetras;

        creacionElementosGUI();

        // crearGUI runs only after creacionElementosGUI, so an override can place widgets that
        // already exist; the base version returns an empty white vertical layout.
        setContentView(crearGUI());

        // Hook for work that needs the content view in place; empty in the base class.
        inicicializarTareas();
    }


    /**
     * Creación de los elementos de la GUI.
     */
    protected void creacionElementosGUI() {

    }


    /**
     * Creación de la GUI.
     * @return
     *  layout principal
     */
    protected LinearLayout crearGUI() {
        LinearLayout linearLayoutPrincipal = new LinearLayout(this);
        linearLayoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        linearLayoutPrincipal.setBackgroundColor(Color.WHITE);
        // A weight sum of 10 lets subclasses split the height among rows by weights that add up to
        // 10.
        linearLayoutPrincipal.setWeightSum(10);

        return linearLayoutPrincipal;
    }


    protected void inicicializarTareas()
    {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        crearMenu(menu);

        // Returning true makes the built menu show.
        return true;
    }


    /**
     * Every selection goes through MenuChoice; its false return for unknown ids passes the item on
     * as unhandled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {	return MenuChoice(item); }


    /**
     * The calibrate flag is read only while the menu is built, which Android normally does once
     * per activity, so the Calibrate and Measure entries follow the flag's value at that moment.
     */
    public void crearMenu(Menu menu)
    {
        // Original is a submenu with no items. All top-level entries share group 0 and order 0, so
        // they appear in the order they are added.
        menu.addSubMenu(0, MenuItem_10, 0, "Original");

        SubMenu canales = menu.addSubMenu(0, MenuItem_CANALES, 0, "Channels");
        canales.add(0, MenuItem_101, 0, "Red");
        canales.add(0, MenuItem_102, 0, "Green");
        canales.add(0, MenuItem_103, 0, "Blue");
        canales.add(0, MenuItem_104, 0, "Gray");
        SubMenu pseudocolor = menu.addSubMenu(0, MenuItem_PSEUDOCOLOR, 0, "Pseudocolor");
        pseudocolor.add(0, MenuItem_201, 0, "Palette 1");
        pseudocolor.add(0, MenuItem_202, 0, "Palette 2");
        pseudocolor.add(0, MenuItem_203, 0, "Palette 3");
        pseudocolor.add(0, MenuItem_204, 0, "Palette 4");
        pseudocolor.add(0, MenuItem_205, 0, "Palette 5");
        pseudocolor.add(0, MenuItem_206, 0, "Palette 6");
        pseudocolor.add(0, MenuItem_207, 0, "Palette 7");
        pseudocolor.add(0, MenuItem_208, 0, "Palette 8");
        pseudocolor.add(0, MenuItem_209, 0, "Palette 9");
        pseudocolor.add(0, MenuItem_210, 0, "Palette 10");
        if (AlmacenDatosRAM.menu_calibrar)
        {
            menu.addSubMenu(0, MenuItem_300, 0, "Calibrate");
            menu.addSubMenu(0, MenuItem_400, 0, "Measure");
        }
    }


    /**
     * Menú de opciones.
     * @param item
     *  elemento del menú
     * @return
     *  estado del menú
     */
    public boolean MenuChoice(MenuItem item) {
        // Each channel or palette case stores its own id as the process and sets ON; for example,
        // Palette 3 leaves proceso at 203 and ON true. Original resets proceso to 0 with ON false.
        switch (item.getItemId()) {
            case MenuItem_10:
                AlmacenDatosRAM.proceso = 0;
                AlmacenDatosRAM.ON = false;
                return true;
            case MenuItem_101:
                AlmacenDatosRAM.proceso = MenuItem_101;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_102:
                AlmacenDatosRAM.proceso = MenuItem_102;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_103:
                AlmacenDatosRAM.proceso = MenuItem_103;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_104:
                AlmacenDatosRAM.proceso = MenuItem_104;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_201:
                AlmacenDatosRAM.proceso = MenuItem_201;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_202:
                AlmacenDatosRAM.proceso = MenuItem_202;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_203:
                AlmacenDatosRAM.proceso = MenuItem_203;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_204:
                AlmacenDatosRAM.proceso = MenuItem_204;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_205:
                AlmacenDatosRAM.proceso = MenuItem_205;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_206:
                AlmacenDatosRAM.proceso = MenuItem_206;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_207:
                AlmacenDatosRAM.proceso = MenuItem_207;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_208:
                AlmacenDatosRAM.proceso = MenuItem_208;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_209:
                AlmacenDatosRAM.proceso = MenuItem_209;
                AlmacenDatosRAM.ON = true;
                return true;
            case MenuItem_210:
                AlmacenDatosRAM.proceso = MenuItem_210;
                AlmacenDatosRAM.ON = true;
                return true;
            // The flag is set before startActivity, so it already holds the chosen mode, true for
            // Calibrate and false for Measure, when the new activity starts.
            case MenuItem_300:
                AlmacenDatosRAM.vista_calibración = true;
                lanzarActividadCalibrar();
                return true;
            case MenuItem_400:
                AlmacenDatosRAM.vista_calibración = false;
                lanzarActividadMedir();
                return true;
            // Unknown ids, including the Channels and Pseudocolor headers 100 and 200, return
            // false and stay unhandled here.
            default:
                return false;
        }
    }


    /**
     * Lanza la actividad de medición.
     */
    private void lanzarActividadMedir() {
        Intent intent = new Intent(this, ActividadMedir.class);
        startActivity(intent);
    }


    /**
     * Lanza la actividad de calibración.
     */
    private void lanzarActividadCalibrar() {
        Intent intent = new Intent(this, ActividadCalibrar.class);
        startActivity(intent);
    }


}

package com.ixnedor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the screen tests share: the views of a type on a screen, starting the screen that an
 * intent names, stopping a screen's reader loop, and reading a screen's private field.
 */
public final class Pantallas {

    private Pantallas() {
    }

    /** The views of the given type under raiz, in layout order. */
    public static <T extends View> List<T> vistas(View raiz, Class<T> tipo) {
        List<T> encontradas = new ArrayList<>();
        if (tipo.isInstance(raiz)) {
            encontradas.add(tipo.cast(raiz));
        }
        if (raiz instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) raiz;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                encontradas.addAll(vistas(grupo.getChildAt(i), tipo));
            }
        }
        return encontradas;
    }

    /** Starts the screen that the intent names, as the launch it comes from asked. */
    public static Activity iniciar(Intent intent) throws Exception {
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /**
     * Stops the thread in the screen's field hilo: a receive screen's reader loop has no end, and
     * would run on into the other tests.
     */
    public static void pararHilo(Activity pantalla) throws Exception {
        ((Thread) campo(pantalla, "hilo")).stop();
    }

    /** A field of the object, private or inherited: a screen's thread (hilo) or MQTT client. */
    public static Object campo(Object objeto, String nombre) throws Exception {
        for (Class<?> clase = objeto.getClass(); ; clase = clase.getSuperclass()) {
            try {
                Field campo = clase.getDeclaredField(nombre);
                campo.setAccessible(true);
                return campo.get(objeto);
            } catch (NoSuchFieldException e) {
                if (clase.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}

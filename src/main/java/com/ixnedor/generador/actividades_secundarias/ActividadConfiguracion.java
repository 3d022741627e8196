package com.ixnedor.generador.actividades_secundarias;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

/**
 * Pantalla de configuracion del generador: la del sonoscopio (broker, usuario, contrasena y
 * topico) sobre el topico del generador.
 */
public class ActividadConfiguracion extends com.ixnedor.sonoscopio.actividades_secundarias.ActividadConfiguracion {

    @Override
    protected String leerTopico() {
        return AlmacenDatosPrincipalRAM.topicoGenerador;
    }

    @Override
    protected void guardarTopico(String topico) {
        AlmacenDatosPrincipalRAM.topicoGenerador = topico;
    }

    @Override
    protected String claveTopico() {
        return "topicoGenerador";
    }
}

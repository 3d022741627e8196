package com.ixnedor;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 0x7f040021;
        public static final int ic_launcher_background = 0x7f040034;
        public static final int purple_200 = 0x7f04004b;
        public static final int purple_500 = 0x7f04004c;
        public static final int purple_700 = 0x7f04004d;
        public static final int teal_200 = 0x7f04005a;
        public static final int teal_700 = 0x7f04005b;
        public static final int white = 0x7f04005e;
    }

    public static final class drawable {
        private drawable() {}

        public static final int acelerometro = 0x7f060057;
        public static final int acelerometro_ilustracion = 0x7f060058;
        public static final int actualizar = 0x7f060059;
        public static final int analizar = 0x7f06005a;
        public static final int avanzar = 0x7f06005b;
        public static final int base = 0x7f06005c;
        public static final int blue = 0x7f06005d;
        public static final int capturar = 0x7f060066;
        public static final int cliente = 0x7f060067;
        public static final int colorimetro = 0x7f060068;
        public static final int configuracion = 0x7f060069;
        public static final int detener = 0x7f06006a;
        public static final int eje_color_1 = 0x7f06006b;
        public static final int eje_color_10 = 0x7f06006c;
        public static final int eje_color_11 = 0x7f06006d;
        public static final int eje_color_2 = 0x7f06006e;
        public static final int eje_color_3 = 0x7f06006f;
        public static final int eje_color_4 = 0x7f060070;
        public static final int eje_color_5 = 0x7f060071;
        public static final int eje_color_6 = 0x7f060072;
        public static final int eje_color_7 = 0x7f060073;
        public static final int eje_color_8 = 0x7f060074;
        public static final int eje_color_9 = 0x7f060075;
        public static final int ejes_acelerometro = 0x7f060076;
        public static final int entrar = 0x7f060077;
        public static final int espectro_adaptado = 0x7f060078;
        public static final int espectro_analizado = 0x7f060079;
        public static final int espectro_arreglado_2 = 0x7f06007a;
        public static final int espectrometro = 0x7f06007b;
        public static final int espectroscopio = 0x7f06007c;
        public static final int fotocolorimetro = 0x7f06007d;
        public static final int gauss_medir = 0x7f06007e;
        public static final int gaussimetro = 0x7f06007f;
        public static final int gaussimetro_ilustracion = 0x7f060080;
        public static final int generador = 0x7f060081;
        public static final int generador_ilustracion = 0x7f060082;
        public static final int ic_launcher = 0x7f060083;
        public static final int ic_launcher_foreground = 0x7f060084;
        public static final int ilustracion = 0x7f060085;
        public static final int ilustracion_ = 0x7f060086;
        public static final int ilustracion_esp32 = 0x7f060087;
        public static final int ilustracion_sensorlab = 0x7f060088;
        public static final int inclinometro = 0x7f060089;
        public static final int informar = 0x7f06008a;
        public static final int iot_esp32 = 0x7f06008b;
        public static final int iot_espectrometro = 0x7f06008c;
        public static final int iot_image = 0x7f06008d;
        public static final int iot_image_1 = 0x7f06008e;
        public static final int iot_image_ilustracion = 0x7f06008f;
        public static final int iot_monocromo = 0x7f060090;
        public static final int launch_regresion = 0x7f060091;
        public static final int lux = 0x7f060092;
        public static final int luxometro = 0x7f060093;
        public static final int luxometro_ilustracion = 0x7f060094;
        public static final int marca = 0x7f060095;
        public static final int medir_aceleracion = 0x7f060096;
        public static final int medir_db = 0x7f060097;
        public static final int monocromador = 0x7f060098;
        public static final int orientacion = 0x7f0600a5;
        public static final int regresion_cuadratica = 0x7f0600a6;
        public static final int regresion_lineal = 0x7f0600a7;
        public static final int regresiones = 0x7f0600a8;
        public static final int regresiones_1 = 0x7f0600a9;
        public static final int regresiones_ilustracion = 0x7f0600aa;
        public static final int salir = 0x7f0600ab;
        public static final int sensores = 0x7f0600ac;
        public static final int servidor = 0x7f0600ad;
        public static final int sesnores = 0x7f0600ae;
        public static final int sonido = 0x7f0600af;
        public static final int sonometro = 0x7f0600b0;
        public static final int sonometro_ilustracion = 0x7f0600b1;
        public static final int sonoscope = 0x7f0600b2;
        public static final int sonoscope_1 = 0x7f0600b3;
        public static final int sonoscopio = 0x7f0600b4;
        public static final int sonoscopio_ilustracion = 0x7f0600b5;
        public static final int tracker = 0x7f0600b8;
        public static final int tutor = 0x7f0600b9;
        public static final int tutorial = 0x7f0600ba;
        public static final int video_tracker = 0x7f0600bb;
        public static final int videotracker_ilustracion = 0x7f0600bc;
        public static final int wifi = 0x7f0600bd;
        public static final int wifi_bajada = 0x7f0600be;
        public static final int wifi_subida = 0x7f0600bf;
    }

    public static final class id {
        private id() {}

        public static final int ScrollView01 = 0x7f07000a;
        public static final int Tabla = 0x7f07000b;
        public static final int TableLayout01 = 0x7f07000c;
        public static final int TableRow01 = 0x7f07000d;
        public static final int button_aceptar = 0x7f070056;
        public static final int button_actualizar = 0x7f070057;
        public static final int button_aplicar_filtro = 0x7f070058;
        public static final int button_empezar = 0x7f070059;
        public static final int button_guardar = 0x7f07005a;
        public static final int button_modo_1 = 0x7f07005b;
        public static final int button_modo_2 = 0x7f07005c;
        public static final int button_modo_3 = 0x7f07005d;
        public static final int button_no = 0x7f07005e;
        public static final int button_si = 0x7f07005f;
        public static final int rowtext = 0x7f0700c2;
        public static final int textView_ayuda = 0x7f0700f7;
        public static final int textView_copyright = 0x7f0700f8;
        public static final int textView_tiempo_grabacion = 0x7f0700f9;
        public static final int text_1 = 0x7f0700fa;
        public static final int text_11 = 0x7f0700fb;
        public static final int text_16 = 0x7f0700fc;
        public static final int text_17 = 0x7f0700fd;
        public static final int text_18 = 0x7f0700fe;
        public static final int text_19 = 0x7f0700ff;
        public static final int text_2 = 0x7f070100;
        public static final int text_3 = 0x7f070101;
        public static final int text_4 = 0x7f070102;
        public static final int text_5 = 0x7f070103;
        public static final int text_6 = 0x7f070104;
        public static final int text_7 = 0x7f070105;
        public static final int text_8 = 0x7f070106;
        public static final int text_9 = 0x7f070107;
        public static final int textview_a = 0x7f070108;
        public static final int textview_b = 0x7f070109;
        public static final int textview_c = 0x7f07010a;
        public static final int textview_correlacion = 0x7f07010b;
        public static final int textview_delta_a = 0x7f07010c;
        public static final int textview_delta_b = 0x7f07010d;
        public static final int textview_delta_c = 0x7f07010e;
        public static final int textview_ecuacion = 0x7f07010f;
        public static final int textview_separador = 0x7f070110;
    }

    public static final class layout {
        private layout() {}

        public static final int dialogo = 0x7f0a001e;
        public static final int dialogo_save = 0x7f0a001f;
        public static final int grabar_configurar_sonoscopio = 0x7f0a0020;
        public static final int molde_tabhost = 0x7f0a0021;
        public static final int popup_menu_calibracion = 0x7f0a0028;
        public static final int popup_menu_coeficientes = 0x7f0a0029;
        public static final int resultados_regresion_cuadratica = 0x7f0a002a;
        public static final int row = 0x7f0a002b;
        public static final int tabla_arduino = 0x7f0a0030;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f0b0000;
        public static final int ic_launcher_foreground = 0x7f0b0001;
        public static final int ic_launcher_round = 0x7f0b0002;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0c001b;
    }

    public static final class style {
        private style() {}

        public static final int Theme_IoTPhysicsSensor = 0x7f0d010a;
    }
}

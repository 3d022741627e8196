/*
 * Connects to an MQTT broker using the host and credentials in the shared principal data store,
 * subscribes to one topic, and either publishes byte payloads to it or keeps the latest text
 * received from it. Progress is reported by writing a status text and a connected flag back into
 * that store, and the store's ESTADO value gates the work: 1 allows publishing, 2 allows
 * receiving. conectar must run first; the broker's answer arrives later through onSuccess, which
 * subscribes, or onFailure, which marks the failure.
 */
package com.ixnedor.sonoscopio.comunicaciones;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.util.Log;

import com.ixnedor.principal.datos.AlmacenDatosPrincipalRAM;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * One object serves as both the message callback and the listener for the connect request, so it
 * receives every broker event.
 */
public class ClientePubSubMQTT implements MqttCallback,IMqttActionListener{

    private Activity actividad;
    private MqttAndroidClient client;
    private MqttConnectOptions options;
    private IMqttToken token;
    /**
     * These are static, so all instances share them; each constructor rewrites them from the data
     * store.
     */
    private static String MQTTHOST;
    private static String USERNAME;
    private static String PASSWORD;
    private String topicStr ;
    private String datoString;
    private JSONObject obj;
    private String dato;


    public ClientePubSubMQTT(Activity actividad){
        this(actividad, AlmacenDatosPrincipalRAM.topicoSonoscopio);
    }

    /**
     * The client of every instrument: each one hands its own topic.
     */
    public ClientePubSubMQTT(Activity actividad, String topico){
        this.actividad=actividad;
        MQTTHOST=AlmacenDatosPrincipalRAM.MQTTHOST;
        USERNAME=AlmacenDatosPrincipalRAM.USERNAME;
        PASSWORD=AlmacenDatosPrincipalRAM.PASSWORD;
        topicStr=topico;
    }

    public void conectar(){
        // A new random id is made on each call, so each connection appears to the broker as a
        // different client.
        String clientId = MqttClient.generateClientId();
        client =new MqttAndroidClient(actividad.getApplicationContext(),MQTTHOST,clientId);
        // This is set before connecting so that arriving messages reach messageArrived.
        this.client.setCallback(this);
        options = new MqttConnectOptions();
        options.setUserName(USERNAME);
        options.setPassword(PASSWORD.toCharArray());

        try {
            // connect returns at once, so the status written next only means the request was sent;
            // onSuccess or onFailure overwrite it when the broker answers.
            token = this.client.connect(options, null, this);
            AlmacenDatosPrincipalRAM.conectado_PubSub="Connected with the broker...";
            AlmacenDatosPrincipalRAM.conectado=true;
        } catch (MqttException e) {
            AlmacenDatosPrincipalRAM.conectado_PubSub="Broker connection failure...";
            AlmacenDatosPrincipalRAM.conectado=false;
            e.printStackTrace();
        }
    }

    @Override   //Cuando tuvo exito
    public void onSuccess(IMqttToken asyncActionToken) {

        try {
            // Subscribing with QoS 0 means a received message may be lost but is never duplicated.
            this.client.subscribe(topicStr,0);
            AlmacenDatosPrincipalRAM.conectado_PubSub="Subscribed to the topic...";
            AlmacenDatosPrincipalRAM.conectado=true;
        } catch (MqttException e) {
            AlmacenDatosPrincipalRAM.conectado_PubSub="Subscription to topic fails...";
            AlmacenDatosPrincipalRAM.conectado=false;
            e.printStackTrace();
        }
    }

    @Override   //Cuando tuvo fallo
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        Log.d(TAG, "falla conexión");
        AlmacenDatosPrincipalRAM.conectado_PubSub="Broker connection failure...";
        AlmacenDatosPrincipalRAM.conectado=false;
    }

    @Override   //Perdida de conexión
    public void connectionLost(Throwable cause) {
    }

    @Override   //Cuando llega un mensaje
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // Messages that arrive outside receive state (ESTADO 2) or while disconnected are dropped;
        // each accepted payload replaces the previous one.
        if(AlmacenDatosPrincipalRAM.ESTADO==2 && AlmacenDatosPrincipalRAM.conectado){
            datoString = new String(message.getPayload());
            AlmacenDatosPrincipalRAM.conectado_PubSub="Receiving data...";
        }
    }

    @Override   //Cuando se ha llegado un mensaje al broker
    public void deliveryComplete(IMqttDeliveryToken token) {
        Log.d(TAG, "deliveryComplete: ");
    }

    public String leerString(){
        // Returns null until a message has been accepted.
        return datoString;
    }

    public void setEnviarMensajes(byte[] datoBytesEnviar) {
        Log.d(TAG, "enviando datos: ");
        if(AlmacenDatosPrincipalRAM.ESTADO==1&&AlmacenDatosPrincipalRAM.conectado){
            AlmacenDatosPrincipalRAM.conectado_PubSub="Sending data... ";
            MqttMessage message = new MqttMessage();
            // QoS 2 delivers exactly once, and retained makes the broker keep this payload and
            // hand it to later subscribers of the topic.
            message.setQos(2);
            message.setRetained(true);
            message.setPayload(datoBytesEnviar);
            try {
                this.client.publish(topicStr,message);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    public void desconectar(){
        try {
            // client and options are created in conectar, so this needs conectar to have run
            // first.
            client.unsubscribe(topicStr);
            options.setCleanSession(true);
            client.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

}

package com.example.nexusfinancas.model;

/**
 * Request body for realizarTransferencia. data is sent as yyyy-MM-dd.
 */
public class TransferenciaRequest {
    public int uid;
    public int conta_origem_id;
    public int conta_destino_id;
    public double valor;
    public String data;
}

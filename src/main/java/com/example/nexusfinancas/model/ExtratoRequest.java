/*
 * Request body for getExtrato: the user id and a date range, held as strings and sent as given.
 */
package com.example.nexusfinancas.model;

public class ExtratoRequest {
    public int uid;
    public String data_inicio;
    public String data_fim;

    public ExtratoRequest(int uid, String data_inicio, String data_fim) {
        this.uid = uid;
        this.data_inicio = data_inicio;
        this.data_fim = data_fim;
    }
}

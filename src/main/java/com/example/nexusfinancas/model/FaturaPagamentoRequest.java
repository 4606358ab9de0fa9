/*
 * Identifies a card bill by card, month and year, together with the user and an account id.
 */
package com.example.nexusfinancas.model;

public class FaturaPagamentoRequest {
    public int uid;
    public int cartao_id;
    public int mes;
    public int ano;
    public int conta_id;
}

package com.example.nexusfinancas.model;

/**
 * Request body for salvarConta.
 */
public class ContaRequest {
    public int uid;
    public String nome;
    public double saldo_inicial;
}

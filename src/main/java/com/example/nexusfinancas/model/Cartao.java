/*
 * A card with its limit and current bill amount.
 */
package com.example.nexusfinancas.model;

public class Cartao {
    public int id;
    public String nome;
    public double limite;
    public double fatura_atual;

    /**
     * Limit 1000 with a bill of 250 leaves 750. The result goes negative when the bill exceeds the
     * limit.
     */
    public double getLimiteDisponivel() {
        return limite - fatura_atual;
    }
}

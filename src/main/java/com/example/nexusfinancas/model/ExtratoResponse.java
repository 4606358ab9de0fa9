/*
 * Statement reply: a success flag, a summary and the entry list. getExtrato and getExtratoCompleto
 * both return it.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class ExtratoResponse {

    public boolean success;
    public Resumo resumo;
    public List<Lancamento> historico;

    /**
     * Entries and exits split into realized and planned, plus the prior balance in realized and
     * forecast form.
     */
    public static class Resumo {
        public double entradas_realizadas;
        public double saidas_realizadas;
        public double entradas_planejadas;
        public double saidas_planejadas;
        public double saldo_anterior_realizado;
        public double saldo_anterior_previsto;
    }
}

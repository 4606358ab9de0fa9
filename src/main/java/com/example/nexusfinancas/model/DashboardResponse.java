/*
 * Reply from getDashboard: the overall balance, totals in and out, and a history list.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class DashboardResponse {
    public double saldo_geral;
    public double total_entradas;
    public double total_saidas;
    public List<ItemHistorico> historico;

    /**
     * One history row, with realizado as an int flag. FaturaResponse reuses this type for bill
     * items.
     */
    public static class ItemHistorico {
        public int id;
        public String tipo;
        public String descricao;
        public String categoria;
        public double valor;
        public String data;
        public int realizado;
    }
}

/*
 * One financial entry, as returned in statements and by getLancamentoDetalhe. It carries display
 * names for account, category and card next to their ids, plus a saldoApos value.
 */
package com.example.nexusfinancas.model;

public class Lancamento {
    public int id;
    public String tipo;
    public String descricao;
    public double valor;
    public String data;
    public int realizado;
    public String conta;
    public String categoria;
    public String cartao;
    public double saldoApos;
    public int cartao_id;
    public int cat_id;
    public int uid;
    public String cat_nome;
    public int conta_id;
}

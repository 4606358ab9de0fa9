/*
 * Request body sent by salvarLancamento, with the fields of one entry plus an id and the
 * editar_futuros flag.
 */
package com.example.nexusfinancas.model;

public class LancamentoRequest {
    public int uid, conta_id, cat_id, cartao_id, qtd_parcelas;
    public double valor;
    public String data, tipo, descricao, repeticao;
    public boolean editar_futuros;
    public int id;

}

/*
 * A shopping-list item, shown by ListaComprasAdapter and sent in SyncRequest. Flags such as
 * comprado and is_padrao are ints, and the adapter treats comprado == 1 as bought. valor_real is a
 * unit price, which the adapter multiplies by quantidade to show the amount spent.
 */
package com.example.nexusfinancas.model;

public class ItemCompra {
    public int id;
    public int usuario_id;
    public String nome;
    public int tipo_lista;
    public int is_padrao;
    public double quantidade;
    public double valor_estimado;
    public double valor_real;
    public int comprado;
    public String data_criacao;
    public int server_id;
    /**
     * Neither constructor sets deleted, server_id or data_criacao, so a new item starts with
     * deleted false.
     */
    public boolean deleted = false;
    public ItemCompra() { }
    public ItemCompra(int id, int usuario_id, String nome, int tipo_lista, int is_padrao, double quantidade, double valor_estimado, double valor_real, int comprado) {
        this.id = id;
        this.usuario_id = usuario_id;
        this.nome = nome;
        this.tipo_lista = tipo_lista;
        this.is_padrao = is_padrao;
        this.quantidade = quantidade;
        this.valor_estimado = valor_estimado;
        this.valor_real = valor_real;
        this.comprado = comprado;
    }

}

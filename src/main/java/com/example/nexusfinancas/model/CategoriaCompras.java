package com.example.nexusfinancas.model;

/**
 * Shopping category. toString returns nome, so a spinner shows just the name.
 */
public class CategoriaCompras {
    public int id;
    public int usuario_id;
    public String nome;

    public CategoriaCompras(int id, int usuario_id, String nome) {
        this.id = id;
        this.usuario_id = usuario_id;
        this.nome = nome;
    }

    @Override public String toString() { return nome; }
}

/*
 * Reply from the shopping sync endpoints: the item list, the categories and an error text in erro.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class SyncResponse {
    public List<ItemCompra> lista;
    public List<CategoriaCompras> categorias;
    public String erro;
}

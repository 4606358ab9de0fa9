/*
 * One chart entry: a category name and the total spent in it.
 */
package com.example.nexusfinancas.model;

public class CategoriaGasto {
    public String categoria;
    public double total;
}

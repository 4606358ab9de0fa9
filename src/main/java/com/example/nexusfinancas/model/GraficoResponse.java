/*
 * Chart reply: a success flag and the spending totals per category.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class GraficoResponse {
    public boolean success;
    public List<CategoriaGasto> dados;
}

package com.example.nexusfinancas.model;

import java.util.List;

/**
 * The user's accounts, each with its current balance.
 */
public class DadosLancamentoResponse {
    public List<GenericItem> contas;
}

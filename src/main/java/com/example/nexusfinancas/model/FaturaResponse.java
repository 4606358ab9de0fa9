/*
 * Bill details: a success flag, the bill total and its items as dashboard history rows.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class FaturaResponse {
    public boolean success;
    public double total;
    public List<DashboardResponse.ItemHistorico> itens;
}

/*
 * An id, name and balance. toString renders name "Wallet" with saldo 10.5 as "Wallet (R$ 10.50)",
 * using the default locale's decimal separator.
 */
package com.example.nexusfinancas.model;

public class GenericItem {
    public int id;
    public String nome;
    public double saldo;
    public @Override String toString() { return nome + " (R$ " + String.format("%.2f", saldo) + ")"; }
}

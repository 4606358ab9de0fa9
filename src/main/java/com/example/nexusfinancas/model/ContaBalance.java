/*
 * One account's row from getContasBalances: current balance, amounts to receive and to pay, a
 * month projection and an overdue flag.
 */
package com.example.nexusfinancas.model;

public class ContaBalance {
    public int id;
    public String nome;
    public double saldo_atual;
    public double a_receber;
    public double a_pagar;
    public double projecao_mes;
    public boolean tem_atrasados;
}

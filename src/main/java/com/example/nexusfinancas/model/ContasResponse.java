/*
 * Server reply to getContasBalances; contas holds one entry per account.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class ContasResponse {
    public List<ContaBalance> contas;
}

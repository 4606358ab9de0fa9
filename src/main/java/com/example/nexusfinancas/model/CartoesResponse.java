/*
 * Server reply to getCartoes; cartoes holds the user's cards.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class CartoesResponse {
    public List<Cartao> cartoes;
}

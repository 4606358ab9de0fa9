/*
 * Gson serializes these public fields by name into the login JSON body.
 */
package com.example.nexusfinancas.model;

/**
 * Request body for fazerLogin.
 */
public class UserLogin {
    public String email;
    public String senha;

    public UserLogin(String email, String senha) {
        this.email = email;
        this.senha = senha;
    }
}

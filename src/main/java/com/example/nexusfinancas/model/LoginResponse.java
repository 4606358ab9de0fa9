package com.example.nexusfinancas.model;

/**
 * Result of fazerLogin: on success, uid is the user's id.
 */
public class LoginResponse {
    public boolean success;
    public int uid;
    public String nome;
    public String message;
}

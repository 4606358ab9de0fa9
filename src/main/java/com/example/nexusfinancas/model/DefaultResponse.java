/*
 * Generic reply to write calls: a success flag plus optional message and error text.
 */
package com.example.nexusfinancas.model;

public class DefaultResponse {
    public boolean success;
    public String message;
    public String error;
}

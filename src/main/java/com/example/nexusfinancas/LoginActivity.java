/*
 * Checks that both fields are filled, then posts the credentials to the server. Only a reply whose
 * success flag is true stores the returned uid in "NexusData" and moves to the dashboard. Any
 * other reply shows an invalid-credentials message, and a network failure shows a connection
 * error; in both cases the form stays open.
 */
package com.example.nexusfinancas;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.nexusfinancas.model.LoginResponse;
import com.example.nexusfinancas.model.RetrofitClient;
import com.example.nexusfinancas.model.UserLogin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher screen. A successful login stores the user's id as "uid" in "NexusData", where every
 * other screen reads it, and opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText etEmail, etSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etEmail = findViewById(R.id.etEmail);
        etSenha = findViewById(R.id.etSenha);
        Button btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(v -> fazerLogin());
    }

    private void fazerLogin() {
        // The email is trimmed but the password is not, so spaces typed into the password are sent
        // as they are.
        String email = etEmail.getText().toString().trim();
        String senha = etSenha.getText().toString();

        // Blank input is rejected locally and no request is made.
        if (email.isEmpty() || senha.isEmpty()) {
            Toast.makeText(this, "Preencha e-mail e senha", Toast.LENGTH_SHORT).show();
            return;
        }

        RetrofitClient.getApi().fazerLogin(new UserLogin(email, senha)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // An HTTP success is not enough: a body with success false counts as wrong
                // credentials.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the dashboard can read uid immediately.
                    getSharedPreferences("NexusData", MODE_PRIVATE).edit().putInt("uid", response.body().uid).apply();
                    startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                    // finish removes the login screen from the back stack, so Back from the
                    // dashboard does not return to it.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, "E-mail ou senha inválidos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Toast.makeText(LoginActivity.this, "Erro ao conectar", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Sends a new card's name and numeric limit, with the uid stored in the "NexusData" preferences,
 * to the salvarCartao endpoint. It closes the screen only when the server reports success.
 */
package com.example.nexusfinancas;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.nexusfinancas.model.DefaultResponse;
import com.example.nexusfinancas.model.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NovoCartaoActivity extends AppCompatActivity {

    private EditText editNome, editLimite;
    private Button btnSalvar;
    /**
     * Defaults to 0 when no uid is stored, and is sent to the server unchanged.
     */
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_cartao);

        SharedPreferences prefs = getSharedPreferences("NexusData", MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);

        editNome = findViewById(R.id.editNomeCartao);
        editLimite = findViewById(R.id.editLimiteCartao);
        btnSalvar = findViewById(R.id.btnSalvarCartao);

        btnSalvar.setOnClickListener(v -> salvar());
    }

    private void salvar() {
        // The name is not trimmed, so text made only of spaces passes the empty check below.
        String nome = editNome.getText().toString();
        String limiteStr = editLimite.getText().toString();

        if (nome.isEmpty() || limiteStr.isEmpty()) {
            Toast.makeText(this, "Preencha todos os campos", Toast.LENGTH_SHORT).show();
            return;
        }

        // A comma is accepted as the decimal separator, so "12,5" becomes 12.5. Text that is not a
        // number shows a toast and sends nothing.
        double limite;
        try {
            limite = Double.parseDouble(limiteStr.replace(",", "."));
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Valor inválido", Toast.LENGTH_SHORT).show();
            return;
        }

        // Chama o endpoint salvarCartao
        RetrofitClient.getApi().salvarCartao(uid, nome, limite).enqueue(new Callback<DefaultResponse>() {
            // Success needs a 2xx response whose body has success true. Any other reply shows a
            // fixed error message and keeps the form open, so the user can retry.
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    Toast.makeText(NovoCartaoActivity.this, "Cartão salvo!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(NovoCartaoActivity.this, "Erro ao salvar cartão", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                // Network failures leave the screen open with the entered values intact.
                Toast.makeText(NovoCartaoActivity.this, "Erro de rede", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

package com.example.nexusfinancas;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Creates a card from a name and a limit for the uid stored in "NexusData", which defaults to 0.
 */
public class NovoCartaoActivity extends AppCompatActivity {

    private EditText editNome, editLimite;
    private Button btnSalvar;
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
        // The name is not trimmed, so a whitespace-only name passes the empty check.
        String nome = editNome.getText().toString();
        String limiteStr = editLimite.getText().toString();

        if (nome.isEmpty() || limiteStr.isEmpty()) {
            android.widget.Toast.makeText(this, "Preencha todos os campos", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        // A comma is accepted as the decimal separator, so "12,5" becomes 12.5. Text that is not a
        // number shows a toast and sends nothing.
        double limite;
        try {
            limite = Double.parseDouble(limiteStr.replace(",", "."));
        } catch (NumberFormatException e) {
            android.widget.Toast.makeText(this, "Valor inválido", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        // Chama o endpoint salvarCartao
        com.example.nexusfinancas.model.RetrofitClient.getApi().salvarCartao(uid, nome, limite).enqueue(new retrofit2.Callback<com.example.nexusfinancas.model.DefaultResponse>() {
            @Override
            public void onResponse(retrofit2.Call<com.example.nexusfinancas.model.DefaultResponse> call, retrofit2.Response<com.example.nexusfinancas.model.DefaultResponse> response) {
                // The screen closes only when the server reports success.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    android.widget.Toast.makeText(NovoCartaoActivity.this, "Cartão salvo!", android.widget.Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    android.widget.Toast.makeText(NovoCartaoActivity.this, "Erro ao salvar cartão", android.widget.Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(retrofit2.Call<com.example.nexusfinancas.model.DefaultResponse> call, Throwable t) {
                android.widget.Toast.makeText(NovoCartaoActivity.this, "Erro de rede", android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
}

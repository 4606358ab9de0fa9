/*
 * Shows the user's per-account balances, fetched from the server on every resume. The end date
 * sent is the last day of the current month. The floating button opens
 * NovaContaTransferenciaActivity. Because the reload happens in onResume, accounts and transfers
 * made there appear when the user comes back.
 */
package com.example.nexusfinancas;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.adapter.ContasAdapter;
import com.example.nexusfinancas.model.ContasResponse;
import com.example.nexusfinancas.model.RetrofitClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Per-account balances up to the last day of the current month. The button opens the new account
 * and transfer screen.
 */
public class ContasActivity extends AppCompatActivity {

    private RecyclerView recyclerContas;
    /**
     * User id from "NexusData", read once at creation. It is 0 if no login stored one.
     */
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contas);

        uid = getSharedPreferences("NexusData", MODE_PRIVATE).getInt("uid", 0);

        recyclerContas = findViewById(R.id.recyclerContas);
        recyclerContas.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.fabNovaConta).setOnClickListener(v -> startActivity(new Intent(this, NovaContaTransferenciaActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recarrega ao voltar da tela de nova conta / transferência
        carregarContas();
    }

    private void carregarContas() {
        Calendar calendar = Calendar.getInstance();
        // Moves to the month's last day, for example 28 for February in a non-leap year or 31 for
        // a 31-day month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Locale.US keeps the digits in ASCII whatever the device language, so the server always
        // gets a yyyy-MM-dd date.
        String dataFim = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());

        RetrofitClient.getApi().getContasBalances(uid, dataFim).enqueue(new Callback<ContasResponse>() {
            @Override
            public void onResponse(Call<ContasResponse> call, Response<ContasResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A new adapter replaces the old one. A failed status or an empty body leaves
                    // the previous rows on screen.
                    recyclerContas.setAdapter(new ContasAdapter(response.body().contas));
                }
            }

            @Override
            public void onFailure(Call<ContasResponse> call, Throwable t) {
                Toast.makeText(ContasActivity.this, "Erro ao conectar", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

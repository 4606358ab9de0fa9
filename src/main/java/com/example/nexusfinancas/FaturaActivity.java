/*
 * Shows one credit card's invoice for a single month. The card id and name arrive as Intent extras
 * and the user id comes from the NexusData preferences. calendarioAtual holds the month being
 * viewed: the previous and next buttons shift it, relabel the header and refetch. Each fetch
 * either fills the total and the item list or, on an unsuccessful reply or a failure, resets the
 * total and empties the list. Items are shown with HistoricoAdapter, with this activity as its
 * click listener.
 */
package com.example.nexusfinancas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.adapter.HistoricoAdapter;
import com.example.nexusfinancas.model.DashboardResponse;
import com.example.nexusfinancas.model.FaturaResponse;
import com.example.nexusfinancas.model.RetrofitClient;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaturaActivity extends AppCompatActivity implements HistoricoAdapter.OnItemClickListener {
    private TextView txtNomeCartao, txtMesAnoFatura, txtTotalFatura;
    private RecyclerView recyclerFaturaItens;
    private ImageButton btnAntFatura, btnProxFatura;
    private Button btnPagarFatura;

    private int cartaoId;
    private int uid;
    private Calendar calendarioAtual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatura);

        SharedPreferences prefs = getSharedPreferences("NexusData", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);

        // A missing cartao_id extra becomes 0 and is still sent to the server as is.
        cartaoId = getIntent().getIntExtra("cartao_id", 0);
        String nomeCartao = getIntent().getStringExtra("nome_cartao");
        // Starts on the current month; only the month and year of this Calendar are read later.
        calendarioAtual = Calendar.getInstance();

        recyclerFaturaItens = findViewById(R.id.recyclerFaturaItens);
        txtNomeCartao = findViewById(R.id.txtNomeCartao);
        txtMesAnoFatura = findViewById(R.id.txtMesAnoFatura);
        txtTotalFatura = findViewById(R.id.txtTotalFatura);
        btnAntFatura = findViewById(R.id.btnAntFatura);
        btnProxFatura = findViewById(R.id.btnProxFatura);
        btnPagarFatura = findViewById(R.id.btnPagarFatura);

        if (nomeCartao != null) txtNomeCartao.setText(nomeCartao);
        recyclerFaturaItens.setLayoutManager(new LinearLayoutManager(this));

        configurarBotoes();
        atualizarTextoMes();
        carregarFatura();
    }

    private void configurarBotoes() {
        // Calendar.add rolls the year over, so stepping back from January gives December of the
        // previous year, and the header and request follow.
        btnAntFatura.setOnClickListener(v -> { calendarioAtual.add(Calendar.MONTH, -1); atualizarTextoMes(); carregarFatura(); });
        btnProxFatura.setOnClickListener(v -> { calendarioAtual.add(Calendar.MONTH, 1); atualizarTextoMes(); carregarFatura(); });
        btnPagarFatura.setOnClickListener(v -> Toast.makeText(this, "Em desenvolvimento", Toast.LENGTH_SHORT).show());
    }

    private void atualizarTextoMes() {
        // The pt-BR month name comes out in lower case, so the first character is upper-cased
        // before display.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", new Locale("pt", "BR"));
        String data = sdf.format(calendarioAtual.getTime());
        txtMesAnoFatura.setText(data.substring(0, 1).toUpperCase() + data.substring(1));
    }

    private void carregarFatura() {
        // Calendar months run from 0, so 1 is added to send 1 to 12 to the server.
        int mes = calendarioAtual.get(Calendar.MONTH) + 1;
        int ano = calendarioAtual.get(Calendar.YEAR);

        RetrofitClient.getApi().getFaturaDetalhes(uid, cartaoId, mes, ano).enqueue(new Callback<FaturaResponse>() {
            @Override
            public void onResponse(Call<FaturaResponse> call, Response<FaturaResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    FaturaResponse data = response.body();
                    NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                    if (txtTotalFatura != null) txtTotalFatura.setText(nf.format(data.total));
                    // A reply without items sets a null adapter, which empties the list while the
                    // total is still shown.
                    recyclerFaturaItens.setAdapter(data.itens != null ? new HistoricoAdapter(data.itens, FaturaActivity.this, FaturaActivity.this) : null);
                } else {
                    // A non-successful reply resets the screen the same way a failure does, so
                    // data from the previously viewed month never stays on screen.
                    txtTotalFatura.setText("R$ 0,00");
                    recyclerFaturaItens.setAdapter(null);
                }
            }
            @Override
            public void onFailure(Call<FaturaResponse> call, Throwable t) {
                Log.e("FATURA", "Erro: " + t.getMessage());
                // The previous month's total and items must not stay under the new month.
                txtTotalFatura.setText("R$ 0,00");
                recyclerFaturaItens.setAdapter(null);
                Toast.makeText(FaturaActivity.this, "Erro ao carregar fatura", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * These three callbacks are empty, so tapping edit, delete or realize on an invoice item does
     * nothing.
     */
    @Override public void onEditarClick(DashboardResponse.ItemHistorico item) {}
    @Override public void onExcluirClick(DashboardResponse.ItemHistorico item) {}
    @Override public void onRealizarClick(DashboardResponse.ItemHistorico item) {}
}

/*
 * Loads the user's full statement from the server, then shows the realized balance, the income and
 * expense totals, and a newest-first history list with a running balance on each entry. The load
 * runs from onCreate and again on every onResume, and it also runs after each delete or status
 * change gets a reply. Each load builds a fresh ExtratoAdapter with this activity as its click
 * listener, so the edit, delete and mark-paid actions come back here. The search box filters that
 * adapter, and the navigation cards and bottom bar open the other screens.
 */
package com.example.nexusfinancas;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.adapter.ExtratoAdapter;
import com.example.nexusfinancas.model.DefaultResponse;
import com.example.nexusfinancas.model.ExtratoResponse;
import com.example.nexusfinancas.model.Lancamento;
import com.example.nexusfinancas.model.RetrofitClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends AppCompatActivity implements ExtratoAdapter.OnItemClickListener {

    private TextView tvSaldoDashboard, tvReceitasDash, tvDespesasDash;
    private RecyclerView recyclerHistorico;
    private CardView cardBtnContas, cardBtnCartoes, cardBtnGraficos, cardBtnCompras;
    private SearchView searchDashboard;
    private ExtratoAdapter adapter;
    /**
     * User id read from the "NexusData" preferences. It is 0 when no "uid" key was saved, and
     * every server request here sends it as is.
     */
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        uid = getSharedPreferences("NexusData", MODE_PRIVATE).getInt("uid", 0);

        tvSaldoDashboard = findViewById(R.id.tvSaldoDashboard);
        tvReceitasDash = findViewById(R.id.tvReceitasDash);
        tvDespesasDash = findViewById(R.id.tvDespesasDash);

        recyclerHistorico = findViewById(R.id.recyclerHistorico);
        cardBtnContas = findViewById(R.id.cardBtnContas);
        cardBtnCartoes = findViewById(R.id.cardBtnCartoes);
        cardBtnGraficos = findViewById(R.id.cardBtnGraficos);
        searchDashboard = findViewById(R.id.searchDashboard);
        cardBtnCompras = findViewById(R.id.cardBtnCompras);

        recyclerHistorico.setLayoutManager(new LinearLayoutManager(this));

        // --- NAVEGAÇÃO ---
        cardBtnContas.setOnClickListener(v -> startActivity(new Intent(this, ContasActivity.class)));
        cardBtnCartoes.setOnClickListener(v -> startActivity(new Intent(this, CartoesActivity.class)));
        cardBtnGraficos.setOnClickListener(v -> startActivity(new Intent(this, GraficosActivity.class)));
        cardBtnCompras.setOnClickListener(v -> startActivity(new Intent(this, ComprasActivity.class)));

        // --- PESQUISA ---
        searchDashboard.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) { return false; }
            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is null until the first successful response, so text typed before
                // then filters nothing here. It is applied when the adapter is built.
                if (adapter != null) {
                    adapter.filtrar(newText);
                }
                return true;
            }
        });

        configurarBottomNav();
        carregarDados();
    }

    private void carregarDados() {
        Calendar calendar = Calendar.getInstance();
        // Moves the calendar to the last day of the current month, so planned entries dated later
        // this month are still fetched. For example, in a 30-day month the day becomes 30.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dataFim = sdf.format(calendar.getTime());

        // The start date is a fixed early day, so the request asks for the user's whole history up
        // to the end of this month.
        RetrofitClient.getApi().getExtratoCompleto(uid, "2000-01-01", dataFim).enqueue(new Callback<ExtratoResponse>() {
            @Override
            public void onResponse(Call<ExtratoResponse> call, Response<ExtratoResponse> response) {
                // A non-2xx reply or an empty body leaves the screen unchanged and shows no
                // message. Only a network failure shows the toast.
                if (response.isSuccessful() && response.body() != null) {
                    processarDados(response.body());
                }
            }
            @Override
            public void onFailure(Call<ExtratoResponse> call, Throwable t) {
                Toast.makeText(DashboardActivity.this, "Erro ao conectar", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void processarDados(ExtratoResponse data) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        // CALCULO DO SALDO (Realizado)
        double saldoTotal = data.resumo.saldo_anterior_realizado + (data.resumo.entradas_realizadas - data.resumo.saidas_realizadas);

        // The balance is the prior realized balance plus realized income minus realized spending.
        // For example, 1000 + (500 − 200) = 1300, formatted as Brazilian real.
        tvSaldoDashboard.setText(nf.format(saldoTotal));
        tvReceitasDash.setText("Rendas: " + nf.format(data.resumo.entradas_realizadas));
        tvDespesasDash.setText("Despesas: " + nf.format(data.resumo.saidas_realizadas));

        // --- ORDENAR E CALCULAR SALDO CRESCENTE ---
        List<Lancamento> historico = data.historico != null ? data.historico : new ArrayList<>();

        // Sorts the server's list in place by comparing the data strings, so the order is lexical
        // on that text. A missing history becomes an empty list, and the rest of the method then
        // builds an empty adapter.
        Collections.sort(historico, (o1, o2) -> {
            return o1.data.compareTo(o2.data);
        });

        // The running balance starts from the same prior realized balance as the header. The loop
        // adds every entry whether or not it is realized, so the last value can differ from the
        // header total.
        double saldoLinha = data.resumo.saldo_anterior_realizado;

        // Percorre na ordem crescente para somar
        for (Lancamento l : historico) {
            double v = l.valor;

            // Only tipo "despesa", in any letter case, is subtracted. Any other tipo, including
            // null, is added as income.
            if ("despesa".equalsIgnoreCase(l.tipo)) {
                v = -v;
            }

            saldoLinha += v;
            // Each entry stores the balance after itself. For example, starting at 1000, an income
            // of 200 gives 1200, then an expense of 50 gives 1150.
            l.saldoApos = saldoLinha;
        }

        // --- INVERTER ORDEM (MAIS RECENTE NO TOPO) ---
        Collections.reverse(historico);

        // *** IMPORTANTE: Passando 'this' como listener ***
        adapter = new ExtratoAdapter(historico, this, this);
        // A new adapter is built on every load, so the current search text is applied to it again.
        adapter.filtrar(searchDashboard.getQuery().toString());
        // The list is now newest first, but every saldoApos was computed oldest first, so each row
        // still shows the balance after that entry.
        recyclerHistorico.setAdapter(adapter);
    }

    // --- AÇÕES (EDITAR/EXCLUIR/BAIXAR) ---

    @Override
    public void onEditarClick(Lancamento item) {
        // The editor gets the entry's id and tipo. Changes made there appear when onResume reloads
        // this screen.
        Intent intent = new Intent(this, NovoLancamentoActivity.class);
        intent.putExtra("id_editar", item.id);
        intent.putExtra("tipo_editar", item.tipo);
        startActivity(intent);
    }

    @Override
    public void onExcluirClick(Lancamento item) {
        // The delete request is sent only after the user taps "Sim". "Não" just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Excluir")
                .setMessage("Deseja apagar " + item.descricao + "?")
                .setPositiveButton("Sim", (d, w) -> RetrofitClient.getApi().excluirMovimentacao(item.id, item.tipo)
                        .enqueue(new Callback<DefaultResponse>() {
                            // Any HTTP reply reloads the list, and a network failure only shows a
                            // message.
                            @Override public void onResponse(Call<DefaultResponse> c, Response<DefaultResponse> r) { carregarDados(); }
                            @Override public void onFailure(Call<DefaultResponse> c, Throwable t) { Toast.makeText(DashboardActivity.this, "Erro ao conectar", Toast.LENGTH_SHORT).show(); }
                        }))
                .setNegativeButton("N\u00e3o", null).show();
    }

    /**
     * Toggles the entry's status. An entry with realizado == 1 goes back to planned, keeping its
     * stored amount. Any other value opens the payment dialog, so the paid amount can be changed
     * first.
     */
    @Override
    public void onRealizarClick(Lancamento item) {
        // 1 = Realizado, 0 = Previsto
        if (item.realizado == 1) {
            // Se já está pago, clicar volta para Previsto
            mudarStatus(item, 0, item.valor);
        } else {
            // Se não está pago, abre o dialog para informar o valor pago
            abrirDialogBaixa(item);
        }
    }

    /**
     * Asks for the amount actually paid before marking the entry realized. The dialog has only a
     * confirm button.
     */
    private void abrirDialogBaixa(Lancamento item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmar Pagamento");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Prefills the field with the current amount as String.valueOf writes it, for example
        // "150.0".
        input.setText(String.valueOf(item.valor));
        builder.setView(input);
        builder.setPositiveButton("Confirmar", (d, w) -> {
            try {
                // Double.parseDouble takes a dot as the decimal separator. Text such as "12,50",
                // or an empty field, throws NumberFormatException, so only the toast appears and
                // nothing is sent.
                double valorReal = Double.parseDouble(input.getText().toString());
                mudarStatus(item, 1, valorReal);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Valor inválido", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    /**
     * Sends the id, tipo, new status, amount and the entry's own date. Any HTTP reply reloads the
     * whole statement, and a network failure only shows a message.
     */
    private void mudarStatus(Lancamento item, int status, double valor) {
        RetrofitClient.getApi().confirmarMovimentacao(item.id, item.tipo, status, valor, item.data).enqueue(new Callback<DefaultResponse>() {
            @Override public void onResponse(Call<DefaultResponse> c, Response<DefaultResponse> r) { carregarDados(); }
            @Override public void onFailure(Call<DefaultResponse> c, Throwable t) { Toast.makeText(DashboardActivity.this, "Erro ao conectar", Toast.LENGTH_SHORT).show(); }
        });
    }

    private void configurarBottomNav() {
        BottomNavigationView nav = findViewById(R.id.bottomNavigation);
        // The home item is selected before the listener is set, so this call does not open another
        // screen.
        nav.setSelectedItemId(R.id.nav_home);
        nav.setOnNavigationItemSelectedListener(item -> {
            // Selecting home or any other item besides statement and add only marks it selected.
            // Returning true lets the bar show every selection.
            if (item.getItemId() == R.id.nav_extrato) startActivity(new Intent(this, ExtratoActivity.class));
            else if (item.getItemId() == R.id.nav_add) startActivity(new Intent(this, NovoLancamentoActivity.class));
            return true;
        });
    }

    /**
     * Reloads whenever the screen comes back, for example after editing an entry. On the first
     * start, onCreate and onResume both call carregarDados, so two requests are sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        carregarDados();
    }
}

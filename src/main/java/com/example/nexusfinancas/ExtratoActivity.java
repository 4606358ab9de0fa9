/*
 * Shows the user's statement for a date range: it fetches entries plus a summary from the server,
 * fills the realized and planned summary cards, and lists entries newest first with the balance
 * after each one. The chosen range lives in calInicio and calFim, which the date pickers change in
 * place. Date changes, the filter button, deletions and status changes all end in
 * carregarExtratoCompleto, which refetches and redraws. The last reply is kept in listaCompleta
 * and the two opening balances, so tapping a card re-filters locally without a new request.
 */
package com.example.nexusfinancas;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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

public class ExtratoActivity extends AppCompatActivity implements ExtratoAdapter.OnItemClickListener {

    private RecyclerView recyclerExtrato;
    private ExtratoAdapter adapter;
    private TextView tvSaldoRealizado, tvEntradaReal, tvSaidaReal, tvSaldoPlanejado, tvEntradaPlan, tvSaidaPlan;
    private Button btnDataInicio, btnDataFim;
    private ImageButton btnFiltrar;
    private CardView cardRealizado, cardPlanejado;

    /**
     * Read from the NexusData preferences in onCreate, falling back to 0 when no uid is stored,
     * and sent with every request.
     */
    private int uid;
    /**
     * sdfExibicao formats the button labels as day/month/year, while sdfSQL builds the
     * year-month-day strings the API query receives.
     */
    private SimpleDateFormat sdfExibicao = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
    private SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private Calendar calInicio, calFim;
    /**
     * Holds the entries from the last successful fetch and is replaced on each one; filtrarEExibir
     * only reads it, so switching cards needs no network call.
     */
    private List<Lancamento> listaCompleta = new ArrayList<>();

    // Saldos base do servidor
    private double saldoAntReal = 0;
    private double saldoAntPrev = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrato);

        SharedPreferences prefs = getSharedPreferences("NexusData", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);

        recyclerExtrato = findViewById(R.id.recyclerExtrato);
        recyclerExtrato.setLayoutManager(new LinearLayoutManager(this));

        tvSaldoRealizado = findViewById(R.id.tvSaldoRealizado);
        tvEntradaReal = findViewById(R.id.tvEntradaReal);
        tvSaidaReal = findViewById(R.id.tvSaidaReal);
        tvSaldoPlanejado = findViewById(R.id.tvSaldoPlanejado);
        tvEntradaPlan = findViewById(R.id.tvEntradaPlan);
        tvSaidaPlan = findViewById(R.id.tvSaidaPlan);

        btnDataInicio = findViewById(R.id.btnDataInicio);
        btnDataFim = findViewById(R.id.btnDataFim);
        btnFiltrar = findViewById(R.id.btnFiltrar);

        cardRealizado = findViewById(R.id.cardRealizado);
        cardPlanejado = findViewById(R.id.cardPlanejado);

        // The default range must be set before the first fetch, because carregarExtratoCompleto
        // formats calInicio and calFim.
        configurarDatasPadrao();
        configurarBotoes();
        configurarBottomNav();
        carregarExtratoCompleto();
    }

    private void configurarBotoes() {
        btnDataInicio.setOnClickListener(v -> mostrarDatePicker(calInicio));
        btnDataFim.setOnClickListener(v -> mostrarDatePicker(calFim));
        btnFiltrar.setOnClickListener(v -> carregarExtratoCompleto());

        // The cards may be absent from the layout, hence the null checks; mode 1 shows only
        // realized entries and mode 0 shows all of them.
        if (cardRealizado != null) cardRealizado.setOnClickListener(v -> filtrarEExibir(1));
        if (cardPlanejado != null) cardPlanejado.setOnClickListener(v -> filtrarEExibir(0));
    }

    private void configurarBottomNav() {
        BottomNavigationView nav = findViewById(R.id.bottomNavigation);
        if (nav != null) {
            nav.setSelectedItemId(R.id.nav_extrato);
            // Home replaces this screen by finishing it, while Add stacks the new-entry screen on
            // top so Back returns here; any other item is accepted with no action.
            nav.setOnNavigationItemSelectedListener(item -> {
                int itemId = item.getItemId();
                if (itemId == R.id.nav_home) {
                    startActivity(new Intent(this, DashboardActivity.class));
                    finish();
                    return true;
                } else if (itemId == R.id.nav_add) {
                    startActivity(new Intent(this, NovoLancamentoActivity.class));
                    return true;
                }
                return true;
            });
        }
    }

    private void carregarExtratoCompleto() {
        String dIni = sdfSQL.format(calInicio.getTime());
        String dFim = sdfSQL.format(calFim.getTime());

        // The request is asynchronous and Retrofit delivers the callback on the main thread; a
        // reply that is not successful or has no body leaves the screen showing the previous data.
        RetrofitClient.getApi().getExtratoCompleto(uid, dIni, dFim).enqueue(new Callback<ExtratoResponse>() {
            @Override
            public void onResponse(Call<ExtratoResponse> call, Response<ExtratoResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ExtratoResponse dados = response.body();
                    listaCompleta = (dados.historico != null) ? dados.historico : new ArrayList<>();

                    // GUARDA OS SALDOS BASE DO SERVIDOR
                    saldoAntReal = dados.resumo.saldo_anterior_realizado;
                    saldoAntPrev = dados.resumo.saldo_anterior_previsto;

                    atualizarTotais(dados.resumo);
                    // After every reload the list returns to the realized view, whichever card was
                    // selected before.
                    filtrarEExibir(1);
                }
            }

            @Override
            public void onFailure(Call<ExtratoResponse> call, Throwable t) {
                Toast.makeText(ExtratoActivity.this, "Erro ao conectar", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts from the server's opening balance for the chosen mode and walks the entries oldest
     * first, adding each signed value. For example, with an opening balance of 100, an income of
     * 50 and then an expense of 30, the rows get 150 and 120; the list is then shown as 120 over
     * 150.
     */
    private void filtrarEExibir(int modo) {
        List<Lancamento> filtrada = new ArrayList<>();
        double saldoAcumulado = (modo == 1) ? saldoAntReal : saldoAntPrev;

        for (Lancamento l : listaCompleta) {
            // Mode 1 keeps only entries with realizado equal to 1; mode 0 keeps every entry
            // regardless of status.
            if (modo == 1 && l.realizado == 1) filtrada.add(l);
            else if (modo == 0) filtrada.add(l);
        }

        // Sorting ascending makes the running balance build in date order; the dates are compared
        // as strings, character by character.
        Collections.sort(filtrada, (o1, o2) -> o1.data.compareTo(o2.data));

        for (Lancamento l : filtrada) {
            double v = l.valor;
            // Only the tipo despesa, in any letter case, subtracts; every other tipo adds its
            // valor.
            if ("despesa".equalsIgnoreCase(l.tipo)) v = -v;
            saldoAcumulado += v;
            // This writes into the Lancamento objects shared with listaCompleta, so switching
            // modes overwrites the balances computed for the other mode.
            l.saldoApos = saldoAcumulado;
        }

        // Reversed only after the balances are computed, so the newest entry is on top but still
        // carries the balance that follows all earlier ones.
        Collections.reverse(filtrada);

        // A new adapter is built on each call; this activity is passed both as context and as the
        // listener for edit, delete and realize taps.
        adapter = new ExtratoAdapter(filtrada, this, this);
        recyclerExtrato.setAdapter(adapter);
    }

    private void atualizarTotais(ExtratoResponse.Resumo resumo) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        // Closing balance equals opening balance plus inflows minus outflows; for example 1000 +
        // (500 - 200) gives 1300.
        double sReal = resumo.saldo_anterior_realizado + (resumo.entradas_realizadas - resumo.saidas_realizadas);
        double sPlan = resumo.saldo_anterior_previsto + (resumo.entradas_planejadas - resumo.saidas_planejadas);

        tvEntradaReal.setText("Ent: " + nf.format(resumo.entradas_realizadas));
        tvSaidaReal.setText("Sai: " + nf.format(resumo.saidas_realizadas));
        tvSaldoRealizado.setText(nf.format(sReal));

        tvEntradaPlan.setText("Ent: " + nf.format(resumo.entradas_planejadas));
        tvSaidaPlan.setText("Sai: " + nf.format(resumo.saidas_planejadas));
        tvSaldoPlanejado.setText(nf.format(sPlan));
    }

    private void configurarDatasPadrao() {
        calInicio = Calendar.getInstance();
        calInicio.set(Calendar.DAY_OF_MONTH, 1);
        calFim = Calendar.getInstance();
        // getActualMaximum gives the real length of the current month, so the range ends on the
        // 28th, 29th, 30th or 31st as needed.
        calFim.set(Calendar.DAY_OF_MONTH, calFim.getActualMaximum(Calendar.DAY_OF_MONTH));
        btnDataInicio.setText(sdfExibicao.format(calInicio.getTime()));
        btnDataFim.setText(sdfExibicao.format(calFim.getTime()));
    }

    private void mostrarDatePicker(Calendar cal) {
        new DatePickerDialog(this, (view, year, month, day) -> {
            // cal is the same object as calInicio or calFim, so setting it changes the range
            // directly; both labels are rewritten because the dialog does not track which one was
            // edited.
            cal.set(year, month, day);
            btnDataInicio.setText(sdfExibicao.format(calInicio.getTime()));
            btnDataFim.setText(sdfExibicao.format(calFim.getTime()));
            carregarExtratoCompleto();
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Passes the id and tipo of the tapped entry to the new-entry screen so it opens that entry
     * for editing; this screen does not reload when that screen returns.
     */
    @Override public void onEditarClick(Lancamento item) { Intent intent = new Intent(this, NovoLancamentoActivity.class); intent.putExtra("id_editar", item.id); intent.putExtra("tipo_editar", item.tipo); startActivity(intent); }
    /**
     * Deletion goes through a yes/no dialog; any HTTP reply, successful or not, triggers a full
     * reload, and only a connection failure shows the error toast.
     */
    @Override public void onExcluirClick(Lancamento item) { new AlertDialog.Builder(this).setTitle("Excluir").setMessage("Apagar item?").setPositiveButton("Sim", (dialog, which) -> RetrofitClient.getApi().excluirMovimentacao(item.id, item.tipo).enqueue(new Callback<DefaultResponse>() { @Override public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) { carregarExtratoCompleto(); } @Override public void onFailure(Call<DefaultResponse> call, Throwable t) { Toast.makeText(ExtratoActivity.this, "Erro ao conectar", Toast.LENGTH_SHORT).show(); } })).setNegativeButton("Não", null).show(); }
    /**
     * A realized entry is reverted to status 0 with its current value right away, while a pending
     * one first opens the dialog so the paid amount can be adjusted.
     */
    @Override public void onRealizarClick(Lancamento item) { if (item.realizado == 1) mudarStatus(item, 0, item.valor); else abrirDialogBaixa(item); }
    /**
     * The field is prefilled with String.valueOf(item.valor), such as 12.5; Double.parseDouble
     * accepts only a dot decimal separator, so input like 12,50 or an empty field ends in the
     * invalid-value toast.
     */
    private void abrirDialogBaixa(Lancamento item) { AlertDialog.Builder builder = new AlertDialog.Builder(this); builder.setTitle("Confirmar Pagamento"); final EditText input = new EditText(this); input.setText(String.valueOf(item.valor)); input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); builder.setView(input); builder.setPositiveButton("Confirmar", (d, w) -> { try { mudarStatus(item, 1, Double.parseDouble(input.getText().toString())); } catch (Exception e) { Toast.makeText(this, "Valor inválido", Toast.LENGTH_SHORT).show(); } }).setNegativeButton("Cancelar", null).show(); }
    /**
     * Sends the entry's id, tipo and unchanged data together with the new status and amount, then
     * reloads on any HTTP reply so the list and totals reflect the server.
     */
    private void mudarStatus(Lancamento item, int status, double valor) { RetrofitClient.getApi().confirmarMovimentacao(item.id, item.tipo, status, valor, item.data).enqueue(new Callback<DefaultResponse>() { @Override public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) { carregarExtratoCompleto(); } @Override public void onFailure(Call<DefaultResponse> call, Throwable t) { Toast.makeText(ExtratoActivity.this, "Erro ao conectar", Toast.LENGTH_SHORT).show(); } }); }
}

/*
 * Draws a pie chart of expenses grouped by category, either across the previous and current year
 * or for one month of the current year. A single request at start loads that whole two-year range
 * into listaGlobal. After that, each spinner change re-aggregates the list locally without calling
 * the server. The spinner position doubles as the month number, with 0 meaning no month filter.
 */
package com.example.nexusfinancas;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.nexusfinancas.model.ExtratoResponse;
import com.example.nexusfinancas.model.Lancamento;
import com.example.nexusfinancas.model.RetrofitClient;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GraficosActivity extends AppCompatActivity {

    private PieChart pieChart;
    private Spinner spMes;
    private List<Lancamento> listaGlobal = new ArrayList<>();
    /**
     * Fixed when the activity is created, so both the request range and the month filter use that
     * year.
     */
    private final int anoAtual = Calendar.getInstance().get(Calendar.YEAR);

    // Lista de meses para o filtro
    private String[] meses = {"Todos os Meses", "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
            "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graficos);

        pieChart = findViewById(R.id.pieChart);
        spMes = findViewById(R.id.spMesGrafico);
        Button btnVoltar = findViewById(R.id.btnVoltarGrafico);

        btnVoltar.setOnClickListener(v -> finish());

        configurarSpinner();
        carregarDadosServidor();
    }

    private void configurarSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, meses);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMes.setAdapter(adapter);

        // This can fire before the server reply arrives; with listaGlobal still empty the chart is
        // drawn with no slices, and the reply then redraws it for the current selection.
        spMes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filtrarEProcessarGrafico(position);
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void carregarDadosServidor() {
        SharedPreferences prefs = getSharedPreferences("NexusData", Context.MODE_PRIVATE);
        int uid = prefs.getInt("uid", 0);

        // Puxa os dados do ano anterior e do atual para filtrar localmente
        RetrofitClient.getApi().getExtratoCompleto(uid, (anoAtual - 1) + "-01-01", anoAtual + "-12-31").enqueue(new Callback<ExtratoResponse>() {
            @Override
            public void onResponse(Call<ExtratoResponse> call, Response<ExtratoResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<Lancamento> historico = response.body().historico;
                    listaGlobal = (historico != null) ? historico : new ArrayList<>();
                    // Redraws with whatever month is selected at that moment, so a choice made
                    // during loading is kept.
                    filtrarEProcessarGrafico(spMes.getSelectedItemPosition());
                }
            }
            @Override
            public void onFailure(Call<ExtratoResponse> call, Throwable t) {
                Toast.makeText(GraficosActivity.this, "Erro ao carregar", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds up the valor of each expense per category name; for example, two expenses in the same
     * category of 50 and 30 give one slice of 80. Entries of any other tipo are ignored.
     */
    private void filtrarEProcessarGrafico(int mesSelecionado) {
        Map<String, Double> categorias = new HashMap<>();

        for (Lancamento l : listaGlobal) {
            // Apenas despesas para o gráfico de gastos
            if ("despesa".equalsIgnoreCase(l.tipo)) {
                // Se um mês específico for selecionado, filtra a data (no ano atual)
                if (mesSelecionado > 0) {
                    try {
                        // Takes the second dash-separated piece of the date, so 03 parses to 3; a
                        // null or malformed date throws and the entry is skipped.
                        String mesItem = l.data.split("-")[1]; // Pega o 'MM' de 'YYYY-MM-DD'
                        if (Integer.parseInt(mesItem) != mesSelecionado || !l.data.startsWith(anoAtual + "-")) continue;
                    } catch (Exception e) { continue; }
                }

                // Null or empty category names are grouped together under Outros.
                String nomeCat = (l.cat_nome != null && !l.cat_nome.isEmpty()) ? l.cat_nome : "Outros";
                // getOrDefault starts a new category at 0.0 the first time it is seen.
                categorias.put(nomeCat, categorias.getOrDefault(nomeCat, 0.0) + l.valor);
            }
        }

        List<PieEntry> entries = new ArrayList<>();
        for (Map.Entry<String, Double> entry : categorias.entrySet()) {
            // The chart library takes float values, so each total is narrowed from double.
            entries.add(new PieEntry(entry.getValue().floatValue(), entry.getKey()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setValueTextSize(13f);

        PieData data = new PieData(dataSet);
        pieChart.setData(data);
        pieChart.getDescription().setEnabled(false);
        pieChart.setCenterText("Gastos por\nCategoria");
        // The animation and invalidate make the chart redraw after each call, including when the
        // month filter changes.
        pieChart.animateXY(800, 800);
        pieChart.invalidate();
    }
}

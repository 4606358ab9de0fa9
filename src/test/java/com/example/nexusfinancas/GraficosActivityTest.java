/*
 * Checks the pie chart of expenses by category. Entries are seeded across two months of this year
 * and one of last year, and the slices are read back as label-to-value pairs. Picking a month in
 * the spinner narrows them.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

public class GraficosActivityTest extends TesteBase {

    /**
     * A TreeMap keyed by label makes the comparison independent of slice order.
     */
    private static Map<String, Float> fatias(PieChart grafico) {
        Map<String, Float> m = new TreeMap<>();
        for (PieEntry e : grafico.getData().getDataSet().getValues()) m.put(e.getLabel(), e.getValue());
        return m;
    }

    @Test
    public void despesasPorCategoriaEFiltroDeMes() throws Exception {
        int conta = criarConta("Carteira", 0);
        int ano = LocalDate.now().getYear();
        lancar("despesa", "Feira", 50, LocalDate.of(ano, 3, 10), conta, 3, 0, true);
        lancar("despesa", "Padaria", 30, LocalDate.of(ano, 3, 20), conta, 3, 0, false);
        lancar("despesa", "Cinema", 20, LocalDate.of(ano, 4, 5), conta, 6, 0, true);
        // This income must not show up, since only expenses make slices.
        lancar("renda", "Salário", 1000, LocalDate.of(ano, 3, 1), conta, 1, 0, true);
        lancar("despesa", "Feira antiga", 100, LocalDate.of(ano - 1, 3, 10), conta, 3, 0, true);

        GraficosActivity tela = abrir(GraficosActivity.class);
        PieChart grafico = tela.findViewById(R.id.pieChart);
        esperar(() -> grafico.getData() != null && !grafico.getData().getDataSet().getValues().isEmpty());
        // The default view sums every expense, paid or not, across years: Alimentação 50 + 30 +
        // 100 = 180, Lazer 20.
        assertEquals(Map.of("Alimentação", 180f, "Lazer", 20f), fatias(grafico));

        ((Spinner) tela.findViewById(R.id.spMesGrafico)).setSelection(3);
        esperar(() -> fatias(grafico).size() == 1);
        assertEquals(Map.of("Alimentação", 80f), fatias(grafico));
    }
}

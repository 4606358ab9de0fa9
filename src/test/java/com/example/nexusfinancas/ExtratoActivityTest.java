/*
 * Drives the statement screen. Entries are seeded through the API in the previous and the current
 * month. The first test checks the realized and planned balances, the in-period totals, the two
 * list modes switched by the cards, the start-date picker and the error toast once the server is
 * gone. The second test checks that a refused payment value leaves the entry unconfirmed on the
 * server.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class ExtratoActivityTest extends TesteBase {

    private ExtratoActivity tela;

    private List<View> linhas() {
        return linhas((RecyclerView) tela.findViewById(R.id.recyclerExtrato));
    }

    @Test
    public void mesAtualComTotaisRealizadoEPlanejadoEFiltroDeDatas() throws Exception {
        LocalDate dia1 = LocalDate.now().withDayOfMonth(1);
        int conta = criarConta("Carteira", 1000);
        // Previous month: a paid 100 bonus and an unpaid 40 rent. They fall outside the default
        // period but still enter the balances.
        lancar("renda", "Bônus", 100, dia1.minusMonths(1), conta, 2, 0, true);
        lancar("despesa", "Aluguel antigo", 40, dia1.minusMonths(1), conta, 4, 0, false);
        lancar("renda", "Salário", 200, dia1, conta, 1, 0, true);
        lancar("despesa", "Luz", 80, dia1.plusDays(1), conta, 4, 0, false);

        tela = abrir(ExtratoActivity.class);
        // The realized balance is cumulative, not per period: 1000 + 100 + 200 = 1300.
        esperar(() -> mostra(tela, R.id.tvSaldoRealizado).equals(brl("1.300,00")));
        // The default period starts on the first day of the current month, shown as dd/MM/yyyy.
        assertEquals(dia1.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), mostra(tela, R.id.btnDataInicio));
        // The planned balance also subtracts every unpaid entry, earlier ones included: 1300 - 40
        // - 80 = 1180.
        assertEquals(brl("1.180,00"), mostra(tela, R.id.tvSaldoPlanejado));
        // Period totals count only current-month entries: planned in 200, planned out 80, realized
        // out 0, since Luz is unpaid.
        assertEquals("Ent: " + brl("200,00"), mostra(tela, R.id.tvEntradaPlan));
        assertEquals("Sai: " + brl("80,00"), mostra(tela, R.id.tvSaidaPlan));
        assertEquals("Sai: " + brl("0,00"), mostra(tela, R.id.tvSaidaReal));
        assertEquals(1, linhas().size());
        assertEquals("Saldo: " + brl("1.300,00"), texto(linhas().get(0), R.id.txtSaldoApos));

        tela.findViewById(R.id.cardPlanejado).performClick();
        // The planned list adds the unpaid Luz, newest first. Its running balance starts from 1000
        // + 100 - 40 = 1060, giving 1260 after Salário and 1180 after Luz.
        assertEquals(2, linhas().size());
        assertEquals("Luz", texto(linhas().get(0), R.id.txtDescricao));
        assertEquals("Saldo: " + brl("1.180,00"), texto(linhas().get(0), R.id.txtSaldoApos));
        assertEquals("Saldo: " + brl("1.260,00"), texto(linhas().get(1), R.id.txtSaldoApos));
        tela.findViewById(R.id.cardRealizado).performClick();
        assertEquals(1, linhas().size());

        LocalDate antes = dia1.minusMonths(1);
        ((Button) tela.findViewById(R.id.btnDataInicio)).performClick();
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the -1; the day is set to 1.
        data.updateDate(antes.getYear(), antes.getMonthValue() - 1, 1);
        data.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The realized list for the wider period holds Salário, then Bônus, newest first.
        esperar(() -> linhas().size() == 2);
        assertEquals("Bônus", texto(linhas().get(1), R.id.txtDescricao));
        // Both balances stay the same with the earlier start date, since they already counted the
        // earlier entries.
        assertEquals(brl("1.300,00"), mostra(tela, R.id.tvSaldoRealizado));
        assertEquals(brl("1.180,00"), mostra(tela, R.id.tvSaldoPlanejado));

        // With the server stopped, the filter request fails and the screen reports it with a
        // toast.
        servidor.parar();
        tela.findViewById(R.id.btnFiltrar).performClick();
        esperar(() -> "Erro ao conectar".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pagamentoComValorInvalidoNaoEnviaNada() throws Exception {
        // Opening balance 0 and one unpaid 80 entry today, so the planned list has a single row.
        int conta = criarConta("Carteira", 0);
        lancar("despesa", "Luz", 80, LocalDate.now(), conta, 4, 0, false);
        tela = abrir(ExtratoActivity.class);
        // Any text in the planned balance means the first load has come back.
        esperar(() -> !mostra(tela, R.id.tvSaldoPlanejado).isEmpty());
        tela.findViewById(R.id.cardPlanejado).performClick();

        linhas().get(0).performClick();
        escolherNoMenu("Marcar como Pago/Recebido");
        // "12,50" draws the invalid-value toast. The statement read straight from the API then
        // shows realizado still 0 on its only entry.
        responderSim("12,50");
        assertEquals("Valor inválido", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api().getExtratoCompleto(UID, "2000-01-01", "2100-01-01").execute().body().historico.get(0).realizado);
    }
}

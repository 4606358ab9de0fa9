/*
 * Drives the dashboard under Robolectric against the test server. preparar seeds one account and
 * three entries through the API, then opens the screen. The tests check the totals, the history
 * list with its running balance, the search filter, the navigation to other screens and the
 * actions in each row's menu. Balance checks wait on the text, because it changes only once the
 * main looper has run the replies.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

public class DashboardActivityTest extends TesteBase {

    /**
     * First day of the current month. The entries fall on days 1 to 3, so they always stay inside
     * the current month.
     */
    private final LocalDate dia1 = LocalDate.now().withDayOfMonth(1);
    private DashboardActivity tela;
    private int salarioId;

    private void preparar() throws Exception {
        int conta = criarConta("Carteira", 1000);
        // Keeps the salary's id so the Editar check can compare it with the extra sent to the edit
        // screen.
        salarioId = lancar("renda", "Salário", 200, dia1, conta, 1, 0, true).id;
        lancar("despesa", "Mercado", 50, dia1.plusDays(1), conta, 3, 0, true);
        // Cinema is left unpaid. It counts in the list's running balance but not in the realized
        // balance or the totals.
        lancar("despesa", "Cinema", 30, dia1.plusDays(2), conta, 6, 0, false);
        tela = abrir(DashboardActivity.class);
    }

    private List<View> linhas() {
        return linhas((RecyclerView) tela.findViewById(R.id.recyclerHistorico));
    }

    private void esperarSaldo(String saldo) {
        esperar(() -> mostra(tela, R.id.tvSaldoDashboard).equals(brl(saldo)));
    }

    @Test
    public void mostraSaldoRealizadoEHistoricoComSaldoCorrente() throws Exception {
        preparar();
        // 1000 opening balance + 200 salary - 50 groceries = 1150; the unpaid 30 is left out.
        esperarSaldo("1.150,00");
        assertEquals("Rendas: " + brl("200,00"), mostra(tela, R.id.tvReceitasDash));
        assertEquals("Despesas: " + brl("50,00"), mostra(tela, R.id.tvDespesasDash));
        List<View> linhas = linhas();
        // Newest first: Cinema (day 3), Mercado (day 2), Salário (day 1).
        assertEquals(3, linhas.size());
        assertEquals("Cinema", texto(linhas.get(0), R.id.txtDescricao));
        // Each row shows the balance after it, pending entries included: 1000 + 200 - 50 - 30 =
        // 1120 at Cinema, and 1000 + 200 = 1200 at the oldest row.
        assertEquals("Saldo: " + brl("1.120,00"), texto(linhas.get(0), R.id.txtSaldoApos));
        assertEquals("Saldo: " + brl("1.200,00"), texto(linhas.get(2), R.id.txtSaldoApos));

        ((SearchView) tela.findViewById(R.id.searchDashboard)).setQuery("cine", false);
        assertEquals(1, linhas().size());
        assertEquals("Cinema", texto(linhas().get(0), R.id.txtDescricao));
    }

    @Test
    public void cartoesEMenuAbremAsOutrasTelas() throws Exception {
        preparar();
        int[] cartoes = {R.id.cardBtnContas, R.id.cardBtnCartoes, R.id.cardBtnGraficos, R.id.cardBtnCompras};
        Class<?>[] telas = {ContasActivity.class, CartoesActivity.class, GraficosActivity.class, ComprasActivity.class};
        // Cards and target screens are paired by index; each click must start the screen at the
        // same position.
        for (int i = 0; i < cartoes.length; i++) {
            tela.findViewById(cartoes[i]).performClick();
            assertEquals(telas[i].getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        }
        BottomNavigationView nav = tela.findViewById(R.id.bottomNavigation);
        nav.setSelectedItemId(R.id.nav_extrato);
        assertEquals(ExtratoActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        nav.setSelectedItemId(R.id.nav_add);
        assertEquals(NovoLancamentoActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acoesDaLinhaPagamExcluemEEditam() throws Exception {
        preparar();
        esperarSaldo("1.150,00");

        // Row 0 is the unpaid Cinema entry. An empty value is refused with a toast.
        linhas().get(0).performClick();
        escolherNoMenu("Marcar como Pago/Recebido");
        responderSim("");
        assertEquals("Valor inválido", ShadowToast.getTextOfLatestToast());

        linhas().get(0).performClick();
        escolherNoMenu("Marcar como Pago/Recebido");
        // Paying 35 instead of the planned 30 gives 1150 - 35 = 1115, so the typed value is what
        // gets confirmed.
        responderSim("35");
        esperarSaldo("1.115,00");

        linhas().get(0).performClick();
        // For a paid row the menu offers Marcar como Pendente, and reverting restores 1150.
        escolherNoMenu("Marcar como Pendente");
        esperarSaldo("1.150,00");

        linhas().get(1).performClick();
        // Row 1 is Mercado. Deleting it after the positive answer gives 1000 + 200 = 1200 and
        // leaves two rows.
        escolherNoMenu("Excluir");
        responderSim(null);
        esperarSaldo("1.200,00");
        assertEquals(2, linhas().size());

        // With Mercado gone, row 1 is Salário, so the edit screen must receive its id and type as
        // extras.
        linhas().get(1).performClick();
        escolherNoMenu("Editar");
        Intent editar = shadowOf(tela).getNextStartedActivity();
        assertEquals(NovoLancamentoActivity.class.getName(), editar.getComponent().getClassName());
        assertEquals(salarioId, editar.getIntExtra("id_editar", 0));
        assertEquals("renda", editar.getStringExtra("tipo_editar"));
    }
}

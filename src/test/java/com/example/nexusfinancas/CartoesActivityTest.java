/*
 * End-to-end Robolectric test of the card screens against a test server. It covers creating a card
 * through form validation, the current invoice total and available limit in the list, and moving
 * the invoice back a month. It also covers deleting the card with a long press and how the invoice
 * screen looks once the server is stopped. The account and expenses are seeded through the API.
 * The card list is reloaded with pause and resume, which runs carregarCartoes.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

public class CartoesActivityTest extends TesteBase {

    @Test
    public void cartaoNovoComFaturaLimiteEExclusao() throws Exception {
        int conta = criarConta("Carteira", 0);
        ActivityController<CartoesActivity> cartoes = Robolectric.buildActivity(CartoesActivity.class).setup();
        RecyclerView lista = cartoes.get().findViewById(R.id.recyclerCartoes);

        cartoes.get().findViewById(R.id.fabNovoCartao).performClick();
        NovoCartaoActivity novo = seguir(cartoes.get(), NovoCartaoActivity.class);
        ((EditText) novo.findViewById(R.id.editNomeCartao)).setText("Visa");
        novo.findViewById(R.id.btnSalvarCartao).performClick();
        // A name without a limit is rejected and the form stays open.
        assertEquals("Preencha todos os campos", ShadowToast.getTextOfLatestToast());
        assertFalse(novo.isFinishing());
        ((EditText) novo.findViewById(R.id.editLimiteCartao)).setText("1.000,50");
        novo.findViewById(R.id.btnSalvarCartao).performClick();
        // "1.000,50" is refused while "1000,50" below is accepted, so the limit field takes no
        // thousands separator.
        assertEquals("Valor inválido", ShadowToast.getTextOfLatestToast());
        ((EditText) novo.findViewById(R.id.editLimiteCartao)).setText("1000,50");
        novo.findViewById(R.id.btnSalvarCartao).performClick();
        esperar(novo::isFinishing);

        int cartao = api().getCartoes(UID).execute().body().cartoes.get(0).id;
        LocalDate hoje = LocalDate.now();
        // One expense in the current month and one in the previous month, so each invoice month
        // has exactly one item.
        lancar("despesa", "Tênis", 300, hoje, conta, 6, cartao, false);
        lancar("despesa", "Jantar", 50, hoje.minusMonths(1), conta, 3, cartao, false);

        // Pause then resume runs onResume, which fetches the new card and its totals.
        cartoes.pause().resume();
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 1);
        View linha = linhas(lista).get(0);
        assertEquals("Visa", texto(linha, R.id.txtNomeCartao));
        assertEquals(brl("300,00"), texto(linha, R.id.txtFaturaAtual));
        // 1000.50 limit minus the 300.00 current invoice gives 700.50. Last month's 50.00 does not
        // reduce the amount shown.
        assertEquals("Disponível: " + brl("700,50"), texto(linha, R.id.txtLimiteDisponivel));

        linha.performClick();
        FaturaActivity fatura = seguir(cartoes.get(), FaturaActivity.class);
        RecyclerView itens = fatura.findViewById(R.id.recyclerFaturaItens);
        esperar(() -> itens.getAdapter() != null);
        assertEquals("Visa", mostra(fatura, R.id.txtNomeCartao));
        assertEquals(brl("300,00"), mostra(fatura, R.id.txtTotalFatura));
        List<View> linhas = linhas(itens);
        assertEquals(1, linhas.size());
        assertEquals("Tênis", texto(linhas.get(0), R.id.txtDescricao));
        assertEquals("Lazer", texto(linhas.get(0), R.id.txtCategoria));

        fatura.findViewById(R.id.btnAntFatura).performClick();
        // The previous-invoice button loads asynchronously, so the test waits for last month's
        // 50.00 total.
        esperar(() -> mostra(fatura, R.id.txtTotalFatura).equals(brl("50,00")));
        String mes = hoje.minusMonths(1).format(DateTimeFormatter.ofPattern("MMMM yyyy", new Locale("pt", "BR")));
        // The header is the pt-BR month name with its first letter capitalised, followed by the
        // year.
        assertEquals(mes.substring(0, 1).toUpperCase() + mes.substring(1), mostra(fatura, R.id.txtMesAnoFatura));
        assertEquals("Jantar", texto(linhas(itens).get(0), R.id.txtDescricao));

        // linha still refers to the card row in the list screen, so the long press deletes the
        // card there.
        linha.performLongClick();
        responderSim(null);
        esperar(() -> lista.getAdapter().getItemCount() == 0);
        // Checks the deletion directly on the server as well as in the list.
        assertEquals(0, api().getCartoes(UID).execute().body().cartoes.size());

        servidor.parar();
        fatura.findViewById(R.id.btnProxFatura).performClick();
        // With the server down, the next invoice month clears the adapter and shows a zero total.
        esperar(() -> itens.getAdapter() == null);
        assertEquals("R$ 0,00", mostra(fatura, R.id.txtTotalFatura));
    }
}

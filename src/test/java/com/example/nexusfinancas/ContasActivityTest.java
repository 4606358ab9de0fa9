/*
 * End-to-end Robolectric test of the accounts screens against the test server. It creates two
 * accounts through the form, including a rejected empty name. It then attempts a transfer that is
 * first refused for using the same account twice, then fails on a second server without these
 * accounts, and finally passes a low-balance warning. After seeding a payable expense and a
 * receivable income, it checks each row's balance, receivable, payable and projection.
 * ContasActivity is kept in a controller so pause and resume can trigger its reload.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.model.GenericItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;

import servidor.ServidorNexus;

public class ContasActivityTest extends TesteBase {

    private ActivityController<ContasActivity> contas;

    private NovaContaTransferenciaActivity abrirFormulario() {
        contas.get().findViewById(R.id.fabNovaConta).performClick();
        return seguir(contas.get(), NovaContaTransferenciaActivity.class);
    }

    /**
     * digitos are typed with the last two digits as cents: "150000" becomes 1500.00 and "10000"
     * becomes 100.00, as the balances below confirm.
     */
    private NovaContaTransferenciaActivity novaConta(String nome, String digitos) {
        NovaContaTransferenciaActivity tela = abrirFormulario();
        ((EditText) tela.findViewById(R.id.etNomeConta)).setText(nome);
        ((EditText) tela.findViewById(R.id.etSaldoInicial)).setText(digitos);
        tela.findViewById(R.id.btnSalvarConta).performClick();
        // An empty name fails validation and the form never finishes, so that case is not awaited.
        if (!nome.isEmpty()) esperar(tela::isFinishing);
        return tela;
    }

    @Test
    public void contasNovasETransferenciaAparecemComSaldos() throws Exception {
        contas = Robolectric.buildActivity(ContasActivity.class).setup();
        assertFalse(novaConta("", "100").isFinishing());
        assertEquals("Preencha o nome e um saldo válido.", ShadowToast.getTextOfLatestToast());
        novaConta("Banco", "150000");
        novaConta("Carteira", "10000");

        NovaContaTransferenciaActivity tela = abrirFormulario();
        tela.findViewById(R.id.rbTransferencia).performClick();
        // Choosing transfer mode hides the new-account form.
        assertEquals(View.GONE, tela.findViewById(R.id.formNovaConta).getVisibility());
        Spinner origem = tela.findViewById(R.id.spOrigem), destino = tela.findViewById(R.id.spDestino);
        // The account spinners are filled from the server asynchronously, so the test waits for
        // both accounts.
        esperar(() -> origem.getCount() == 2);
        ((EditText) tela.findViewById(R.id.etValorTransferencia)).setText("25000");
        tela.findViewById(R.id.btnTransferir).performClick();
        // Both spinners start on the same account, so the transfer is refused before any request
        // is made.
        assertEquals("Contas de origem e destino devem ser diferentes.", ShadowToast.getTextOfLatestToast());
        origem.setSelection(1);

        ServidorNexus semAsContas = new ServidorNexus(Paths.get("stubs/servidor/dados.json"));
        // RetrofitClient rebuilds its client whenever this property's URL changes, so the next
        // call goes to the stub server.
        System.setProperty("nexus.servidor", semAsContas.url());
        tela.findViewById(R.id.btnTransferir).performClick();
        responderSim(null);
        esperar(() -> "Erro: Conta não encontrada".equals(ShadowToast.getTextOfLatestToast()));
        // The server's error is shown and the form stays open for another attempt.
        assertFalse(tela.isFinishing());
        semAsContas.parar();
        System.setProperty("nexus.servidor", servidor.url());

        tela.findViewById(R.id.btnTransferir).performClick();
        TextView titulo = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        // Moving 250.00 from an account holding 100.00 raises this warning. Confirming still
        // performs the transfer, leaving −150.00 in that account.
        assertEquals("Saldo Insuficiente", titulo.getText().toString());
        responderSim(null);
        esperar(tela::isFinishing);

        List<GenericItem> ids = api().getDadosLancamento(UID).execute().body().contas;
        // Index 1 is Carteira and index 0 is Banco, as the rows checked below show.
        lancar("despesa", "Conta vencida", 20, LocalDate.now().minusDays(1), ids.get(1).id, 4, 0, false);
        lancar("renda", "Reembolso", 30, LocalDate.now(), ids.get(0).id, 1, 0, false);

        contas.pause().resume();
        RecyclerView lista = contas.get().findViewById(R.id.recyclerContas);
        // Also waits until the payable entry is drawn with its ⚠ prefix, not just until two rows
        // exist.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 2
                && texto(linhas(lista).get(1), R.id.txtAPagar).startsWith("⚠"));
        List<View> linhas = linhas(lista);
        assertEquals("Banco", texto(linhas.get(0), R.id.txtNomeConta));
        assertEquals(brl("1.750,00"), texto(linhas.get(0), R.id.txtSaldoAtual));
        assertEquals(brl("30,00"), texto(linhas.get(0), R.id.txtAReceber));
        // 1750.00 balance plus 30.00 receivable gives a projection of 1780.00.
        assertEquals(brl("1.780,00"), texto(linhas.get(0), R.id.txtProjecao));
        assertEquals("Carteira", texto(linhas.get(1), R.id.txtNomeConta));
        assertEquals("-" + brl("150,00"), texto(linhas.get(1), R.id.txtSaldoAtual));
        assertEquals("⚠ " + brl("20,00"), texto(linhas.get(1), R.id.txtAPagar));
        // −150.00 balance minus 20.00 payable gives a projection of −170.00.
        assertEquals("-" + brl("170,00"), texto(linhas.get(1), R.id.txtProjecao));
    }
}

/*
 * Drives the new-entry screen under Robolectric. Each test creates an account and a card through
 * the API, opens the screen, fills its fields and spinners, and saves. It then reads every entry
 * back from the API to check how installments and fixed series were split. The second test also
 * reopens the screen in edit mode with the dashboard's extras and answers whether the change
 * covers one entry or the later ones too.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.example.nexusfinancas.model.Lancamento;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class NovoLancamentoActivityTest extends TesteBase {

    private NovoLancamentoActivity tela;
    private int conta;

    /**
     * Creates the account and card first, then waits until the account spinner holds that one
     * account, which shows the screen's data request has come back.
     */
    private void abrirTela(Intent intent) throws Exception {
        conta = criarConta("Carteira", 0);
        api().salvarCartao(UID, "Visa", 2000).execute();
        tela = Robolectric.buildActivity(NovoLancamentoActivity.class, intent).setup().get();
        esperar(() -> ((Spinner) tela.findViewById(R.id.spConta)).getCount() == 1);
    }

    private void preencher(int campo, String valor) {
        ((EditText) tela.findViewById(campo)).setText(valor);
    }

    private void escolher(int spinner, int posicao) {
        ((Spinner) tela.findViewById(spinner)).setSelection(posicao);
    }

    /**
     * Reads every entry in a wide range straight from the API; the assertions show they come back
     * ascending by date.
     */
    private List<Lancamento> lancamentos() throws Exception {
        return api().getExtratoCompleto(UID, "2000-01-01", "2100-12-31").execute().body().historico;
    }

    @Test
    public void despesaParceladaNoCartaoViraUmaParcelaPorMes() throws Exception {
        abrirTela(new Intent());
        // Saving an empty form must leave the screen open.
        tela.findViewById(R.id.btnSalvar).performClick();
        assertFalse("sem valor nada é enviado", tela.isFinishing());

        preencher(R.id.etDescricao, "Geladeira");
        // The value field formats typed digits as money: 10000 reads as 100,00.
        preencher(R.id.etValor, "10000");
        assertEquals(brl("100,00"), ((EditText) tela.findViewById(R.id.etValor)).getText().toString());
        preencher(R.id.etData, "31/01/2026");
        // Position 1 of each spinner; the assertions below show these give Moradia and the Visa
        // card.
        escolher(R.id.spCategoria, 1);
        escolher(R.id.spCartao, 1);
        // Choosing installments reveals the count field.
        tela.findViewById(R.id.rbParcelado).performClick();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.etParcelas).getVisibility());
        preencher(R.id.etParcelas, "3");
        tela.findViewById(R.id.btnSalvar).performClick();
        esperar(tela::isFinishing);

        List<Lancamento> parcelas = lancamentos();
        assertEquals(3, parcelas.size());
        // Each date is the first one plus i months, clamped to the month's length: 31 January
        // gives 28 February 2026, then 31 March. Stepping from 28 February would give 28 March
        // instead.
        String[] datas = {"2026-01-31", "2026-02-28", "2026-03-31"};
        // 100 / 3 gives 33.33 for every installment but the last, which takes the rest: 100 -
        // 66.66 = 33.34.
        double[] valores = {33.33, 33.33, 33.34};
        for (int i = 0; i < 3; i++) {
            Lancamento l = parcelas.get(i);
            assertEquals(datas[i], l.data);
            assertEquals(valores[i], l.valor, 0.001);
            assertEquals("despesa", l.tipo);
            assertEquals("Moradia", l.cat_nome);
            assertEquals("Visa", l.cartao);
            // Every installment keeps the form's account and card.
            assertEquals(conta, l.conta_id);
        }
    }

    @Test
    public void rendaFixaEditadaSoNestaOuNaSerie() throws Exception {
        abrirTela(new Intent());
        tela.findViewById(R.id.rbRenda).performClick();
        // Choosing income hides the card section.
        assertEquals(View.GONE, tela.findViewById(R.id.layoutCartao).getVisibility());
        preencher(R.id.etDescricao, "Aluguel recebido");
        preencher(R.id.etValor, "100000");
        preencher(R.id.etData, "10/01/2026");
        // A fixed entry with 3 repeats the full 1000 each month, unlike installments, which split
        // the value.
        tela.findViewById(R.id.rbFixo).performClick();
        preencher(R.id.etParcelas, "3");
        tela.findViewById(R.id.btnSalvar).performClick();
        esperar(tela::isFinishing);
        List<Lancamento> serie = lancamentos();
        assertEquals(3, serie.size());
        for (Lancamento l : serie) assertEquals(1000, l.valor, 0.001);

        // The third entry gets 1100 through "only this one" (negative button).
        editar(serie.get(2), "110000", false);
        // The second entry gets 1200 for the series: entries 2 and 3 both end at 1200, overwriting
        // the earlier 1100, while entry 1 keeps 1000.
        editar(serie.get(1), "120000", true);
        serie = lancamentos();
        assertEquals(1000, serie.get(0).valor, 0.001);
        assertEquals(1200, serie.get(1).valor, 0.001);
        assertEquals(1200, serie.get(2).valor, 0.001);
        // Editing the value leaves the later entry's date as it was.
        assertEquals("2026-03-10", serie.get(2).data);
    }

    /** Opens the entry as the dashboard's "Editar" does, changes its value and answers the question. */
    private void editar(Lancamento l, String valor, boolean serie) {
        // The same extras the dashboard's Editar sends.
        Intent intent = new Intent().putExtra("id_editar", l.id).putExtra("tipo_editar", l.tipo);
        tela = Robolectric.buildActivity(NovoLancamentoActivity.class, intent).setup().get();
        // The form fills only after the entry is loaded, so this waits for its description.
        esperar(() -> ((EditText) tela.findViewById(R.id.etDescricao)).getText().toString().equals("Aluguel recebido"));
        assertTrue(((RadioButton) tela.findViewById(R.id.rbRenda)).isChecked());
        // Both edited entries still hold 1000 when opened, because the first edit touched only the
        // third entry.
        assertEquals(brl("1.000,00"), ((EditText) tela.findViewById(R.id.etValor)).getText().toString());
        preencher(R.id.etValor, valor);
        tela.findViewById(R.id.btnSalvar).performClick();
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        // Positive applies the change to this and later entries, negative to this one only, as the
        // values checked above show.
        pergunta.getButton(serie ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar(tela::isFinishing);
    }
}

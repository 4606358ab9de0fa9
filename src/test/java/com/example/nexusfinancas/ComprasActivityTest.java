/*
 * Robolectric tests of the shopping-list screen. The first test edits, marks and deletes rows,
 * checks both totals after each step, and confirms the edits survive a fresh activity. The second
 * saves a favourite, with value validation, and copies it into the active list. The third syncs
 * categories and changes with the test server, then shows that a deletion made while offline stays
 * queued. All screens are driven through their views, and results are read back from the rows, the
 * total labels, the toasts and DatabaseHelper.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.model.CategoriaCompras;
import com.example.nexusfinancas.model.ItemCompra;
import com.example.nexusfinancas.model.SyncRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComprasActivityTest extends TesteBase {

    private ComprasActivity tela;

    private List<View> linhas() {
        return linhas((RecyclerView) tela.findViewById(R.id.recyclerCompras));
    }

    /**
     * Builds a row for UID with the given id, name, category, quantity and estimated value, and
     * zero for each remaining numeric argument.
     */
    private static ItemCompra item(int id, String nome, int categoria, double qtd, double estimado) {
        return new ItemCompra(id, UID, nome, categoria, 0, qtd, estimado, 0, 0);
    }

    /** Leaves a field as a person does after typing, which is when the row saves. */
    private static void sair(View linha, int campo, String valor) {
        EditText et = linha.findViewById(campo);
        et.setText(valor);
        // Calling the focus listener with hasFocus false triggers the row's save without needing
        // real focus movement.
        et.getOnFocusChangeListener().onFocusChange(et, false);
    }

    private void salvarFavorito(String nome, String valor) {
        ((EditText) tela.findViewById(R.id.etNomePadrao)).setText(nome);
        ((EditText) tela.findViewById(R.id.etValorPadrao)).setText(valor);
        tela.findViewById(R.id.btnSalvarPadrao).performClick();
    }

    private void abrirFavoritos() {
        tela.findViewById(R.id.btnListaPadrao).performClick();
        // The fragment's views exist only after the transaction runs, so the test waits for its
        // list view.
        esperar(() -> tela.findViewById(R.id.lvItensPadrao) != null);
    }

    private void copiarParaALista(int posicao) {
        ((ListView) tela.findViewById(R.id.lvItensPadrao)).setItemChecked(posicao, true);
        tela.findViewById(R.id.btnAdicionarAAtiva).performClick();
        // The back stack returning to 0 is what makes ComprasActivity reload. Waiting for it
        // ensures the copied item is already listed.
        esperar(() -> tela.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void listaEditaMarcaExcluiESomaOsTotais() {
        // Seeds the local database directly with server-shaped data, so this test needs no
        // network.
        new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication()).processarDadosServidor(
                Arrays.asList(new CategoriaCompras(1, 0, "Mercearia"), new CategoriaCompras(3, 0, "Limpeza")),
                Arrays.asList(item(10, "Arroz", 1, 2, 10), item(11, "Sabão", 3, 1, 5.5)));
        tela = abrir(ComprasActivity.class);
        // 2 × 10.00 + 1 × 5.50 = 25.50; nothing is bought yet.
        assertEquals("Previsto: " + brl("25,50"), mostra(tela, R.id.tvTotalPrevisto));
        assertEquals("Comprado: " + brl("0,00"), mostra(tela, R.id.tvTotalComprado));
        assertEquals("Mercearia", texto(linhas().get(0), R.id.tvCatItem));

        linhas().get(0).findViewById(R.id.cbComprado).performClick();
        // Marking Arroz bought fills its real value with the estimate, giving a comprado of 2 ×
        // 10.00 = 20.00.
        assertEquals("10.00", texto(linhas().get(0), R.id.etValRealList));
        assertEquals("Comprado: " + brl("20,00"), mostra(tela, R.id.tvTotalComprado));

        sair(linhas().get(1), R.id.etQtdList, "3");
        // Sabão's quantity goes to 3, so previsto becomes 20.00 + 3 × 5.50 = 36.50.
        assertEquals("Previsto: " + brl("36,50"), mostra(tela, R.id.tvTotalPrevisto));
        sair(linhas().get(1), R.id.etValRealList, "6");
        // 20.00 + 3 × 6.00 = 38.00, so entering a real value also counts Sabão as bought.
        assertEquals("Comprado: " + brl("38,00"), mostra(tela, R.id.tvTotalComprado));

        linhas().get(0).findViewById(R.id.btnDelItem).performClick();
        assertEquals(1, linhas().size());
        assertEquals("Sabão", texto(linhas().get(0), R.id.tvNomeItem));
        // With Arroz gone, only Sabão is left: 3 × 5.50 = 16.50 previsto and 3 × 6.00 = 18.00
        // comprado.
        assertEquals("Previsto: " + brl("16,50"), mostra(tela, R.id.tvTotalPrevisto));
        assertEquals("Comprado: " + brl("18,00"), mostra(tela, R.id.tvTotalComprado));

        // A fresh activity reads from the database, proving the quantity and real value were
        // saved.
        tela = abrir(ComprasActivity.class);
        assertEquals("3", texto(linhas().get(0), R.id.etQtdList));
        assertEquals("6.00", texto(linhas().get(0), R.id.etValRealList));
    }

    @Test
    public void favoritoSalvoECopiadoParaALista() {
        tela = abrir(ComprasActivity.class);
        abrirFavoritos();
        salvarFavorito("Queijo", "1.234,56");
        // "1.234,56" is refused, while "4,5" is accepted as a comma decimal.
        assertEquals("Valor inválido", ShadowToast.getTextOfLatestToast());
        salvarFavorito("Leite", "4,5");
        ListView favoritos = tela.findViewById(R.id.lvItensPadrao);
        assertEquals(1, favoritos.getAdapter().getCount());
        assertEquals("Leite", ((ItemCompra) favoritos.getAdapter().getItem(0)).nome);
        // A favourite stays out of the active list until it is copied.
        assertEquals(0, linhas().size());

        copiarParaALista(0);
        assertEquals(1, linhas().size());
        assertEquals("Leite", texto(linhas().get(0), R.id.tvNomeItem));
        assertEquals("Previsto: " + brl("4,50"), mostra(tela, R.id.tvTotalPrevisto));
    }

    @Test
    public void sincronizaEnviaAlteracoesETrazCategorias() throws Exception {
        tela = abrir(ComprasActivity.class);
        tela.findViewById(R.id.btnSync).performClick();
        // The first sync brings the server's categories into the local database.
        esperar(() -> "Lista sincronizada!".equals(ShadowToast.getTextOfLatestToast()));

        abrirFavoritos();
        Spinner filtro = tela.findViewById(R.id.spFiltroPadrao);
        // The spinner ends up with four entries, with the synced category Limpeza at position 3.
        assertEquals(4, filtro.getCount());
        assertEquals("Limpeza", filtro.getItemAtPosition(3).toString());
        filtro.setSelection(3);
        salvarFavorito("Detergente", "3");
        copiarParaALista(0);
        // The copied item keeps the category chosen when the favourite was saved.
        assertEquals("Limpeza", texto(linhas().get(0), R.id.tvCatItem));

        tela.findViewById(R.id.btnSync).performClick();
        // An empty pending list shows that the second sync was confirmed locally.
        esperar(() -> new DatabaseHelper(tela).getItensParaSincronizar().isEmpty());
        // A request with no changes is used here to read back the server's list.
        List<ItemCompra> noServidor = api().sincronizar(UID, new SyncRequest(UID, new ArrayList<>())).execute().body().lista;
        assertEquals(2, noServidor.size());
        for (ItemCompra i : noServidor) assertEquals(3, i.tipo_lista);

        linhas().get(0).findViewById(R.id.btnDelItem).performClick();
        servidor.parar();
        tela.findViewById(R.id.btnSync).performClick();
        esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sem conexão"));
        // After the offline failure, the deleted row is still the one pending change and carries
        // the deleted flag.
        assertEquals(1, new DatabaseHelper(tela).getItensParaSincronizar().size());
        assertTrue(new DatabaseHelper(tela).getItensParaSincronizar().get(0).deleted);
    }
}

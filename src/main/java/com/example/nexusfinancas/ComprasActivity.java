/*
 * Shows the active shopping list from the local database, not from the server, and keeps the
 * estimated and bought totals up to date. carregarLista rebuilds the category-name map and the
 * item list, then replaces the adapter. It runs at creation, after a row is deleted, after a
 * successful sync and whenever the favourites fragment is popped. sincronizar sends the pending
 * local changes. On success it confirms them, merges the server's categories and items, and
 * reloads. onUpdateTotals sums listaAtiva, the list last handed to the adapter.
 */
package com.example.nexusfinancas;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.adapter.ItemCompraAdapter;
import com.example.nexusfinancas.model.ItemCompra;
import com.example.nexusfinancas.model.RetrofitClient;
import com.example.nexusfinancas.model.SyncRequest;
import com.example.nexusfinancas.model.SyncResponse;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The active shopping list, kept in the local database and synced with the server on request.
 * Favourites open over it in ListaPadraoFragment.
 */
public class ComprasActivity extends AppCompatActivity implements ItemCompraAdapter.OnItemActionListener {

    private RecyclerView recyclerCompras;
    private TextView tvTotalPrevisto, tvTotalComprado;
    private DatabaseHelper dbHelper;
    /**
     * Replaced with a new list on each load rather than cleared, so the totals always come from
     * the latest database read.
     */
    private List<ItemCompra> listaAtiva = new ArrayList<>();
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compras);

        uid = getSharedPreferences("NexusData", MODE_PRIVATE).getInt("uid", 0);
        dbHelper = new DatabaseHelper(this);

        recyclerCompras = findViewById(R.id.recyclerCompras);
        recyclerCompras.setLayoutManager(new LinearLayoutManager(this));
        tvTotalPrevisto = findViewById(R.id.tvTotalPrevisto);
        tvTotalComprado = findViewById(R.id.tvTotalComprado);

        // The favourites fragment replaces the container's content and goes on the back stack, so
        // Back removes it.
        findViewById(R.id.btnListaPadrao).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new ListaPadraoFragment())
                .addToBackStack(null)
                .commit());
        // Ao fechar os favoritos, a lista pode ter itens novos
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // The listener also fires when the fragment is pushed, at count 1. Only the pop back
            // to 0 reloads, which picks up items copied from favourites.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) carregarLista();
        });
        findViewById(R.id.btnSync).setOnClickListener(v -> sincronizar());

        carregarLista();
    }

    private void carregarLista() {
        Map<Integer, String> mapaCategorias = new HashMap<>();
        // Maps each category's server_id to its name so rows can show a name for an item's
        // category id. The map is built before the items, so the adapter gets it complete.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT server_id, nome FROM " + DatabaseHelper.TABLE_CATEGORIAS, null);
        while (c.moveToNext()) mapaCategorias.put(c.getInt(0), c.getString(1));
        c.close();

        listaAtiva = new ArrayList<>();
        // is_padrao = 0 keeps favourites off this list. Ordering by nome sets the row positions;
        // the totals do not depend on order.
        c = dbHelper.getReadableDatabase().query(DatabaseHelper.TABLE_LISTA, null, "is_padrao = 0 AND sync_status != 3", null, null, null, "nome ASC");
        while (c.moveToNext()) listaAtiva.add(dbHelper.mapearCursorItem(c));
        c.close();

        recyclerCompras.setAdapter(new ItemCompraAdapter(listaAtiva, mapaCategorias, this));
        // Totals are recomputed right away because the list they sum has just been replaced.
        onUpdateTotals();
    }

    private void sincronizar() {
        // The pending items are collected at the moment of the tap, and uid is sent both as an
        // argument and inside the body.
        RetrofitClient.getApi().sincronizar(uid, new SyncRequest(uid, dbHelper.getItensParaSincronizar())).enqueue(new Callback<SyncResponse>() {
            @Override
            public void onResponse(Call<SyncResponse> call, Response<SyncResponse> response) {
                SyncResponse dados = response.body();
                // A body whose erro is set counts as failure even with a successful HTTP status.
                // In that case nothing is confirmed, so the changes stay pending.
                if (response.isSuccessful() && dados != null && dados.erro == null) {
                    // Local pending changes are confirmed before the server's data is merged. The
                    // screen reloads only after both steps.
                    dbHelper.confirmarSincronizacao();
                    dbHelper.processarDadosServidor(dados.categorias, dados.lista);
                    carregarLista();
                    Toast.makeText(ComprasActivity.this, "Lista sincronizada!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ComprasActivity.this, "Erro ao sincronizar", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SyncResponse> call, Throwable t) {
                // The database is not touched here, so the same pending changes are sent again on
                // the next attempt.
                Toast.makeText(ComprasActivity.this, "Sem conexão: as alterações ficam guardadas", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onUpdateTotals() {
        // Previsto multiplies quantity by estimated value for every row. Comprado counts only rows
        // with comprado == 1, using the real value. Example: Arroz 2 × 10 plus Sabão 1 × 5.50
        // gives a previsto of 25.50; marking Arroz bought at 10 gives a comprado of 20.00.
        double previsto = 0, comprado = 0;
        for (ItemCompra i : listaAtiva) {
            previsto += i.quantidade * i.valor_estimado;
            if (i.comprado == 1) comprado += i.quantidade * i.valor_real;
        }
        // Brazilian currency format, with a period for thousands and a comma for decimals, so
        // 1780.0 is shown as R$ 1.780,00.
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        tvTotalPrevisto.setText("Previsto: " + nf.format(previsto));
        tvTotalComprado.setText("Comprado: " + nf.format(comprado));
    }

    @Override
    public void onItemDeleted() {
        // Reloads from the database instead of removing the row from listaAtiva, so the list and
        // totals match what was stored.
        carregarLista();
    }
}

/*
 * Shows a multi-select list of saved default ("padrao") shopping items from the local SQLite table
 * lista_compras, filtered by a category spinner, lets the user add new default items, and copies
 * the checked ones as ordinary list rows. onCreateView builds the list adapter before calling
 * configurarSpinnerCategorias and carregarListaPadrao, because both end up touching
 * adapterListView. idCategoriaSelecionada is state shared by three paths: the spinner listener
 * sets it, carregarListaPadrao filters by it, and salvarNovoItemPadrao stores it as the new item's
 * tipo_lista. Copying runs on a worker thread inside one transaction, then switches back to the UI
 * thread to report the result and leave the screen.
 */
package com.example.nexusfinancas;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.nexusfinancas.model.CategoriaCompras;
import com.example.nexusfinancas.model.ItemCompra;

import java.util.ArrayList;
import java.util.List;

public class ListaPadraoFragment extends Fragment {

    private Spinner spFiltroPadrao;
    private EditText etNomePadrao, etValorPadrao;
    private Button btnSalvarPadrao, btnAdicionarAAtiva;
    private ListView lvItensPadrao;
    private ImageButton btnVoltarFragment;

    private DatabaseHelper dbHelper;
    /**
     * Written as usuario_id on every row this fragment inserts, both new default items and the
     * copies made from them.
     */
    private static final int USER_ID_FIXO = 3;

    /**
     * Backing list of adapterListView. carregarListaPadrao clears and refills this same object in
     * place, so the adapter, which keeps this reference, shows the new rows after
     * notifyDataSetChanged.
     */
    private List<ItemCompra> listaItensPadrao;
    private ArrayAdapter<ItemCompra> adapterListView;
    /**
     * 0 means no category filter. It matches the "Todas as Categorias" entry that
     * configurarSpinnerCategorias puts first in the spinner.
     */
    private int idCategoriaSelecionada = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_padrao, container, false);
        dbHelper = new DatabaseHelper(requireContext());
        // Created before the adapter below, because the adapter wraps this exact list instance.
        listaItensPadrao = new ArrayList<>();

        spFiltroPadrao = view.findViewById(R.id.spFiltroPadrao);
        etNomePadrao = view.findViewById(R.id.etNomePadrao);
        etValorPadrao = view.findViewById(R.id.etValorPadrao);
        btnSalvarPadrao = view.findViewById(R.id.btnSalvarPadrao);
        btnAdicionarAAtiva = view.findViewById(R.id.btnAdicionarAAtiva);
        lvItensPadrao = view.findViewById(R.id.lvItensPadrao);
        btnVoltarFragment = view.findViewById(R.id.btnVoltarFragment);

        // Botão voltar
        btnVoltarFragment.setOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());

        // Configuração da Lista
        adapterListView = new ArrayAdapter<ItemCompra>(requireContext(), android.R.layout.simple_list_item_multiple_choice, listaItensPadrao) {
            // Replaces each row's text with name plus estimated value to two decimals, so an item
            // with valor_estimado 12.5 reads "(R$ 12.50)" after its name, with the decimal mark
            // following the default locale. super.getView still handles the row's check state.
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ItemCompra item = getItem(position);
                if (item != null) {
                    // The cast holds because simple_list_item_multiple_choice has a
                    // CheckedTextView as its root view.
                    CheckedTextView tv = (CheckedTextView) v;
                    tv.setText(String.format("%s (R$ %.2f)", item.nome, item.valor_estimado));
                }
                return v;
            }
        };
        lvItensPadrao.setAdapter(adapterListView);
        // Multiple choice mode makes the list track checked rows by position, which
        // adicionarSelecionadosAListaAtiva reads back through getCheckedItemPositions.
        lvItensPadrao.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Runs after the list adapter is set, because the spinner listener registered inside it
        // calls carregarListaPadrao, which needs adapterListView.
        configurarSpinnerCategorias();
        carregarListaPadrao();

        // === LISTENERS ===
        btnSalvarPadrao.setOnClickListener(v -> salvarNovoItemPadrao());
        btnAdicionarAAtiva.setOnClickListener(v -> adicionarSelecionadosAListaAtiva());

        return view;
    }

    private void configuringSpinnerCategorias() {
        // Método auxiliar, se precisar separar lógica
    }

    /**
     * Builds the spinner items: an "all" entry created with 0, then one entry per row of
     * categorias_compras, passing server_id and nome. The selected entry's id becomes the filter
     * and the default category for new items.
     */
    private void configurarSpinnerCategorias() {
        List<CategoriaCompras> categorias = new ArrayList<>();
        categorias.add(new CategoriaCompras(0, 0, "Todas as Categorias"));

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT server_id, nome FROM categorias_compras", null);
        // An empty categories table leaves only the "all" entry, so the spinner count is 1 and
        // salvarNovoItemPadrao falls back to category 1.
        if (c.moveToFirst()) {
            do {
                int serverId = c.getInt(0);
                String nome = c.getString(1);
                categorias.add(new CategoriaCompras(serverId, 0, nome));
            } while (c.moveToNext());
        }
        c.close();

        // ArrayAdapter shows each CategoriaCompras through its toString.
        ArrayAdapter<CategoriaCompras> spinnerAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, categorias);
        spFiltroPadrao.setAdapter(spinnerAdapter);

        spFiltroPadrao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CategoriaCompras cat = (CategoriaCompras) parent.getItemAtPosition(position);
                // A new selection reloads the list at once. The reload clears the checked rows, so
                // selections made under the previous filter are lost.
                idCategoriaSelecionada = cat.id;
                carregarListaPadrao();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Rebuilds the list from lista_compras rows with is_padrao = 1 and sync_status other than 3,
     * sorted by nome. When a category is chosen it adds a placeholder, so category 5 gives "...
     * AND tipo_lista = ?" with args ["5"]. Choices are cleared first because checks are kept by
     * position and would land on different items after the reload.
     */
    private void carregarListaPadrao() {
        listaItensPadrao.clear();
        lvItensPadrao.clearChoices();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selection = "is_padrao = 1 AND sync_status != 3"; // Apenas ativos
        List<String> argsList = new ArrayList<>();

        if (idCategoriaSelecionada != 0) {
            selection += " AND tipo_lista = ?";
            argsList.add(String.valueOf(idCategoriaSelecionada));
        }

        // With no filter the array is empty, which matches a selection string that has no
        // placeholders.
        String[] selectionArgs = argsList.toArray(new String[0]);

        // Null columns fetch every column, so mapearCursorItem has all fields available to read.
        Cursor c = db.query("lista_compras", null, selection, selectionArgs, null, null, "nome ASC");
        if (c.moveToFirst()) {
            do {
                listaItensPadrao.add(dbHelper.mapearCursorItem(c));
            } while (c.moveToNext());
        }
        c.close();
        adapterListView.notifyDataSetChanged();
    }

    /**
     * Checks the name and value, chooses a category, and inserts a default row: quantity 1, not
     * bought, sync_status 1. It then clears both fields and reloads the list.
     */
    private void salvarNovoItemPadrao() {
        String nome = etNomePadrao.getText().toString().trim();
        String valorStr = etValorPadrao.getText().toString().trim();

        // An empty name returns silently, with no toast.
        if (nome.isEmpty()) return;
        // A comma is accepted as the decimal separator, so "12,5" becomes 12.5. An empty value
        // saves 0.0, and text that is not a number shows a toast and saves nothing.
        double valor;
        try {
            valor = valorStr.isEmpty() ? 0.0 : Double.parseDouble(valorStr.replace(",", "."));
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), "Valor inválido", Toast.LENGTH_SHORT).show();
            return;
        }

        // When "all" is selected, the item takes the entry at spinner position 1, the first
        // category read from the database. If that entry's id is 4, tipo_lista is 4. With no
        // categories loaded it uses 1.
        int catParaSalvar = idCategoriaSelecionada;
        if (catParaSalvar == 0) {
            if (spFiltroPadrao.getCount() > 1) {
                CategoriaCompras c = (CategoriaCompras) spFiltroPadrao.getItemAtPosition(1);
                catParaSalvar = c.id;
            } else {
                catParaSalvar = 1;
            }
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("usuario_id", USER_ID_FIXO);
        cv.put("nome", nome);
        cv.put("tipo_lista", catParaSalvar);
        cv.put("quantidade", 1.0);
        cv.put("valor_estimado", valor);
        cv.put("is_padrao", 1);
        cv.put("comprado", 0);
        cv.put("sync_status", 1);

        // The reload below shows the new row only if the filter is 0 or equals catParaSalvar. With
        // "all" selected that is always true.
        db.insert("lista_compras", null, cv);

        etNomePadrao.setText("");
        etValorPadrao.setText("");
        carregarListaPadrao();
        Toast.makeText(getContext(), "Favorito salvo!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies every checked default item into lista_compras as a new row with is_padrao 0, quantity
     * 1, valor_real 0 and not bought, keeping the name, category and estimated value.
     */
    private void adicionarSelecionadosAListaAtiva() {
        SparseBooleanArray checked = lvItensPadrao.getCheckedItemPositions();
        // The array can hold false entries for rows that were checked and then unchecked, so a
        // non-empty array does not guarantee a selection. The loop tests each position, and a run
        // that copies nothing reports "Nenhum item válido selecionado".
        if (checked == null || checked.size() == 0) {
            Toast.makeText(getContext(), "Selecione pelo menos um item.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Usar ProgressDialog simples
        ProgressDialog progress = new ProgressDialog(getContext());
        progress.setMessage("Adicionando itens...");
        // Not cancelable, so only the UI-thread callback below dismisses it.
        progress.setCancelable(false);
        progress.show();

        // Roda em Background
        new Thread(() -> {
            boolean sucesso = false;
            int count = 0;
            SQLiteDatabase db = null;

            try {
                db = dbHelper.getWritableDatabase();
                // One transaction for all copies. An exception partway through skips
                // setTransactionSuccessful, so endTransaction rolls back the rows already inserted
                // in this run.
                db.beginTransaction();

                int totalItems = adapterListView.getCount();

                for (int i = 0; i < totalItems; i++) {
                    // SparseBooleanArray.get returns false for positions it does not hold, so
                    // walking every adapter position picks out exactly the checked ones.
                    if (checked.get(i)) {
                        ItemCompra itemPadrao = adapterListView.getItem(i);
                        if (itemPadrao != null) {
                            ContentValues cv = new ContentValues();
                            cv.put("usuario_id", USER_ID_FIXO);
                            cv.put("nome", itemPadrao.nome);
                            cv.put("tipo_lista", itemPadrao.tipo_lista);
                            cv.put("quantidade", 1.0);
                            cv.put("valor_estimado", itemPadrao.valor_estimado);
                            cv.put("valor_real", 0.0);
                            cv.put("is_padrao", 0); // Cria CÓPIA
                            cv.put("comprado", 0);
                            cv.put("sync_status", 1);

                            db.insert("lista_compras", null, cv);
                            count++;
                        }
                    }
                }
                db.setTransactionSuccessful();
                sucesso = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The inTransaction check skips endTransaction when getWritableDatabase or
                // beginTransaction threw before a transaction was open.
                if (db != null && db.inTransaction()) db.endTransaction();
            }

            final boolean finalSucesso = sucesso;
            final int finalCount = count;

            // Atualiza UI na thread principal
            if (getActivity() != null) {
                // Runs only while the fragment still has an activity. If it has none, the dialog
                // is not dismissed here and no message is shown.
                getActivity().runOnUiThread(() -> {
                    progress.dismiss();

                    // An exception before the first insert leaves count at 0 but still reports the
                    // save failure.
                    if (finalSucesso && finalCount > 0) {
                        Toast.makeText(getContext(), finalCount + " itens adicionados!", Toast.LENGTH_SHORT).show();
                        lvItensPadrao.clearChoices();
                        adapterListView.notifyDataSetChanged();

                        // After a successful copy the screen pops back the same way the back
                        // button does.
                        requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    } else if (finalSucesso) {
                        Toast.makeText(getContext(), "Nenhum item válido selecionado.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "Erro ao salvar no banco de dados.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}

/*
 * Shows an editable shopping list: each row has a bought checkbox, a name with its category, and
 * quantity, estimated and actual price fields. Every change is written straight to the local
 * database through DatabaseHelper. Field edits save when a field loses focus, and a checkbox tap
 * first clears focus so pending edits save before it sets or clears the actual price. After each
 * save or deletion the adapter tells the hosting Context, if it implements OnItemActionListener,
 * so totals can be recomputed or the list reloaded. The adapter itself never removes rows or calls
 * notify methods.
 */
package com.example.nexusfinancas.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.DatabaseHelper;
import com.example.nexusfinancas.R;
import com.example.nexusfinancas.model.ItemCompra;

import java.util.List;
import java.util.Map;

public class ItemCompraAdapter extends RecyclerView.Adapter<ItemCompraAdapter.ViewHolder> {

    private List<ItemCompra> listaItens;
    /**
     * Maps tipo_lista ids to category names; ids with no entry are shown as "Geral".
     */
    private Map<Integer, String> mapaCategorias;
    private Context context;
    /**
     * A separate helper instance built from the given context, used for every save and delete.
     */
    private DatabaseHelper dbHelper;
    private OnItemActionListener listener; // Interface para avisar a Activity

    /**
     * onUpdateTotals runs after each saved change; onItemDeleted runs after an item is flagged as
     * deleted.
     */
    public interface OnItemActionListener {
        void onUpdateTotals();
        void onItemDeleted();
    }

    public ItemCompraAdapter(List<ItemCompra> listaItens, Map<Integer, String> mapaCategorias, Context context) {
        this.listaItens = listaItens;
        this.mapaCategorias = mapaCategorias;
        this.context = context;
        this.dbHelper = new DatabaseHelper(context);

        // The listener is set only when the context implements the interface; otherwise it stays
        // null and every callback is skipped.
        if (context instanceof OnItemActionListener) {
            this.listener = (OnItemActionListener) context;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_compra, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemCompra item = listaItens.get(position);

        // 1. Textos Básicos
        holder.tvNome.setText(item.nome);
        String catNome = mapaCategorias.get(item.tipo_lista);
        holder.tvCategoria.setText(catNome != null ? catNome : "Geral");

        // 2. Limpa os listeners antes de setar os valores, para não disparar salvamentos
        holder.cbComprado.setOnCheckedChangeListener(null);
        // Stale focus listeners would still hold the previously bound item, so they are detached
        // before the fields are refilled and reattached below.
        holder.etQtd.setOnFocusChangeListener(null);
        holder.etValEst.setOnFocusChangeListener(null);
        holder.etValReal.setOnFocusChangeListener(null);

        // 3. SETAR DADOS NOS CAMPOS
        holder.cbComprado.setChecked(item.comprado == 1);
        aplicarRisco(holder.tvNome, item.comprado == 1);

        // Whole quantities drop the decimals: 2.0 shows "2", while 2.5 shows "2.5".
        holder.etQtd.setText(item.quantidade % 1 == 0 ? String.format("%.0f", item.quantidade) : String.valueOf(item.quantidade));
        // Default-locale formatting may use a comma, which is swapped for a dot: 3.5 formats as
        // "3,50" and is shown as "3.50".
        holder.etValEst.setText(String.format("%.2f", item.valor_estimado).replace(",", "."));

        // A zero or negative actual price leaves the field blank instead of showing 0.00.
        if (item.valor_real > 0) {
            holder.etValReal.setText(String.format("%.2f", item.valor_real).replace(",", "."));
        } else {
            holder.etValReal.setText("");
        }

        // Clique no checkbox de comprado
        holder.cbComprado.setOnClickListener(v -> {
            // The checkbox has already toggled when onClick runs, so this is the new state.
            boolean isChecked = ((CheckBox) v).isChecked();

            // 1. Tira o foco de qualquer campo para o valor ser salvo
            holder.etValReal.clearFocus();
            // Clearing focus runs saveListener for whichever field had focus, so typed values
            // reach item before the code below reads valor_real and overwrites it.
            holder.etQtd.clearFocus();
            holder.etValEst.clearFocus();

            item.comprado = isChecked ? 1 : 0;
            aplicarRisco(holder.tvNome, isChecked);

            if (isChecked) {
                // Se marcou: Se não tinha valor real, usa o estimado
                if (item.valor_real == 0) {
                    // With an estimate of 12.5 and no actual price, the actual price becomes 12.5
                    // and shows as "12.50".
                    item.valor_real = item.valor_estimado;
                    holder.etValReal.setText(String.format("%.2f", item.valor_real).replace(",", "."));
                }
            } else {
                // Se desmarcou: Zera o real
                item.valor_real = 0;
                holder.etValReal.setText("");
            }

            // Salva no banco
            ContentValues cv = new ContentValues();
            cv.put("comprado", item.comprado);
            cv.put("valor_real", item.valor_real);
            // Only the two columns this toggle changes are written.
            dbHelper.atualizarItemLocal(item.id, cv);

            // Dispara o update da barra de total
            if (listener != null) listener.onUpdateTotals();
        });

        // 4. AÇÕES DE EDIÇÃO (Salvar ao perder o foco)
        View.OnFocusChangeListener saveListener = (v, hasFocus) -> {
            if (!hasFocus) {
                salvarEdicao(item, holder);
            }
        };

        holder.etQtd.setOnFocusChangeListener(saveListener);
        holder.etValEst.setOnFocusChangeListener(saveListener);
        holder.etValReal.setOnFocusChangeListener(saveListener);

        // 5. Excluir
        holder.btnDel.setOnClickListener(v -> {
            // Marca o item como deletado no banco local
            dbHelper.marcarComoDeletado(item.id);
            // Only the database row is flagged; the list is unchanged, so the row leaves the
            // screen only if the host reloads it through onItemDeleted.
            if (listener != null) listener.onItemDeleted();
        });
    }

    /**
     * Parses all three fields first, then updates item, keeps the bought flag in step with the
     * actual price, writes four columns and notifies the host. Text such as "abc" makes parsing
     * throw NumberFormatException before anything changes, so the catch only logs it and nothing
     * is saved.
     */
    private void salvarEdicao(ItemCompra item, ViewHolder holder) {
        try {
            double qtd = parseDoubleSafe(holder.etQtd.getText().toString());
            double est = parseDoubleSafe(holder.etValEst.getText().toString());
            double real = parseDoubleSafe(holder.etValReal.getText().toString());

            // Atualiza objeto local
            item.quantidade = qtd;
            item.valor_estimado = est;
            item.valor_real = real;

            // Se digitou um Valor Real > 0, marca como comprado automaticamente
            if (real > 0 && item.comprado == 0) {
                item.comprado = 1;
                holder.cbComprado.setChecked(true);
                aplicarRisco(holder.tvNome, true);
            } else if (real == 0 && item.comprado == 1) {
                // Se zerou o valor real, desmarca
                item.comprado = 0;
                holder.cbComprado.setChecked(false);
                aplicarRisco(holder.tvNome, false);
            }

            ContentValues cv = new ContentValues();
            cv.put("quantidade", qtd);
            cv.put("valor_estimado", est);
            cv.put("valor_real", real);
            cv.put("comprado", item.comprado); // Importante atualizar o status que pode ter mudado

            dbHelper.atualizarItemLocal(item.id, cv);

            // Atualiza os totais na Activity
            if (listener != null) listener.onUpdateTotals();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or blank text gives 0, and commas become dots so "1,5" parses as 1.5; "1.234,56" turns
     * into "1.234.56" and throws, which salvarEdicao catches.
     */
    private double parseDoubleSafe(String val) {
        if (val == null || val.trim().isEmpty()) return 0.0;
        // Troca vírgula por ponto para o parse de ponto flutuante
        return Double.parseDouble(val.replace(",", "."));
    }

    /**
     * Sets or clears only the strike-through bit and keeps the other paint flags, so recycled rows
     * show the right state.
     */
    private void aplicarRisco(TextView tv, boolean riscar) {
        if (riscar) {
            tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv.setAlpha(0.5f);
        } else {
            tv.setPaintFlags(tv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            tv.setAlpha(1.0f);
        }
    }

    @Override
    public int getItemCount() {
        // listaItens must be non-null; there is no guard here.
        return listaItens.size();
    }

    /**
     * Caches the checkbox, two labels, three input fields and the delete button once per inflated
     * row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbComprado;
        TextView tvNome, tvCategoria;
        EditText etQtd, etValEst, etValReal;
        ImageButton btnDel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cbComprado = itemView.findViewById(R.id.cbComprado);
            tvNome = itemView.findViewById(R.id.tvNomeItem);
            tvCategoria = itemView.findViewById(R.id.tvCatItem);
            etQtd = itemView.findViewById(R.id.etQtdList);
            etValEst = itemView.findViewById(R.id.etValEstList);
            etValReal = itemView.findViewById(R.id.etValRealList);
            btnDel = itemView.findViewById(R.id.btnDelItem);
        }
    }
}

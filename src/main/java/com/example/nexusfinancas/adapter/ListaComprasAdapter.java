/*
 * Binds a list of shopping items to RecyclerView rows and turns edits made in each row back into
 * changes on the bound item. Each row shows the name, a category label looked up from the
 * id-to-name map, the quantity, the estimated value and, for bought items, the total actually
 * spent. Toggling the checkbox, leaving one of the three number fields, or tapping delete mutates
 * or reports the item through OnItemActionListener, which handles saving and removal. The adapter
 * keeps the caller's list and map by reference, so changes to them appear only after the caller
 * notifies the adapter.
 */
package com.example.nexusfinancas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.R;
import com.example.nexusfinancas.model.ItemCompra;

import java.util.List;
import java.util.Map;

public class ListaComprasAdapter extends RecyclerView.Adapter<ListaComprasAdapter.ItemViewHolder> {

    /**
     * Row callbacks. onItemUpdate receives the same ItemCompra instance, already changed in place.
     * onItemDelete receives the row's item unchanged.
     */
    public interface OnItemActionListener {
        void onItemUpdate(ItemCompra item);
        void onItemDelete(ItemCompra item);
    }

    private List<ItemCompra> lista;
    private Map<Integer, String> mapaCategorias;
    private OnItemActionListener listener;

    public ListaComprasAdapter(List<ItemCompra> lista, Map<Integer, String> mapaCategorias, OnItemActionListener listener) {
        this.lista = lista;
        this.mapaCategorias = mapaCategorias;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_compra, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemCompra item = lista.get(position);

        // Old listeners must be detached before the checked state and texts are set. Otherwise,
        // setChecked on a recycled holder would fire the previous row's listener and update the
        // wrong item.
        holder.removerListeners();

        holder.tvNomeItem.setText(item.nome);
        holder.cbComprado.setChecked(item.comprado == 1);

        // Items whose tipo_lista is not in the map get the "Geral" label.
        String nomeCat = mapaCategorias.get(item.tipo_lista);
        holder.tvCatItem.setText(nomeCat != null ? nomeCat : "Geral");

        // Whole quantities drop the decimal part: 2.0 shows as "2", while 2.5 stays "2.5".
        holder.etQtdList.setText(item.quantidade % 1 == 0 ? String.valueOf((int)item.quantidade) : String.valueOf(item.quantidade));
        // String.format uses the default locale, which may write a comma as the decimal separator.
        // Replacing it with a dot keeps the text in the same form the blur handler parses.
        holder.etValEstList.setText(String.format("%.2f", item.valor_estimado).replace(",", "."));

        // valor_real holds a unit price, so the field shows the total. For example, quantity 3 and
        // valor_real 4.0 display "12.00". Unbought items show an empty field with a dash hint.
        if (item.comprado == 1) {
            double totalGasto = item.quantidade * item.valor_real;
            holder.etValRealList.setText(String.format("%.2f", totalGasto).replace(",", "."));
        } else {
            holder.etValRealList.setText("");
            holder.etValRealList.setHint("-");
        }

        // Bought items have their name dimmed to half opacity.
        holder.tvNomeItem.setAlpha(item.comprado == 1 ? 0.5f : 1.0f);

        // These lambdas capture the item, not the position, so they act on that item until the
        // next bind replaces them.
        holder.cbComprado.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.comprado = isChecked ? 1 : 0;
            // Unchecking resets the real price, so a later re-check starts with nothing spent.
            if (!isChecked) item.valor_real = 0.0;
            listener.onItemUpdate(item);
        });

        holder.btnDelItem.setOnClickListener(v -> listener.onItemDelete(item));

        // Shared by all three fields. When any of them loses focus, all three are re-read. An
        // empty quantity becomes 1, and empty values become 0. If a field fails to parse, the
        // listener is not called and nothing is stored on the item.
        View.OnFocusChangeListener saveOnBlur = (v, hasFocus) -> {
            if (!hasFocus) {
                try {
                    String sQtd = holder.etQtdList.getText().toString().replace(",", ".");
                    double qtd = sQtd.isEmpty() ? 1.0 : Double.parseDouble(sQtd);

                    String sEst = holder.etValEstList.getText().toString().replace(",", ".");
                    double est = sEst.isEmpty() ? 0.0 : Double.parseDouble(sEst);

                    String sRealTotal = holder.etValRealList.getText().toString().replace(",", ".");
                    double totalReal = sRealTotal.isEmpty() ? 0.0 : Double.parseDouble(sRealTotal);
                    item.quantidade = qtd;
                    item.valor_estimado = est;

                    // The typed total is turned back into a unit price: a total of 12.00 with
                    // quantity 3 stores 4.0. With quantity 0 or below, the total is stored
                    // unchanged. For unbought items, the real-value field is read but not stored.
                    if (item.comprado == 1) {
                        item.valor_real = item.quantidade > 0 ? (totalReal / item.quantidade) : totalReal;
                    }
                    listener.onItemUpdate(item);
                } catch (Exception e) {
                }
            }
        };

        holder.etQtdList.setOnFocusChangeListener(saveOnBlur);
        holder.etValEstList.setOnFocusChangeListener(saveOnBlur);
        holder.etValRealList.setOnFocusChangeListener(saveOnBlur);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Holds the row's views, looked up once when the layout is inflated, so each bind needs no
     * lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbComprado;
        TextView tvNomeItem;
        TextView tvCatItem;
        EditText etQtdList;
        EditText etValEstList;
        EditText etValRealList;
        ImageButton btnDelItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cbComprado = itemView.findViewById(R.id.cbComprado);
            tvNomeItem = itemView.findViewById(R.id.tvNomeItem);
            tvCatItem = itemView.findViewById(R.id.tvCatItem);
            etQtdList = itemView.findViewById(R.id.etQtdList);
            etValEstList = itemView.findViewById(R.id.etValEstList);
            etValRealList = itemView.findViewById(R.id.etValRealList);
            btnDelItem = itemView.findViewById(R.id.btnDelItem);
        }

        /**
         * Clears the same five listeners that onBindViewHolder sets. Any new listener added there
         * must also be cleared here.
         */
        void removerListeners() {
            cbComprado.setOnCheckedChangeListener(null);
            etQtdList.setOnFocusChangeListener(null);
            etValEstList.setOnFocusChangeListener(null);
            etValRealList.setOnFocusChangeListener(null);
            btnDelItem.setOnClickListener(null);
        }
    }
}

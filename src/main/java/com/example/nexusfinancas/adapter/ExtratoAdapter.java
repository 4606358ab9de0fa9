/*
 * Lists Lancamento entries in item_historico rows with description, value, a day/month/year date
 * and the balance after each entry, and filters them by description text. The constructor keeps
 * the caller's list as the displayed list and takes a one-time snapshot copy as the full set.
 * filtrar clears and refills the displayed list from that snapshot, so filtering only ever covers
 * entries present at construction. Tapping a row opens a popup menu whose choices pass the entry
 * to the listener's edit, toggle-paid or delete callback.
 */
package com.example.nexusfinancas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.R;
import com.example.nexusfinancas.model.Lancamento;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExtratoAdapter extends RecyclerView.Adapter<ExtratoAdapter.ViewHolder> {

    /**
     * The same list object the caller passed; filtrar mutates it in place, so the caller's list
     * changes as well.
     */
    private List<Lancamento> listaExibida;
    /**
     * Snapshot taken once at construction and never refreshed afterwards.
     */
    private List<Lancamento> listaCompleta;
    private Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onRealizarClick(Lancamento item);
        void onEditarClick(Lancamento item);
        void onExcluirClick(Lancamento item);
    }

    public ExtratoAdapter(List<Lancamento> lista, Context context, OnItemClickListener listener) {
        this.listaExibida = lista;
        this.listaCompleta = new ArrayList<>(lista); // Cópia para o filtro
        this.context = context;
        this.listener = listener;
    }

    // Filtra a lista exibida pela descrição
    public void filtrar(String texto) {
        listaExibida.clear();
        // Only an exactly empty string takes this branch; spaces-only text trims to "", which
        // every description contains, so it also keeps everything.
        if (texto.isEmpty()) {
            listaExibida.addAll(listaCompleta);
        } else {
            String busca = texto.toLowerCase().trim();
            for (Lancamento item : listaCompleta) {
                if (item.descricao.toLowerCase().contains(busca)) {
                    listaExibida.add(item);
                }
            }
        }
        // A full refresh is used because the filtered result can differ at any position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_historico, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Lancamento item = listaExibida.get(position);
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        holder.txtDescricao.setText(item.descricao);
        holder.txtValor.setText(nf.format(item.valor));
        holder.txtData.setText(formatarDataBr(item.data));
        holder.txtSaldoApos.setText("Saldo: " + nf.format(item.saldoApos));

        // Lógica de Cores
        int corVerde = Color.parseColor("#198754");
        int corVermelho = Color.parseColor("#DC3545");

        // Any tipo other than "renda" in some letter case, including null, is shown in red.
        if ("renda".equalsIgnoreCase(item.tipo)) {
            holder.txtValor.setTextColor(corVerde);
            holder.viewStatus.setBackgroundColor(corVerde);
        } else {
            holder.txtValor.setTextColor(corVermelho);
            holder.viewStatus.setBackgroundColor(corVermelho);
        }

        // Cor do Saldo: Se ficar negativo, pinta de vermelho forte
        if (item.saldoApos < 0) {
            holder.txtSaldoApos.setTextColor(Color.RED);
        } else {
            holder.txtSaldoApos.setTextColor(Color.parseColor("#666666")); // Cinza discreto
        }

        // Transparência se já foi pago
        holder.itemView.setAlpha(item.realizado == 1 ? 0.5f : 1.0f);

        // Clique
        holder.itemView.setOnClickListener(v -> {
            // With no listener the tap does nothing, and no menu appears.
            if (listener != null) {
                PopupMenu popup = new PopupMenu(context, v);
                // Item ids 1, 2 and 3 route to edit, toggle and delete in the handler below; the
                // order arguments 0 to 2 fix the display order.
                popup.getMenu().add(0, 1, 0, "Editar");
                popup.getMenu().add(0, 2, 1, item.realizado == 1 ? "Marcar como Pendente" : "Marcar como Pago/Recebido");
                popup.getMenu().add(0, 3, 2, "Excluir");

                popup.setOnMenuItemClickListener(menuItem -> {
                    int id = menuItem.getItemId();
                    if (id == 1) listener.onEditarClick(item);
                    else if (id == 2) listener.onRealizarClick(item);
                    else if (id == 3) listener.onExcluirClick(item);
                    // Returns true for every item, consuming the selection.
                    return true;
                });
                popup.show();
            }
        });
    }

    /**
     * Splits on hyphens and reverses the first three parts, so "yyyy-MM-dd" becomes "dd/MM/yyyy";
     * null or hyphen-free input comes back unchanged, fewer than three parts throw and are caught,
     * and text after the second hyphen, such as a time, stays in the day slot.
     */
    private String formatarDataBr(String dataSql) {
        if (dataSql == null || !dataSql.contains("-")) return dataSql;
        try {
            String[] p = dataSql.split("-");
            return p[2] + "/" + p[1] + "/" + p[0]; // dd/MM/yyyy
        } catch (Exception e) {
            return dataSql;
        }
    }

    @Override
    public int getItemCount() {
        // No null check is needed: a null list already fails in the constructor's copy.
        return listaExibida.size();
    }

    /**
     * Caches the row's four text views and the status colour strip.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDescricao, txtValor, txtSaldoApos, txtData;
        View viewStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDescricao = itemView.findViewById(R.id.txtDescricao);
            txtValor = itemView.findViewById(R.id.txtValor);
            txtSaldoApos = itemView.findViewById(R.id.txtSaldoApos);
            txtData = itemView.findViewById(R.id.txtData);
            viewStatus = itemView.findViewById(R.id.viewStatus);
        }
    }
}

/*
 * Renders dashboard history entries in item_historico rows with description, category, value and a
 * day/month date, coloured green or red by type. Tapping a row builds a popup menu that passes the
 * entry to the listener's edit, toggle-realised or delete callback. The menu handler calls the
 * listener without a null check, so a non-null listener is required before rows are tapped.
 */
package com.example.nexusfinancas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.R;
import com.example.nexusfinancas.model.DashboardResponse;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class HistoricoAdapter extends RecyclerView.Adapter<HistoricoAdapter.ViewHolder> {

    /**
     * Held by reference; a null list yields zero rows.
     */
    private List<DashboardResponse.ItemHistorico> lista;
    private Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onEditarClick(DashboardResponse.ItemHistorico item);
        void onExcluirClick(DashboardResponse.ItemHistorico item);
        void onRealizarClick(DashboardResponse.ItemHistorico item);
    }

    public HistoricoAdapter(List<DashboardResponse.ItemHistorico> lista, Context context, OnItemClickListener listener) {
        this.lista = lista;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_historico, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DashboardResponse.ItemHistorico item = lista.get(position);
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        holder.txtDescricao.setText(item.descricao);
        holder.txtCategoria.setText(item.categoria);
        holder.txtValor.setText(nf.format(item.valor));

        // Formata a data YYYY-MM-DD para DD/MM
        holder.txtData.setText(formatarData(item.data));

        // Any tipo other than "renda" in some letter case, including null, is shown in red.
        if ("renda".equalsIgnoreCase(item.tipo)) {
            holder.txtValor.setTextColor(Color.parseColor("#198754")); // Verde
            // viewStatus is null-checked because findViewById returns null when the inflated
            // layout has no view with that id.
            if (holder.viewStatus != null) holder.viewStatus.setBackgroundColor(Color.parseColor("#198754"));
        } else {
            holder.txtValor.setTextColor(Color.parseColor("#dc3545")); // Vermelho
            if (holder.viewStatus != null) holder.viewStatus.setBackgroundColor(Color.parseColor("#dc3545"));
        }

        // Here pending entries (realizado 0) are dimmed to 0.6, while realizado 1 or any other
        // value stays opaque.
        holder.itemView.setAlpha(item.realizado == 0 ? 0.6f : 1.0f);

        holder.itemView.setOnClickListener(v -> {
            mostrarMenuOpcoes(v, item);
        });
    }

    /**
     * Builds a new three-entry menu on each tap; ids 1 to 3 map to the callbacks in the switch,
     * and any other id returns false, leaving the selection unhandled.
     */
    private void mostrarMenuOpcoes(View view, DashboardResponse.ItemHistorico item) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenu().add(0, 1, 0, "Editar");
        // Only realizado 1 offers "Pendente"; any other value offers "Realizado".
        popup.getMenu().add(0, 2, 1, item.realizado == 1 ? "Marcar como Pendente" : "Marcar como Realizado");
        popup.getMenu().add(0, 3, 2, "Excluir");

        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case 1:
                    listener.onEditarClick(item);
                    return true;
                case 2:
                    listener.onRealizarClick(item);
                    return true;
                case 3:
                    listener.onExcluirClick(item);
                    return true;
            }
            return false;
        });
        popup.show();
    }

    // Converte a data SQL (yyyy-MM-dd) para dd/MM
    private String formatarData(String dataSQL) {
        if (dataSQL == null || !dataSQL.contains("-")) {
            return dataSQL; // Se não estiver num formato válido, retorna original
        }

        try {
            String[] partes = dataSQL.split("-");
            return partes[2] + "/" + partes[1];
        } catch (Exception e) {
            return dataSQL; // Se der erro, mostra o que veio para não travar
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return lista != null ? lista.size() : 0;
    }

    /**
     * Caches the row's four text views and the optional status strip.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDescricao, txtCategoria, txtValor, txtData;
        View viewStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDescricao = itemView.findViewById(R.id.txtDescricao);
            txtCategoria = itemView.findViewById(R.id.txtCategoria);
            txtValor = itemView.findViewById(R.id.txtValor);
            txtData = itemView.findViewById(R.id.txtData);
            viewStatus = itemView.findViewById(R.id.viewStatus);
        }
    }
}

/*
 * Binds a list of Cartao records to RecyclerView rows inflated from item_cartao, showing each
 * card's name, current bill and remaining limit in Brazilian reais. onCreateViewHolder inflates a
 * row and ViewHolder caches its four views. onBindViewHolder fills them for a position, computes
 * how much of the limit is used to drive the progress bar and the text colour, and wires tap and
 * long-press to the listener given at construction. The list is held by reference, so the caller
 * changes it and notifies the adapter to refresh rows.
 */
package com.example.nexusfinancas.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.R;
import com.example.nexusfinancas.model.Cartao;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CartoesAdapter extends RecyclerView.Adapter<CartoesAdapter.ViewHolder> {

    /**
     * The caller's list, not copied; a null list yields zero rows.
     */
    private final List<Cartao> lista;
    private final OnItemClickListener listener;

    /**
     * Row gesture callbacks; each receives the Cartao captured when that row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(Cartao cartao);
        void onItemLongClick(Cartao cartao);
    }

    public CartoesAdapter(List<Cartao> lista, OnItemClickListener listener) {
        this.lista = lista;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cartao, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Cartao cartao = lista.get(position);
        // A pt-BR currency formatter is created on every bind, producing the real symbol with
        // comma decimals.
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        // Preenche dados principais
        holder.txtNomeCartao.setText(cartao.nome);
        holder.txtFaturaAtual.setText(nf.format(cartao.fatura_atual));

        // Lógica de Limite Disponível vs Progresso
        double disponivel = cartao.limite - cartao.fatura_atual;
        // The available amount goes negative when the bill exceeds the limit: limite 1000 and
        // fatura 1200 show -200.
        holder.txtLimiteDisponivel.setText("Disponível: " + nf.format(disponivel));

        // Guards the division: a zero or negative limit would give infinity, NaN or a negative
        // percentage, so the bar is reset to 0 instead.
        if (cartao.limite > 0) {
            // Truncating cast: fatura 950 over limite 1000 gives 95, which passes the 90
            // threshold, while 905 gives 90, which does not; bills above the limit give values
            // over 100.
            int progresso = (int) ((cartao.fatura_atual / cartao.limite) * 100);
            holder.progressLimite.setProgress(progresso);

            // Muda a cor se estiver muito perto do limite (> 90%)
            if (progresso > 90) {
                holder.txtLimiteDisponivel.setTextColor(Color.parseColor("#FFCC00")); // Amarelo/Âmbar
            } else {
                // Colour is set in every branch because recycled holders otherwise keep the colour
                // of the card shown before.
                holder.txtLimiteDisponivel.setTextColor(Color.WHITE);
            }
        } else {
            // Resets progress and colour so a recycled row does not keep a previous card's values.
            holder.progressLimite.setProgress(0);
            holder.txtLimiteDisponivel.setTextColor(Color.WHITE);
        }

        // Eventos de clique
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(cartao);
            }
        });

        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(cartao);
                return true; // Consome o evento
            }
            // With no listener the long press is left unhandled.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return lista != null ? lista.size() : 0;
    }

    /**
     * Caches the row's views once at creation so binding avoids repeated findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtNomeCartao;
        TextView txtFaturaAtual;
        TextView txtLimiteDisponivel;
        ProgressBar progressLimite;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNomeCartao = itemView.findViewById(R.id.txtNomeCartao);
            txtFaturaAtual = itemView.findViewById(R.id.txtFaturaAtual);
            txtLimiteDisponivel = itemView.findViewById(R.id.txtLimiteDisponivel);
            progressLimite = itemView.findViewById(R.id.progressLimite);
        }
    }
}

/*
 * Shows ContaBalance summaries in rows from item_conta_balance: account name, current balance,
 * amounts receivable and payable, and the month projection, all in pt-BR currency. Binding derives
 * the colours from the data: an overdue payable gets a warning prefix and a darker red, and the
 * projection turns green, red or gray by its sign. No listener is taken, so the rows only display
 * data.
 */
package com.example.nexusfinancas.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.R;
import com.example.nexusfinancas.model.ContaBalance;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ContasAdapter extends RecyclerView.Adapter<ContasAdapter.ViewHolder> {

    /**
     * Kept by reference; a null list yields zero rows.
     */
    private final List<ContaBalance> lista;

    public ContasAdapter(List<ContaBalance> lista) {
        this.lista = lista;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_conta_balance, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContaBalance item = lista.get(position);
        // A new pt-BR currency formatter is built on every bind.
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        holder.txtNomeConta.setText(item.nome);
        holder.txtSaldoAtual.setText(nf.format(item.saldo_atual));
        holder.txtAReceber.setText(nf.format(item.a_receber));

        // Both conditions must hold: an overdue flag with a_pagar 0 falls to the plain branch, so
        // no warning prefix appears before a zero amount.
        if (item.tem_atrasados && item.a_pagar > 0) {
            holder.txtAPagar.setText("⚠ " + nf.format(item.a_pagar));
            // Vermelho mais forte para destacar contas atrasadas
            holder.txtAPagar.setTextColor(Color.parseColor("#B71C1C")); // Red 900
        } else {
            // Text and colour are both reset so a recycled row that showed the warning loses it.
            holder.txtAPagar.setText(nf.format(item.a_pagar));
            holder.txtAPagar.setTextColor(Color.parseColor("#D32F2F")); // Red 700
        }

        holder.txtProjecao.setText(nf.format(item.projecao_mes));

        // Three-way choice by sign: projecao_mes -50 turns red, 0 turns gray, and any positive
        // value turns green.
        if (item.projecao_mes > 0) {
            holder.txtProjecao.setTextColor(Color.parseColor("#198754")); // Green (Sobrou dinheiro)
        } else if (item.projecao_mes < 0) {
            holder.txtProjecao.setTextColor(Color.RED); // Vermelho (Vai ficar negativo)
        } else {
            holder.txtProjecao.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        return lista != null ? lista.size() : 0;
    }

    /**
     * Caches the five text views once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtNomeConta, txtSaldoAtual, txtAPagar, txtAReceber, txtProjecao;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNomeConta = itemView.findViewById(R.id.txtNomeConta);
            txtSaldoAtual = itemView.findViewById(R.id.txtSaldoAtual);
            txtAPagar = itemView.findViewById(R.id.txtAPagar);
            txtAReceber = itemView.findViewById(R.id.txtAReceber);
            txtProjecao = itemView.findViewById(R.id.txtProjecao);
        }
    }
}

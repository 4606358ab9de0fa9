/*
 * Lists the logged-in user's cards from the server, reloading them on every resume so the list is
 * current after returning from the new-card screen. The user id read from "NexusData" at creation
 * goes with both the list call and the delete call. The activity is its adapter's item listener. A
 * tap opens FaturaActivity with the card's id and name. A long press asks for confirmation,
 * deletes the card, then reloads the list.
 */
package com.example.nexusfinancas;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.adapter.CartoesAdapter;
import com.example.nexusfinancas.model.Cartao;
import com.example.nexusfinancas.model.CartoesResponse;
import com.example.nexusfinancas.model.DefaultResponse;
import com.example.nexusfinancas.model.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's cards. A tap opens the card's invoice, a long press deletes it after a question.
 */
public class CartoesActivity extends AppCompatActivity implements CartoesAdapter.OnItemClickListener {

    private RecyclerView recyclerCartoes;
    /**
     * Read once in onCreate. It is 0 when no login has stored an id, and that 0 is still sent to
     * the server.
     */
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoes);

        uid = getSharedPreferences("NexusData", MODE_PRIVATE).getInt("uid", 0);

        recyclerCartoes = findViewById(R.id.recyclerCartoes);
        recyclerCartoes.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.fabNovoCartao).setOnClickListener(v -> startActivity(new Intent(this, NovoCartaoActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate is what refreshes the list after NovoCartaoActivity
        // finishes or the screen comes back to the front.
        carregarCartoes();
    }

    private void carregarCartoes() {
        RetrofitClient.getApi().getCartoes(uid).enqueue(new Callback<CartoesResponse>() {
            @Override
            public void onResponse(Call<CartoesResponse> call, Response<CartoesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Each load replaces the adapter. An unsuccessful response or an empty body
                    // leaves the previous list on screen and shows no message.
                    recyclerCartoes.setAdapter(new CartoesAdapter(response.body().cartoes, CartoesActivity.this));
                }
            }

            @Override
            public void onFailure(Call<CartoesResponse> call, Throwable t) {
                Toast.makeText(CartoesActivity.this, "Erro ao conectar", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(Cartao cartao) {
        Intent intent = new Intent(this, FaturaActivity.class);
        intent.putExtra("cartao_id", cartao.id);
        intent.putExtra("nome_cartao", cartao.nome);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(Cartao cartao) {
        // The delete request goes out only from "Sim". "Não" has a null listener, so it just
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Excluir")
                .setMessage("Deseja excluir o cartão " + cartao.nome + "?")
                .setPositiveButton("Sim", (d, w) -> RetrofitClient.getApi().excluirCartao(cartao.id, uid)
                        .enqueue(new Callback<DefaultResponse>() {
                            // The list reloads on any HTTP response, including an error status. A
                            // rejected delete therefore just shows the server's current cards
                            // again.
                            @Override public void onResponse(Call<DefaultResponse> c, Response<DefaultResponse> r) { carregarCartoes(); }
                            @Override public void onFailure(Call<DefaultResponse> c, Throwable t) {
                                Toast.makeText(CartoesActivity.this, "Erro ao conectar", Toast.LENGTH_SHORT).show();
                            }
                        }))
                .setNegativeButton("N\u00e3o", null).show();
    }
}

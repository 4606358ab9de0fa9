/*
 * Screen for creating or editing a single financial entry (income or expense) and sending it to
 * the server through the Retrofit API. onCreate wires the views and then calls carregarAuxiliares,
 * which fills the category, account and card lists. Only after that load succeeds does edit mode
 * call carregarDadosParaEdicao, so the spinners already hold their items when the saved IDs are
 * selected. Saving goes from salvar, through an optional series/single-entry dialog, to
 * enviarRequisicao. enviarRequisicao maps spinner positions back to IDs using the same list
 * objects that back the adapters.
 */
package com.example.nexusfinancas;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.nexusfinancas.model.AuxiliarResponse;
import com.example.nexusfinancas.model.DefaultResponse;
import com.example.nexusfinancas.model.Lancamento;
import com.example.nexusfinancas.model.LancamentoRequest;
import com.example.nexusfinancas.model.RetrofitClient;
import com.example.nexusfinancas.util.MoneyTextWatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NovoLancamentoActivity extends AppCompatActivity {

    /**
     * User id read from the "NexusData" preferences; it becomes 0 when nothing is stored, and it
     * is sent with every API call.
     */
    private int uid;
    /**
     * A value greater than 0 switches the screen to edit mode; 0 means a new entry, and that 0 is
     * sent as req.id.
     */
    private int idEditar = 0;
    private String tipoEditar = "";

    private EditText etDescricao, etValor, etData, etParcelas;
    private Spinner spCategoria, spConta, spCartao;
    private RadioButton rbRenda, rbDespesa, rbNaoRepetir, rbFixo, rbParcelado;
    private RadioGroup rgRepeticao;
    private LinearLayout layoutCartao;
    private Button btnSalvar;

    /**
     * Categories split by origem; an item whose origem is not "renda" (ignoring case) goes to the
     * expense list.
     */
    private List<AuxiliarResponse.AuxiliarItem> listaCatRenda = new ArrayList<>();
    private List<AuxiliarResponse.AuxiliarItem> listaCatDespesa = new ArrayList<>();
    /**
     * Always points to one of the two lists above, the same object given to the category adapter,
     * so a spinner position indexes it directly.
     */
    private List<AuxiliarResponse.AuxiliarItem> listaCategoriasAtual = new ArrayList<>();
    private List<AuxiliarResponse.AuxiliarItem> listaContas = new ArrayList<>();
    private List<AuxiliarResponse.AuxiliarItem> listaCartoes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_lancamento);

        SharedPreferences prefs = getSharedPreferences("NexusData", MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);

        etDescricao = findViewById(R.id.etDescricao);
        etValor = findViewById(R.id.etValor);
        etData = findViewById(R.id.etData);
        etParcelas = findViewById(R.id.etParcelas);
        spCategoria = findViewById(R.id.spCategoria);
        spConta = findViewById(R.id.spConta);
        spCartao = findViewById(R.id.spCartao);
        rbRenda = findViewById(R.id.rbRenda);
        rbDespesa = findViewById(R.id.rbDespesa);
        rgRepeticao = findViewById(R.id.rgRepeticao);
        rbNaoRepetir = findViewById(R.id.rbNaoRepetir);
        rbFixo = findViewById(R.id.rbFixo);
        rbParcelado = findViewById(R.id.rbParcelado);
        layoutCartao = findViewById(R.id.layoutCartao);
        btnSalvar = findViewById(R.id.btnSalvar);

        etValor.addTextChangedListener(new MoneyTextWatcher(etValor));

        etData.setOnClickListener(v -> mostrarDatePicker());

        // Only expenses can go on a card, so the card section is hidden for income.
        rbRenda.setOnClickListener(v -> { atualizarSpinnerCategorias("renda"); layoutCartao.setVisibility(View.GONE); });
        rbDespesa.setOnClickListener(v -> { atualizarSpinnerCategorias("despesa"); layoutCartao.setVisibility(View.VISIBLE); });

        rgRepeticao.setOnCheckedChangeListener((group, checkedId) -> {
            // Any repetition choice other than "do not repeat" shows the installments field.
            etParcelas.setVisibility(checkedId == R.id.rbNaoRepetir ? View.GONE : View.VISIBLE);
        });

        if (getIntent().hasExtra("id_editar")) {
            idEditar = getIntent().getIntExtra("id_editar", 0);
            tipoEditar = getIntent().getStringExtra("tipo_editar");
            // When editing, the repetition choice cannot be changed, but the radio buttons'
            // checked state is still read when saving.
            rgRepeticao.setVisibility(View.GONE);
        }

        carregarAuxiliares();
        btnSalvar.setOnClickListener(v -> salvar());
    }

    private void carregarAuxiliares() {
        RetrofitClient.getApi().getAuxiliares(uid).enqueue(new Callback<AuxiliarResponse>() {
            @Override
            public void onResponse(Call<AuxiliarResponse> call, Response<AuxiliarResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AuxiliarResponse data = response.body();
                    // The lists are cleared before they are refilled so that a repeated load does
                    // not duplicate categories.
                    listaCatRenda.clear(); listaCatDespesa.clear();
                    for (AuxiliarResponse.AuxiliarItem item : data.categorias) {
                        if ("renda".equalsIgnoreCase(item.origem)) listaCatRenda.add(item);
                        else listaCatDespesa.add(item);
                    }
                    // These replace the field references, so each adapter and the later position
                    // lookups share the server's list objects.
                    listaContas = data.contas;
                    listaCartoes = data.cartoes;

                    configurarSpinner(spConta, listaContas);
                    configurarSpinner(spCartao, listaCartoes);

                    // Editing waits for this response so that selecionarNoSpinner finds the IDs in
                    // filled lists.
                    if (idEditar > 0) {
                        carregarDadosParaEdicao();
                    } else {
                        // Inicializa com despesa
                        atualizarSpinnerCategorias("despesa");
                    }
                }
            }
            @Override public void onFailure(Call<AuxiliarResponse> call, Throwable t) { Toast.makeText(NovoLancamentoActivity.this, "Falha ao carregar dados: " + t.getMessage(), Toast.LENGTH_SHORT).show(); }
        });
    }

    private void carregarDadosParaEdicao() {
        RetrofitClient.getApi().getLancamentoDetalhe(idEditar, uid, tipoEditar).enqueue(new Callback<Lancamento>() {
            @Override
            public void onResponse(Call<Lancamento> call, Response<Lancamento> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Lancamento lancamento = response.body();
                    etDescricao.setText(lancamento.descricao);
                    // "%.2f" follows the device's default locale for the decimal separator, and
                    // the text then passes through the MoneyTextWatcher attached in onCreate.
                    etValor.setText(String.format("%.2f", lancamento.valor));
                    etData.setText(formatarDataParaExibicao(lancamento.data));

                    // Dispara o clique para atualizar a lista de categorias
                    if ("renda".equals(lancamento.tipo)) rbRenda.performClick();
                    else rbDespesa.performClick();

                    // Seleciona os IDs imediatamente
                    selecionarNoSpinner(spConta, lancamento.conta_id, listaContas);
                    // conta_id and cartao_id can be selected now because those adapters were set
                    // in carregarAuxiliares; performClick has already swapped the category list.
                    selecionarNoSpinner(spCartao, lancamento.cartao_id, listaCartoes);

                    // Aguarda o adapter do spinner de categoria ser recriado antes de selecionar o item
                    spCategoria.post(() -> {
                        // Posting puts the selection on the UI thread's queue, so it runs after
                        // the spinner has handled the adapter set by performClick.
                        selecionarNoSpinner(spCategoria, lancamento.cat_id, listaCategoriasAtual);
                    });
                }
            }
            @Override public void onFailure(Call<Lancamento> call, Throwable t) { Toast.makeText(NovoLancamentoActivity.this, "Falha ao carregar lançamento: " + t.getMessage(), Toast.LENGTH_SHORT).show(); }
        });
    }

    private void salvar() {
        // If the value is empty, nothing happens and no message is shown.
        if (etValor.getText().toString().isEmpty()) return;

        // Only edits ask about the series; the answer becomes editar_futuros.
        if (idEditar > 0) {
            new AlertDialog.Builder(this)
                    .setTitle("Editar")
                    .setMessage("Alterar série completa?")
                    .setPositiveButton("Série", (d, w) -> enviarRequisicao(true))
                    .setNegativeButton("Apenas este", (d, w) -> enviarRequisicao(false))
                    .show();
        } else {
            enviarRequisicao(false);
        }
    }

    private void enviarRequisicao(boolean editarFuturos) {
        // Parsing and indexing errors end up in the catch below as a toast: an empty or badly
        // formed date, non-numeric installments, or no selected item (position -1).
        try {
            // Validação básica antes de converter
            if (listaCategoriasAtual.isEmpty() || listaContas.isEmpty()) {
                Toast.makeText(this, "Aguarde o carregamento dos dados...", Toast.LENGTH_SHORT).show();
                return;
            }

            LancamentoRequest req = new LancamentoRequest();
            req.id = idEditar;
            req.uid = uid;
            req.editar_futuros = editarFuturos;
            req.descricao = etDescricao.getText().toString();
            req.valor = MoneyTextWatcher.converterParaDouble(etValor.getText().toString());
            req.data = formatarDataParaBanco(etData.getText().toString());
            req.tipo = rbRenda.isChecked() ? "renda" : "despesa";

            // The spinner position is turned into an ID through the same list object that backs
            // the adapter.
            req.cat_id = listaCategoriasAtual.get(spCategoria.getSelectedItemPosition()).id;
            req.conta_id = listaContas.get(spConta.getSelectedItemPosition()).id;

            // Só tenta pegar cartão se for despesa E se a lista não estiver vazia
            if (rbDespesa.isChecked() && !listaCartoes.isEmpty() && spCartao.getSelectedItemPosition() >= 0) {
                req.cartao_id = listaCartoes.get(spCartao.getSelectedItemPosition()).id;
            } else {
                // 0 is sent for income or when there is no usable card.
                req.cartao_id = 0;
            }

            // The radio buttons map to "fixa", "parcelada" or "nao"; with none of them checked the
            // value is "nao".
            req.repeticao = rbFixo.isChecked() ? "fixa" : rbParcelado.isChecked() ? "parcelada" : "nao";

            // Lógica de segurança para parcelas
            if (req.repeticao.equals("nao")) {
                req.qtd_parcelas = 1;
            } else {
                String parcelasStr = etParcelas.getText().toString();
                // An empty field means 1 installment.
                req.qtd_parcelas = !parcelasStr.isEmpty() ? Integer.parseInt(parcelasStr) : 1;
            }

            RetrofitClient.getApi().salvarLancamento(req).enqueue(new Callback<DefaultResponse>() {
                @Override
                public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().success) {
                            Toast.makeText(NovoLancamentoActivity.this, "Sucesso!", Toast.LENGTH_SHORT).show();
                            // The activity closes only after the server reports success.
                            finish();
                        } else {
                            Toast.makeText(NovoLancamentoActivity.this, "Erro Banco: " + response.body().error, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(NovoLancamentoActivity.this, "Erro no servidor: " + response.code(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<DefaultResponse> call, Throwable t) {
                    Toast.makeText(NovoLancamentoActivity.this, "Falha: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Toast.makeText(this, "Erro: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void atualizarSpinnerCategorias(String tipo) {
        // This assigns the list itself, not a copy, so listaCategoriasAtual and the new adapter
        // stay in step.
        listaCategoriasAtual = "renda".equals(tipo) ? listaCatRenda : listaCatDespesa;
        configurarSpinner(spCategoria, listaCategoriasAtual);
    }

    private void configurarSpinner(Spinner spinner, List<AuxiliarResponse.AuxiliarItem> itens) {
        // The spinner shows whatever text each AuxiliarItem returns from toString.
        ArrayAdapter<AuxiliarResponse.AuxiliarItem> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, itens);
        spinner.setAdapter(adapter);
    }

    /**
     * Every item is checked with no early exit, so if an id appears twice the last one wins; if it
     * is not found, the spinner keeps its current selection.
     */
    private void selecionarNoSpinner(Spinner spinner, int id, List<AuxiliarResponse.AuxiliarItem> lista) {
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).id == id) {
                spinner.setSelection(i);
            }
        }
    }

    private void mostrarDatePicker() {
        Calendar c = Calendar.getInstance();
        // The picker's month is zero-based, so m + 1 is used; the text is day/month/year with
        // zero-padding. The picker opens on today's date, not on the date already in the field.
        new DatePickerDialog(this, (v, y, m, d) -> etData.setText(String.format("%02d/%02d/%04d", d, m + 1, y)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private String formatarDataParaExibicao(String dataIso) {
        // Turns the server's year-month-day text into day/month/year by splitting on '-' and
        // reversing the three parts. For example, YYYY-MM-DD becomes DD/MM/YYYY.
        String[] p = dataIso.split("-"); return p[2] + "/" + p[1] + "/" + p[0];
    }

    private String formatarDataParaBanco(String dataBr) {
        // The reverse of formatarDataParaExibicao: it splits on '/' and reverses the parts. Input
        // without two slashes throws, and enviarRequisicao catches that.
        String[] p = dataBr.split("/"); return p[2] + "-" + p[1] + "-" + p[0];
    }
}

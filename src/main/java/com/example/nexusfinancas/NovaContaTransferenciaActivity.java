/*
 * An activity with two forms that a radio group toggles: create an account with an initial
 * balance, or transfer money between two accounts. Both send requests through
 * RetrofitClient.getApi() using the uid read from the "NexusData" SharedPreferences, and the
 * account spinners are filled from getDadosLancamento when the screen opens. Money fields are
 * formatted by MoneyTextWatcher and parsed back by limparValorMoeda. The transfer date is held in
 * calendario, shown as dd/MM/yyyy and sent as yyyy-MM-dd. Each successful request shows a toast
 * and closes the activity.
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

import com.example.nexusfinancas.model.ContaRequest;
import com.example.nexusfinancas.model.DadosLancamentoResponse;
import com.example.nexusfinancas.model.DefaultResponse;
import com.example.nexusfinancas.model.GenericItem;
import com.example.nexusfinancas.model.RetrofitClient;
import com.example.nexusfinancas.model.TransferenciaRequest;
import com.example.nexusfinancas.util.MoneyTextWatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NovaContaTransferenciaActivity extends AppCompatActivity {

    RadioGroup rgToggle;
    LinearLayout formNovaConta, formTransferencia;
    EditText etNomeConta, etSaldoInicial, etValorTransferencia, etDataTransferencia;
    Button btnSalvarConta, btnTransferir;
    Spinner spOrigem, spDestino;
    /**
     * Read with a default of 0 when nothing is stored, and sent to the server unchanged.
     */
    int uid;

    /**
     * Holds the transfer date. It starts at the current time, the date picker overwrites it, and
     * enviarRequisicaoTransferencia formats it for the request.
     */
    Calendar calendario = Calendar.getInstance();
    /**
     * Replaced by the server's list in carregarContasParaSpinners. The transfer reads accounts
     * from the spinners' selected items, not from this field.
     */
    List<GenericItem> listaContas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nova_conta_transferencia);

        SharedPreferences prefs = getSharedPreferences("NexusData", MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);

        // Referências
        rgToggle = findViewById(R.id.rgToggle);
        formNovaConta = findViewById(R.id.formNovaConta);
        formTransferencia = findViewById(R.id.formTransferencia);

        etNomeConta = findViewById(R.id.etNomeConta);
        etSaldoInicial = findViewById(R.id.etSaldoInicial);
        btnSalvarConta = findViewById(R.id.btnSalvarConta);

        // Formatação Saldo Inicial
        etSaldoInicial.addTextChangedListener(new MoneyTextWatcher(etSaldoInicial));
        spOrigem = findViewById(R.id.spOrigem);
        spDestino = findViewById(R.id.spDestino);
        etValorTransferencia = findViewById(R.id.etValorTransferencia);
        etDataTransferencia = findViewById(R.id.etDataTransferencia);
        btnTransferir = findViewById(R.id.btnTransferir);

        // Formatação Valor Transferência
        etValorTransferencia.addTextChangedListener(new MoneyTextWatcher(etValorTransferencia));

        // Registered before setChecked below, so that call runs the listener and shows the account
        // form. The next line also hides the transfer form directly.
        rgToggle.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbNovaConta) {
                formNovaConta.setVisibility(View.VISIBLE);
                formTransferencia.setVisibility(View.GONE);
            } else {
                formNovaConta.setVisibility(View.GONE);
                formTransferencia.setVisibility(View.VISIBLE);
            }
        });
        ((RadioButton)findViewById(R.id.rbNovaConta)).setChecked(true);
        formTransferencia.setVisibility(View.GONE);

        carregarContasParaSpinners();

        // The initial text and calendario both start at the moment the activity is created, so the
        // shown date matches what is sent until the user picks another.
        etDataTransferencia.setText(getFormattedDateBR(new Date()));
        etDataTransferencia.setOnClickListener(v -> showDatePickerDialog(etDataTransferencia));
        // Not focusable, so a tap opens the date picker instead of the keyboard.
        etDataTransferencia.setFocusable(false);

        // === LISTENERS ===
        btnSalvarConta.setOnClickListener(v -> salvarNovaConta());
        btnTransferir.setOnClickListener(v -> realizarTransferencia());
    }

    /**
     * Opens at the date held in calendario. On confirm it writes the year, the 0-based month and
     * the day back into calendario and refreshes the field's text.
     */
    private void showDatePickerDialog(EditText editText) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, month, dayOfMonth) -> {
                    calendario.set(Calendar.YEAR, year);
                    calendario.set(Calendar.MONTH, month);
                    calendario.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    editText.setText(getFormattedDateBR(calendario.getTime()));
                }, calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private String getFormattedDateBR(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
        return sdf.format(date);
    }

    /**
     * Keeps only digits and commas, then turns commas into dots. "R$ 1.234,56" becomes "1234,56",
     * then 1234.56. A minus sign is stripped, so the result is never negative. Empty text or more
     * than one comma fails to parse and gives 0.0.
     */
    private Double limparValorMoeda(String valorFormatado) {
        try {
            String limpo = valorFormatado.replaceAll("[^0-9,]", "").replace(",", ".");
            return Double.parseDouble(limpo);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Runs asynchronously, and both spinners share one adapter over the returned list. If the list
     * is null or empty, or the call fails, the spinners stay empty, getSelectedItem returns null,
     * and realizarTransferencia shows "Dados inválidos".
     */
    private void carregarContasParaSpinners() {
        RetrofitClient.getApi().getDadosLancamento(uid).enqueue(new Callback<DadosLancamentoResponse>() {
            @Override
            public void onResponse(Call<DadosLancamentoResponse> call, Response<DadosLancamentoResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    listaContas = response.body().contas;

                    // Verificar se lista está vazia
                    if (listaContas == null || listaContas.isEmpty()) {
                        // Se não houver contas, avisa e não preenche os Spinners
                        Toast.makeText(NovaContaTransferenciaActivity.this, "Nenhuma conta encontrada no banco.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Se houver, preenche normalmente
                        ArrayAdapter<GenericItem> adapter = new ArrayAdapter<>(NovaContaTransferenciaActivity.this, android.R.layout.simple_spinner_item, listaContas);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spOrigem.setAdapter(adapter);
                        spDestino.setAdapter(adapter);
                    }
                } else {
                    Toast.makeText(NovaContaTransferenciaActivity.this, "Falha na resposta do servidor", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DadosLancamentoResponse> call, Throwable t) {
                Toast.makeText(NovaContaTransferenciaActivity.this, "Erro de conexão: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An empty or unparsable balance becomes 0.0 and is accepted, so an account can be saved with
     * a zero balance. Only the name must be non-empty.
     */
    private void salvarNovaConta() {
        String nome = etNomeConta.getText().toString().trim();
        Double saldo = limparValorMoeda(etSaldoInicial.getText().toString());

        if (nome.isEmpty() || saldo < 0) { Toast.makeText(this, "Preencha o nome e um saldo válido.", Toast.LENGTH_SHORT).show(); return; }

        ContaRequest req = new ContaRequest();
        req.uid = uid;
        req.nome = nome;
        req.saldo_inicial = saldo;

        RetrofitClient.getApi().salvarConta(req).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // Needs a 2xx response and success true. A 2xx reply with success false falls
                // through to the error toast, which shows the body's error text.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    Toast.makeText(NovaContaTransferenciaActivity.this, "Conta salva!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // For a non-2xx response Retrofit leaves body() null, so the toast shows
                    // "Servidor inacessível".
                    Toast.makeText(NovaContaTransferenciaActivity.this, "Erro: " + (response.body() != null ? response.body().error : "Servidor inacessível"), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                Toast.makeText(NovaContaTransferenciaActivity.this, "Erro de conexão: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs both accounts selected, a positive amount and two different ids. If the amount is
     * above the origin's saldo from the initial load, it asks for confirmation before sending.
     */
    private void realizarTransferencia() {
        GenericItem origem = (GenericItem) spOrigem.getSelectedItem();
        GenericItem destino = (GenericItem) spDestino.getSelectedItem();
        Double valor = limparValorMoeda(etValorTransferencia.getText().toString());

        if (origem == null || destino == null || valor <= 0) { Toast.makeText(this, "Dados inválidos", Toast.LENGTH_SHORT).show(); return; }
        if (origem.id == destino.id) { Toast.makeText(this, "Contas de origem e destino devem ser diferentes.", Toast.LENGTH_SHORT).show(); return; }

        // For a 150.00 transfer from an account loaded with saldo 100.00, the dialog opens, and
        // "Sim, Transferir" still sends the request. The balance is never reloaded while the
        // screen is open.
        if (valor > origem.saldo) {
            new AlertDialog.Builder(this)
                    .setTitle("Saldo Insuficiente")
                    .setMessage(String.format("Você está tentando transferir R$ %.2f, mas a conta %s possui apenas R$ %.2f. Deseja continuar mesmo assim?", valor, origem.nome, origem.saldo))
                    .setPositiveButton("Sim, Transferir", (dialog, which) -> enviarRequisicaoTransferencia(origem, destino, valor))
                    .setNegativeButton("Cancelar", null).show();
        } else {
            enviarRequisicaoTransferencia(origem, destino, valor);
        }
    }

    private void enviarRequisicaoTransferencia(GenericItem origem, GenericItem destino, Double valor) {
        // Locale.US keeps the date digits ASCII. If the user never picked a date, this sends the
        // day the activity was created.
        String dataISO = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendario.getTime());
        TransferenciaRequest req = new TransferenciaRequest();
        req.uid = uid; req.conta_origem_id = origem.id; req.conta_destino_id = destino.id; req.valor = valor; req.data = dataISO;

        RetrofitClient.getApi().realizarTransferencia(req).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    Toast.makeText(NovaContaTransferenciaActivity.this, "Transferência realizada!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(NovaContaTransferenciaActivity.this, "Erro: " + (response.body() != null ? response.body().error : "Servidor inacessível"), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) { Toast.makeText(NovaContaTransferenciaActivity.this, "Erro de conexão", Toast.LENGTH_SHORT).show(); }
        });
    }
}

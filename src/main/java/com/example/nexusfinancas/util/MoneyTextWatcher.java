package com.example.nexusfinancas.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats the digits typed into a field as Brazilian currency: typing 1, 2, 3, 4, 5, 6 shows
 * "R$ 1.234,56". converterParaDouble reads such text back.
 */
public class MoneyTextWatcher implements TextWatcher {

    private final EditText campo;

    public MoneyTextWatcher(EditText campo) {
        this.campo = campo;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String digitos = s.toString().replaceAll("[^0-9]", "");
        if (digitos.isEmpty()) return;
        String formatado = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"))
                .format(new BigDecimal(digitos).movePointLeft(2));
        // Sem o listener, o setText abaixo não chama este método de novo
        campo.removeTextChangedListener(this);
        campo.setText(formatado);
        campo.setSelection(formatado.length());
        campo.addTextChangedListener(this);
    }

    /**
     * The last two digits are the cents: "R$ 1.234,56" gives 1234.56 and empty text gives 0.
     */
    public static double converterParaDouble(String texto) {
        String digitos = texto.replaceAll("[^0-9]", "");
        return digitos.isEmpty() ? 0.0 : new BigDecimal(digitos).movePointLeft(2).doubleValue();
    }
}

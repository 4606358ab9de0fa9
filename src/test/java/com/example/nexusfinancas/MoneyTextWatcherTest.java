/*
 * Checks that MoneyTextWatcher rewrites typed digits as a real amount counted in cents, and that
 * converterParaDouble turns such text back into a number.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.example.nexusfinancas.util.MoneyTextWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoneyTextWatcherTest {

    @Test
    public void digitosViramReaisQueVoltamANumero() {
        EditText campo = new EditText(RuntimeEnvironment.getApplication());
        campo.addTextChangedListener(new MoneyTextWatcher(campo));
        // Digits count as cents: 123456 becomes 1.234,56, with a no-break space after R$.
        campo.setText("123456");
        assertEquals("R$\u00a01.234,56", campo.getText().toString());
        // Appending reads the digits already shown plus the new one: 1234567 cents.
        campo.append("7");
        assertEquals("R$\u00a012.345,67", campo.getText().toString());
        // A single digit is padded: 5 cents becomes 0,05.
        campo.setText("5");
        assertEquals("R$\u00a00,05", campo.getText().toString());

        assertEquals(12345.67, MoneyTextWatcher.converterParaDouble("R$\u00a012.345,67"), 0.001);
        // Empty text gives 0.0 instead of failing.
        assertEquals(0.0, MoneyTextWatcher.converterParaDouble(""), 0.0);
    }
}

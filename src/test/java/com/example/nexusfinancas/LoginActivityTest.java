/*
 * Tests the login screen against the test server. A correct password must store the user id and
 * lead to the dashboard. An empty field or a wrong password must start nothing.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends TesteBase {

    /**
     * Clears the uid that TesteBase stored, so a uid read later can only come from this login,
     * then types the credentials and clicks.
     */
    private LoginActivity preencher(String email, String senha) {
        LoginActivity tela = abrir(LoginActivity.class);
        tela.getSharedPreferences("NexusData", Context.MODE_PRIVATE).edit().clear().commit();
        ((EditText) tela.findViewById(R.id.etEmail)).setText(email);
        ((EditText) tela.findViewById(R.id.etSenha)).setText(senha);
        tela.findViewById(R.id.btnLogin).performClick();
        return tela;
    }

    @Test
    public void loginCertoGuardaUidEAbreODashboard() {
        LoginActivity tela = preencher("ana@exemplo.com", "nexus123");
        esperar(() -> tela.isFinishing());
        assertEquals(UID, tela.getSharedPreferences("NexusData", Context.MODE_PRIVATE).getInt("uid", 0));
        DashboardActivity dash = seguir(tela, DashboardActivity.class);
        // Nothing is created in this test, and the dashboard shows a zero balance.
        esperar(() -> mostra(dash, R.id.tvSaldoDashboard).equals("R$\u00a00,00"));
    }

    @Test
    public void senhaErradaOuCampoVazioNaoEntram() {
        LoginActivity vazio = preencher("ana@exemplo.com", "");
        // The toast is already there right after the click, with no waiting, so empty fields are
        // caught without a server reply.
        assertEquals("Preencha e-mail e senha", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vazio).getNextStartedActivity());

        LoginActivity errada = preencher("ana@exemplo.com", "errada");
        // The wrong password is reported only after the server answers, hence the wait.
        esperar(() -> "E-mail ou senha inválidos".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(errada).getNextStartedActivity());
        // 0 is getInt's default, so no uid was stored.
        assertEquals(0, errada.getSharedPreferences("NexusData", Context.MODE_PRIVATE).getInt("uid", 0));
    }
}

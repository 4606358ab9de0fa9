/*
 * Prints, rather than asserts, what the login screen and then the dashboard show when the first
 * user in the seed file logs in. Each screen's visible texts go to standard out in layout order.
 */
package com.example.nexusfinancas;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.Gson;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start (surefire leaves it out of the test run): the launcher screen under
 * Robolectric against the server stand-in, the seeded user logging in, each screen printed.
 */
public class IniciarApp extends TesteBase {

    @Test
    public void iniciar() throws Exception {
        System.out.println("Servidor: " + servidor.url());
        // The credentials come from the first entry of usuarios in the same file the server is
        // built from.
        JsonObject usuario = new Gson().fromJson(Files.readString(Paths.get("stubs/servidor/dados.json")), JsonObject.class)
                .getAsJsonArray("usuarios").get(0).getAsJsonObject();
        LoginActivity login = abrir(LoginActivity.class);
        // Clears the uid that TesteBase stored, so any uid found afterwards comes from this login.
        login.getSharedPreferences("NexusData", Context.MODE_PRIVATE).edit().clear().commit();
        ((EditText) login.findViewById(R.id.etEmail)).setText(usuario.get("email").getAsString());
        ((EditText) login.findViewById(R.id.etSenha)).setText(usuario.get("senha").getAsString());
        mostrar(login);
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishes once the credentials are accepted; seguir then opens the
        // screen it started.
        esperar(login::isFinishing);
        DashboardActivity dash = seguir(login, DashboardActivity.class);
        esperar(() -> !mostra(dash, R.id.tvSaldoDashboard).isEmpty());
        mostrar(dash);
    }

    private static void mostrar(Activity tela) {
        System.out.println("== " + tela.getClass().getSimpleName());
        mostrar(tela.findViewById(android.R.id.content));
    }

    private static void mostrar(View v) {
        // A hidden view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Prints the text, or else the hint in brackets. EditText and Button are TextViews
            // too, so fields and buttons are printed.
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "[" + t.getHint() + "]" : "";
            if (!s.isEmpty()) System.out.println("  " + s);
        }
        // Depth-first in child order, so texts appear in the order the layout nests them.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) mostrar(((ViewGroup) v).getChildAt(i));
    }
}

/*
 * Base of the screen tests. Each test gets a new server built from the seed file. The helpers do
 * what a device would do by itself: run the main looper while replies come back, follow started
 * activities, lay out lists, and pick from popup menus and dialogs. Test data are written through
 * the app's own ApiService with blocking execute calls before a screen opens, so screens start
 * from data already on the server.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.model.ApiService;
import com.example.nexusfinancas.model.ContaRequest;
import com.example.nexusfinancas.model.GenericItem;
import com.example.nexusfinancas.model.Lancamento;
import com.example.nexusfinancas.model.LancamentoRequest;
import com.example.nexusfinancas.model.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import servidor.ServidorNexus;

/**
 * Starts the server stand-in on a loopback port for each test, points the app at it and stores
 * the seeded user's id as the login does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    /**
     * The seeded user's id; the login test checks that a real login stores this same value.
     */
    protected static final int UID = 1;
    /**
     * Built anew before each test and stopped after it.
     */
    protected ServidorNexus servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = new ServidorNexus(Paths.get("stubs/servidor/dados.json"));
        // Set before any screen opens and cleared after the test, so the address never carries
        // over to the next test.
        System.setProperty("nexus.servidor", servidor.url());
        Context ctx = RuntimeEnvironment.getApplication();
        // Stores the uid in NexusData as a login would, so screens open as the seeded user without
        // logging in.
        ctx.getSharedPreferences("NexusData", Context.MODE_PRIVATE).edit().putInt("uid", UID).commit();
    }

    @After
    public void pararServidor() {
        servidor.parar();
        System.clearProperty("nexus.servidor");
    }

    protected static ApiService api() {
        return RetrofitClient.getApi();
    }

    /** Runs the main looper until the condition holds, as a device would while calls come back. */
    protected static void esperar(BooleanSupplier condicao) {
        // Ten-second limit per wait.
        long limite = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs the tasks already posted to the main looper, such as reply callbacks,
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            assertTrue("tempo esgotado", System.currentTimeMillis() < limite);
            // The pause lets background request threads deliver their replies before the next
            // idle.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected static <T extends Activity> T abrir(Class<T> tela) {
        // setup() takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(tela).setup().get();
    }

    /** Opens the screen that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T seguir(Activity de, Class<T> tela) {
        Intent intent = shadowOf(de).getNextStartedActivity();
        // Fails when nothing was started or another screen was. The same intent is passed on, so
        // its extras reach the new screen.
        assertTrue("não abriu " + tela.getSimpleName(), intent != null && intent.getComponent().getClassName().equals(tela.getName()));
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** The rows a list shows, laid out as on a screen. */
    protected static List<View> linhas(RecyclerView rv) {
        // The list has no child views without a measure and layout pass. Rows that would fall
        // below 5000 pixels are not laid out, so they would not be returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        List<View> lista = new ArrayList<>();
        // Children in layout order, so index 0 is the top row.
        for (int i = 0; i < rv.getChildCount(); i++) lista.add(rv.getChildAt(i));
        return lista;
    }

    protected static String texto(View v, int id) {
        // A missing id makes findViewById return null, and this throws NullPointerException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String mostra(Activity tela, int id) {
        // Searches only the activity's own window, not a dialog's.
        return texto(tela.getWindow().getDecorView(), id);
    }

    /** Picks an entry of the popup menu shown last. */
    protected static void escolherNoMenu(String titulo) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first ListView in the popup's content holds the menu entries.
        ListView lista = achar(popup.getContentView(), ListView.class);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // Compares each entry's text form with the title; the first match is clicked by its
            // position and id.
            if (lista.getAdapter().getItem(i).toString().equals(titulo)) {
                lista.performItemClick(null, i, lista.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("menu sem " + titulo);
    }

    /** Answers the question shown last with its positive button, after typing into its field when given. */
    protected static void responderSim(String valor) {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // null skips typing; any other value, even "", replaces the text of the first EditText in
        // the dialog.
        if (valor != null) achar(dialogo.getWindow().getDecorView(), EditText.class).setText(valor);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, so its effects are in place when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends View> T achar(View v, Class<T> tipo) {
        // Depth-first, parent before children; returns the first match, or null if none.
        if (tipo.isInstance(v)) return tipo.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = achar(((ViewGroup) v).getChildAt(i), tipo);
            if (t != null) return t;
        }
        return null;
    }

    protected static String brl(String valor) {
        // The app's currency text puts a no-break space after R$, so brl("50,00") gives R$,
        // U+00A0, then 50,00.
        return "R$\u00a0" + valor;
    }

    protected static int criarConta(String nome, double saldo) throws IOException {
        ContaRequest req = new ContaRequest();
        req.uid = UID; req.nome = nome; req.saldo_inicial = saldo;
        // The save reply is not read; the new account's id is taken as the last one in the list
        // the API returns.
        api().salvarConta(req).execute();
        List<GenericItem> contas = api().getDadosLancamento(UID).execute().body().contas;
        return contas.get(contas.size() - 1).id;
    }

    /** Saves one entry through the API, paid or not, and answers it as the statement lists it. */
    protected static Lancamento lancar(String tipo, String descricao, double valor, LocalDate data, int conta, int cat, int cartao, boolean pago) throws IOException {
        LancamentoRequest req = new LancamentoRequest();
        req.uid = UID; req.tipo = tipo; req.descricao = descricao; req.valor = valor; req.data = data.toString();
        // repeticao "nao" saves a single entry.
        req.conta_id = conta; req.cat_id = cat; req.cartao_id = cartao; req.repeticao = "nao";
        api().salvarLancamento(req).execute();
        // Finds the entry in that day's statement by description; if two entries share it that
        // day, the first listed is used.
        for (Lancamento l : api().getExtratoCompleto(UID, req.data, req.data).execute().body().historico) {
            if (!l.descricao.equals(descricao)) continue;
            // Payment confirms the full value on the entry's own date. The object returned was
            // read before this call, so it reflects the entry before confirmation.
            if (pago) api().confirmarMovimentacao(l.id, tipo, 1, valor, req.data).execute();
            return l;
        }
        throw new AssertionError(descricao + " não foi salvo");
    }
}

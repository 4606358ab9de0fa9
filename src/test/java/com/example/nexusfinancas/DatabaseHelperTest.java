/*
 * Checks the shopping-list sync of DatabaseHelper on Robolectric's SQLite. Rows are written
 * straight into the list table with a chosen server id and sync status, then the helper's merge or
 * confirm method runs, and the tables are read back as text. The assertions show the status rules:
 * status 0 rows take the server's data, status 2 rows keep their local quantity, and an offline
 * row adopts the server id of a same-named item.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.nexusfinancas.model.CategoriaCompras;
import com.example.nexusfinancas.model.ItemCompra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Inserts one list row directly, bypassing the helper's own writers. Quantity is always 5.0,
     * so any other value read back came from the server. A null serverId stores SQL NULL.
     */
    private long inserir(String nome, int categoria, Integer serverId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("nome", nome);
        cv.put("tipo_lista", categoria);
        cv.put("is_padrao", 0);
        cv.put("quantidade", 5.0);
        cv.put("server_id", serverId);
        cv.put("sync_status", status);
        return db.getWritableDatabase().insert(DatabaseHelper.TABLE_LISTA, null, cv);
    }

    private static ItemCompra remoto(int id, String nome, int categoria) {
        return new ItemCompra(id, 1, nome, categoria, 0, 1, 2, 0, 0);
    }

    /**
     * Joins the first column of each row with ';'. A NULL anywhere in a '||' expression makes the
     * whole value NULL, which getString returns as null and the builder appends as "null". So the
     * expected strings below also prove every row got a server id.
     */
    private String linhas(String sql) {
        StringBuilder sb = new StringBuilder();
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) sb.append(c.getString(0)).append(';');
        c.close();
        return sb.toString();
    }

    @Test
    public void mesclagemAdotaLinhaOfflineEGuardaAlteracaoPendente() {
        inserir("Arroz", 1, null, 1);
        inserir("Feijão", 1, 60, 2);
        inserir("Café", 1, 70, 0);
        db.getWritableDatabase().execSQL("INSERT INTO categorias_compras (nome) VALUES ('Mercearia')");

        // One server category with id 9 and four items; only Sal has no local row.
        db.processarDadosServidor(Collections.singletonList(new CategoriaCompras(9, 0, "Mercearia")), Arrays.asList(
                remoto(50, "Arroz", 1), remoto(60, "Feijão", 1), remoto(70, "Café", 1), remoto(80, "Sal", 1)));

        // Arroz (offline, status 1) took server id 50 and the server's 1.0. Café (status 0) was
        // overwritten with 1.0. Feijão (status 2) kept its local 5.0. Sal was inserted, and four
        // rows means no duplicates.
        assertEquals("Arroz|50|1.0;Café|70|1.0;Feijão|60|5.0;Sal|80|1.0;",
                linhas("SELECT nome || '|' || server_id || '|' || quantidade FROM lista_compras ORDER BY nome"));
        // The local Mercearia took server id 9 by name instead of gaining a second row.
        assertEquals("Mercearia|9;", linhas("SELECT nome || '|' || server_id FROM categorias_compras"));
    }

    @Test
    public void confirmacaoRemoveExcluidosEZeraPendentes() {
        long excluido = inserir("Arroz", 1, 50, 0);
        inserir("Feijão", 1, null, 1);
        // Arroz already has a server id, so it is flagged rather than removed and still counts as
        // pending.
        db.marcarComoDeletado((int) excluido);
        List<ItemCompra> pendentes = db.getItensParaSincronizar();
        // Both the flagged Arroz and the new Feijão are pending, with Arroz listed first.
        assertEquals(2, pendentes.size());
        assertEquals(true, pendentes.get(0).deleted);

        // Confirming drops the flagged row and resets Feijão's status to 0, after which nothing is
        // pending.
        db.confirmarSincronizacao();
        assertEquals("Feijão|0;", linhas("SELECT nome || '|' || sync_status FROM lista_compras"));
        assertEquals(0, db.getItensParaSincronizar().size());
    }
}

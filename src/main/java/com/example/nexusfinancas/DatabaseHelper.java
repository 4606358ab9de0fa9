/*
 * Keeps a local SQLite copy of the user's shopping categories and shopping-list items, and
 * reconciles it with the server. Local edits and deletions are marked with a sync_status flag
 * instead of being applied at once. getItensParaSincronizar collects the flagged items to send,
 * and confirmarSincronizacao then removes the deleted rows and clears the flags.
 * processarDadosServidor merges the server's lists in one transaction. It links rows created
 * locally by matching their names, and it skips items that still have local changes waiting to be
 * sent. Both tables share the server_id and sync_status columns.
 */
package com.example.nexusfinancas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.nexusfinancas.model.CategoriaCompras;
import com.example.nexusfinancas.model.ItemCompra;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "nexus_financas_v3.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * file.
     */
    private static final int DATABASE_VERSION = 3;

    public static final String TABLE_CATEGORIAS = "categorias_compras";
    public static final String TABLE_LISTA = "lista_compras";

    // Colunas Comuns
    public static final String COL_LISTA_ID = "id";
    /**
     * Both tables use the same "usuario_id" and "id" column names, so the list and category
     * constants are interchangeable in queries.
     */
    public static final String COL_LISTA_UID = "usuario_id";

    // Colunas Lista
    public static final String COL_LISTA_NOME = "nome";
    public static final String COL_LISTA_TIPO = "tipo_lista";
    public static final String COL_LISTA_PADRAO = "is_padrao";
    public static final String COL_LISTA_QTD = "quantidade";
    public static final String COL_LISTA_VAL_EST = "valor_estimado";
    public static final String COL_LISTA_VAL_REAL = "valor_real";
    public static final String COL_LISTA_COMPRADO = "comprado";
    public static final String COL_CAT_ID = "id";
    public static final String COL_CAT_NOME = "nome";
    public static final String COL_CAT_UID = "usuario_id";
    public static final String COL_SYNC_STATUS = "sync_status";
    public static final String COL_DATA_CRIACAO = "data_criacao";
    /**
     * The row's id on the server. The merge queries treat NULL or 0 as a row that has not been
     * linked to a server record yet.
     */
    public static final String COL_SERVER_ID = "server_id";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Cria as tabelas de categorias e da lista de compras
        String sqlCat = "CREATE TABLE " + TABLE_CATEGORIAS + " (" +
                COL_CAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_SERVER_ID + " INTEGER, " +
                COL_CAT_UID + " INTEGER, " +
                COL_CAT_NOME + " TEXT, " +
                COL_SYNC_STATUS + " INTEGER DEFAULT 0)";

        String sqlLista = "CREATE TABLE " + TABLE_LISTA + " (" +
                COL_LISTA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_SERVER_ID + " INTEGER, " +
                COL_LISTA_UID + " INTEGER, " +
                COL_LISTA_NOME + " TEXT, " +
                COL_LISTA_TIPO + " INTEGER, " +
                COL_LISTA_PADRAO + " INTEGER, " +
                COL_LISTA_QTD + " REAL, " +
                COL_LISTA_VAL_EST + " REAL, " +
                COL_LISTA_VAL_REAL + " REAL, " +
                COL_LISTA_COMPRADO + " INTEGER, " +
                COL_DATA_CRIACAO + " TEXT, " +
                COL_SYNC_STATUS + " INTEGER DEFAULT 0)";

        // SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so
        // changes to these statements reach existing installs only through onUpgrade.
        db.execSQL(sqlCat);
        db.execSQL(sqlLista);
    }

    /**
     * Drops and recreates both tables on any version change. Every local row is lost, including
     * items whose changes have not been sent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Descarta as tabelas antigas e recria do zero
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIAS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTA);
        onCreate(db);
    }

    // sync_status: 0 = sincronizado, 2 = alterado localmente, 3 = excluído localmente

    public List<ItemCompra> getItensParaSincronizar() {
        List<ItemCompra> lista = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Selects every row with a positive status, so both edited rows and soft-deleted rows are
        // returned. The mapper marks the deleted ones with deleted = true.
        String sql = "SELECT * FROM " + TABLE_LISTA + " WHERE " + COL_SYNC_STATUS + " > 0";
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            // SELECT * returns every column the mapper looks up by name.
            do { lista.add(mapearCursorItem(c)); } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    public void confirmarSincronizacao() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The deleted rows must be removed before the reset below, or they would come back as
        // synced, live items. Only the list table is touched here.
        db.delete(TABLE_LISTA, COL_SYNC_STATUS + "=3", null);
        ContentValues cv = new ContentValues();
        cv.put(COL_SYNC_STATUS, 0);
        db.update(TABLE_LISTA, cv, COL_SYNC_STATUS + ">0", null);
    }

    public void processarDadosServidor(List<CategoriaCompras> cats, List<ItemCompra> itens) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The whole merge commits together. If anything throws before setTransactionSuccessful,
        // endTransaction in the finally block rolls it all back.
        db.beginTransaction();
        try {
            if (cats != null) {
                for (CategoriaCompras cat : cats) {
                    // A category already linked to this server id is simply overwritten with the
                    // server's name and user.
                    Cursor c = db.rawQuery("SELECT id FROM " + TABLE_CATEGORIAS + " WHERE " + COL_SERVER_ID + " = ?", new String[]{String.valueOf(cat.id)});
                    boolean exists = c.moveToFirst();
                    c.close();
                    ContentValues cv = new ContentValues();
                    cv.put(COL_SERVER_ID, cat.id);
                    cv.put(COL_CAT_NOME, cat.nome);
                    cv.put(COL_CAT_UID, cat.usuario_id);
                    cv.put(COL_SYNC_STATUS, 0);
                    if (exists) {
                        db.update(TABLE_CATEGORIAS, cv, COL_SERVER_ID + "=?", new String[]{String.valueOf(cat.id)});
                    } else {
                        // Otherwise, an unlinked local category with the same name takes over the
                        // server id, which avoids a duplicate. Only when neither exists is a new
                        // row inserted.
                        Cursor cName = db.rawQuery("SELECT id FROM " + TABLE_CATEGORIAS + " WHERE " + COL_CAT_NOME + " = ? AND (" + COL_SERVER_ID + " IS NULL OR " + COL_SERVER_ID + " = 0)", new String[]{cat.nome});
                        if (cName.moveToFirst()) {
                            int localId = cName.getInt(0);
                            db.update(TABLE_CATEGORIAS, cv, COL_CAT_ID + "=?", new String[]{String.valueOf(localId)});
                        } else {
                            db.insert(TABLE_CATEGORIAS, null, cv);
                        }
                        cName.close();
                    }
                }
            }
            if (itens != null) {
                for (ItemCompra remoto : itens) {
                    Cursor c = db.rawQuery("SELECT id, sync_status FROM " + TABLE_LISTA + " WHERE " + COL_SERVER_ID + " = ?", new String[]{String.valueOf(remoto.id)});
                    if (c.moveToFirst()) {
                        int statusLocal = c.getInt(1);
                        // Only rows with no pending local change take the server's values. Rows
                        // flagged 2 or 3 keep their local data until they are sent and confirmed.
                        if (statusLocal == 0) {
                            ContentValues cv = montarCV(remoto);
                            cv.put(COL_SERVER_ID, remoto.id);
                            cv.put(COL_SYNC_STATUS, 0);
                            db.update(TABLE_LISTA, cv, COL_SERVER_ID + "=?", new String[]{String.valueOf(remoto.id)});
                        }
                    } else {
                        // An unlinked local item with the same name and list type is adopted. For
                        // example, a local "Arroz" of type 1 with no server_id, received as server
                        // id 42, is updated in place with server_id 42 and status 0.
                        Cursor cMatch = db.rawQuery("SELECT id FROM " + TABLE_LISTA + " WHERE " + COL_LISTA_NOME + " = ? AND " + COL_LISTA_TIPO + " = ? AND (" + COL_SERVER_ID + " IS NULL OR " + COL_SERVER_ID + " = 0)", new String[]{remoto.nome, String.valueOf(remoto.tipo_lista)});
                        if (cMatch.moveToFirst()) {
                            int localId = cMatch.getInt(0);
                            ContentValues cv = montarCV(remoto);
                            cv.put(COL_SERVER_ID, remoto.id);
                            cv.put(COL_SYNC_STATUS, 0);
                            db.update(TABLE_LISTA, cv, COL_LISTA_ID + "=?", new String[]{String.valueOf(localId)});
                        } else {
                            ContentValues cv = montarCV(remoto);
                            cv.put(COL_SERVER_ID, remoto.id);
                            cv.put(COL_SYNC_STATUS, 0);
                            // Items the server sends that match nothing locally are added as
                            // synced. Local items that are missing from the server's list are left
                            // untouched.
                            db.insert(TABLE_LISTA, null, cv);
                        }
                        cMatch.close();
                    }
                    c.close();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void atualizarItemLocal(int id, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Adds the edited flag to the caller's own ContentValues before the update, so the change
        // is picked up by the next sync.
        cv.put(COL_SYNC_STATUS, 2);
        db.update(TABLE_LISTA, cv, COL_LISTA_ID + "=?", new String[]{String.valueOf(id)});
    }

    public void marcarComoDeletado(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // A soft delete: the row stays, flagged 3, until confirmarSincronizacao removes it.
        cv.put(COL_SYNC_STATUS, 3);
        db.update(TABLE_LISTA, cv, COL_LISTA_ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Copies only the item's data fields. The local id is left out, and each caller adds server_id
     * and sync_status itself.
     */
    private ContentValues montarCV(ItemCompra i) {
        ContentValues cv = new ContentValues();
        cv.put(COL_LISTA_UID, i.usuario_id);
        cv.put(COL_LISTA_NOME, i.nome);
        cv.put(COL_LISTA_TIPO, i.tipo_lista);
        cv.put(COL_LISTA_PADRAO, i.is_padrao);
        cv.put(COL_LISTA_QTD, i.quantidade);
        cv.put(COL_LISTA_VAL_EST, i.valor_estimado);
        cv.put(COL_LISTA_VAL_REAL, i.valor_real);
        cv.put(COL_LISTA_COMPRADO, i.comprado);
        cv.put(COL_DATA_CRIACAO, i.data_criacao);
        return cv;
    }

    public ItemCompra mapearCursorItem(Cursor c) {
        ItemCompra i = new ItemCompra();
        // Looks up each column by name, so the cursor must include all of these columns. A missing
        // one throws IllegalArgumentException.
        i.id = c.getInt(c.getColumnIndexOrThrow(COL_LISTA_ID));
        i.server_id = c.getInt(c.getColumnIndexOrThrow(COL_SERVER_ID));
        i.usuario_id = c.getInt(c.getColumnIndexOrThrow(COL_LISTA_UID));
        i.nome = c.getString(c.getColumnIndexOrThrow(COL_LISTA_NOME));
        i.tipo_lista = c.getInt(c.getColumnIndexOrThrow(COL_LISTA_TIPO));
        i.is_padrao = c.getInt(c.getColumnIndexOrThrow(COL_LISTA_PADRAO));
        i.quantidade = c.getDouble(c.getColumnIndexOrThrow(COL_LISTA_QTD));
        i.valor_estimado = c.getDouble(c.getColumnIndexOrThrow(COL_LISTA_VAL_EST));
        i.valor_real = c.getDouble(c.getColumnIndexOrThrow(COL_LISTA_VAL_REAL));
        i.comprado = c.getInt(c.getColumnIndexOrThrow(COL_LISTA_COMPRADO));
        i.data_criacao = c.getString(c.getColumnIndexOrThrow(COL_DATA_CRIACAO));
        // Only status 3 sets deleted. Rows flagged 2 come back as ordinary items.
        if (c.getInt(c.getColumnIndexOrThrow(COL_SYNC_STATUS)) == 3) i.deleted = true;
        return i;
    }
}

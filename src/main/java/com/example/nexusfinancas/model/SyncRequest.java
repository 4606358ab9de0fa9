/*
 * Request body for sincronizar: the user id and the shopping items to push, with the list held by
 * reference.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class SyncRequest {
    public int uid;
    public List<ItemCompra> sync_data;

    public SyncRequest(int uid, List<ItemCompra> sync_data) {
        this.uid = uid;
        this.sync_data = sync_data;
    }
}

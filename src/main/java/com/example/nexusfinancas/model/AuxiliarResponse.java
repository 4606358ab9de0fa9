/*
 * Holds three id-and-name lists returned by getAuxiliares: accounts, cards and categories.
 */
package com.example.nexusfinancas.model;

import java.util.List;

public class AuxiliarResponse {
    public List<AuxiliarItem> contas;
    public List<AuxiliarItem> cartoes;
    public List<AuxiliarItem> categorias;

    public static class AuxiliarItem {
        public int id;
        public String nome;
        public String origem;

        /**
         * Returns only nome, so anything that renders items through toString shows the bare name.
         */
        @Override public String toString() { return nome; }
    }
}

/*
 * Stores a Context; its package-private atualizar has an empty body and does nothing.
 */
package es.bradador.fabiohideki.megagenerator.utils;

import android.content.Context;

public class AtualizaConcursos {

    private Context context;

    public AtualizaConcursos(Context context) {
        this.context = context;
    }

    void atualizar() {

    }
}

/*
 * Base type for the bet rules: a subclass's executa checks a sorted bet and, when it refuses it,
 * sets a reason and the rejected flag, then returns that flag.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import android.content.Context;

import java.util.HashMap;
import java.util.TreeSet;

public abstract class AlgoritmoDeValidacao {

    protected Context context;
    protected HashMap parametros = new HashMap<>();
    private String motivoRecuso;
    /**
     * Starts false, and no method shown here sets it back. Once an instance refuses a bet, it
     * reports every later bet as refused.
     */
    private boolean recusado = false;

    public AlgoritmoDeValidacao() {
        this.recusado = false;
    }

    public abstract boolean executa(TreeSet<Integer> apostaGerada);

    public String getMotivoRecuso() {
        return motivoRecuso;
    }

    public void setMotivoRecuso(String motivoRecuso) {
        this.motivoRecuso = motivoRecuso;
    }

    public void setRecusado(boolean recusado) {
        this.recusado = recusado;
    }

    public boolean getRecusado() {
        return recusado;
    }

}

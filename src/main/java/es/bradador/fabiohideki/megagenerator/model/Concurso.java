/*
 * Holds one stored contest and turns its dash-joined numbers into a sorted set for comparisons.
 */
package es.bradador.fabiohideki.megagenerator.model;

import java.util.TreeSet;

/**
 * One stored contest: its number, its date as text and its six numbers as "a-b-c-d-e-f".
 */
public class Concurso {
    private int numero;
    private String data;
    private String dezenas;

    /**
     * Leaves numero at 0 and both strings null until the setters run.
     */
    public Concurso() {}

    public Concurso(int numero, String data, String dezenas) {
        this.numero = numero;
        this.data = data;
        this.dezenas = dezenas;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDezenas() {
        return dezenas;
    }

    public void setDezenas(String dezenas) {
        this.dezenas = dezenas;
    }

    /**
     * Splits on "-" and parses each part, so "05-12-33" gives [5, 12, 33] in ascending order. A
     * repeated number collapses into one entry, a null dezenas throws NullPointerException, and a
     * non-numeric part throws NumberFormatException.
     */
    public TreeSet<Integer> getDezenasSet() {
        TreeSet<Integer> dezenasSet = new TreeSet<Integer>();
        for (String dezena : dezenas.split("-")) {
            dezenasSet.add(Integer.parseInt(dezena));
        }
        return dezenasSet;
    }
}

/*
 * Holds one lottery result as display-ready strings: the contest label, its drawn numbers split
 * into separate strings, the next contest's date and the estimated prize text. The accessors are
 * plain, and the dezenas array is stored and returned as given, so the setter's caller and every
 * reader share that one array.
 */
package es.bradador.fabiohideki.megagenerator.model;

public class UltimoResultado {
    private String numeroConcurso;
    private String[] dezenas;
    private String dataProxConcurso;
    private String valorEstProxConcurso;

    public String getNumeroConcurso() {
        return numeroConcurso;
    }

    public void setNumeroConcurso(String numeroConcurso) {
        this.numeroConcurso = numeroConcurso;
    }

    public String[] getDezenas() {
        return dezenas;
    }

    public void setDezenas(String[] dezenas) {
        this.dezenas = dezenas;
    }

    public String getDataProxConcurso() {
        return dataProxConcurso;
    }

    public void setDataProxConcurso(String dataProxConcurso) {
        this.dataProxConcurso = dataProxConcurso;
    }

    public String getValorEstProxConcurso() {
        return valorEstProxConcurso;
    }

    public void setValorEstProxConcurso(String valorEstProxConcurso) {
        this.valorEstProxConcurso = valorEstProxConcurso;
    }
}

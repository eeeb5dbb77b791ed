/*
 * Refuses a bet that shares five or all six of its numbers with any stored draw, comparing the bet
 * with each draw in turn.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import es.bradador.fabiohideki.megagenerator.model.Concurso;

import java.util.List;
import java.util.TreeSet;

public class VerificaNoHistorico extends AlgoritmoDeValidacao {

    private List<Concurso> concursos;

    public VerificaNoHistorico(List<Concurso> concursos) {
        this.concursos = concursos;
    }

    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {

        for (int i = 0; i < concursos.size(); i++) {

            // A fresh copy per draw leaves the bet unchanged, and retainAll keeps only the numbers
            // that are also in that draw.
            TreeSet<Integer> interseccao = new TreeSet<Integer>(apostaGerada);
            interseccao.retainAll(concursos.get(i).getDezenasSet());

            // The loop does not stop at a match, so the reason kept is the one from the last
            // matching draw in list order.
            if (interseccao.size() == 6) {
                setRecusado(true);
                setMotivoRecuso("A sequencia gerada já foi sorteada: Data:" + concursos.get(i).getData() + " Sorteio: " + concursos.get(i).getNumero());
            }

            if (interseccao.size() == 5) {
                setRecusado(true);
                setMotivoRecuso("5 dos numeros ja cairam em um sorteiro: Data:" + concursos.get(i).getData()
                        + " Sorteio: " + concursos.get(i).getNumero() + " Dezenas: " + concursos.get(i).getDezenas());

            }
        }
        return getRecusado();
    }

}

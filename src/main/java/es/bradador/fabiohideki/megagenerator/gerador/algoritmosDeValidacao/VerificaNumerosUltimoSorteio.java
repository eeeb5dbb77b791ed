/*
 * Refuses a bet that repeats two or more numbers from the first draw in the list it is given.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import es.bradador.fabiohideki.megagenerator.model.Concurso;

import java.util.List;
import java.util.TreeSet;

public class VerificaNumerosUltimoSorteio extends AlgoritmoDeValidacao {

    private List<Concurso> concursos;

    public VerificaNumerosUltimoSorteio (List<Concurso> concursos) {
        this.concursos = concursos;
    }

    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {

        // Index 0 is taken as the latest draw; an empty list makes get throw an
        // IndexOutOfBoundsException.
        Concurso ultimoConcurso = concursos.get(0);

        TreeSet<Integer> interseccao = new TreeSet<Integer>(apostaGerada);
        interseccao.retainAll(ultimoConcurso.getDezenasSet());

        // One shared number is allowed. Sharing 5 and 12, for example, gives a size of 2 and
        // refuses the bet.
        if(interseccao.size() > 1) {
            setMotivoRecuso("Contem numeros do ultimo sorteio: " + ultimoConcurso.getDezenas() + ", numero(s): "+interseccao.toString());
            setRecusado(true);
        }

        return getRecusado();
    }

}

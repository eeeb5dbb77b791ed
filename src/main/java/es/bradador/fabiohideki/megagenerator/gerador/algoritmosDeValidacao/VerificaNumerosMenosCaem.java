package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import es.bradador.fabiohideki.megagenerator.model.Concurso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Rejects a bet holding two of the three numbers drawn least often in the history.
 */
public class VerificaNumerosMenosCaem extends AlgoritmoDeValidacao {

    private List<Concurso> concursos;

    public VerificaNumerosMenosCaem(List<Concurso> concursos) {
        this.concursos = concursos;
    }

    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {
        Map<Integer, Integer> dezFrequenciaMap = new HashMap<Integer, Integer>();
        int i;
        // Index 0 is included so that n and pos line up with numbers 1..60. It stays at frequency
        // 0 and sorts first.
        for (i = 0; i < 61; i++)
            dezFrequenciaMap.put(i, 0);

        for (i = 0; i < concursos.size(); i++) {
            TreeSet<Integer> dezenas = concursos.get(i).getDezenasSet();
            Iterator<Integer> iterador = dezenas.iterator();

            while (iterador.hasNext()) {
                int numero = iterador.next();
                // A number outside 0..60 in the history has no entry, and unboxing the null throws
                // a NullPointerException.
                int frequencia = dezFrequenciaMap.get(numero);
                dezFrequenciaMap.put(numero, frequencia + 1);
            }

        }

        int[] n = new int[61], pos = new int[61];
        for (i = 0; i < n.length; i++) {
            n[i] = 0;
            pos[i] = i;
        }

        for (Map.Entry<Integer, Integer> entry : dezFrequenciaMap.entrySet()) {
            int key = entry.getKey();
            int value = entry.getValue();
            n[key] = value;
        }

        // This is a selection sort into ascending frequency that moves pos along with n. When
        // done, pos[1..3] hold the three least frequent numbers. The strict < makes ties keep
        // their earlier order, though swaps can still reorder them.
        for (i = 0; i < n.length - 1; i++) {
            int indexMin = i;
            for (int j = i + 1; j < n.length; j++) {
                if (n[j] < n[indexMin]) {
                    indexMin = j;
                }
            }
            if (indexMin != i) {
                int aux = n[indexMin];
                n[indexMin] = n[i];
                n[i] = aux;

                int aux2 = pos[indexMin];
                pos[indexMin] = pos[i];
                pos[i] = aux2;
            }
        }
        if ((apostaGerada.contains(pos[1]) && apostaGerada.contains(pos[2])) ||
                (apostaGerada.contains(pos[1]) && apostaGerada.contains(pos[3])) ||
                (apostaGerada.contains(pos[2]) && apostaGerada.contains(pos[3]))) {
            setMotivoRecuso("Contem numeros que caem pouco ");
            setRecusado(true);
        }

        return getRecusado();
    }

}

/*
 * Refuses a bet holding three consecutive numbers, trying each number as the possible start of a
 * run.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import java.util.Iterator;
import java.util.TreeSet;

public class VerificaSequencia3NumHorizontal extends AlgoritmoDeValidacao {

    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {

        Iterator<Integer> iterador = apostaGerada.iterator();
        while (iterador.hasNext()) {
            int dezena = iterador.next();
            // Runs are not limited to one grid row: 9, 10, 11 counts. A run of four simply sets
            // the same reason twice.
            if (apostaGerada.contains(dezena+1) && apostaGerada.contains(dezena+2)){
                setRecusado(true);
                setMotivoRecuso("Ha uma sequencia de 3 ou mais numeros");
            }
        }

        return getRecusado();
    }

}

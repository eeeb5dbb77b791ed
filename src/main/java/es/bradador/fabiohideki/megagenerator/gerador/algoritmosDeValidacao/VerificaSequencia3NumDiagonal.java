/*
 * Refuses a bet holding three numbers on a diagonal of a ten-column grid, stepping by 11 toward
 * the lower right or by 9 toward the lower left.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import java.util.Iterator;
import java.util.TreeSet;

public class VerificaSequencia3NumDiagonal extends AlgoritmoDeValidacao {

    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {
        Iterator<Integer> iterador = apostaGerada.iterator();
        // diagDir holds the numbers ending in 9 or 0, which cannot start a step-11 run: their
        // second or third step would wrap past the end of a row, as in 9, 20, 31.
        TreeSet<Integer> diagDir = new TreeSet<Integer>();
        TreeSet<Integer> diagEsq = new TreeSet<Integer>();

        diagDir.add(9);
        diagDir.add(19);
        diagDir.add(29);
        diagDir.add(39);
        diagDir.add(49);
        diagDir.add(59);

        diagDir.add(10);
        diagDir.add(20);
        diagDir.add(30);
        diagDir.add(40);
        diagDir.add(50);

        // diagEsq holds the numbers ending in 1 or 2, where a step of 9 would wrap back past the
        // start of a row, as in 2, 11, 20.
        diagEsq.add(1);
        diagEsq.add(11);
        diagEsq.add(21);
        diagEsq.add(31);
        diagEsq.add(41);
        diagEsq.add(51);

        diagEsq.add(2);
        diagEsq.add(12);
        diagEsq.add(22);
        diagEsq.add(32);
        diagEsq.add(42);
        diagEsq.add(52);

        while (iterador.hasNext()) {
            int dezena = iterador.next();
            // Each number is tried as the top of a run. For example, 3, 14, 25 refuses the bet
            // through the step-11 check.
            if (apostaGerada.contains(dezena+11) && apostaGerada.contains(dezena+22) && !diagDir.contains(dezena)){
                setRecusado(true);
                setMotivoRecuso("Ha uma sequencia de 3 ou mais numeros na diagonal >");
            }
            if (apostaGerada.contains(dezena+9) && apostaGerada.contains(dezena+18) && !diagEsq.contains(dezena)){
                setRecusado(true);
                setMotivoRecuso("Ha uma sequencia de 3 ou mais numeros na diagonal <");
            }
        }

        return getRecusado();
    }

}

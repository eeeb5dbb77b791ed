/*
 * Refuses a bet holding three numbers ten apart, such as 4, 14 and 24, which lie in one column of
 * a ten-wide grid.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import java.util.Iterator;
import java.util.TreeSet;

public class VerificaSequencia3NumVertical extends AlgoritmoDeValidacao {

    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {

        Iterator<Integer> iterador = apostaGerada.iterator();
        while (iterador.hasNext()) {
            int dezena = iterador.next();
            // Each number is tried as the top of a column run; a longer run only repeats the same
            // reason.
            if (apostaGerada.contains(dezena+10) && apostaGerada.contains(dezena+20)){
                setRecusado(true);
                setMotivoRecuso("Ha uma sequencia de 3 ou mais numeros na vertical");
            }
        }

        return getRecusado();
    }

}

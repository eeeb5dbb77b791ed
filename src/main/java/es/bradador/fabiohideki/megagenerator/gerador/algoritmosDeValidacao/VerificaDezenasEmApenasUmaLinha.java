/*
 * Refuses a bet when more than three of its numbers fall in the same block of ten: 1-10, 11-20 and
 * so on up to 51-60.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import java.util.Iterator;
import java.util.TreeSet;

public class VerificaDezenasEmApenasUmaLinha extends AlgoritmoDeValidacao {

    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {
        int linha1 =0, linha2 =0, linha3 =0, linha4 =0, linha5 =0,linha6 =0;
        Iterator<Integer> iterador = apostaGerada.iterator();
        while (iterador.hasNext()) {

            int dez = iterador.next();

            // Each number goes into at most one counter, and a value outside 1 to 60 goes into
            // none.
            if (dez >= 1 && dez <= 10) linha1++;
            if (dez >= 11 && dez <= 20) linha2++;
            if (dez >= 21 && dez <= 30) linha3++;
            if (dez >= 31 && dez <= 40) linha4++;
            if (dez >= 41 && dez <= 50) linha5++;
            if (dez >= 51 && dez <= 60) linha6++;

        }

        // Four or more numbers in one block refuse the bet. For example, 3, 5, 7 and 9 put 4 in
        // the first block, and 4 > 3.
        if (linha1 > 3 || linha2 > 3 || linha3 > 3 || linha4 > 3 || linha5 > 3 || linha6 > 3) {
            setMotivoRecuso("Ha mais de 3 numeros em apenas uma linha");
            setRecusado(true);
        }

        return getRecusado();
    }
}

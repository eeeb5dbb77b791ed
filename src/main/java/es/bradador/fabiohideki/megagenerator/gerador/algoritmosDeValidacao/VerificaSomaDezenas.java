/*
 * Refuses a bet whose numbers add up to a value from 15 to 100 or from 280 to 385.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import java.util.Iterator;
import java.util.TreeSet;

public class VerificaSomaDezenas extends AlgoritmoDeValidacao {

    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {
        Iterator<Integer> iterador = apostaGerada.iterator();

        int soma = 0;
        while (iterador.hasNext()) {
            soma = soma + iterador.next();
        }

        // Only these two bands refuse. Any other sum passes, including 101 to 279: for example,
        // 1+2+3+4+5+90=105 passes.
        if (soma >= 15 && soma <= 100 || soma >= 280 && soma <= 385) {
            setMotivoRecuso("A soma das dezenas ficou fora da faixa permitida: " + soma);
            setRecusado(true);
        }

        return getRecusado();
    }

}

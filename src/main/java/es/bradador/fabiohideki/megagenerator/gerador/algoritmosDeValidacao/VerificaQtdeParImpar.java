/*
 * Refuses a bet whose even/odd split is lopsided: exactly one number of either parity, or every
 * number of the same parity.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import java.util.Iterator;
import java.util.TreeSet;

public class VerificaQtdeParImpar extends AlgoritmoDeValidacao {

    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {

        int pares = 0, impares = 0;

        Iterator<Integer> iterador = apostaGerada.iterator();
        while (iterador.hasNext()) {
            if (iterador.next() % 2 == 0) pares++;
            else impares++;
        }
        // With six numbers, this refuses the 1/5 and 5/1 splits.
        if (pares == 1 || impares == 1) {
            setRecusado(true);
            setMotivoRecuso("Existe apenas um numero par ou impar");
        }

        // Covers the 6/0 and 0/6 splits. An empty bet is also refused here, since both counts
        // equal its size of 0.
        if (pares == apostaGerada.size() || impares == apostaGerada.size()) {
            setRecusado(true);
            setMotivoRecuso("Todos os numeros sao pares ou impares");
        }

        return getRecusado();
    }
}

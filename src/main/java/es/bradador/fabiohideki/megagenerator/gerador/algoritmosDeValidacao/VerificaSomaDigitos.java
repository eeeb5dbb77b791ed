/*
 * Refuses a bet when the distinct decimal digits used by its numbers add up to less than 15 or
 * more than 74.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import java.util.Iterator;
import java.util.TreeSet;

public class VerificaSomaDigitos extends AlgoritmoDeValidacao {

    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {

        // Being a set, this counts each digit once however often it appears: 11 and 21 contribute
        // 1 and 2, not 1+1+2+1.
        TreeSet<Integer> digitos = new TreeSet<Integer>();
        Iterator<Integer> iterador = apostaGerada.iterator();
        String dezStr;
        while (iterador.hasNext()) {
            dezStr = Integer.toString(iterador.next());
            for (int i = 0; i < dezStr.length(); i++) {
                digitos.add(Character.getNumericValue(dezStr.charAt(i)));
            }
        }

        iterador = digitos.iterator();
        int soma = 0;
        while (iterador.hasNext()) {
            soma = soma + iterador.next();
        }

        // For 10, 11, 12, 13, 20 and 21, the distinct digits are 0 to 3. They sum to 6, so the bet
        // is refused.
        if (soma < 15 || soma > 74) {
            setMotivoRecuso("Soma dos digitos fora da faixa: " + soma);
            setRecusado(true);
        }

        return getRecusado();
    }

}

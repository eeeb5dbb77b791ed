/*
 * Refuses a bet whose numbers, written in decimal, use fewer than five distinct digits in total.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import java.util.Iterator;
import java.util.TreeSet;

public class VerificaQuantidadeDigitos extends AlgoritmoDeValidacao {


    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {
        TreeSet<Integer> digitos = new TreeSet<Integer>();
        Iterator<Integer> iterador = apostaGerada.iterator();
        String dezStr;
        while (iterador.hasNext()) {
            dezStr = Integer.toString(iterador.next());
            for (int i = 0; i < dezStr.length(); i++) {
                digitos.add(Character.getNumericValue(dezStr.charAt(i)));
            }
        }

        // For example, 1, 10, 11, 12, 20 and 21 use only the digits 0, 1 and 2. The count is 3, so
        // the bet is refused.
        if (digitos.size() < 5) {
            setMotivoRecuso("Poucos digitos contados: " + digitos.size());
            setRecusado(true);
        }

        return getRecusado();
    }

}

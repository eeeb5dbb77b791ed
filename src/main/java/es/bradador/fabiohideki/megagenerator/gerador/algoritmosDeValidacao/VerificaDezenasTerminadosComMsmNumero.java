/*
 * Refuses a bet when more than three of its numbers share the same last digit. It counts the
 * numbers ending in each digit in a map.
 */
package es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class VerificaDezenasTerminadosComMsmNumero extends AlgoritmoDeValidacao {


    @Override
    public boolean executa(TreeSet<Integer> apostaGerada) {
        Iterator<Integer> iterador = apostaGerada.iterator();
        String dezStr;
        // Maps each last digit to the number of bet entries that end with it.
        Map<Integer, Integer> mapaDigitos = new TreeMap<Integer, Integer>();
        while (iterador.hasNext()) {
            int dez = iterador.next();

            dezStr = Integer.toString(dez);
            // A two-digit number is keyed by its second character and a one-digit number by its
            // only character, so both branches key by the units digit: 7 and 17 both count under
            // 7.
            if (dezStr.length() == 2) {
                if (!mapaDigitos.containsKey(Character.getNumericValue(dezStr.charAt(1)))) {
                    mapaDigitos.put(Character.getNumericValue(dezStr.charAt(1)), 1);
                } else {
                    mapaDigitos.put(Character.getNumericValue(dezStr.charAt(1)), mapaDigitos.get(Character.getNumericValue(dezStr.charAt(1))) + 1);
                }

            } else {
                if (!mapaDigitos.containsKey(Character.getNumericValue(dezStr.charAt(0)))) {
                    mapaDigitos.put(Character.getNumericValue(dezStr.charAt(0)), 1);
                } else {
                    mapaDigitos.put(Character.getNumericValue(dezStr.charAt(0)), mapaDigitos.get(Character.getNumericValue(dezStr.charAt(0))) + 1);
                }
            }
        }

        // Any digit reached by four or more numbers refuses the bet. For 10, 20, 30, 40, 5 and 6,
        // digit 0 reaches 4. When several digits qualify, the same reason is simply set again.
        for (Map.Entry<Integer, Integer> pair : mapaDigitos.entrySet()) {
            if (pair.getValue() > 3) {
                setMotivoRecuso("Ha mais de 3 dezenas com o ultimo digito terminado com o mesmo número");
                setRecusado(true);
            }
        }

        return getRecusado();
    }

}

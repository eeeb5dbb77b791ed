/*
 * Builds one bet of six distinct numbers from 1 to 60. geraUmaAposta keeps drawing from
 * geraNumeroRandom until its sorted set holds six values. geraNumeroRandom stores the given
 * generator in a static field and uses a new Random when that generator is null. It draws again
 * whenever the number is in the static exclusion list.
 */
package es.bradador.fabiohideki.megagenerator.gerador;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

public class GeraDezenasAleatorias {

    private static List<Integer> excetoNros;
    private static Random gerador;

    public static TreeSet<Integer> geraUmaAposta(int qtd, Random randomGerador) {

        TreeSet<Integer> dezenas = new TreeSet<Integer>();
        // The set drops duplicate draws, so the loop only ends once six distinct values are held.
        while (dezenas.size() < 6) {
            dezenas.add(geraNumeroRandom(randomGerador));
        }
        return dezenas;
    }

    private static int geraNumeroRandom(Random randomGerador) {
        gerador = randomGerador;

        if (excetoNros == null) {
            excetoNros = new ArrayList<Integer>();
        }

        if (gerador == null) {
            gerador = new Random();
        }

        // nextInt(60) yields 0 to 59, so adding 1 gives 1 to 60.
        int numero = gerador.nextInt(60) + 1;

        if (numero <= 0 || numero >= 61 || excetoNros.contains(numero)) {
            numero = geraNumeroRandom(gerador);
        }

        return numero;
    }

}

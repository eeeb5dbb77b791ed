/*
 * Generates random six-number bets and runs each one through a fixed list of rules, drawing again
 * until a bet passes every rule. On each attempt, executa takes the shared Random from
 * GeradorActivity, reloads the stored draws through ConcursosDao and builds fresh rule objects.
 * Every refused bet is appended to an HTML buffer together with the reason from each rule that
 * refused it, and getDezenasRecusadas returns that buffer. The bet that passes is kept for
 * getDezenaNaoRecusado.
 */
package es.bradador.fabiohideki.megagenerator.gerador;

import android.content.Context;
import android.util.Log;

import es.bradador.fabiohideki.megagenerator.activity.GeradorActivity;
import es.bradador.fabiohideki.megagenerator.dao.ConcursosDao;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.AlgoritmoDeValidacao;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaDezenasEmApenasUmaLinha;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaDezenasTerminadosComMsmNumero;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaNoHistorico;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaNumerosMenosCaem;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaNumerosUltimoSorteio;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaQtdeParImpar;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaQuantidadeDigitos;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaSequencia3NumDiagonal;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaSequencia3NumHorizontal;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaSequencia3NumVertical;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaSomaDezenas;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaSomaDigitos;
import es.bradador.fabiohideki.megagenerator.model.Concurso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

public class OrquestradorDezenasGeradas {
    private TreeSet<Integer> dezenaNaoRecusado = new TreeSet<Integer>();
    private Context context;
    /**
     * Recreated at the start of each executa call, so it holds rejections from the latest run
     * only; it is null until the first call.
     */
    private StringBuilder dezenasMotivoRecusadas;

    public OrquestradorDezenasGeradas(Context context) {
        this.context = context;
    }

    public TreeSet<Integer> executa() {

        // When this shared generator is null, GeraDezenasAleatorias falls back to a new Random of
        // its own.
        Random randomGerador = GeradorActivity.randomGerador;
        TreeSet<Integer> dezenasGeradas = null;
        dezenasMotivoRecusadas = new StringBuilder();

        List<AlgoritmoDeValidacao> algoritmos = new ArrayList<AlgoritmoDeValidacao>();
        boolean recusado = false;

        do {
            if (1 == 0) {
                dezenasGeradas = new TreeSet<>();
                dezenasGeradas.add(10);
                dezenasGeradas.add(18);
                dezenasGeradas.add(29);
                dezenasGeradas.add(30);
                dezenasGeradas.add(40);
                dezenasGeradas.add(47);
            } else {
                dezenasGeradas = GeraDezenasAleatorias.geraUmaAposta(6, randomGerador);
            }
            recusado = false;
            Log.d("historico", "dezena Gerado: " + dezenasGeradas.toString());
            // The draw history is loaded and the DAO closed on every attempt, before the rules
            // that need the history are built.
            ConcursosDao concursosDao = new ConcursosDao(context);
            List<Concurso> concursos = concursosDao.buscaConcursos();
            concursosDao.close();

            // Fresh rule instances are needed on each attempt because every rule keeps its
            // rejected flag once it is set. Reused rules would refuse every later bet.
            algoritmos = new ArrayList<AlgoritmoDeValidacao>();
            algoritmos.add(new VerificaQtdeParImpar());
            algoritmos.add(new VerificaSequencia3NumHorizontal());
            algoritmos.add(new VerificaSequencia3NumVertical());
            algoritmos.add(new VerificaNoHistorico(concursos));
            algoritmos.add(new VerificaNumerosUltimoSorteio(concursos));
            algoritmos.add(new VerificaSequencia3NumDiagonal());
            algoritmos.add(new VerificaSomaDezenas());
            algoritmos.add(new VerificaDezenasEmApenasUmaLinha());
            algoritmos.add(new VerificaNumerosMenosCaem(concursos));
            algoritmos.add(new VerificaQuantidadeDigitos());
            algoritmos.add(new VerificaSomaDigitos());
            algoritmos.add(new VerificaDezenasTerminadosComMsmNumero());
            boolean primeiroRecusado = true;
            // All rules run even after one refuses, so every reason for a bet is recorded, not
            // only the first.
            for (int i = 0; i < algoritmos.size(); i++) {

                if (algoritmos.get(i).executa(dezenasGeradas)) {
                    recusado = true;

                    // The bet itself is written once, in bold, before its first reason; each
                    // reason follows on its own arrow line.
                    if (primeiroRecusado) {
                        dezenasMotivoRecusadas.append("<b>" + dezenasGeradas.toString() + "</b><br>");
                        primeiroRecusado = false;
                    }
                    dezenasMotivoRecusadas.append("-> " + algoritmos.get(i).getMotivoRecuso() + " <br>");
                }
            }

            // Copied on every attempt, refused ones included, so only the copy made when the loop
            // exits holds the accepted bet.
            dezenaNaoRecusado = new TreeSet<>();
            dezenaNaoRecusado.addAll(dezenasGeradas);
        } while (recusado);


        return dezenaNaoRecusado;
    }

    /**
     * Returns the bet accepted by the last executa call, or an empty set if executa has not run.
     */
    public TreeSet<Integer> getDezenaNaoRecusado() {
        return dezenaNaoRecusado;
    }

    /**
     * Returns an HTML fragment listing every rejected bet from the last executa call. Called before
     * executa, it throws a NullPointerException.
     */
    public String getDezenasRecusadas() {
        return dezenasMotivoRecusadas.toString();
    }
}

/*
 * Checks twelve lottery-pick rules at the edges where each starts refusing a pick of six numbers.
 * Each test passes a pick to a rule through recusa, which builds a fresh rule each time, and
 * asserts whether executa returns true, meaning the rule refuses the pick. History-based rules get
 * a small list of Concurso draws built inside the test.
 */
package es.bradador.fabiohideki.megagenerator.gerador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Supplier;

import org.junit.Test;

/** The twelve rules, each on the edges where it starts to refuse; each check takes a new instance. */
public class RegrasTest {

    /**
     * The pick goes into a TreeSet, so it reaches the rule sorted (for example 10, 2, 3 arrives as
     * 2, 3, 10) and without duplicates; the Supplier gives each call its own rule instance.
     */
    private static boolean recusa(Supplier<AlgoritmoDeValidacao> regra, Integer... dezenas) {
        return regra.get().executa(new TreeSet<>(Arrays.asList(dezenas)));
    }

    @Test
    public void parImpar() {
        // A split of two evens and four odds passes, as does four and two; one even or six evens
        // is refused.
        assertFalse(recusa(VerificaQtdeParImpar::new, 1, 2, 3, 4, 5, 7));
        assertFalse(recusa(VerificaQtdeParImpar::new, 2, 4, 6, 8, 1, 3));
        assertTrue(recusa(VerificaQtdeParImpar::new, 2, 1, 3, 5, 7, 9));
        assertTrue(recusa(VerificaQtdeParImpar::new, 2, 4, 6, 8, 10, 12));
    }

    @Test
    public void sequenciasHorizontalVerticalEDiagonal() {
        // 9, 10, 11 are consecutive and refused; breaking the run with 12 lets the pick pass.
        assertTrue(recusa(VerificaSequencia3NumHorizontal::new, 9, 10, 11, 30, 40, 50));
        assertFalse(recusa(VerificaSequencia3NumHorizontal::new, 9, 10, 12, 30, 40, 50));
        assertTrue(recusa(VerificaSequencia3NumVertical::new, 5, 15, 25, 31, 42, 53));
        assertFalse(recusa(VerificaSequencia3NumVertical::new, 5, 15, 35, 31, 42, 53));
        // Steps of 11 (1, 12, 23) and of 9 (3, 12, 21) both count as diagonals.
        assertTrue(recusa(VerificaSequencia3NumDiagonal::new, 1, 12, 23, 40, 50, 60));
        assertTrue(recusa(VerificaSequencia3NumDiagonal::new, 3, 12, 21, 40, 50, 60));
        // Starts whose diagonal would cross the card's edge.
        assertFalse(recusa(VerificaSequencia3NumDiagonal::new, 9, 20, 31, 45, 55, 60));
        // 10 is the last number of its row, so 10, 21, 32 does not count as a diagonal.
        assertFalse(recusa(VerificaSequencia3NumDiagonal::new, 10, 21, 32, 45, 55, 60));
        // 1 is the first number of its row, so a step of 9 wraps and does not count.
        assertFalse(recusa(VerificaSequencia3NumDiagonal::new, 1, 10, 19, 45, 55, 60));
        assertFalse(recusa(VerificaSequencia3NumDiagonal::new, 2, 11, 20, 45, 55, 60));
    }

    @Test
    public void somaDasDezenas() {
        // 10+11+12+13+14+40 = 100 is refused and 101 passes; at the top, 279 passes and 280 is
        // refused.
        assertTrue(recusa(VerificaSomaDezenas::new, 10, 11, 12, 13, 14, 40));
        assertFalse(recusa(VerificaSomaDezenas::new, 10, 11, 12, 13, 14, 41));
        assertFalse(recusa(VerificaSomaDezenas::new, 40, 44, 45, 48, 50, 52));
        assertTrue(recusa(VerificaSomaDezenas::new, 40, 44, 45, 48, 50, 53));
    }

    @Test
    public void quatroNumaLinha() {
        // Four numbers within 1–10 are refused; three there plus 11 pass.
        assertTrue(recusa(VerificaDezenasEmApenasUmaLinha::new, 1, 2, 5, 10, 30, 50));
        assertFalse(recusa(VerificaDezenasEmApenasUmaLinha::new, 1, 2, 10, 11, 30, 50));
    }

    @Test
    public void historicoEUltimoSorteio() {
        List<Concurso> concursos = Arrays.asList(new Concurso(2, "05/01/2026", "10-20-30-41-52-53"),
                new Concurso(1, "01/01/2026", "01-02-03-04-05-06"));
        AlgoritmoDeValidacao historico = new VerificaNoHistorico(concursos);
        assertTrue(historico.executa(new TreeSet<>(Arrays.asList(1, 2, 3, 4, 5, 6))));
        // The reason names the date and number of the matching draw.
        assertEquals("A sequencia gerada já foi sorteada: Data:01/01/2026 Sorteio: 1", historico.getMotivoRecuso());
        // Five numbers shared with draw 1 are refused; four pass.
        assertTrue(recusa(() -> new VerificaNoHistorico(concursos), 1, 2, 3, 4, 5, 60));
        assertFalse(recusa(() -> new VerificaNoHistorico(concursos), 1, 2, 3, 4, 50, 60));

        // Index 0 is the latest draw.
        assertTrue(recusa(() -> new VerificaNumerosUltimoSorteio(concursos), 10, 20, 33, 44, 55, 60));
        // Two numbers from the latest draw (10, 20) refuse the pick; one (10) does not.
        assertFalse(recusa(() -> new VerificaNumerosUltimoSorteio(concursos), 10, 2, 3, 44, 55, 60));
    }

    @Test
    public void menosSorteados() {
        // 1, 2 and 3 are never drawn, 10, 20 and 30 twice, every other number once.
        List<Concurso> concursos = new ArrayList<>();
        // d runs 4, 10, …, 52, so these draws cover 4–57 once each.
        for (int d = 4; d <= 52; d += 6) {
            concursos.add(new Concurso(d, "01/01/2026", d + "-" + (d + 1) + "-" + (d + 2) + "-" + (d + 3) + "-"
                    + (d + 4) + "-" + (d + 5)));
        }
        // Draws 10, 20 and 30 a second time and 58–60 once; the two checks below differ only in 1,
        // 3 against 10, 30.
        concursos.add(new Concurso(58, "05/01/2026", "58-59-60-10-20-30"));
        assertTrue(recusa(() -> new VerificaNumerosMenosCaem(concursos), 1, 3, 41, 44, 55, 57));
        assertFalse(recusa(() -> new VerificaNumerosMenosCaem(concursos), 10, 30, 41, 44, 55, 57));
    }

    @Test
    public void digitos() {
        // Digits total 8 here (four single-digit numbers plus 11 and 12) and the pick is refused;
        // with 7 digits it passes.
        assertTrue(recusa(VerificaQuantidadeDigitos::new, 1, 2, 3, 4, 11, 12));
        assertFalse(recusa(VerificaQuantidadeDigitos::new, 1, 2, 3, 4, 5, 11));
        // Digit sums of 21 are refused and 16 passes.
        assertTrue(recusa(VerificaSomaDigitos::new, 2, 3, 4, 5, 20, 50));
        assertFalse(recusa(VerificaSomaDigitos::new, 1, 2, 3, 4, 5, 10));
        // Four numbers ending in 3 are refused; three pass.
        assertTrue(recusa(VerificaDezenasTerminadosComMsmNumero::new, 3, 13, 23, 33, 40, 50));
        assertFalse(recusa(VerificaDezenasTerminadosComMsmNumero::new, 3, 13, 23, 40, 50, 57));
    }
}

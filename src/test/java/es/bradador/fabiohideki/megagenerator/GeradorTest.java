/*
 * Launches the app with its history stored, opens the generator through the drawer and reads the
 * six numbers it shows. It then checks those numbers against each validation rule, building the
 * history-based rules from the contests the app stored. Finally it opens the info dialog and
 * drives the card's copy and share menu. SitiosLoterias runs for the whole test and is stopped
 * afterwards.
 */
package es.bradador.fabiohideki.megagenerator;

import static es.bradador.fabiohideki.megagenerator.Lancador.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.android.internal.view.menu.ContextMenuBuilder;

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

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sitios.SitiosLoterias;

@RunWith(RobolectricTestRunner.class)
public class GeradorTest {
    private SitiosLoterias sitios;

    /**
     * There is no null check, so the test must assign sitios in its first step.
     */
    @After
    public void para() {
        sitios.para();
    }

    @Test
    public void geraNumerosQuePassamEmTodasAsRegrasECopia() throws Exception {
        // Created before the launch, so the app's first-access download reaches it.
        sitios = new SitiosLoterias();
        Activity gerador = Lancador.abrePelaNavegacao(Lancador.iniciaComHistorico(), R.id.nav_gerar);
        Lancador.palavraNoBotao(gerador, "Gerar");

        // A TreeSet drops duplicates, so the size of 6 below proves the six balls hold six
        // different numbers. parseInt also fails the test if any ball is blank or not a number.
        TreeSet<Integer> dezenas = new TreeSet<>();
        for (int id : new int[]{R.id.bola1, R.id.bola2, R.id.bola3, R.id.bola4, R.id.bola5, R.id.bola6}) {
            dezenas.add(Integer.parseInt(texto(gerador, id)));
        }
        assertEquals(6, dezenas.size());
        // The history-based rules get the same stored contest list the app had when it generated
        // the numbers.
        List<Concurso> concursos = new ConcursosDao(gerador).buscaConcursos();
        for (AlgoritmoDeValidacao regra : Arrays.asList(new VerificaQtdeParImpar(),
                new VerificaSequencia3NumHorizontal(), new VerificaSequencia3NumVertical(),
                new VerificaNoHistorico(concursos), new VerificaNumerosUltimoSorteio(concursos),
                new VerificaSequencia3NumDiagonal(), new VerificaSomaDezenas(), new VerificaDezenasEmApenasUmaLinha(),
                new VerificaNumerosMenosCaem(concursos), new VerificaQuantidadeDigitos(), new VerificaSomaDigitos(),
                new VerificaDezenasTerminadosComMsmNumero())) {
            // The test counts false as passing a rule. The simple class name in the message
            // identifies which rule refused the set.
            assertFalse(regra.getClass().getSimpleName(), regra.executa(dezenas));
        }

        // The info button opens a dialog listing the refused sets, identified here by its title.
        gerador.findViewById(R.id.informacoes).performClick();
        assertEquals("Dezenas que foram geradas, mas foram recusadas!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The card's long-press menu: Copiar puts the set on the clipboard, Compartilhar sends it.
        ContextMenuBuilder menu = new ContextMenuBuilder(gerador);
        // createContextMenu fills the builder with the card's menu. The test relies on item 0
        // being Copiar and item 1 being Compartilhar.
        gerador.findViewById(R.id.card_gerado).createContextMenu(menu);
        menu.performItemAction(menu.getItem(0), 0);
        ClipboardManager clipboard = (ClipboardManager) gerador.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold TreeSet.toString: ascending, in brackets, comma-space separated,
        // for example "[7, 13, 22, 38, 45, 59]".
        assertEquals(dezenas.toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu.performItemAction(menu.getItem(1), 0);
        // Share starts an activity whose EXTRA_TEXT is the fixed prefix plus that same bracketed
        // list. getNextStartedActivity reads the intent without running it.
        assertEquals("Números gerados para sua aposta: " + dezenas,
                shadowOf(gerador).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}

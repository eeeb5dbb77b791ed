package es.bradador.fabiohideki.megagenerator;

import static es.bradador.fabiohideki.megagenerator.Lancador.texto;

import android.app.Activity;

import es.bradador.fabiohideki.megagenerator.dao.ConcursosDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sitios.SitiosLoterias;

/**
 * The README's start command: the app from its launcher under Robolectric, against the stand-in
 * for the sites; prints the latest-result card and how many contests are stored. Not a test: its
 * name keeps it out of the default run.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciaApp {

    @Test
    public void inicia() throws Exception {
        SitiosLoterias sitios = new SitiosLoterias();
        try {
            Activity main = Lancador.iniciaComHistorico();
            System.out.println(texto(main, R.id.concurso) + ": " + texto(main, R.id.bola1) + " "
                    + texto(main, R.id.bola2) + " " + texto(main, R.id.bola3) + " " + texto(main, R.id.bola4) + " "
                    + texto(main, R.id.bola5) + " " + texto(main, R.id.bola6));
            System.out.println("Próximo concurso: " + texto(main, R.id.data_prox_concurso) + " "
                    + texto(main, R.id.dias_prox_concurso) + ", estimativa " + texto(main, R.id.estimativa_valor_prox_concurso));
            System.out.println("Concursos guardados: " + new ConcursosDao(main).buscaConcursos().size());
        } finally {
            sitios.para();
        }
    }
}
